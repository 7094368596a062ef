/*
 * Declares the data exchanged and the remote commands used when two agents set up a connection.
 * HandshakeInfo is the serializable description of one side: its name, address, node type,
 * connection direction and chunking support. Handshake1stPass offers three entry points, for the
 * client side, the server side and the server-side up case. Each returns a
 * HandshakeFactory.LockedResource that wraps a Handshake2ndPass. The second pass runs the second
 * half of the handshake, commits a node name and hands out the resulting managed connection
 * wrapper.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.Serializable;

/**
 * This interface contains the commands executed during the Handshake process between two agents
 */
public interface Handshake
{
    public static class HandshakeInfo implements Serializable
    {
        public enum NODE_TYPE
        {
            AGENT,
            SYSTEM_NODE,
            GUI
        }

        /**
         * Fixed at 1 so that Java serialization accepts streams from classes with a different set
         * of fields; fields missing from the stream then take their default values.
         */
        static final long serialVersionUID = 1L;
        public final String mNodeName;
        public final IPAddress mIPAddress;
        public final NODE_TYPE mNodeType;
        public final ConnectionInfo.CONNECTION_DIRECTION mConnectionDirection;
        /**
         * True on every instance built by either constructor here; because it is a Boolean and not
         * a boolean, it can come back null from a stream, which the getter handles.
         */
        private final Boolean mSupportsChunking = true;

        public HandshakeInfo(final String iNodeName, 
                 final IPAddress iIPAddress, 
                 final NODE_TYPE iNodeType, 
                 final ConnectionInfo.CONNECTION_DIRECTION iConnectionDirection)
        {
            mNodeName = iNodeName;
            mIPAddress = iIPAddress;
            mNodeType = iNodeType;
            mConnectionDirection = iConnectionDirection;
        }
        /**
         * Copies the identity fields from an existing info but takes a new direction. Chunking is
         * not copied: the initializer runs again, so a copy of an info deserialized with null
         * still reports true.
         */
        public HandshakeInfo(final HandshakeInfo iHandshakeInfo, final ConnectionInfo.CONNECTION_DIRECTION iConnectionDirection)
        {
            mNodeName = iHandshakeInfo.mNodeName;
            mIPAddress = iHandshakeInfo.mIPAddress;
            mNodeType = iHandshakeInfo.mNodeType;
            mConnectionDirection = iConnectionDirection;
        }
            
        // The field is null when deserialized from a peer whose HandshakeInfo lacks it.
        public boolean GetSupportsChunking()
        {
           // Maps null to false, so a peer that never sent the flag is treated as not supporting
           // chunking.
           if (mSupportsChunking == null) 
               return false;
            
            return mSupportsChunking;
        }
    }
    /**
     * This interface contains the commands used for the first HandShake between two agents.
     */
    public interface Handshake1stPass extends Remotable.Singleton
    {   
        /**
         * Client-side entry: it receives the managed wrapper for the connection and the client
         * manager, and the returned LockedResource wraps the second pass.
         */
        public HandshakeFactory.LockedResource<? extends Handshake2ndPass> ClientSideHandshake( final Connection iConnection,
                                 final ConnectionWrapperManaged iConnectionWrapperManaged,
                                 final ConnectionWrapperAllDirects iConnectionWrapperAllDirects,
                                 final ConnectionManagerClient iConnectionManagerClient,
                                 final Authentication iAuthentication)
              throws AlreadyExistsException, DiagnosticException;
        
        /**
         * Server-side entry: it receives both the client and the server manager but no managed
         * wrapper, and unlike the other two it may report a closed connection.
         */
        public HandshakeFactory.LockedResource<? extends Handshake2ndPass> ServerSideHandshake( final Connection iConnection,
                                 final ConnectionWrapperAllDirects iConnectionWrapperAllDirects,
                                 final ConnectionManagerClient iConnectionManagerClient,
                                 final ConnectionManagerServer iConnectionManagerServer,
                                 final Authentication iAuthentication)
              throws AlreadyExistsException, ConnectionClosedException, DiagnosticException;
        
        /**
         * Same parameters as the client-side entry, but declared to throw only
         * DiagnosticException.
         */
        public HandshakeFactory.LockedResource<? extends Handshake2ndPass> ServerSideUpHandshake( final Connection iConnection,
                                 final ConnectionWrapperManaged iConnectionWrapperManaged,
                                 final ConnectionWrapperAllDirects iConnectionWrapperAllDirects,
                                 final ConnectionManagerClient iConnectionManagerClient,
                                 final Authentication iAuthentication)
              throws DiagnosticException;
    }
    
    public interface Handshake2ndPass extends Remotable.Singleton
    {
        /**
         * This command is the second half of the Handshake. 
         * 
         * @throws DiagnosticException
         */
        public HandshakeInfo Handshake() throws AlreadyExistsException, DiagnosticException;
        
        /**
         * Commit receives a node name as its only input; GetConnectionWrapperManaged returns the
         * managed wrapper the handshake produced.
         */
        public void Commit(String iNodeName) throws DiagnosticException;
        public ConnectionWrapperManaged GetConnectionWrapperManaged() throws DiagnosticException;
    }
}
