/*
 * Factory that hands back a node that is already built instead of making one, and reads the
 * caption and contained object from that node's user object.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.ChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import javax.swing.tree.DefaultMutableTreeNode;

public class RepeaterChildNodeFactory implements ChildNodeFactory {
	
	private DefaultMutableTreeNode mNodeToRepeat;
	
	public RepeaterChildNodeFactory(DefaultMutableTreeNode iNodeToRepeat) {
		this.mNodeToRepeat = iNodeToRepeat;
	}
	
	/**
	 * Returns the same instance on every call; inserting it under a second parent through the
	 * Swing tree API detaches it from the first parent.
	 */
	public DefaultMutableTreeNode createNode() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return this.mNodeToRepeat;
	}

	public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		// Needs a non-null user object, or this throws NullPointerException.
		return this.mNodeToRepeat.getUserObject().toString();
	}

	public Object getObjectToContain() {
		return this.mNodeToRepeat.getUserObject();
	}

	public String getIdentifier() {
		return null;
	}

}
