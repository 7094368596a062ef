/*
 * Builds an HTML table, as a DOM subtree, that describes one DSN. createElements makes a table
 * that is not yet attached to the document and hands it to appendElements, which fills it. The
 * table starts with a header row that holds the optional connection string and the caption plus
 * the DSN name. One row follows for each driver property, and the first of those rows also carries
 * the driver name cell. The error methods build the same header and then a single row with a label
 * and the exception message. The header span of 3 matches the three columns: driver cell, key and
 * value.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.html;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.DOMDocumentHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.DSNInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.IDSNDomElementAppender;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.IDSNDomElementGenerator;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DSN to HTML table generator, implementation of {@link IDSNDomElementGenerator}.
 * <p>
 * <blockquote><table>
 * <tr><td><b>Keys:</b></td><td><b>Values/Description:</b></td></tr>
 * <tr><td>DSN=</td><td>dsn name</td></tr>
 * <tr><td>Driver</td><td>driver name, spanning the rows of driver properties</td></tr>
 * </table></blockquote>
 * <p>
 * Example:
 * <blockquote><pre>
 * &lt;table&gt;
 * 		&lt;tr&gt;&lt;th colspan="3"&gt;DSN=MSTRTutorial&lt;/th&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;
 * 			&lt;th rowspan="18"&gt;Driver&lt;br/&gt;SQL Server&lt;/th&gt;&lt;td&gt;Trusted_Connection&lt;/td&gt;&lt;td&gt;No&lt;/td&gt;
 * 		&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;AnsiNPW&lt;/td&gt;&lt;td&gt;Yes&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;QuotedId&lt;/td&gt;&lt;td&gt;Yes&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;Used by SQL-DMO&lt;/td&gt;&lt;td&gt;No&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;OEM_ANSI&lt;/td&gt;&lt;td&gt;No&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;Translate&lt;/td&gt;&lt;td&gt;No&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;AutoTranslate&lt;/td&gt;&lt;td&gt;No&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;ConvertOEM&lt;/td&gt;&lt;td&gt;Yes&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;AlternateIds&lt;/td&gt;&lt;td&gt;Yes&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;Authentication&lt;/td&gt;&lt;td&gt;&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;DatabaseListCache&lt;/td&gt;&lt;td&gt;Cache Everything&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;SQLUseProcForPrepare&lt;/td&gt;&lt;td&gt;On, create at ODBC connect time&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;OdbcVerId&lt;/td&gt;&lt;td&gt;03.50&lt;/td&gt;&lt;/tr&gt;
 * 	    &lt;tr&gt;&lt;td&gt;Driver&lt;/td&gt;&lt;td&gt;C:\WINNT\System32\SQLSRV32.dll&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;SetupLevel&lt;/td&gt;&lt;td&gt;03.50.2134&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;APILevel&lt;/td&gt;&lt;td&gt;03.50&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;Fetch&lt;/td&gt;&lt;td&gt;Yes&lt;/td&gt;&lt;/tr&gt;
 * 		&lt;tr&gt;&lt;td&gt;FileDSN&lt;/td&gt;&lt;td&gt;No&lt;/td&gt;&lt;/tr&gt;
 * &lt;/table&gt;
 * </pre></blockquote>
 * 
 */
public class DSNHTMLElementGenerator implements IDSNDomElementGenerator, IDSNDomElementAppender {
	
	/**
	 * Static and not final, so the no-argument constructor copies whatever value it holds at that
	 * moment; "DSN=" + "MSTRTutorial" gives the header text "DSN=MSTRTutorial".
	 */
	public static String DEFAULT_DSN_CAPTION = "DSN=";
	
	/**
	 * Prefix put before the DSN name in every header this instance writes; it is fixed at
	 * construction.
	 */
	private final String mDSNCaption;

	
	public DSNHTMLElementGenerator(){

		mDSNCaption = DEFAULT_DSN_CAPTION;
	}
	
	public DSNHTMLElementGenerator(String iDSNCaption){

		mDSNCaption = iDSNCaption;
	}
	
	/**
	 * The table is made with createElement only, so the caller must append the returned element
	 * somewhere in driverXMLDoc.
	 */
	public Element createElements(DSNInfo info, Document driverXMLDoc,
			String iConnectionString) {

		Element lTableElement = createTableElement(driverXMLDoc);

		appendElements(info, driverXMLDoc, lTableElement, iConnectionString);

		return lTableElement;
	}


	/**
	 * A span of 3 gives error tables the same width as success tables.
	 */
	public Element createErrorElements(String iName, Document iXMLDoc,
			Throwable t, String iConnectionString) {

		return createErrorElementsInt(iName, iXMLDoc, t, 3, iConnectionString);
	}

	/**
	 * Rows are appended after any children parentElement already has, in the iteration order of
	 * the driver properties map; with an empty map only the header row is written and no driver
	 * name cell appears.
	 */
	public void appendElements(DSNInfo info, Document xmlDoc,
			Element parentElement, String iConnectionString) {

		createTableHeader(xmlDoc, parentElement, info.getDSNName(), 3/*colspan*/, iConnectionString);
		
		// Only the first property row gets the driver name cell; its rowspan covers the later
		// rows, so those rows carry just the key and value cells.
		boolean lFirst = true;
		for (Map.Entry<String, String> lDriverProp : info.getDriverProps().entrySet()) {
			
			// create new row
			Element lTr = DOMDocumentHelper.createElementInParent(xmlDoc, parentElement, "tr");
			
			if(lFirst){ // if first row - then add driver name 

				addDriverNameHeader(info, xmlDoc, lTr);			
				lFirst = false;
			}
			// add driver prop - key/value pair
			DOMDocumentHelper.createElementInParent(xmlDoc, lTr, "td", lDriverProp.getKey());
			DOMDocumentHelper.createElementInParent(xmlDoc, lTr, "td", lDriverProp.getValue());
		}
	}
	
	/**
	 * Like appendElements but for a failure: the same 3-column header goes into an existing
	 * parent, followed by one error row.
	 */
	public void appendErrorElements(String name, Document xmlDoc,
			Throwable t, Element parentElement, String iConnectionString) {
		// header
		createTableHeader(xmlDoc, parentElement, name, 3/*colspan*/, iConnectionString);
		
		Element lErrorRow = DOMDocumentHelper.createElementInParent(xmlDoc, parentElement, "tr");
		createErrorRows(xmlDoc, t, lErrorRow);
	}

	/**
	 * Builds a new detached table whose header spans iColSpan columns, then adds the error row.
	 */
	private Element createErrorElementsInt(String iName, Document iXMLDoc,
			Throwable t, Integer iColSpan, String iConnectionString) {

		// header
		Element lTableElement = createCommonTable(iXMLDoc, iName, iColSpan, iConnectionString);

		Element lErrorRow = DOMDocumentHelper.createElementInParent(
				iXMLDoc, lTableElement, "tr");
		
		createErrorRows(iXMLDoc, t, lErrorRow);
		return lTableElement;
		
	}

	/**
	 * Fills one row with a th label and a td message spanning 2 columns, so the row adds up to 3
	 * columns, the same as a property row.
	 */
	private void createErrorRows(Document iXMLDoc, Throwable t,
			Element lErrorRow) {

		DOMDocumentHelper.createElementInParent(
				iXMLDoc, lErrorRow, "th", "Error getting driver information");
		
		Element lErrorMessage = DOMDocumentHelper.createElementInParent(
				iXMLDoc, lErrorRow, "td", t.getMessage());

		lErrorMessage.setAttribute("colspan", "2");
	}


	private Element createCommonTable(Document driverXMLDoc, String lDSNName, Integer iHeaderSpan, String iConnectionString) {

		Element lTableElement = createTableElement(driverXMLDoc);

		createTableHeader(driverXMLDoc, lTableElement, lDSNName, iHeaderSpan, iConnectionString);

		return lTableElement;
	}



	private Element createTableElement(Document driverXMLDoc) {
		// create root element - table
		Element lTableElement = driverXMLDoc.createElement("table");
		
		return lTableElement;
	}

	/**
	 * Header cell content is the connection string, a br, then caption+name; for connection "X"
	 * and name "Tut" the cell reads X<br/>DSN=Tut, and without a connection string it is just
	 * DSN=Tut.
	 */
	private void createTableHeader(Document driverXMLDoc,
			Element lTableElement, String iDSNName, Integer iHeaderSpan, String iConnectionString) {
		// create header row
		Element lTr = DOMDocumentHelper.createElementInParent(
				driverXMLDoc, lTableElement, "tr");
		Element lTh = DOMDocumentHelper.createElementInParent(
				driverXMLDoc, lTr, "th");
		
		// a connection string is provided.
		// add it to the header
		if (iConnectionString != null && iConnectionString.length() > 0)
		{
			DOMDocumentHelper.addTextNode(driverXMLDoc, iConnectionString, lTh);
			DOMDocumentHelper.createElementInParent(driverXMLDoc, lTh, "br");
		}

		DOMDocumentHelper.addTextNode(driverXMLDoc, mDSNCaption+ iDSNName, lTh);
		
		// A span of 1 leaves the colspan attribute out; iHeaderSpan is unboxed here, so it must
		// not be null.
		if(iHeaderSpan > 1)
			lTh.setAttribute("colspan", iHeaderSpan.toString());
	}

	/**
	 * The rowspan equals the number of properties, e.g. 18 properties give rowspan 18, covering
	 * this row and the 17 after it.
	 */
	private void addDriverNameHeader(DSNInfo info, Document driverXMLDoc,
			Element lTr) {
		Integer lRowSpan = info.getDriverProps().size();

		Element lTh = DOMDocumentHelper.createElementInParent(driverXMLDoc, lTr, "th");

		DOMDocumentHelper.addTextNode(driverXMLDoc,	"Driver", lTh);
		DOMDocumentHelper.createElementInParent(driverXMLDoc, lTh, "br");
		DOMDocumentHelper.addTextNode(driverXMLDoc,	info.getDriverName(), lTh);

		lTh.setAttribute("rowspan", lRowSpan.toString());
	}

}
