/*
 * Client-side proxy for an email destination whose object lives across a managed connection.
 * Password and user id reads and writes are sent as commands named after the calling method and
 * tagged with the remotable name and mROID. Read values are kept in SetterCaches, an observer
 * cache whose ClearCaches resets them. A setter clears its cached value first, sends the command,
 * and caches the new value only if the command returns normally. The remaining members come from
 * DestinationStub.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;

public class DestinationEmailStub extends DestinationStub implements DestinationEmail
{
	static final long serialVersionUID = 1;
	
	public static final transient FunctorAbstract<DestinationEmail, DestinationEmailStub> sFunctor =
		new FunctorAbstract<DestinationEmail, DestinationEmailStub>()
		{
			private static final long serialVersionUID = 1;

			@Override
			public DestinationEmailStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
			{
				assert iConnectionWrapper != null;
				assert iROID != null;
				return(new DestinationEmailStub(iConnectionWrapper, iROID, iMachineName));
			}
		};

	public DestinationEmailStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
	{
		super(iConnectionWrapper, iROID, iMachineName);
		// mSetterCaches is final, so it must be assigned here, after the base constructor has set
		// up the connection fields.
		mSetterCaches = new SetterCaches(iMachineName);
	}

	@Override
	public Destination.TYPE GetType()
	{
		return(Destination.TYPE.EMAIL);
	}
	
	private final transient SetterCaches mSetterCaches;
	
	/**
	 * Last known password and user id; null means unknown, so the next get asks the remote side.
	 */
	private static class SetterCaches extends ObserverCachesAbstract
	{
		private String mPassword;
		private String mUserId;

		public SetterCaches(String iMachineName)
		{
			super(iMachineName, "DestinationEmailStub_SetterCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);

			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			mPassword = null;
			mUserId = null;
		}
	};

	@Override
	public String GetPassword() throws DiagnosticException
	{
		// A null value is never served from the cache, so if the remote side returns null, every
		// call goes back across the connection.
		if (mSetterCaches.mPassword != null)
		{
			return(mSetterCaches.mPassword);
		}

		// The command is named from GetCurrentMethodName, so renaming this method changes which
		// remote method is invoked.
		mSetterCaches.mPassword = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

		return(mSetterCaches.mPassword);
	}
	
	@Override
	public void SetPassword(String iPassword) throws DiagnosticException
	{
		// Cleared before sending, so if the command throws, no stale password stays cached and the
		// next get fetches it again.
		mSetterCaches.mPassword = null;

		MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iPassword, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

		// Cached only after the command succeeds; passing null leaves the cache empty.
		mSetterCaches.mPassword = iPassword;
	}

	@Override
	public String GetUserId() throws DiagnosticException
	{
		if (mSetterCaches.mUserId != null)
		{
			return(mSetterCaches.mUserId);
		}

		mSetterCaches.mUserId = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

		return(mSetterCaches.mUserId);

	}
	
	@Override
	public void SetUserId(String iUserId) throws DiagnosticException
	{
		// Same order as SetPassword: clear, send, then cache only after the command succeeds.
		mSetterCaches.mUserId = null;

		MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iUserId, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

		mSetterCaches.mUserId = iUserId;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	@Override
	public void Clean()
	{
		super.Clean();
		mSetterCaches.Clean();
	}
}
