/*
 * Declares what a link between the local node and a remote node offers: address, port and name
 * lookups, renaming, command exchange over a SocketChannel, timeouts, listening-thread setup and a
 * chunking flag. Commands travel as CommandAttributes, either sent out with RunCommandRemotely or
 * received, run and answered through the receive, execute and send-back methods.
 * CommandAttributesData lets a batch of received commands carry a result or a failure for each
 * command. The interface extends Cleanable, so every connection also has whatever cleanup that
 * contract asks for.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;

import java.nio.channels.SocketChannel;
import java.util.Collection;

public interface Connection extends Cleanable {
    // Purpose:
    //     - to hold a CommandAttributes or a RemoteException
    public static class CommandAttributesData<T extends Command> {
        /**
         * Each constructor sets exactly one of these two fields and leaves the other null, so
         * either a result or a failure is held, never both.
         */
        private final CommandAttributes<T> mCommandAttributes;
        private final RemoteException mRemoteException;

        public CommandAttributesData(final CommandAttributes<T> iCommandAttributes) {
            assert iCommandAttributes != null;

            mCommandAttributes = iCommandAttributes;
            mRemoteException = null;
        }

        public CommandAttributesData(final RemoteException iRemoteException) {
            assert iRemoteException != null;

            mCommandAttributes = null;
            mRemoteException = iRemoteException;
        }

        /**
         * Returns the held attributes when present; otherwise rethrows the stored RemoteException,
         * so a failure surfaces only when the caller reads this entry.
         */
        public CommandAttributes<T> GetData() throws RemoteException {
            if (mCommandAttributes != null) {
                return mCommandAttributes;
            }

            throw mRemoteException;
        }
    }

    public String GetLocalAddress();

    public String GetLocalNodeName();

    public int GetLocalPort();

    public String GetRemoteAddress();

    public String GetRemoteNodeName();

    public void SetRemoteNodeName(String iNodeName);

    public void SetIPAddress(IPAddress iIPAddress);

    public int GetRemotePort();

    public boolean IsConnected();

    public void Rename(String iNewHostName, IPAddress iNewIPAddress);

    /**
     * ConnectionClosedException extends RemoteException, so a caller that handles a closed link
     * apart from other remote failures must catch it before RemoteException.
     */
    public <T extends Command> CommandAttributes<T> RunCommandRemotely(CommandAttributes<T>
            iCommandAttributes) throws DiagnosticException,
                                RemoteException,
                                ConnectionClosedException,
                                NotFoundException;

    public void SetTimeout(int iTimeout) throws RemoteException;

    public <T extends Command> CommandAttributes<T> ReceiveRemoteCommand() throws RemoteException,
            ConnectionClosedException, DiagnosticException;

    /**
     * No checked exceptions are declared here, so a failure for one received command comes back
     * inside its CommandAttributesData and is thrown only by that entry's GetData.
     */
    public <T extends Command> Collection<CommandAttributesData<T>> ReceiveRemoteCommands();

    public <T extends Command> String ExecuteCommand(CommandAttributes<T> iCommandAttributes, String iPacket)
            throws RemoteException, ConnectionClosedException;

    public <T extends Command> void SendCommandBack(CommandAttributes<T> iCommandAttributes, String iPacket)
            throws RemoteException, ConnectionClosedException, DiagnosticException;

    public <T extends Command> CommandAttributes<T> ReceiveAndExecuteRemoteCommands() throws RemoteException,
            ConnectionClosedException, DiagnosticException;

    public <T extends Command> CommandAttributes<T> DePacketize(String iData)
            throws DiagnosticException, RemoteException, ConnectionClosedException, NotFoundException;

    @Deprecated
    public void Finalize();

    public void TransmogrifyConnectionForClient() throws RemoteException;

    public void TransmogrifyConnectionForServer() throws RemoteException;

    public SocketChannel GetSocketChannel();

    public void SetUpListeningThread(String iListeningThreadName) throws RemoteException;

    boolean GetSupportsChunking();

    void SetSupportsChunking(boolean iSupportsChunking);
}
