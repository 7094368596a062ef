/*
 * Acts as a client-side proxy for an FTP destination that lives elsewhere. Each getter and setter
 * forwards a command over the shared ConnectionWrapperManaged, addressed by GetRemotableName() and
 * the ROID given to the constructor. User id and password are cached in a private SetterCaches
 * object, so repeated reads skip the round trip. Setters refill that cache only after the remote
 * call returns. New instances are built through sFunctor, and Clean releases the base state before
 * the caches.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;

public class DestinationFtpStub extends DestinationStub implements DestinationFtp 
{

	static final long serialVersionUID = 1;
	
	// ======================================================================================
	// 
	// Constructor
	//
	// ======================================================================================

	private final transient SetterCaches mSetterCaches;
	
	public DestinationFtpStub(ConnectionWrapperManaged iConnectionWrapper,
			String iROID,
			String iMachineName) throws RemoteException
	{
		super(iConnectionWrapper,iROID,iMachineName);
		mSetterCaches = new SetterCaches(iMachineName);
	}

	public Destination.TYPE GetType()
	{
		return Destination.TYPE.FTP;
	}

	// ======================================================================================
	// 
	// Member API
	//
	// ======================================================================================

	public String GetPassword() throws DiagnosticException { 
		// A null cache means the value has not been fetched yet. If the remote side returns null,
		// null is stored again, so that value is fetched anew on every call.
		if (mSetterCaches.mPassword!=null) return mSetterCaches.mPassword;
		mSetterCaches.mPassword = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return mSetterCaches.mPassword; 
	}
	
	public void SetPassword(String iPassword) throws DiagnosticException {
		// The cache is cleared before the remote call, so if RunCommand throws, the next
		// GetPassword asks the remote side instead of returning the old value. The new value is
		// cached only once the call succeeds.
		mSetterCaches.mPassword = null;
		MultitonVoidCommands.Command1TransientParam.RunCommand(
				mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iPassword, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		mSetterCaches.mPassword = iPassword;
	}
	
	public String GetUserId() throws DiagnosticException { 
		if (mSetterCaches.mUserId!=null) return mSetterCaches.mUserId;
		mSetterCaches.mUserId = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return mSetterCaches.mUserId; 
	}
	
	public void SetUserId(String iUserId) throws DiagnosticException {
		// Uses the same ordering as SetPassword: the cache is dropped first and refilled only
		// after the remote set returns without throwing.
		mSetterCaches.mUserId = null;
		MultitonVoidCommands.Command1TransientParam.RunCommand(
				mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iUserId, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		mSetterCaches.mUserId = iUserId;
	
	}
	
	public Boolean TestConnection(String hostName, String port, String userID, String decryptedPWD) throws ConnectionClosedException, RemoteException, DiagnosticException{
		// Not cached: every call sends all four strings to the remote side as a new command and
		// casts the reply to Boolean.
		return (Boolean)MultitonTransientReturnCommands.Command4TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, hostName, String.class, port, String.class, userID, String.class, decryptedPWD, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}
	
	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	public void Clean()
	{
		// Base-class cleanup runs first, then the cached user id and password are released.
		super.Clean();
		mSetterCaches.Clean();
	}
	
	
	
	

    /**
     * Holds the two cached values. ClearCaches sets both to null, and the constructor calls it, so
     * a fresh stub always starts with nothing cached.
     */
    private static class SetterCaches extends ObserverCachesAbstract
    {
    	private String mPassword;
		private String mUserId;
		
		public SetterCaches(String iMachineName)
		{
			super(iMachineName,"DestinationFtpStub_SetterCaches",Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
			ClearCaches();
		}
		public void ClearCaches() {
			mPassword = null;
			mUserId = null;
		}
    } // End class: SetterCaches


    /**
     * Interface implementer for creating new DestinationFtpStub objects in the local jvm. <p>
     * 
     * The single method New() creates a DestinationFtpStub for the given connection and remote object id.<p>
     * 
     */
    public static final transient FunctorAbstract<DestinationFtp,DestinationFtpStub> sFunctor = new FunctorAbstract<DestinationFtp,DestinationFtpStub>() {
    	private static final long serialVersionUID = 1;

		public DestinationFtpStub New(ConnectionWrapperManaged iConnectionWrapper,
			String iROID,
			String iMachineName) throws RemoteException
		{
            // These asserts run only when assertions are enabled; otherwise null arguments pass
            // straight to the constructor.
            assert(iConnectionWrapper != null);
            assert(iROID != null);
            return new DestinationFtpStub(iConnectionWrapper,iROID,iMachineName);
		}
	};

}
