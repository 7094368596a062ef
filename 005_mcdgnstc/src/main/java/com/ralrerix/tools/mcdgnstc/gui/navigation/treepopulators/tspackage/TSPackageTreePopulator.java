/*
 * Builds the navigation tree's TS package branch from the TSPackages of a SystemGUI. For each
 * supported log file of each package it asks the inherited setChild for a category, package,
 * machine and file node chain under the root. Each level gets its own child node factory, and the
 * inherited selectCategoryNode picks the category under the root. The result tells the caller
 * which file node, if any, should be expanded. Refresh does nothing, so this branch changes only
 * when addNodesInt runs again.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.tspackage;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.DiagnosticsTree;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.Cache;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.ChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.GUITreePopulatorTemplate;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.LogPropertiesImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories.TSPackageChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories.TSPackageFileChildNodeFatory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories.TreePropertiesDefaultChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;

import java.util.Collection;

import javax.swing.tree.DefaultMutableTreeNode;

public class TSPackageTreePopulator extends GUITreePopulatorTemplate {
	public TSPackageTreePopulator() {
		super();
	}

	public TSPackageTreePopulator(Cache<String, DefaultMutableTreeNode> iCache) {
		super(iCache);
	}

	public TSPackageTreePopulator(ChildNodeFactory iChildNodeFactory, Cache<String, DefaultMutableTreeNode> iCache) {
		super(iChildNodeFactory, iCache);
	}

	/**
	 * Returns the root unless iIdentifierToExpand equals the identifier of a file node, in which
	 * case it returns the last matching file node. A null TSPackages or an empty name collection
	 * also yields the root.
	 */
	@Override
	protected DefaultMutableTreeNode addNodesInt(DefaultMutableTreeNode iRootNode, SystemGUI iSystem,
			DiagnosticsTree iDiagnosticsTree, String iIdentifierToExpand) throws DiagnosticException,
			ConnectionClosedException, RemoteException {
		DefaultMutableTreeNode lOut = iRootNode;
		TSPackages lTsPackages = iSystem.GetTSPackages();
		if (lTsPackages != null) {
			Collection<String> lTSPackageNames = lTsPackages.GetTSPackageNames();
			// Returns the root at once when there are no package names, which is the same result
			// the empty loop would give.
			if (lTSPackageNames.size() <= 0) {
				return lOut;
			}
			for (String lTsPackageName : lTSPackageNames) {
				TSPackage lTSPackage = lTsPackages.GetTSPackageByName(lTsPackageName);
				for (TSPackageEntry.Key lKey : lTSPackage.GetTSPackageEntryNames()) {
					TSPackageEntry.File lTSFile = lTSPackage.GetTSPackageEntryByName(lKey);
					// Entries whose log type LogPropertiesImpl does not support get no nodes, so a
					// package with only unsupported files adds nothing here.
					if (!LogPropertiesImpl.logTypeSupported(lTSFile.GetLogType())) {
						continue;
					}
					// The category, package and machine nodes are requested again for every file,
					// each time with a fresh factory. Each level's result becomes the parent of
					// the next.
					DefaultMutableTreeNode lCategoryNode = selectCategoryNode(iRootNode);
					DefaultMutableTreeNode lTSPackageNode = setChild(lCategoryNode, new TSPackageChildNodeFactory(
							lTSPackage));
					DefaultMutableTreeNode lMachineNode = setChild(lTSPackageNode,
							new TreePropertiesDefaultChildNodeFactory(lKey.GetMachineName(), IconUtilities
									.getIcon("machine")));
					DefaultMutableTreeNode lTSFileNode = setChild(lMachineNode, new TSPackageFileChildNodeFatory(
							lTSPackage, lTSFile));
					// The file node's user object is cast to TreeNodeContainer to read its
					// identifier. A later match overwrites an earlier one.
					TreeNodeContainer<?> lProps = (TreeNodeContainer<?>) lTSFileNode.getUserObject();
					if (iIdentifierToExpand != null && lProps.getIdentifier().equals(iIdentifierToExpand)) {
						lOut = lTSFileNode;
					}
				}
			}
		}
		return lOut;
	}

	/**
	 * Left empty, so this call changes nothing in the tree.
	 */
	@Override
	public void Refresh(SystemGUI lSystem) throws DiagnosticException {
	}
}
