/*
 * Builds one XML element tree for a DSN: a root with a configurable tag holding dsn_name, an
 * optional connection string element and an odbc_driver element with the driver name and its
 * properties. The driver element names and the error element come from the adapter base class;
 * this class only picks the root and connection string tags. The error path gives a root holding
 * dsn_name and the error element.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.xml;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.DOMDocumentHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.DSNInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generates following root dom element structure. 	
 * <blockquote><pre>
 * + dsn (or dsn element tag passed to constructor)
 *  - dsn_name
 *  - connection_string (if connection string provided)
 *  + odbc_driver
 *   - odbc_driver_name
 *   + odbc_driver_properties
 *    - attributeKey1
 *    - attributeKey2
 * </pre></blockquote>
 * 
 * @see com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.IDSNDomElementGenerator
 * 
 */
public class DSNXMLElementGenerator extends DSNXMLElementGeneratorAdapter {
	public static final String DEFAULT_DSN_TAG = "dsn";
	public static final String DEFAULT_CONN_STR_TAG = "connection_string";
	
	/**
	 * Both tags are set once per constructor and used for every element tree this instance builds.
	 */
	private final String mDSNElementTag;
	private final String mConnectionStringTag;
	
	public DSNXMLElementGenerator(){
		mDSNElementTag = DEFAULT_DSN_TAG;
		mConnectionStringTag = DEFAULT_CONN_STR_TAG;
	}

	public DSNXMLElementGenerator(String iDSNElementTag){
		mDSNElementTag = iDSNElementTag;
		mConnectionStringTag = DEFAULT_CONN_STR_TAG;
	}

	public DSNXMLElementGenerator(String iDSNElementTag, String iConnectionStringTag){
		mDSNElementTag = iDSNElementTag;
		mConnectionStringTag = iConnectionStringTag;
	}

	/**
	 * Children end up in this order: dsn_name, connection_string when the string is non-null and
	 * non-empty, then odbc_driver. The properties are attached to the driver element before it is
	 * appended, and the returned root is not attached to the document.
	 */
	public Element createElements(DSNInfo info, Document driverXMLDoc, 	String iConnectionString) {

		// get dsn element
		Element lDSNElement = createDSNElement(mDSNElementTag, info, driverXMLDoc);


		// connection string is provided.
		// add it to the root
		if (iConnectionString != null && iConnectionString.length() > 0) {
			
			DOMDocumentHelper.createElementInParent(driverXMLDoc, lDSNElement,
					mConnectionStringTag, iConnectionString);
		}

		Element lDriverElement = createDriverElement(info, driverXMLDoc);

		createDriverPropertiesElement(info, driverXMLDoc, lDriverElement);

		lDSNElement.appendChild(lDriverElement);
		
		return lDSNElement;
	}

	
	/**
	 * The root gets the name iName in dsn_name and the error element holding the message of t.
	 */
	public Element createErrorElements(String iName, Document xmlDoc, Throwable t, String iConnectionString) {

		Element lDSNElement = createDSNElement(mDSNElementTag, iName, xmlDoc);

		lDSNElement.appendChild(createErrorElement(xmlDoc, t));

		return lDSNElement;
	}

}
