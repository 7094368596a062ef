package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for reading XML settings, packets and persisted files through the DOM; never
 * instantiated.
 */
public abstract class XMLHelpers
{
	/**
	 * Parses an XML string and returns its document element.
	 *
	 * @throws DiagnosticException if the string is not well-formed XML
	 */
	public static Node GetRootNode(String iXML) throws DiagnosticException
	{
		try
		{
			return FileUtilities.stringToDOM(iXML).getDocumentElement();
		}
		catch (Exception ex)
		{
			throw new DiagnosticException("Cannot parse xml: " + ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Parses an XML file into a Document.
	 *
	 * @throws DiagnosticException if the file cannot be read or is not well-formed XML
	 */
	public static Document ReadXMLFromFile(String iFileName) throws DiagnosticException
	{
		return FileUtilities.fileToDOM(iFileName);
	}

	/**
	 * Returns the first node of the list with the given name, or null.
	 */
	public static Node GetNodeByName(NodeList iNodeList, String iName)
	{
		for (int i = 0; i < iNodeList.getLength(); i++)
		{
			Node lNode = iNodeList.item(i);
			if (lNode.getNodeName().equals(iName))
			{
				return lNode;
			}
		}
		return null;
	}

	/**
	 * Returns the first node of the list that has a child named iChildName whose text is iValue,
	 * or null.
	 */
	public static Node GetNodeByInnerName(NodeList iNodeList, String iChildName, String iValue)
	{
		for (int i = 0; i < iNodeList.getLength(); i++)
		{
			Node lNode = iNodeList.item(i);
			Node lChildNode = GetNodeByName(lNode.getChildNodes(), iChildName);
			if (lChildNode != null && lChildNode.getTextContent().equals(iValue))
			{
				return lNode;
			}
		}
		return null;
	}

	/**
	 * Returns the attribute's value, or null when the node has no such attribute or no attributes
	 * at all (text nodes).
	 */
	public static String GetAttributeByName(Node iNode, String iName)
	{
		NamedNodeMap lAttributes = iNode.getAttributes();
		if (lAttributes == null)
		{
			return null;
		}
		Node lAttribute = lAttributes.getNamedItem(iName);
		return (lAttribute == null) ? null : lAttribute.getNodeValue();
	}

	/**
	 * Returns the element children of the node in document order; a null node gives an empty
	 * collection.
	 */
	public static Collection<Node> EnumerateSubNodes(Node iNode)
	{
		Collection<Node> lSubNodes = new ArrayList<Node>();
		if (iNode == null)
		{
			return lSubNodes;
		}
		NodeList lChildNodes = iNode.getChildNodes();
		for (int i = 0; i < lChildNodes.getLength(); i++)
		{
			Node lNode = lChildNodes.item(i);
			if (lNode.getNodeType() == Node.ELEMENT_NODE)
			{
				lSubNodes.add(lNode);
			}
		}
		return lSubNodes;
	}

	/**
	 * Returns the names of the element children of the node in document order.
	 */
	public static Collection<String> EnumerateSubNodeNames(Node iNode)
	{
		Collection<String> lNames = new ArrayList<String>();
		for (Node lNode : EnumerateSubNodes(iNode))
		{
			lNames.add(lNode.getNodeName());
		}
		return lNames;
	}

	/**
	 * Child nodes of a list by name; when names repeat, the first one wins, as with GetNodeByName.
	 * get returns null for a missing name.
	 */
	public static class NodeMap
	{
		private final HashMap<String, Node> mNodes = new HashMap<String, Node>();

		public NodeMap(NodeList iNodeList)
		{
			for (int i = 0; i < iNodeList.getLength(); i++)
			{
				Node lNode = iNodeList.item(i);
				if (!mNodes.containsKey(lNode.getNodeName()))
				{
					mNodes.put(lNode.getNodeName(), lNode);
				}
			}
		}

		public Node get(String iName)
		{
			return mNodes.get(iName);
		}
	}

	/**
	 * Evaluates XPath expressions against a node; with iTrim set, string results come back without
	 * surrounding white space.
	 */
	public static class XPathHelper
	{
		private final XPath mXPath;
		private final boolean mTrim;

		public XPathHelper(XPath iXPath, boolean iTrim)
		{
			mXPath = iXPath;
			mTrim = iTrim;
		}

		public String evaluate(String iExpression, Node iNode) throws XPathExpressionException
		{
			String lResult = mXPath.evaluate(iExpression, iNode);
			return mTrim ? lResult.trim() : lResult;
		}

		public NodeList evaluateToNodeList(String iExpression, Node iNode) throws XPathExpressionException
		{
			return (NodeList) mXPath.evaluate(iExpression, iNode, XPathConstants.NODESET);
		}
	}
}
