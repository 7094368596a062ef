package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;

public class DestinationHttpStub extends DestinationStub implements DestinationHttp {

	static final long serialVersionUID = 1L;

	/**
	 * Holds password and user id, apart from the base class's private SetterCaches, which holds
	 * name, address and the default flag.
	 */
	private final transient SetterCaches mSetterCaches;
	
	/**
	 * Factory that builds HTTP stubs from a connection, ROID and machine name; its asserts act
	 * only with assertions enabled, while the base constructor still rejects a null connection by
	 * throwing RemoteException.
	 */
	public static final transient FunctorAbstract<DestinationHttp, DestinationHttpStub> sFunctor 
		= new FunctorAbstract<DestinationHttp, DestinationHttpStub> () {
		private static final long serialVersionUID = 1L;
		public DestinationHttpStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
			assert iConnectionWrapper != null;
			assert iROID != null;
			return new DestinationHttpStub(iConnectionWrapper, iROID, iMachineName);
		}
	};
	
	public DestinationHttpStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
		super(iConnectionWrapper, iROID, iMachineName);
		mSetterCaches = new SetterCaches(iMachineName);
	}
	
	@Override
	public Destination.TYPE GetType() {
		// Answered locally with no round trip, unlike the base GetType, which fetches the type and
		// caches it.
		return Destination.TYPE.HTTP;
	}
	
	@Override
	public String GetPassword() throws DiagnosticException {
			
		// A null entry means not fetched, so a remote password that is itself null is fetched
		// again on every call.
		if (mSetterCaches.mPassword != null)
			return mSetterCaches.mPassword;
		
       	mSetterCaches.mPassword = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		
       	return mSetterCaches.mPassword;
       	
	}

	@Override
	public void SetPassword(String iPassword) throws DiagnosticException {
		
		// Cleared first so that if the remote call throws, the next GetPassword fetches the value
		// instead of returning the old one.
		mSetterCaches.mPassword = null;

       	MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iPassword, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		
       	mSetterCaches.mPassword = iPassword;
	}

	@Override
	public String GetUserId() throws DiagnosticException {
		if (mSetterCaches.mUserId != null)
			return mSetterCaches.mUserId;
		
       	mSetterCaches.mUserId = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		
       	return mSetterCaches.mUserId;
	}

	@Override
	public void SetUserId(String iUserId) throws DiagnosticException {
		
		// Same clear, send, store order as SetPassword.
		mSetterCaches.mUserId = null;

       	MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iUserId, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		
       	mSetterCaches.mUserId = iUserId;
	}

	@Deprecated
	public void Finalize() {
		Clean();
	}

	public void Clean() {
		// Base Clean runs first, so the name, address and default caches are cleaned as well as
		// this class's.
		super.Clean();
		mSetterCaches.Clean();
	}
	
	private static class SetterCaches extends ObserverCachesAbstract {
		
		public SetterCaches(String iMachineName) {
			super(iMachineName, "DestinationEmailStub_SetterCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
			ClearCaches();
		}
		
		/**
		 * Sets both entries back to null, the not-fetched state the getters test for.
		 */
		public void ClearCaches() {
			
			mPassword = null;
			mUserId = null;
		}
		
		private String mPassword;
		private String mUserId;
   
	}
}
