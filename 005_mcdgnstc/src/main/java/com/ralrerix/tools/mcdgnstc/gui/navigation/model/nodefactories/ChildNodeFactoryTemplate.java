/*
 * Base for factories that build a tree node by collecting the contained object, icon, caption,
 * properties and identifier from subclass hooks and wrapping them in a container.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.ChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreeNodeContainerImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.ClassIconTranslator;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class ChildNodeFactoryTemplate<P> implements ChildNodeFactory { 
	private final ClassIconTranslator mClassIconTranslator = new ClassIconTranslator();

	/**
	 * Arguments are evaluated left to right, so getObjectToContain runs twice, once to be stored
	 * and once for the icon lookup, before the caption, properties and identifier; an exception
	 * from any of these ends the call before a node exists.
	 */
	public DefaultMutableTreeNode createNode() throws ConnectionClosedException, RemoteException, DiagnosticException {
		TreeNodeContainer<P> lTreeNodeContainer = new TreeNodeContainerImpl<P>(this.getObjectToContain(), this.mClassIconTranslator.getIconForObject(this.getObjectToContain()), this.getFutureChildName(), this.createProperties(), this.getIdentifier());
		
		return new DefaultMutableTreeNode(lTreeNodeContainer);
	}
	
	public abstract P createProperties();

	/**
	 * Returns null, so the node has no identifier unless a subclass overrides this.
	 */
	public String getIdentifier() throws DiagnosticException {
		return null;
	}
	
}
