package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * This interface contains the commands used for the first HandShake between two agents.
 */
public interface Handshake1stPassCommands extends Handshake.Handshake1stPass
{   
    /**
     * This command is the first half of the Handshake. 
     * 
     * @param iHandshakeInfo
     * @throws RemoteException
     * @throws ConnectionClosedException
     * @throws DiagnosticException
     */
    public Handshake.HandshakeInfo HandshakePass1(final Handshake.HandshakeInfo iHandshakeInfo) throws ConnectionClosedException, RemoteException, DiagnosticException;
}
