/*
 * Base class for a node's connection handling. It holds the shared store of direct connection
 * wrappers, an optional server-socket holder and a registry of observers told about dropped
 * connections. GetConnection asks the Router for the first hop toward a node, finds that hop among
 * the client-side direct wrappers and returns a new managed wrapper that carries the final node
 * name; GetConnections repeats this for every sub-node the Router lists. The monitoring methods
 * hand out copies of the client or server wrapper lists, and ChangeConnectionInfo rewrites the
 * info on matching client wrappers. Subclasses supply the handling of dead connections, reader
 * threads, reconnects and accepts, and Clean closes the server socket and drops all observers.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ServerSocketChannel;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class manages inbound and outbound connections
 */
public abstract class ConnectionManager implements Cleanable
{
    /**
     * Shared store of direct wrappers, read here only through GetFromClients, GetAllClients and
     * GetAllServers; nothing in this class adds to it.
     */
    protected final ConnectionWrapperAllDirects mCWDs;
    /**
     * Starts null; Clean skips the socket close while it is null or holds no channel.
     */
    protected ServerSocketWrapper mServerSocketWrapper;
    /**
     * Created once per manager and final, so observers registered on it stay until Clean empties
     * it.
     */
    public final ConnectionDownObserver mConnectionDownObserver;
    
    public ConnectionManager(ConnectionWrapperAllDirects iCWDs)
    {
        super();
        // pre
        assert iCWDs != null;
            
        Logger.GetLogger().Log("StartUpTrace", "Init ConnectionManager");
        
        mCWDs = iCWDs;
        mServerSocketWrapper = null;
        mConnectionDownObserver = new ConnectionDownObserver();
    }
    
    /**
     * Only forwards to Clean; because the name is capitalised it is not Java's finalize method, so
     * the JVM never calls it on its own.
     */
    @Deprecated
    public void Finalize()
    {
        Clean();
    }
    
    public void Clean()
    {               
        // Both checks are needed because the wrapper may never have been assigned; an IOException
        // from closing is swallowed so that the observer clear below still runs.
        if (mServerSocketWrapper != null && mServerSocketWrapper.mServerSocketChannel != null)
        {          
            try {
                mServerSocketWrapper.mServerSocketChannel.Close();
            } catch (IOException e) {/* ignore */}
        }
        
        mConnectionDownObserver.Clean();
    }
    
    /**
     * Thread used only as a JVM shutdown hook: building one registers it, so at JVM exit run
     * closes the channel even if Clean was never called.
     */
    protected static class ServerSocketWrapper extends Thread
    {
        public final ServerSocketChannel mServerSocketChannel;
        
        public ServerSocketWrapper(final ServerSocketChannel iServerSocketChannel)
        {
            // pre
            assert iServerSocketChannel != null;
            
            // Runtime.addShutdownHook rejects a thread that has already been started or
            // registered, so this object must not also be started with start().
            Runtime.getRuntime().addShutdownHook(this);
            
            mServerSocketChannel = iServerSocketChannel;
        }
        
        public void run()
        {
            // Guards against a null channel when assertions are disabled, since the constructor's
            // assert is skipped then.
            if (mServerSocketChannel != null)
            {
                try {
                    mServerSocketChannel.Close();
                } catch (IOException e) {/* ignore */}
            }
            System.out.println("Shutting down the ServerSocket");
        }
    }
    
    /**
     * Gets a ConnectionWrapperManaged for the given node.
     * @throws RemoteException if the node is unknown to the router or no connection to it exists
     */
    public ConnectionWrapperManaged GetConnection(final String iNodeName) throws RemoteException
    {
        Logger.GetLogger().Log("StartUpTrace", "GetConnection: Resolve " + iNodeName + " from router");
        
        // The router gives the first hop toward the node, which may differ from the node: for a
        // node C reached through B this is B. A null result means there is no route.
        final String lNextStep = Router.GetRouter().GetFirstStep(iNodeName);
        if (lNextStep == null)
            throw new RemoteException("The node " + iNodeName + " is not known by the router.");
        
        Logger.GetLogger().Log("StartUpTrace", "GetConnection: Get " + iNodeName + " connection");
        
        // The lookup uses the hop name, so several target nodes behind one hop share a single
        // direct wrapper and differ only in the name given to the managed wrapper.
        final ConnectionWrapperDirect lCWD = mCWDs.GetFromClients(lNextStep);
        if (lCWD == null)
        {
            Logger.GetLogger().Log("StartUpTrace", "GetConnection: Connection to " + iNodeName + " not found");
            throw new RemoteException("Connection to " + iNodeName + " not found");
        }
        else
        {
            // Called only for its side effect; the return value is discarded before the managed
            // wrapper is built.
            lCWD.GetConnection();
            Logger.GetLogger().Log("StartUpTrace", "GetConnection: Connection to " + iNodeName + " found");
            Logger.GetLogger().Log("StartUpTrace", "GetConnection: Connection to " + iNodeName + " ready");
            // A new managed wrapper is built on every call, carrying the final node name, the
            // hop's direct wrapper and this manager.
            ConnectionWrapperManaged lRetVal = new ConnectionWrapperManaged(iNodeName, lCWD, this);
            return lRetVal;
        }
        
    }
        
    public Collection<ConnectionWrapperManaged> GetConnections() throws RemoteException
    {
        final Vector<ConnectionWrapperManaged> lConnectionWrappers = new Vector<ConnectionWrapperManaged>();
        {
            // Every sub-node the router knows is tried in the order of the router's collection.
            final Collection<String> lAllNodes = Router.GetRouter().GetAllSubNodes();
            for(final String lNodeName : lAllNodes)
            {
                try
                {
                    final ConnectionWrapperManaged lCW = GetConnection(lNodeName);
                    lConnectionWrappers.add(lCW);
                }
                // nodes without a usable connection are skipped
                catch (final DiagnosticException ex)
                {}
            }
        }
        // Returns an empty Vector, not null, when the router lists no sub-nodes or none of them
        // resolves.
        return lConnectionWrappers;
    }
    
    public Collection<ConnectionWrapperDirect> MonitorClientConnections() throws RemoteException
    {
        final Vector<ConnectionWrapperDirect> lCWDs = new Vector<ConnectionWrapperDirect>();
        // Copies into a new Vector, so callers can change the result without touching the
        // collection that GetAllClients returned.
        lCWDs.addAll(mCWDs.GetAllClients());
        return lCWDs;
    }
    
    public Collection<ConnectionWrapperDirect> MonitorServerConnections() throws RemoteException
    {
        final Vector<ConnectionWrapperDirect> lCWDs = new Vector<ConnectionWrapperDirect>();
        // Same copy as MonitorClientConnections, but over the server-side wrappers.
        lCWDs.addAll(mCWDs.GetAllServers());
        return lCWDs;
    }
    
    /**
     * Subclasses decide how a dead connection is handled; it is identified either by its socket
     * channel or by its node name.
     */
    public abstract void ConnectionDied(SocketChannel iSocketChannel);
    public abstract void ConnectionDied(String iNodeName);
    public abstract void RegisterConnectionWithReaderThread(WorkerThreadFunctor.PacketCommandBundle iPacketCommandBundle) throws RemoteException;
    public abstract void DeRegisterConnectionWithReaderThread(ClientSocketChannel iClientSocketChannel);
    public abstract Connection SuggestReConnect(ConnectionInfo iConnectionInfo) throws AlreadyExistsException, DiagnosticException;
    public abstract void StopAcceptingConnections();
    public abstract WorkerThreadFunctor.Reader GetReader() throws DiagnosticException;
    
    // change the connection info of a node.
    public void ChangeConnectionInfo(final String iNodeName, final ConnectionInfo iConnectionInfo)
    {
        // Only client-side wrappers are searched. Every one whose current node name equals
        // iNodeName gets the new info, and nothing changes if none matches.
        final Collection<ConnectionWrapperDirect> lCWDs = mCWDs.GetAllClients();
        for (final ConnectionWrapperDirect lCWD : lCWDs)
        {
            ConnectionInfo lConnectionInfo = lCWD.GetConnectionInfo();
            if (lConnectionInfo.GetNodeName().equals(iNodeName))
            {
                lCWD.SetConnectionInfo(iConnectionInfo);
            }
        }
    }
    
    /**
     * GetName is the key under which an observer is stored in the registry below.
     */
    public interface ConnectionManagerObserver
    {
        public String GetName();
        public void ConnectionDied(String iNodeName);
    }
    
    /**
     * This class notifies registered observers when a connection goes down
     */
    public class ConnectionDownObserver implements Cleanable
    {
        /**
         * Handle returned by RegisterObserver; calling its Clean removes the observer again, so
         * removal fits the Cleanable lifecycle.
         */
        public class DeRegisterer implements Cleanable
        {
            private final ConnectionManagerObserver mConnectionManagerObserver;
            
            public DeRegisterer(final ConnectionManagerObserver iConnectionManagerObserver)
            {
                super();
                
                // pre
                assert iConnectionManagerObserver != null;
                
                mConnectionManagerObserver = iConnectionManagerObserver;
            }
            
            public void Clean()
            {
                ConnectionDownObserver.this.DeRegisterObserver(mConnectionManagerObserver);
            }
        }
        
        /**
         * Keyed by observer name, so it holds at most one observer per name; HashMap gives no
         * order for notifications.
         */
        private final HashMap<String, ConnectionManagerObserver> mConnectionManagerObservers;
        
        public ConnectionDownObserver()
        {
            super();
            mConnectionManagerObservers = new HashMap<String, ConnectionManagerObserver>();
        }
        
        public DeRegisterer RegisterObserver(final ConnectionManagerObserver iConnectionManagerObserver)
        {
            // A second observer with the same name replaces the first, and the earlier
            // DeRegisterer would then remove the newer one, because removal goes by name.
            mConnectionManagerObservers.put(iConnectionManagerObserver.GetName(), iConnectionManagerObserver);
            return new DeRegisterer(iConnectionManagerObserver);
        }
        
        public void DeRegisterObserver(final ConnectionManagerObserver iConnectionManagerObserver)
        {
            mConnectionManagerObservers.remove(iConnectionManagerObserver.GetName());
        }
        
        protected void NotifyConnectionDown(final String iNodeName)
        {
            // Each observer is told about the node in turn; an exception thrown by one stops the
            // notifications for the rest.
            for (final ConnectionManagerObserver iConnectionManagerObserver : mConnectionManagerObservers.values())
            {
                iConnectionManagerObserver.ConnectionDied(iNodeName);
            }
        }

        public void Clean()
        {
            // Drops every observer without telling it; any DeRegisterer still held afterwards
            // removes nothing.
            mConnectionManagerObservers.clear();
        }
    }
}
