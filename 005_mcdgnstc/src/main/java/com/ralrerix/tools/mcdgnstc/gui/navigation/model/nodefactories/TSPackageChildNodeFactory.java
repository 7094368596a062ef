/*
 * Makes a tree node for a package, captioned with GetName and holding the package itself; the
 * tree-properties template builds the node with default properties and a null identifier.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;

public class TSPackageChildNodeFactory extends TreePropertiesChildNodeFactoryTemplate {
	
	private final TSPackage mTSPackage;
	
	public TSPackageChildNodeFactory(TSPackage iTSPackage) {
		this.mTSPackage = iTSPackage;
	}

	public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return this.mTSPackage.GetName();
	}

	public Object getObjectToContain() {
		return this.mTSPackage;
	}

}
