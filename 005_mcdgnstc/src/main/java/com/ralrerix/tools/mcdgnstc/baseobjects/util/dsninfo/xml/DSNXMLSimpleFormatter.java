/*
 * Turns a DSNInfo, or a failure, into an XML string. Each call creates a fresh DOM document, asks
 * the injected generator for a root element, attaches it as the document element and serializes
 * the document. Any exception is rethrown as IllegalArgumentException. The overloads without a
 * connection string pass null, which the generators shown here treat as no connection string.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.xml;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.DOMDocumentHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.DSNInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.IDSNDomElementGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.IDSNInfoStringFormatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of {@link IDSNInfoStringFormatter} creating XML document from
 * root DOM element provided by instance {@link IDSNDomElementGenerator}
 * 
 */
public class DSNXMLSimpleFormatter implements IDSNInfoStringFormatter {
	
	/**
	 * Decides the element structure, so the same formatter serves both the XML and the HTML
	 * generator.
	 */
	private final IDSNDomElementGenerator mElementGenerator;

	public DSNXMLSimpleFormatter(IDSNDomElementGenerator iElementGenerator) {
		
		mElementGenerator = iElementGenerator;
	}

	public String getFormattedString(DSNInfo info, String iConnectionString) {
		
		try {
			
			Document lODBCDriverXMLDoc = DOMDocumentHelper.createDOMDoc();
			Element lCreatedElements = mElementGenerator.createElements(
					info, lODBCDriverXMLDoc, iConnectionString);

			// The generator returns a detached element; a document may hold only one root element,
			// so a fresh document per call is needed.
			lODBCDriverXMLDoc.appendChild(lCreatedElements);

			String xmlString = DOMDocumentHelper
					.convertDOMDocToString(lODBCDriverXMLDoc);

			return xmlString;
		} catch (Exception e) {
			// Checked failures from document creation, element building or serialization become
			// unchecked, keeping the original as the cause.
			throw new IllegalArgumentException(e);
		}
	}

	public String getFormattedError(String name, Throwable t, String iConnectionString) {

		try {
			
			Document lODBCDriverXMLDoc = DOMDocumentHelper.createDOMDoc();
			Element lCreatedElements = mElementGenerator.createErrorElements(
					name, lODBCDriverXMLDoc, t, iConnectionString);

			lODBCDriverXMLDoc.appendChild(lCreatedElements);

			String xmlString = DOMDocumentHelper.convertDOMDocToString(lODBCDriverXMLDoc);

			return xmlString;
			
		} catch (Exception e) {
			
			throw new IllegalArgumentException(e);
		}
	}
	
	public String getFormattedError(String name, Throwable t) {

		return getFormattedError(name, t, null);
	}

	public String getFormattedString(DSNInfo info) {

		return getFormattedString(info, null);
	}

}
