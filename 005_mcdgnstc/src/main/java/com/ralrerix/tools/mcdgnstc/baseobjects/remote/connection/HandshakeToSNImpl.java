/*
 * Server side of the SN handshake. The constructor registers this object as a remote singleton and
 * keeps the registration in a LoggingCleaner, which Clean releases. Init binds the session and
 * clears the completion flag. Handshake then loops, receiving and executing remote commands, until
 * HandshakePass2_PassInSNAuthentication has set the shared AtomicBoolean. That method
 * authenticates the peer, converts the connection for server use, starts the listening thread and
 * adds the direct wrapper as a server.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.concurrent.atomic.AtomicBoolean;

public class HandshakeToSNImpl implements HandshakeToSN
{
	private static final long serialVersionUID = 1L;

	private final String mNodeName;
	private final Authentication mAuthentication;
	private final LoggingCleaner mCleaner;

	private Handshake.HandshakeInfo mRemoteInfo;
	private Connection mConnection;
	private ConnectionWrapperManaged mCWM;
	private ConnectionWrapperAllDirects mCWDs;
	private ConnectionManager mConnectionManager;
	/**
	 * Shared between the Handshake loop and the authentication pass. It is false after
	 * construction and after each Init.
	 */
	private AtomicBoolean mHandshakeIsCompleted;

	public HandshakeToSNImpl(final String iNodeName, final Authentication iAuthentication) throws RemoteException
	{
		assert iNodeName != null;
		assert iAuthentication != null;

		mCleaner = new LoggingCleaner();

		mNodeName = iNodeName;
		mAuthentication = iAuthentication;
		mRemoteInfo = null;
		mConnection = null;
		mCWM = null;
		mCWDs = null;
		mConnectionManager = null;
		mHandshakeIsCompleted = new AtomicBoolean(false);

		// The registration result is held by mCleaner until Clean runs.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
	}

	/**
	 * Unlike the other arguments, iConnectionManager is not asserted non-null.
	 */
	public HandshakeToSNImpl Init(final Handshake.HandshakeInfo iRemoteInfo, final Connection iConnection, final ConnectionWrapperManaged iCWM, final ConnectionWrapperAllDirects iCWDs, final ConnectionManager iConnectionManager) throws RemoteException
	{
		assert iRemoteInfo != null;
		assert iConnection != null;
		assert iCWM != null;
		assert iCWDs != null;

		mRemoteInfo = iRemoteInfo;
		mConnection = iConnection;
		mCWM = iCWM;
		mCWDs = iCWDs;
		mConnectionManager = iConnectionManager;
		// Resetting the flag makes a reused instance wait for a fresh authentication pass.
		mHandshakeIsCompleted.set(false);

		return this;
	}

	public Handshake.HandshakeInfo Handshake() throws AlreadyExistsException, DiagnosticException
	{
		Logger.GetLogger().Log("ServerHandshakeTrace", "Starting handshake");
		int i = 0;
		String lRemoteNodeName = null;

		// wait until handshake is completed
		while (!mHandshakeIsCompleted.get())
		{
			try
			{
				// Each pass blocks until a command arrives and runs it. The originator's node name
				// and the remote info's IP address are then stored on the connection.
				final CommandAttributes<? extends Command> lCommandAttributes = mCWM.GetConnection().ReceiveAndExecuteRemoteCommands();
				Logger.GetLogger().Log("ServerHandshakeTrace", "Completed handshake #" + String.valueOf(i + 1));
				lRemoteNodeName = lCommandAttributes.GetOriginatorNodeName();
				mCWM.GetConnection().SetRemoteNodeName(lRemoteNodeName);
				mCWM.GetConnection().SetIPAddress(mRemoteInfo.mIPAddress);
				// The counter is used only in the trace message.
				i++;
			}
			catch (final AlreadyExistsException ex)
			{
				throw ex;
			}
			catch (final ConnectionClosedException ex)
			{
				throw ex;
			}
			catch (final DiagnosticException ex)
			{
				// AlreadyExistsException and ConnectionClosedException are rethrown unchanged. Any
				// other DiagnosticException becomes a ConnectionClosedException with the same
				// message.
				throw new ConnectionClosedException(ex.getLocalizedMessage());
			}

		}

		// If the flag was already true on entry, the loop body never ran and the name is still
		// null, so this throws.
		if (lRemoteNodeName == null)
		{
			throw new ConnectionClosedException("Could not get the remote name");
		}

		return mRemoteInfo;
	}

	public void Commit(final String iUnresolvedNodeName) throws DiagnosticException
	{
		// nothing to commit on the server side
	}

	public void HandshakePass2_PassInSNAuthentication(final Authentication iAuthentication) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass2_PassInSNAuthentication");

		// If authentication throws, the steps below are skipped and the flag stays false.
		mAuthentication.Authenticate(iAuthentication, mConnection.GetRemoteAddress());

		mConnection.TransmogrifyConnectionForServer();
		mConnection.SetUpListeningThread(mRemoteInfo.mNodeName);

		final ConnectionWrapperDirect lCWD = mCWM.GetConnectionWrapperDirect();
		mCWDs.AddServer(lCWD);

		// signal Handshake() that it is completed
		mHandshakeIsCompleted.set(true);
	}

	public ConnectionWrapperManaged GetConnectionWrapperManaged() throws DiagnosticException
	{
		return mCWM;
	}

	public String GetRemotableName()
	{
		return "HandshakeToSN";
	}

	public String GetMachineName()
	{
		return mNodeName;
	}

	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	public void Clean()
	{
		// Releases the singleton registration made in the constructor.
		mCleaner.Clean();
	}
}
