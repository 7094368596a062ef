/*
 * Static helpers for building DOM documents with JAXP and serializing them to text. A caller
 * creates an empty document with createDOMDoc, adds elements and text nodes under parent nodes
 * with the create and add helpers, and turns the result into a string without the XML declaration.
 * Nodes must be created from the same Document that owns the parent they are appended to.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class DOMDocumentHelper {

	/**
	 * Create a DOM Document
	 * 
	 * @return the created DOM Document
	 * @throws ParserConfigurationException
	 */
	public static Document createDOMDoc() throws ParserConfigurationException {

		// A new factory and builder are made on each call, so no parser state is shared between
		// documents.
		DocumentBuilderFactory lDocumentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder lDocumentBuilder = lDocumentBuilderFactory
				.newDocumentBuilder();
		Document lODBCDriverXMLDoc = lDocumentBuilder.newDocument();

		return lODBCDriverXMLDoc;
	}

	/**
	 * Serialize a DOM Document to a string, without the XML declaration
	 */
	public static String convertDOMDocToString(Document iODBCDriverXMLDoc)
			throws TransformerFactoryConfigurationError,
			TransformerConfigurationException, TransformerException {
		TransformerFactory transfac = TransformerFactory.newInstance();

		Transformer trans = transfac.newTransformer();
		// Omitting the declaration lets the output be embedded inside other XML text.
		trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);

		DOMSource source = new DOMSource(iODBCDriverXMLDoc);
		// An identity transform with default settings writes the whole document tree into the
		// StringWriter.
		trans.transform(source, result);

		String xmlString = sw.toString();
		return xmlString;
	}

	/**
	 * Appends the text as a new last child of the parent element.
	 */
	public static void addTextNode(Document iDriverXMLDoc, String iText,
			Element iParentElement) {
		Text lDriverNameText = iDriverXMLDoc.createTextNode(iText);
		iParentElement.appendChild(lDriverNameText);
	}

	public static Element createElementInParent(Document iDOMDoc, Node iParent, String iTag) {
		Element lOut = iDOMDoc.createElement(iTag);
		iParent.appendChild(lOut);
		return lOut;
	}
	
	/**
	 * The text goes into the new element before it is attached, and the element becomes the
	 * parent's last child; the return value lets callers nest further elements under it.
	 */
	public static Element createElementInParent(Document iDOMDoc, Node iParent, String iTag, String iText) {
		Element lOut = iDOMDoc.createElement(iTag);
		Text lTextNode = iDOMDoc.createTextNode(iText);
		lOut.appendChild(lTextNode);
		iParent.appendChild(lOut);
		return lOut;
	}
}
