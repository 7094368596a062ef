package com.ralrerix.tools.mautils.utilities.xml;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
* Handles the conversion from JTree to XML.
*/

class JTreeToXML implements IToXMLFactory{
	private JTree m_oTree = null;  // The tree to be exported.
	private String m_sRootElmName = null;  // The root element.
	private MyXMLBuilder m_oMyBuilder = null;  // The output XML generator.

	public JTreeToXML(JTree tree, String rootName) {
		m_oTree = tree;
		m_sRootElmName = rootName;
	}

	/**
	 * Generates XML from JTree. Inner nodes become elements and leaf labels
	 * become element text.
	 */
	public void generateXML(MyXMLBuilder targetBuilder) {
		m_oMyBuilder = targetBuilder;
		TreeModel tModel = m_oTree.getModel();

		Object rootNode = tModel.getRoot();  // Get the root node.
		m_oMyBuilder.addChild(m_sRootElmName);
		createXMLFromTreeNode(tModel, rootNode, m_sRootElmName);

		//Garbage clearing
		m_oMyBuilder.closeAll();
		m_oMyBuilder.closeFile();
	}


	/**
	 * Helper method. Not accessible by non-related classes.
	 * @param rootNode the current node of the tree.
	 * @param currentElmName name of the parent element in the output.
	 */
	private void createXMLFromTreeNode(TreeModel treeModel,
									   Object rootNode,
									   String currentElmName) {
		// Handles null-exception.
		if (rootNode == null) {
			return;
		}

		String sLabelStr = rootNode.toString();

        // For leaf nodes, the full label is written as text. Do no trimming.
        if (treeModel.isLeaf(rootNode)) {
            m_oMyBuilder.addText(sLabelStr);  // node text
        } else {
            sLabelStr = sLabelStr.trim();
            int totalChildCount = treeModel.getChildCount(rootNode);
            Object childNode = null;
            for (int i=0; i<totalChildCount; i++) {
                childNode = treeModel.getChild(rootNode, i);
                // Prepare the element in the output document.
                m_oMyBuilder.addChildTo(currentElmName, sLabelStr);  // element
                createXMLFromTreeNode(treeModel, childNode, sLabelStr);
            }
        }
	}
}
