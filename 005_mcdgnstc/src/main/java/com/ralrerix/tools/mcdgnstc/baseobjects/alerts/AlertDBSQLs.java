/*
 * Parses an XML document into one AlertDBSQL per child of the root, keyed by numeric DBType. Get
 * looks a type up and throws DiagnosticException for a type with no entry.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlertDBSQLs {
	public final HashMap<Integer, AlertDBSQL> mAlertDBSQLs;
	
	public AlertDBSQLs(String iXML) throws DiagnosticException {
		mAlertDBSQLs = new HashMap<Integer, AlertDBSQL>();
		Node lRootNode = null;
		try {
			lRootNode = XMLHelpers.GetRootNode(iXML);
		} catch (DiagnosticException ex) {
			throw new DiagnosticException("There is no root node: "+iXML+": "+ex.getLocalizedMessage());
		}
		NodeList lChildNodes = lRootNode.getChildNodes();
		// If two children share a DBType, the later one replaces the earlier in the map. Any
		// exception other than NotFoundException, such as a non-numeric DBType, aborts the whole
		// constructor.
		for(int i=0; i<lChildNodes.getLength(); i++){
			Node lChildNode = lChildNodes.item(i);
			try {
				AlertDBSQL lAlertDBSQL = new AlertDBSQL(lChildNode);
				mAlertDBSQLs.put(lAlertDBSQL.mDBType, lAlertDBSQL);
			} catch (NotFoundException ex) {
				// nodes without a DBType attribute are skipped
			}
		}
	}

	public AlertDBSQL Get(int iDBType) throws DiagnosticException {
		AlertDBSQL lAlertDBSQL = mAlertDBSQLs.get(iDBType);
		if(lAlertDBSQL==null){
			throw new DiagnosticException("Invalid DB Type");
		}
		return lAlertDBSQL;
	}
}
