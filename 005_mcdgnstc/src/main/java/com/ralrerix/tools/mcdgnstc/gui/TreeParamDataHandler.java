/*
 * Adapts a plug-in knowledge item's tree data to the tree dialog's own TreeData and TreeNode
 * types. The constructor looks the knowledge item up once from the configuration entry's key; each
 * GetData call then translates the retrieval type, asks that item for its nodes and copies them
 * into dialog nodes, keeping their order.
 */
package com.ralrerix.tools.mcdgnstc.gui;

import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities.TreeAreaDialog.DataCollectionListener;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities.TreeAreaDialog.TreeData;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities.TreeAreaDialog.TreeData.RETRIEVAL_TYPE;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities.TreeAreaDialog.TreeNode;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities.TreeAreaDialog.TreeNode.TYPE;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry.KIKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;

import java.util.Collection;
import java.util.Vector;

public class TreeParamDataHandler implements DataCollectionListener
{
    private final com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;
    private final KnowledgeItem mKI;

    public TreeParamDataHandler(final com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem,
                                final ConfigurationEntry iCE)
        throws DiagnosticException
    {
        mSystem = iSystem;

        final KIKey lKIKey = iCE.GetKIKey();
        final PlugInConfiguration lPIC = new PlugInConfiguration("");
        // Looked up once; every later GetData call uses this item, even when a different
        // configuration entry is passed in.
        mKI = mSystem.GetKnowledgeItem(lKIKey.mMachineName, lKIKey.mKnowledgeItemName, lPIC);
    }

    @Override
    public TreeData GetData(final ConfigurationEntry iCE, final ConfigurationEntries iCEs, final RETRIEVAL_TYPE
            iRetrievalType, final String iHiddenData)
        throws DiagnosticException
    {
        // Only GET_ROOT maps to GET_ROOT; any other dialog retrieval type becomes
        // GET_UNDER_SPECIFIED_NODE.
        final com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.TreeData.RETRIEVAL_TYPE lRetrievalType =
                iRetrievalType == RETRIEVAL_TYPE.GET_ROOT
                        ? com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.TreeData.RETRIEVAL_TYPE.GET_ROOT
                        : com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.TreeData.RETRIEVAL_TYPE
                                .GET_UNDER_SPECIFIED_NODE;

        final com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.TreeData lTreeData =
                mKI.GetTreeData(iCE, iCEs, lRetrievalType, iHiddenData);

        // Filled in the order the knowledge item returns its nodes; an empty node list yields a
        // TreeData with an empty collection.
        final Collection<TreeNode> lNodeData = new Vector<TreeNode>();

        for (final com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.TreeNode lTreeNode : lTreeData.mTreeNodes)
        {
            // Display and hidden data are copied as they are; mIsFolder true gives a FOLDER node,
            // false a LEAF.
            final TreeNode lNewTreeNode = new TreeNode(lTreeNode.mDisplayData, lTreeNode.mHiddenData, (lTreeNode.mIsFolder == true
                                                               ? TYPE.FOLDER
                                                               : TYPE.LEAF));

            lNodeData.add(lNewTreeNode);
        }
        // The top node name is carried over unchanged alongside the converted nodes.
        return new TreeData(lTreeData.mTopNodeName, lNodeData);
    }

}
