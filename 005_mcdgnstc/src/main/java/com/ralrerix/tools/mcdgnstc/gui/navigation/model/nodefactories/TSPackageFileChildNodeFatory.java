/*
 * Makes a tree node for one file inside a package. The caption is the entry name. The contained
 * object describes where the file lives now and where it came from. The properties use the entry's
 * own log type.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.ChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.LogPropertiesImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreePropertiesImpl;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

public class TSPackageFileChildNodeFatory extends ChildNodeFactoryTemplate<TreeProperties> {
	private final TSPackageEntry.File mFile;
	private final TSPackage mTSPackage;

	public TSPackageFileChildNodeFatory(TSPackage iTSPackage, TSPackageEntry.File iFile) {
		this.mFile = iFile;
		this.mTSPackage = iTSPackage;
	}
	
	public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return this.mFile.GetName();
	}

	/**
	 * The checked DiagnosticException is rethrown as IllegalStateException because this method
	 * declares no checked exception; a new object is built on each call.
	 */
	public Object getObjectToContain() {
		try {
			return new ChildNodeFactory.RemoteFileProperties(this.mFile.GetFileName(), this.mTSPackage.GetMachineName(), this.mFile.GetOriginalFileLocation(), this.mFile.GetOriginalMachine(), this.mTSPackage.GetName());
		} catch (DiagnosticException e) {
			throw new IllegalStateException(e);
		}
	}

	public TreeProperties createProperties() {
		return new TreePropertiesImpl(new LogPropertiesImpl(this.mFile.GetLogType()));
	}

	/**
	 * Fields are joined with '$' in a fixed order: TSPackage, package name, remotable name, entry
	 * name, original machine, original location. For example, names p, r and f with machine m and
	 * location l give TSPackage$p$r$f$m$l.
	 */
	@Override
	public String getIdentifier() throws DiagnosticException {
		StringBuffer lOut = new StringBuffer();
		
		lOut.append("TSPackage").append('$').append(this.mTSPackage.GetName()).append('$').append(this.mTSPackage.GetRemotableName()).append('$').append(this.mFile.GetName()).append('$').append(this.mFile.GetOriginalMachine()).append('$').append(this.mFile.GetOriginalFileLocation());
		
		return lOut.toString();
	}
	
}
