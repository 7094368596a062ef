/*
 * Makes a tree node for a machine, captioned with its GUI name and holding the machine itself; the
 * tree-properties template assembles the node, so the log type is the reserved default and the
 * identifier is null.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;

public class MachineChildNodeFactory extends TreePropertiesChildNodeFactoryTemplate {
	
	private final Machine mMachine;
	
	public MachineChildNodeFactory(Machine iMachine) {
		this.mMachine = iMachine;
	}

	public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return this.mMachine.GetGUIName();
	}

	public Object getObjectToContain() {
		return this.mMachine;
	}

}
