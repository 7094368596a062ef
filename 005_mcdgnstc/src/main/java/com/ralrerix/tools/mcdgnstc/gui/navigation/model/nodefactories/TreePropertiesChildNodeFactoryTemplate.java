/*
 * Template for factories whose nodes carry tree properties; it defaults those properties to a
 * fresh default holder, so subclasses supply only the caption and the contained object.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreeNodeContainerImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreePropertiesImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.ClassIconTranslator;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class TreePropertiesChildNodeFactoryTemplate extends ChildNodeFactoryTemplate<TreeProperties> { 
	/**
	 * Separate from the parent class's private translator; createNode below uses this one.
	 */
	private final ClassIconTranslator mClassIconTranslator = new ClassIconTranslator();

	/**
	 * Follows the same steps as the parent's createNode: getObjectToContain is called twice, then
	 * the caption, properties and identifier are fetched in that order.
	 */
	public DefaultMutableTreeNode createNode() throws ConnectionClosedException, RemoteException, DiagnosticException {
		TreeNodeContainer<TreeProperties> lTreeNodeContainer = new TreeNodeContainerImpl<TreeProperties>(this.getObjectToContain(), this.mClassIconTranslator.getIconForObject(this.getObjectToContain()), this.getFutureChildName(), this.createProperties(), this.getIdentifier());
		
		return new DefaultMutableTreeNode(lTreeNodeContainer);
	}

	/**
	 * Subclasses get a default holder whose log type is the reserved one.
	 */
	public TreeProperties createProperties() {
		return new TreePropertiesImpl();
	}

}
