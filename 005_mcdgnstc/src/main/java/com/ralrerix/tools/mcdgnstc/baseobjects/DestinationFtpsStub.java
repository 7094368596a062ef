/*
 * Gives the caller's process a DestinationFtps that reaches a remote object through remote
 * commands, keyed by mROID, the current method name and the remotable name. Password and user ID
 * are kept in a local SetterCaches so that repeated reads skip the round trip; the setters update
 * that cache after the remote call succeeds. TestConnection always goes to the remote side, and
 * Clean clears the base stub state and then the caches.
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
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtps;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;

public class DestinationFtpsStub extends DestinationStub implements DestinationFtps
{
	static final long serialVersionUID = 1L;

	/**
	 * Factory used to create stubs, which insists on a connection and a ROID; the machine name is
	 * passed on unchecked.
	 */
	static public final transient FunctorAbstract<DestinationFtps, DestinationFtpsStub> sFunctor =
		new FunctorAbstract<DestinationFtps, DestinationFtpsStub>()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public DestinationFtpsStub New
			(
				ConnectionWrapperManaged iConnectionWrapper,
				String iROID,
				String iMachineName
			)
			throws RemoteException
			{
				assert iConnectionWrapper != null ;
				assert iROID != null ;
				return new DestinationFtpsStub(iConnectionWrapper, iROID, iMachineName);
			}
		};

	/**
	 * Holds the cached password and user ID for this stub; it is created per instance and emptied
	 * by Clean().
	 */
	private final transient SetterCaches mSetterCaches;

	public DestinationFtpsStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName)
		throws RemoteException
	{
		super(iConnectionWrapper, iROID, iMachineName);
		mSetterCaches = new SetterCaches(iMachineName);
	}

	@Override
	public Destination.TYPE GetType()
	{
		return Destination.TYPE.FTPS;
	}

	@Override
	public String GetPassword()
		throws DiagnosticException
	{
		// Only a non-null value counts as cached, so a remote null is fetched again on every call,
		// while an empty string is kept.
		if (mSetterCaches.mPassword != null )
		{
			return mSetterCaches.mPassword;
		}

		// The remote method is chosen by this method's own name, so renaming GetPassword breaks
		// the match with the remote side.
		mSetterCaches.mPassword =
			(String) MultitonTransientReturnCommands.CommandNoParam.RunCommand
			(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(),
				GetRemotableName(),
				mROID
			);

		return mSetterCaches.mPassword;
	}

	@Override
	public void SetPassword(String iPassword)
		throws DiagnosticException
	{
		// Cleared before the remote call so that, if the call throws, the next read fetches the
		// remote value instead of returning a stale one.
		mSetterCaches.mPassword = null;

		MultitonVoidCommands.Command1TransientParam.RunCommand
		(
			mConnectionWrapper,
			CommandAttributes.OOB_ENUM.OOB_NO,
			iPassword,
			String.class, // Or the type in the function prototype e.g. Integer
						 //(if the function's prototype accepts autobox parameter types), or another XXXXX.class
			StringHelpers.GetCurrentMethodName(),
			GetRemotableName(),
			mROID
		);

		// Stored only after the remote call returned without error, and it mirrors the value sent
		// rather than a re-read.
		mSetterCaches.mPassword = iPassword;
	}

	@Override
	public String GetUserId()
		throws DiagnosticException
	{
		if (mSetterCaches.mUserId != null )
		{
			return mSetterCaches.mUserId;
		}

		mSetterCaches.mUserId =
			(String) MultitonTransientReturnCommands.CommandNoParam.RunCommand
			(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(),
				GetRemotableName(),
				mROID
			);

		return mSetterCaches.mUserId;
	}

	@Override
	public void SetUserId(String iUserId)
		throws DiagnosticException
	{
		// Same order as SetPassword: clear, send, then cache only on success.
		mSetterCaches.mUserId = null;

		MultitonVoidCommands.Command1TransientParam.RunCommand
		(
			mConnectionWrapper,
			CommandAttributes.OOB_ENUM.OOB_NO,
			iUserId,
			String.class, // Or the type in the function prototype e.g. Integer
						 //(if the function's prototype accepts autobox parameter types), or another XXXXX.class
			StringHelpers.GetCurrentMethodName(),
			GetRemotableName(),
			mROID
		);

		mSetterCaches.mUserId = iUserId;
	}

	@Override
	public Boolean TestConnection(String hostName, String port, String userID,String decryptedPWD)
			throws ConnectionClosedException, RemoteException ,DiagnosticException
	{
      // Not cached: each call sends the four strings, each with String.class as its declared type,
      // and casts the reply to Boolean.
      return (Boolean) MultitonTransientReturnCommands.Command4TransientParam.RunCommand(mConnectionWrapper,
            CommandAttributes.OOB_ENUM.OOB_NO,
            hostName,
            String.class,
            port,
            String.class,
            userID,
            String.class,
		        decryptedPWD,
		        String.class,
            StringHelpers.GetCurrentMethodName(),
            GetRemotableName(),
            mROID);
	}

	// ===================================================================================================
	// // Methods related to the Entity interface

	// ===================================================================================================
	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	// ===================================================================================================
	// // Methods related to the Cleaner interface

	// ===================================================================================================
	@Override
	public void Clean()
	{
		// The base stub is cleaned first, then the cached password and user ID are dropped.
		super.Clean();
		mSetterCaches.Clean();
	}

	// ===================================== Caches ===========================================
	private static class SetterCaches extends ObserverCachesAbstract
	{
		private String mPassword;
		private String mUserId;

		public SetterCaches(String iMachineName)
		{
			super(iMachineName, "DestinationFtpStub_SetterCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
			// Starts both fields at null so the first read of each goes to the remote side.
			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			// Both fields are reset together, so a call here makes the next read of either value
			// go to the remote side.
			mPassword = null;
			mUserId = null;
		}
	}

}
