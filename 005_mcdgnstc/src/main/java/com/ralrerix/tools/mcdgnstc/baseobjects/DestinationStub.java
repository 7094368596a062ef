package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;

import java.io.OutputStream;

public class DestinationStub implements Destination, Remotable.Stub {

	static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so serialization does not carry it; SetConnectionWrapper installs a new wrapper,
	 * and every remote call uses whichever one is current.
	 */
	protected transient ConnectionWrapperManaged mConnectionWrapper;
	protected final String mROID;
	protected final String mMachine;
	
	/**
	 * Null until the first GetType fetches it; once fetched it is never reset, not even by Clean.
	 */
	private transient Destination.TYPE lType;
	private final transient SetterCaches mSetterCaches;

	/**
	 * Factory that builds plain stubs for a connection, ROID and machine name; its asserts act
	 * only when assertions are enabled.
	 */
	static FunctorAbstract<Destination,DestinationStub> sDestinationFunctor = new FunctorAbstract<Destination,DestinationStub> () {
		private static final long serialVersionUID = 1L;
		public DestinationStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
			assert iConnectionWrapper != null;
			assert iROID != null;
			return new DestinationStub(iConnectionWrapper, iROID, iMachineName);
		}
	};
	
	public DestinationStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
		super();
		// Checked here as well as in the factories, so a null connection fails with
		// RemoteException even with assertions off.
		if (iConnectionWrapper == null) { //should never hit
			assert(false);
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
        mConnectionWrapper = iConnectionWrapper;
		mROID = iROID;
		mMachine = iMachineName;
		lType = null;
		mSetterCaches = new SetterCaches(iMachineName);
	}
	
	public Destination.TYPE GetType()  throws DiagnosticException {

		if (lType != null) {
			return lType;
		}

		// A null reply leaves lType null, so the next call asks the remote side again.
		lType = (Destination.TYPE) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		
		return lType;
	}

	public OutputStream GetOutputStream(String iFileName) throws DiagnosticException {
		// With assertions on this fails first; otherwise every call ends in RemoteException.
		assert(false); //do not use this function accross the pipe
		throw new RemoteException("Cannot call GetOutputStream() across processes");
	}

	public void SetDefault(boolean iDefault) throws DiagnosticException {
		
		// Only marks the cached flag stale and does not store iDefault, so the next IsDefault
		// fetches the value from the remote side.
		mSetterCaches.mDefaultSet = false;

		MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iDefault, Boolean.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	public Boolean IsDefault() throws DiagnosticException {
		
		// The mDefaultSet flag, not a null test, decides whether the cached Boolean is valid, so a
		// cached false or null is returned without another call.
		if (mSetterCaches.mDefaultSet) {
			return mSetterCaches.mDefault;
		}

		mSetterCaches.mDefault = (Boolean) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
        mSetterCaches.mDefaultSet = true;

		return mSetterCaches.mDefault;
	}

	public void Save() throws DiagnosticException {

		// Save and Delete send no argument and ignore any reply; they differ only in the method
		// name sent.
		MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	public void Delete() throws DiagnosticException {
		
		MultitonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	public String ROID() {
		return mROID;
	}

	/**
	 * Leaves mROID unchanged, since it is final and assigned only in the constructor.
	 */
	public void SetROID(String iID) {
		//TODO should not be allowed to set the ROID
		assert(false);
	}

	@Deprecated
	public void Finalize() {
		Clean();
	}

	/**
	 * Fixed name sent with every command alongside mROID; subclasses in this document inherit it
	 * unchanged.
	 */
	public String GetRemotableName() {
		return "Destination";
	}

	public String GetMachineName() {
		return mMachine;
	}
	
	public void Clean() { 
		// Only the setter caches are cleaned; lType and the connection wrapper are kept.
		mSetterCaches.Clean();
	}

	public String GetName() throws DiagnosticException {
			
		if (mSetterCaches.mName != null)
			return mSetterCaches.mName;
		
       	mSetterCaches.mName = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		
       	return mSetterCaches.mName;
	}

	public void SetName(String iName) throws DiagnosticException {
		
		// Cleared before the remote call so a failed call leaves no stale name; iName is stored
		// only after the call returns.
		mSetterCaches.mName = null;
        
       	MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		
       	mSetterCaches.mName = iName;
	}

	public String GetAddress()  throws DiagnosticException {
		
			if (mSetterCaches.mAddress != null)
				return mSetterCaches.mAddress;
			
			mSetterCaches.mAddress = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
    		
			return mSetterCaches.mAddress;
	}

	public void SetAddress(String iAddress) throws DiagnosticException {
			
			// Same clear, send, store order as SetName.
			mSetterCaches.mAddress = null;
       	
       		MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iAddress, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

       		mSetterCaches.mAddress = iAddress;
	}
	
	private static class SetterCaches extends ObserverCachesAbstract {
		
		public SetterCaches(String iMachineName) {
			super(iMachineName, "DestinationStub_SetterCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
			ClearCaches();
		}
		
		public void ClearCaches() {
			
			mName = null;
			mAddress = null;
			// Clearing the flag is enough: mDefault keeps its old value, but IsDefault ignores it
			// until the flag is set again.
			mDefaultSet = false;
		}
		
		private String mName;
		private String mAddress;
		private Boolean mDefault;
        private boolean mDefaultSet;
	}
	
	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged) {
		// Replaces the connection used by all later commands, for example after deserialization
		// has left the transient field null.
		mConnectionWrapper = iConnectionWrapperManaged;
	}

}
