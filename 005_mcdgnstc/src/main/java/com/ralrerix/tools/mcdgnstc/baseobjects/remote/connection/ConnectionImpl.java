/*
 * Wraps one TCP socket channel to a remote node as a command connection that can act as a client
 * (it opened the socket) or a server (it accepted the socket), and can switch between the two
 * roles once. The role decides which connection manager is active and which managed wrapper is
 * built around this object. Outgoing commands are packetized, logged and written to the socket,
 * and replies are read either directly or through the active manager's reader thread. Incoming
 * packets are depacketized, run locally and answered to the first node in their traversed list.
 * Clean undoes the role and listener registration and closes the socket, once only.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.NullAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Encoder;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.EncoderFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Packetizer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.SocketFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.sun.istack.internal.NotNull;

import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ConnectionImpl implements Connection {

    /**
     * Name of the node at the other end of the socket; null for an accepted socket until
     * SetRemoteNodeName or Rename supplies it.
     */
    private String mFirstStepDestinationNodeName;
    private final ClientSocketChannel mSocketChannel;
    private final String mOriginatorNodeName;

    private final ConnectionInfo mConnectionInfo;
    private final ConnectionManagerClient mConnectionManagerClient;

    private final ConnectionManagerServer mConnectionManagerServer;
    /**
     * Always set to either mConnectionManagerServer or mConnectionManagerClient; the role checks
     * in this class compare it to those two by reference.
     */
    private ConnectionManager mConnectionManagerActive;

    /**
     * Once true, replies to RunCommandRemotely are fetched through the active manager's reader
     * instead of being read straight off the socket.
     */
    private boolean mListeningThreadIsSetUp;

    // these guys are used for a hack to allow the connection to be transmogrified from client to server and vice versa
    // the boolean ensures that this functions is only called once.
    private boolean mTransmogrifyHasBeenCalled;
    /**
     * Managed wrapper built around this connection by SetUpAsClient or SetUpAsServer, and replaced
     * when the role switches; SetUpListeningThread hands it to the reader thread.
     */
    private ConnectionWrapperManaged mTempCWM;

    /**
     * Endpoint strings and ports are captured once at construction, so the getters and trace
     * messages keep working after the socket is closed.
     */
    @NotNull
    private final String mLocalAddress;
    private final int mLocalPort;

    @NotNull
    private final String mRemoteAddress;
    private final int mRemotePort;

    /**
     * Guards the check-and-set of the once-only flags mListeningThreadIsSetUp,
     * mTransmogrifyHasBeenCalled and mCleaned.
     */
    private final Object mLock = new Object();

    private boolean mCleaned;
    /**
     * Passed to Packetizer.CreatePacket on every outgoing packet; false until SetSupportsChunking
     * changes it.
     */
    private boolean mSupportsChunking;

    /**
     * Wraps an already accepted socket, so the connection starts in the server role and the remote
     * node name stays null; any failure in the try block runs Clean before the exception
     * propagates.
     */
    public ConnectionImpl(ClientSocketChannel iSocketChannel,
            String iOriginatorNodeName,
            ConnectionManagerServer iConnectionManagerServer,
            ConnectionManagerClient iConnectionManagerClient) throws RemoteException {
        assert (iSocketChannel != null);
        assert (iOriginatorNodeName != null);
        assert (!iOriginatorNodeName.equals(""));
        assert (iConnectionManagerServer != null);
        assert (iConnectionManagerClient != null);

        // Stays false if anything after this point throws, which makes the finally block release
        // the socket and any partial setup.
        boolean lFinishedConstructing = false;
        mCleaned = false;
        mSocketChannel = iSocketChannel;
        mLocalAddress = mSocketChannel.GetLocalAddress().toString();
        mLocalPort = mSocketChannel.getLocalPort();
        mRemoteAddress = mSocketChannel.getInetAddress().toString();
        mRemotePort = mSocketChannel.getPort();

        mOriginatorNodeName = iOriginatorNodeName;
        mListeningThreadIsSetUp = false;
        mTransmogrifyHasBeenCalled = false;
        mFirstStepDestinationNodeName = null;

        mSupportsChunking = false;

        // An accepted socket gets a fresh ConnectionInfo built from the peer's address and port,
        // marked DOWN_CONNECTION with NullAuthentication.
        Authentication lAuthentication = new NullAuthentication();
        mConnectionInfo = new ConnectionInfo(mRemoteAddress, mRemotePort,
                ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION, lAuthentication);
        try {
            Logger.GetLogger().Log(
                    "ConnectionTrace",
                    "Connected to server at: " + mRemoteAddress + " : " + mRemotePort + " on local address: "
                            + mLocalAddress + " : " + mLocalPort);
            mConnectionManagerServer = iConnectionManagerServer;
            mConnectionManagerClient = iConnectionManagerClient;
            // The active manager must be set before SetUpAsServer, which hands it to the new
            // managed wrapper.
            mConnectionManagerActive = iConnectionManagerServer;
            SetUpAsServer();

            lFinishedConstructing = true;
        } finally {
            if (!lFinishedConstructing) {
                Clean();
            }
        }
    }

    /**
     * WARNING: This constructor will block while the channel connects!
     * 
     * This constructor opens a client socket to the node described by iConnectionInfo.
     */
    public ConnectionImpl(String iOriginatorNodeName, ConnectionInfo iConnectionInfo,
            ConnectionManagerServer iConnectionManagerServer, ConnectionManagerClient iConnectionManagerClient)
            throws RemoteException, DiagnosticException {
        assert (iOriginatorNodeName != null);
        assert (!iOriginatorNodeName.equals(""));
        assert (iConnectionInfo != null);
        assert (iConnectionManagerClient != null);

        boolean lFinishedConstructing = false;
        mCleaned = false;
        mOriginatorNodeName = iOriginatorNodeName;
        mListeningThreadIsSetUp = false;
        mTransmogrifyHasBeenCalled = false;
        mConnectionInfo = iConnectionInfo;
        // For an outgoing socket the remote node name is known up front from the supplied
        // ConnectionInfo.
        mFirstStepDestinationNodeName = mConnectionInfo.GetNodeName();

        SocketFactory lSocketFactory = new SocketFactory();
        try {
            // Blocks until the socket connects or the factory fails; on failure the final endpoint
            // fields are never assigned and control goes to the catch blocks.
            mSocketChannel = lSocketFactory
                    .CreateClientSocket(mConnectionInfo.mAddress, mConnectionInfo.GetPort());
            mLocalAddress = mSocketChannel.GetLocalAddress().toString();
            mLocalPort = mSocketChannel.getLocalPort();
            mRemoteAddress = mSocketChannel.getInetAddress().toString();
            mRemotePort = mSocketChannel.getPort();

            // Keep-alive is enabled only on sockets this side opened, not on accepted ones.
            mSocketChannel.setKeepAlive(true);
            Logger.GetLogger().Log(
                    "ConnectionTrace",
                    "Connected to server at: " + mRemoteAddress + " : " + mRemotePort + " on local address: "
                            + mLocalAddress + " : " + mLocalPort);
            mConnectionManagerServer = iConnectionManagerServer;
            mConnectionManagerClient = iConnectionManagerClient;
            mConnectionManagerActive = iConnectionManagerClient;
            SetUpAsClient();

            lFinishedConstructing = true;
        } catch (SocketException e) {
            RemoteException ex = new RemoteException("Failed to connect to " + mFirstStepDestinationNodeName);
            ex.AddMessage(e.getLocalizedMessage());
            ex.AddMessage("Could not connect to " + mConnectionInfo.mAddress + ":" + mConnectionInfo.GetPort());
            throw ex;
        } catch (SocketFactory.SocketFactoryException e) {
            RemoteException ex = new RemoteException("Failed to connect to " + mConnectionInfo.mAddress + ":"
                    + mConnectionInfo.GetPort() + ". ");
            ex.AddMessage(e.getLocalizedMessage());
            ex.AddMessage("Could not connect to " + mConnectionInfo.mAddress + ":" + mConnectionInfo.GetPort());
            throw ex;
        } catch (Throwable e) {
            RemoteException ex = new RemoteException("Failed to connect to " + mConnectionInfo.mAddress + ":"
                    + mConnectionInfo.GetPort() + ". ");
            ex.AddMessage(e.getLocalizedMessage());
            ex.AddMessage("Could not connect to " + mConnectionInfo.mAddress + ":" + mConnectionInfo.GetPort());
            throw ex;
        } finally {
            if (!lFinishedConstructing) {
                Clean();
            }
        }

    }

    /**
     * Registers mTempCWM with the active manager's reader thread so incoming packets are read
     * asynchronously; it requires a prior SetUpAsClient or SetUpAsServer and may run only once. A
     * second call trips the assertion, or returns silently when assertions are disabled. Only
     * server-role connections are added to the Callback connectivity list, matching the removal in
     * UndoSetUpAsServer.
     */
    @Override
    public void SetUpListeningThread(String iRemoteNodeName) throws RemoteException {
        assert (this.mTempCWM != null);
        assert (mOriginatorNodeName != null);
        assert (mConnectionInfo != null);
        assert (mConnectionManagerActive != null);

        // The flag is claimed under the lock so two racing callers cannot both register the same
        // connection.
        synchronized (mLock) {
            if (mListeningThreadIsSetUp) {
                assert (false);
                return;
            }

            mListeningThreadIsSetUp = true;
        }

        WorkerThreadFunctor.PacketCommandBundle lPacketCommandBundle = new WorkerThreadFunctor.PacketCommandBundle(
                mTempCWM, iRemoteNodeName, mConnectionManagerActive);
        mConnectionManagerActive.RegisterConnectionWithReaderThread(lPacketCommandBundle);
        if (mConnectionManagerActive == mConnectionManagerServer) {
            CallbackFactory.Get().AddConnectivity(mTempCWM);
        }

    }

    /**
     * Reverses SetUpListeningThread by deregistering the socket from the active manager's reader
     * thread; the null checks let it run from Clean on a partly constructed object.
     */
    private void UndoSetUpListeningThread() {
        if ((mConnectionManagerActive != null) && (mSocketChannel != null)) {
            mConnectionManagerActive.DeRegisterConnectionWithReaderThread(mSocketChannel);
        }
    }

    /**
     * Sets the socket read timeout, turning a SocketException into a RemoteException that names
     * the requested milliseconds.
     */
    @Override
    public void SetTimeout(int iMilliseconds) throws RemoteException {
        assert (this.mSocketChannel != null);
        try {
            mSocketChannel.setSoTimeout(iMilliseconds);
        } catch (SocketException e) {
            throw new RemoteException("Cannot set the socket timeout of " + iMilliseconds + " Milliseconds: "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Settles the connection in the client role, and may be called only once for either role. If
     * it is already a client, the wrapper is renamed with its current node name and IP address;
     * otherwise the server setup is undone and a new client wrapper is built.
     */
    @Override
    public void TransmogrifyConnectionForClient() throws RemoteException {
        synchronized (mLock) {
            if (mTransmogrifyHasBeenCalled) {
                assert (false);
                // A repeated call that asks for the role already taken is harmless and returns;
                // asking for the opposite role after the switch is refused.
                if (mConnectionManagerActive == mConnectionManagerClient) {
                    return;
                }
                throw new RemoteException(
                        "TransmogrifyConnectionForClient was called after the connection has already been transmogrified as a server");
            }
            mTransmogrifyHasBeenCalled = true;
        }

        if (mConnectionManagerActive == mConnectionManagerClient) {
            assert (mTempCWM != null);

            mTempCWM.Rename(mTempCWM.GetConnectionInfo().GetNodeName(), mTempCWM.GetConnectionInfo().GetIPAddress());
        } else {
            this.UndoSetUpAsServer();
            this.SetUpAsClient();
        }

    }

    /**
     * The active manager is switched first because the new ConnectionWrapperManaged captures it;
     * the previous mTempCWM is simply replaced.
     */
    private void SetUpAsClient() throws RemoteException {
        mConnectionManagerActive = mConnectionManagerClient;
        ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(mConnectionInfo, this);
        mTempCWM = new ConnectionWrapperManaged(mConnectionInfo.GetNodeName(), lCWD, mConnectionManagerActive);
    }

    private void UndoSetUpAsClient() {
        if (mConnectionManagerActive == mConnectionManagerClient) {
            // don't need to do anything here because it is fine to let the temp ConnectionWrapperManged get garbage
            // collected, or not, at it's leisure.
        }
    }

    /**
     * Mirror of TransmogrifyConnectionForClient for the server role: one call only, a rename when
     * already a server, otherwise the client setup is undone and a server wrapper is built.
     */
    @Override
    public void TransmogrifyConnectionForServer() throws RemoteException {
        synchronized (mLock) {
            if (mTransmogrifyHasBeenCalled) {
                assert (false);
                if (mConnectionManagerActive == mConnectionManagerServer) {
                    return;
                }
                throw new RemoteException(
                        "TransmogrifyConnectionForServer was called after the connection has already been transmogrified as a client");
            }
            mTransmogrifyHasBeenCalled = true;
        }

        if (mConnectionManagerActive == mConnectionManagerServer) {
            assert (mTempCWM != null);
            mTempCWM.Rename(mTempCWM.GetConnectionInfo().GetNodeName(), mTempCWM.GetConnectionInfo().GetIPAddress());
        } else {
            this.UndoSetUpAsClient();
            this.SetUpAsServer();
        }
    }

    /**
     * Same construction as SetUpAsClient but bound to the server manager.
     */
    private void SetUpAsServer() throws RemoteException {
        mConnectionManagerActive = mConnectionManagerServer;
        ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(mConnectionInfo, this);
        mTempCWM = new ConnectionWrapperManaged(mConnectionInfo.GetNodeName(), lCWD, mConnectionManagerActive);
    }

    /**
     * Removes the wrapper from the Callback connectivity list, only when in the server role and
     * only if a wrapper and a Callback instance exist.
     */
    private void UndoSetUpAsServer() {
        if (mConnectionManagerActive == mConnectionManagerServer) {
            if (mTempCWM != null) {
                Callback lCallback = CallbackFactory.Get();
                if (lCallback != null) {
                    lCallback.RemoveConnectivity(mTempCWM);
                }
            }
        }
    }

    @Override
    public String GetLocalAddress() {
        return mLocalAddress;
    };

    @Override
    public String GetLocalNodeName() {
        return mOriginatorNodeName;
    }

    @Override
    public int GetLocalPort() {
        return mLocalPort;
    }

    @Override
    public String GetRemoteAddress() {
        return mRemoteAddress;
    };

    @Override
    public String GetRemoteNodeName() {
        return mFirstStepDestinationNodeName;
    }

    /**
     * Keeps the cached name and the ConnectionInfo name in step, so GetRemoteNodeName and the next
     * wrapper built from mConnectionInfo agree.
     */
    @Override
    public void SetRemoteNodeName(String iRemoteNodeName) {
        mFirstStepDestinationNodeName = iRemoteNodeName;
        mConnectionInfo.SetNodeName(iRemoteNodeName);

    }

    @Override
    public void SetIPAddress(IPAddress iIPAddress) {
        mConnectionInfo.SetIPAddress(iIPAddress);

    }

    @Override
    public int GetRemotePort() {
        return mRemotePort;
    }

    /**
     * Reports only whether the channel has been closed, through isClosed.
     */
    @Override
    public boolean IsConnected() {
        assert (mSocketChannel != null);
        if (mSocketChannel.isClosed()) {
            return false;
        }
        return true;
    }

    /**
     * Like SetRemoteNodeName but also replaces the IP address in ConnectionInfo; the node name
     * must not be null.
     */
    @Override
    public void Rename(String iNodeName, IPAddress iIPAddress) {
        assert (iNodeName != null);
        this.mFirstStepDestinationNodeName = iNodeName;
        mConnectionInfo.SetNodeName(iNodeName);
        mConnectionInfo.SetIPAddress(iIPAddress);

    }

    /**
     * Produces the endpoint pair for trace lines, for example "(local:5000->remote:6000)" for
     * those ports.
     */
    private String MakeConnectivityLoggingString() {
        String lString = "(" + mLocalAddress + ":" + mLocalPort + "->" + mRemoteAddress + ":" + mRemotePort + ")";
        return lString;
    }

    /**
     * Writes one packet to the socket, first logging the full packet text under
     * VerboseNetworkPacketTrace and a one-line summary (command name, destination, ROID, packet
     * ID, length) under NetworkPacketTrace when those channels are on.
     */
    private <T extends Command> void LoggingSend(String iPacketString, CommandAttributes<T> iCommandAttributes)
            throws DiagnosticException, RemoteException, ConnectionClosedException {
        assert (mSocketChannel != null);
        if (Logger.GetLogger().IsOn("VerboseNetworkPacketTrace")) {
            Logger.GetLogger().Log(
                    "VerboseNetworkPacketTrace",
                    "Send Command: " + MakeConnectivityLoggingString() + "\r\n" + iPacketString);
        }
        if (Logger.GetLogger().IsOn("NetworkPacketTrace")) {
            Logger.GetLogger().Log(
                    "NetworkPacketTrace",
                    "Send Command: " + MakeConnectivityLoggingString() + " "
                            + iCommandAttributes.GetCommand().GetCommandName() + ": ROID="
                            + iCommandAttributes.GetDestinationNodeName() + ":"
                            + iCommandAttributes.GetCommand().GetROID() + ": PacketID="
                            + iCommandAttributes.GetPacketID() + ": PacketLength=" + iPacketString.length());
        }

        mSocketChannel.SendXML(iPacketString);
    }

    /**
     * Sends a command and, unless it is out-of-band, waits for and returns the reply attributes.
     * Without a listener thread the very next packet read from the socket is taken as the reply,
     * and its packet ID is asserted to match the request. With a listener thread the reader
     * matches the reply by packet ID. Out-of-band commands return the request attributes unchanged
     * right after sending.
     */
    @Override
    public <T extends Command> CommandAttributes<T> RunCommandRemotely(CommandAttributes<T> iCommandAttributes)
            throws DiagnosticException, RemoteException, ConnectionClosedException, NotFoundException {
        assert (this.mSocketChannel != null);
        Encoder lEncoder = EncoderFactory.GetDeaultEncoder();
        String lPacketString = Packetizer.CreatePacket(mOriginatorNodeName, iCommandAttributes.GetDestinationNodeName(),
                iCommandAttributes.GetPacketID(), iCommandAttributes.GetOOB(),
                iCommandAttributes.GetTraversedNodeList(), iCommandAttributes.GetCommand(), lEncoder, GetSupportsChunking());
        LoggingSend(lPacketString, iCommandAttributes);

        if (iCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_NO) {
            CommandAttributes<?> lCommandAttributes = null;
            if (!mListeningThreadIsSetUp) {
                lCommandAttributes = ReceiveRemoteCommand();

                String lReceivedPacketID = lCommandAttributes.GetPacketID();
                String lExpectedPacketID = iCommandAttributes.GetPacketID();
                assert (lReceivedPacketID.equals(lExpectedPacketID));
            } else {
                WorkerThreadFunctor.Reader lReader = mConnectionManagerActive.GetReader();
                assert (lReader != null);
                lCommandAttributes = lReader.ReadXMLByID(iCommandAttributes, mSocketChannel);
            }

            // Unchecked cast: the reply is assumed to carry the same command type as the request.
            return (CommandAttributes<T>) lCommandAttributes;
        } else {
            return iCommandAttributes;
        }
    }

    /**
     * Parses a packet and appends this machine's name, read from the global LocalMachineName
     * state, to its traversed node list, so every receive path records the hop.
     */
    @Override
    public <T extends Command> CommandAttributes<T> DePacketize(String iReceivedPacketString) throws RemoteException {
        CommandAttributes<T> lReceivedCommandAttributes = Packetizer.DePacketize(iReceivedPacketString);

        String lNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        lReceivedCommandAttributes.GetTraversedNodeList().add(lNodeName);
        return lReceivedCommandAttributes;
    }

    /**
     * Reads every packet currently available and depacketizes each into a result entry. The first
     * packet that fails to parse becomes an error entry and ends the loop, so packets after it in
     * the same batch are not returned.
     */
    @Override
    public <T extends Command> Collection<CommandAttributesData<T>> ReceiveRemoteCommands() {
        ArrayList<CommandAttributesData<T>> lReadXMLDataList = new ArrayList<CommandAttributesData<T>>();

        Collection<ClientSocketChannel.ReadXMLData> lReceivedPacketDataList = mSocketChannel.ReadXMLs();
        for (ClientSocketChannel.ReadXMLData lReceivedPacketData : lReceivedPacketDataList) {
            try {
                String lData = lReceivedPacketData.GetData();
                CommandAttributes<T> lReceivedCommandAttributes = LoggingDePacketize(lData);
                CommandAttributesData<T> lCommandAttributesData = new CommandAttributesData<T>(
                        lReceivedCommandAttributes);
                lReadXMLDataList.add(lCommandAttributesData);
            } catch (RemoteException ex) {
                CommandAttributesData<T> lCommandAttributesData = new CommandAttributesData<T>(ex);
                lReadXMLDataList.add(lCommandAttributesData);
                return lReadXMLDataList;
            }
        }
        return lReadXMLDataList;
    }

    /**
     * Blocks for one packet from the socket and returns it parsed and logged.
     */
    @Override
    public <T extends Command> CommandAttributes<T> ReceiveRemoteCommand() throws RemoteException,
            ConnectionClosedException, DiagnosticException {
        String lReceivedPacketString = mSocketChannel.ReadXML();
        return LoggingDePacketize(lReceivedPacketString);
    }

    /**
     * Depacketizes before logging so the summary line can show the parsed command name and packet
     * ID; a parse failure therefore throws before anything is logged.
     */
    private <T extends Command> CommandAttributes<T> LoggingDePacketize(String iPacketString) throws RemoteException {
        CommandAttributes<T> lReceivedCommandAttributes = DePacketize(iPacketString);
        if (Logger.GetLogger().IsOn("VerboseNetworkPacketTrace")) {
            Logger.GetLogger().Log(
                    "VerboseNetworkPacketTrace",
                    "Recv Command: " + MakeConnectivityLoggingString() + "\r\n" + iPacketString);
        }
        if (Logger.GetLogger().IsOn("NetworkPacketTrace")) {
            Logger.GetLogger().Log(
                    "NetworkPacketTrace",
                    "Recv Command: " + MakeConnectivityLoggingString() + " " + lReceivedCommandAttributes.GetName()
                            + ": PacketID=" + lReceivedCommandAttributes.GetPacketID() + ": PacketLength="
                            + iPacketString.length());

        }

        return lReceivedCommandAttributes;
    }

    /**
     * Runs the received command locally through RemoteRun and builds the reply packet. A command
     * error is only logged; the command, with its error state, is still packed and sent back. The
     * reply reuses the request's packet ID so the originator can match it, is always marked
     * OOB_NO, and an out-of-band request yields an empty string instead.
     */
    @Override
    public <T extends Command> String ExecuteCommand(CommandAttributes<T> iReceivedCommandAttributes,
            String iDestinationNodeName) throws RemoteException, ConnectionClosedException {

        T lCommand = iReceivedCommandAttributes.GetCommand();
        lCommand.RemoteRun();
        if (lCommand.GetError() != null) {
            Logger.GetLogger().Log("SystemCommErrors",
                    "Error running command: " + lCommand.GetCommandName() + " : " + lCommand.GetError());
        }

        if (iReceivedCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_YES) {
            // there is no packet to send back to the command originator.
            return "";
        }

        Encoder lEncoder = EncoderFactory.GetDeaultEncoder();
        String lPacketString = Packetizer.CreatePacket(mOriginatorNodeName, iDestinationNodeName,
                iReceivedCommandAttributes.GetPacketID(), CommandAttributes.OOB_ENUM.OOB_NO,
                iReceivedCommandAttributes.GetTraversedNodeList(), iReceivedCommandAttributes.GetCommand(), lEncoder, GetSupportsChunking());

        return lPacketString;
    }

    /**
     * Sends an already built reply packet; the attributes are used only for the trace line.
     */
    @Override
    public <T extends Command> void SendCommandBack(CommandAttributes<T> iReceivedCommandAttributes,
            String iPacketString) throws RemoteException, ConnectionClosedException, DiagnosticException {
        LoggingSend(iPacketString, iReceivedCommandAttributes);
    }

    /**
     * Blocks for one incoming packet, runs it and sends the reply, returning the received
     * attributes.
     */
    @Override
    public <T extends Command> CommandAttributes<T> ReceiveAndExecuteRemoteCommands() throws RemoteException,
            ConnectionClosedException, DiagnosticException {
        CommandAttributes<T> lReceivedCommandAttributes = ReceiveRemoteCommand();
        return ExecuteRemoteCommands(lReceivedCommandAttributes);

    }

    /**
     * Picks the reply destination as the first node in the traversed list, falling back to the
     * packet's originator when the list is empty. For example a list of [A, X] sends the reply to
     * A. The list is then reset to hold only this node before the reply is built, so the reply's
     * path starts here.
     */
    private <T extends Command> CommandAttributes<T> ExecuteRemoteCommands(
            CommandAttributes<T> iReceivedCommandAttributes) throws RemoteException, ConnectionClosedException,
            DiagnosticException {

        String lOriginalOriginator = null;

        Iterator<String> i = iReceivedCommandAttributes.GetTraversedNodeList().iterator();
        if (i.hasNext()) {
            lOriginalOriginator = i.next();
        } else {
            lOriginalOriginator = iReceivedCommandAttributes.GetOriginatorNodeName();
        }

        iReceivedCommandAttributes.GetTraversedNodeList().clear();
        iReceivedCommandAttributes.GetTraversedNodeList().add(mOriginatorNodeName);

        // simply run the command on this box
        String lPacketString = ExecuteCommand(iReceivedCommandAttributes, lOriginalOriginator);
        // Out-of-band commands get no reply; ExecuteCommand returned an empty string for them.
        if (iReceivedCommandAttributes.GetOOB() == CommandAttributes.OOB_ENUM.OOB_YES) {
            return iReceivedCommandAttributes;
        }
        SendCommandBack(iReceivedCommandAttributes, lPacketString);
        return iReceivedCommandAttributes;
    }

    @Override
    public SocketChannel GetSocketChannel() {
        return mSocketChannel;
    }

    @Override
    @Deprecated
    public void Finalize() {
        this.Clean();
    }

    /**
     * Tears the connection down once: the flag is claimed under the lock, then the listener
     * registration and the role setup are undone before the socket is closed. Later calls return
     * immediately, which lets both constructors call it on failure.
     */
    @Override
    public void Clean() {
        synchronized (mLock) {
            if (mCleaned) {
                return;
            }
            mCleaned = true;
        }

        UndoSetUpListeningThread();
        UndoSetUpAsClient();
        UndoSetUpAsServer();

        // The null check covers a client constructor that failed before the socket was created.
        if (mSocketChannel != null) {
            mSocketChannel.Close();
        }
    }

    @Override
    public boolean GetSupportsChunking() {
        return mSupportsChunking;
    }

    /**
     * Affects only packets created after the call; the default is false.
     */
    @Override
    public void SetSupportsChunking(boolean iSupportsChunking) {
        mSupportsChunking = iSupportsChunking;
    }

}
