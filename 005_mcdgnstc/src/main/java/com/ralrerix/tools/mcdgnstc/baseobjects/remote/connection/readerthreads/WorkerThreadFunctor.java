/*
 * Factory contract that pairs a worker per connection with a Reader, and defines the Reader
 * operations and the bundle of connection details every worker carries. PacketCommandBundle
 * resolves the managed connection's socket channel once, at construction, so workers use its
 * fields directly.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManager;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Set;

public interface WorkerThreadFunctor extends Cleanable
{
    public WorkerThread GetWorkerThread( PacketCommandBundle iPacketCommandBundle );
    public Reader GetReader();

    public interface Reader extends Cleanable
    {
        /**
         * Returns the attributes read for the given command's ID on the channel; the server
         * implementation always fails here.
         */
        public <T extends Command> CommandAttributes<T> ReadXMLByID( CommandAttributes<T> iCommandAttributes, ClientSocketChannel iClientSocketChannel ) 
                throws ConnectionClosedException, DiagnosticException;
        
        public void SetViableChannels( Set<ClientSocketChannel> iSocketChannels );
        
        String CollectPacketQueueDumpHTML();
    }

    public static class PacketCommandBundle
    {
        /**
         * Reported by GetRemoteNodeName and written by the workers as the sole entry of a
         * command's traversed node list before executing or replying.
         */
        public final String mNodeName;
        public final ConnectionManager mConnectionManager;
        public final ConnectionWrapperManaged mConnectionWrapperManaged;
        public final ClientSocketChannel mClientSocketChannel;

        public PacketCommandBundle( ConnectionWrapperManaged iConnectionWrapperManaged, String iNodeName, ConnectionManager iConnectionManager ) throws RemoteException
        {
            assert( iConnectionWrapperManaged != null );
            assert( iNodeName != null );
            assert( iConnectionManager != null );
            
            mNodeName = iNodeName;
            mConnectionManager = iConnectionManager;
            mConnectionWrapperManaged = iConnectionWrapperManaged;
            // GetConnection may throw RemoteException, which aborts construction; the channel must
            // be a ClientSocketChannel or the cast throws ClassCastException.
            Connection lConnection = mConnectionWrapperManaged.GetConnection();
            mClientSocketChannel = (ClientSocketChannel) lConnection.GetSocketChannel();
            assert( mClientSocketChannel != null );
        }
        
        public String GetRemoteNodeName()
        {
            return mNodeName;
        }
    }
}
