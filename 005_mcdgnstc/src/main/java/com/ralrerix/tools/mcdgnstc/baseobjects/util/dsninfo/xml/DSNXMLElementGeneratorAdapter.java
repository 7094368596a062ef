package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.xml;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.DOMDocumentHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.DSNInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.IDSNDomElementGenerator;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Abstract implementation of {@link IDSNDomElementGenerator} interface
 * 
 */
public abstract class DSNXMLElementGeneratorAdapter implements IDSNDomElementGenerator {
	
	private static final String ODBC_DRIVER_INFO_ELEMENT = "odbc_driver";
	private static final String ODBC_DRIVER_PROPS = "odbc_driver_properties";
	private static final String ODBC_DRIVER_NAME = "odbc_driver_name";
	private static final String DSN_NAME_ELEMENT = "dsn_name";
	private static final String ODBC_ERROR_ELEMENT = "odbc_error";			
	
	/**
	 * Creates root element by specified tag and adds {@link #DSN_NAME_ELEMENT} element with dsn name inside.
	 * 
	 * @param iDSNElementTag 
	 * @param info
	 * @param lODBCDriverXMLDoc
	 */
	protected Element createDSNElement(String iDSNElementTag, DSNInfo info, Document lODBCDriverXMLDoc)
	{
		return createDSNElement(iDSNElementTag, info.getDSNName(), lODBCDriverXMLDoc);
	}
	
	/**
	 * Creates root element by specified tag and adds {@link #DSN_NAME_ELEMENT} element with dsn name inside.
	 * 
	 * @param iDSNElementTag 
	 * @param iDSNName
	 * @param lODBCDriverXMLDoc
	 */
	protected Element createDSNElement(String iDSNElementTag, String iDSNName, Document lODBCDriverXMLDoc)
	{
		Element lODBCDriverElement = lODBCDriverXMLDoc.createElement(iDSNElementTag);
		DOMDocumentHelper.createElementInParent(lODBCDriverXMLDoc, lODBCDriverElement, DSN_NAME_ELEMENT, iDSNName);

		return lODBCDriverElement;
	}
	
	/**
	 * Creates odbc driver element building following structure:
	 * <blockquote><pre>
	 * +odbc_driver
	 * 	-odbc_driver_name
	 * </pre></blockquote>
	 * 
	 * @param info
	 * @param lODBCDriverXMLDoc
	 */
	protected Element createDriverElement(DSNInfo info, Document lODBCDriverXMLDoc)
	{
		Element lODBCDriverElement = lODBCDriverXMLDoc.createElement(ODBC_DRIVER_INFO_ELEMENT);
		DOMDocumentHelper.createElementInParent(lODBCDriverXMLDoc, lODBCDriverElement, ODBC_DRIVER_NAME, info.getDriverName());
		return lODBCDriverElement;
	}

	/**
	 * Creates properties element including driver properties using pattern: 
	 * <blockquote><pre>
	 * +odbc_driver
	 * 	+odbc_driver_properties
	 *   -attributeKey
	 * </pre></blockquote>
	 * @param info
	 * @param lODBCDriverXMLDoc
	 * @param lODBCDriverElement
	 */
	protected void createDriverPropertiesElement(DSNInfo info,
			Document lODBCDriverXMLDoc, Element lODBCDriverElement) {
		
		Element lPropertiesElement = lODBCDriverXMLDoc.createElement(ODBC_DRIVER_PROPS);
		for (Map.Entry<String, String> lProperty : info.getDriverProps().entrySet()) {
			
			// Each property key is used directly as an element name. A key that is not a valid XML
			// name, such as one containing spaces, makes createElement fail. That failure is then
			// wrapped by the formatter.
			DOMDocumentHelper.createElementInParent(lODBCDriverXMLDoc, lPropertiesElement, lProperty.getKey(), lProperty.getValue());
		}
		
		// The properties element is always appended, even when there are no properties. In that
		// case it is empty.
		lODBCDriverElement.appendChild(lPropertiesElement);
	}
	
	protected Element createErrorElement(Document lODBCDriverXMLDoc, Throwable t)
	{
		Element lErrorElement = lODBCDriverXMLDoc.createElement(ODBC_ERROR_ELEMENT);
		// The text node is built from getMessage(), which may be null for exceptions created
		// without a message.
		Text lTextNode = lODBCDriverXMLDoc.createTextNode(t.getMessage());
		lErrorElement.appendChild(lTextNode);
		
		return lErrorElement;
	}
}
