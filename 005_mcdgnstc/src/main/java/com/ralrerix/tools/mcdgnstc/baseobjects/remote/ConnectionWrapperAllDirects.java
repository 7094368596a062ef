package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.nio.channels.SocketChannel;
import java.util.Collection;

/**
 * this holds all of the connections.  splits them up into 
 * 		1.  client connections
 * 		2.	server connections
 * 
 */
public class ConnectionWrapperAllDirects implements Cleanable {
	/**
	 * the clients who connected to this center node
	 */
	private final ConnectionWrapperDirects mClientCWDs = new ConnectionWrapperDirects();
	
	/**
	 * contains the server connections.  These are connections that this center node has made to other machines.
	 */
	private final ConnectionWrapperDirects mServerCWDs;
	
	/**
	 * Constructor
	 */
	public ConnectionWrapperAllDirects() {
		mServerCWDs = new ConnectionWrapperDirects();
	}
	
	/**
	 * Constructor.  restore from the connections xml file.  
	 * @param iPathToServerUps path to the server ups.  
	 * @throws DiagnosticException 
	 */
	public ConnectionWrapperAllDirects(String iPathToServerUps)
	throws DiagnosticException {
		// Only up connections are restored from the file; the client side always starts empty.
		mServerCWDs = ConnectionWrapperDirects.Restore(iPathToServerUps);
	}
	
	/**
	 * adds in a client connection
	 * @param iCWD the connection wrapper direct to add
	 * @throws RemoteException
	 */
	public void AddClient( ConnectionWrapperDirect iCWD )
	throws RemoteException {
		mClientCWDs.Add( iCWD );
	}
	
	/**
	 * adds in a server connection
	 * @param iCWD the connection wrapper direct to add
	 * @throws RemoteException
	 */
	public void AddServer( ConnectionWrapperDirect iCWD )
	throws RemoteException {
		mServerCWDs.Add( iCWD );
	}
	
	/**
	 * kills a client connection
	 * @param iSocketChannel socketchannel used in the connection to kill
	 * @return the connection wrapper direct that was killed.  null if none found
	 */
	public ConnectionWrapperDirect KillClient( SocketChannel iSocketChannel ) {
		// Matching is by reference to the socket channel, so only the very same channel object
		// finds the connection.
		Collection<ConnectionWrapperDirect> lCWDs = GetAllClients();
		
		for( ConnectionWrapperDirect lCWD : lCWDs ) {
			Connection lConnection = lCWD.GetConnectionNoThrow();
			
			if( lConnection != null ) {
				SocketChannel lSocketChannel = lConnection.GetSocketChannel();
				
				if( lSocketChannel == iSocketChannel ) {
					// The wrapper stays in the client map after its connection is killed; use
					// RemoveClient to drop the entry as well.
					lCWD.KillConnection();
				
					return lCWD;
				}
			}
		}
		
		// No client wrapper held a connection on this channel; wrappers whose connection is null
		// are skipped.
		return null;
	}
	
	/**
	 * kills a client connection 
	 * @param iNodeName name of node to kill
	 * @return the connection wrapper direct that was killed
	 */
	public ConnectionWrapperDirect KillClient( String iNodeName ) {
		// Looks in the client ups first, then the downs, and leaves the entry in the map.
		return mClientCWDs.Kill( iNodeName );
	}

	/**
	 * kills a server connection
	 * @param iSocketChannel socketchannel used in the connection to kill
	 * @return the connection wrapper direct that was killed.  null if none found
	 */
	public ConnectionWrapperDirect KillServer( SocketChannel iSocketChannel ) {
		Collection<ConnectionWrapperDirect> lCWDs = GetAllServers();
		
		for( ConnectionWrapperDirect lCWD : lCWDs ) {
			Connection lConnection = lCWD.GetConnectionNoThrow();
			
			if( lConnection != null ) {
				SocketChannel lSocketChannel = lConnection.GetSocketChannel();
				
				if( lSocketChannel == iSocketChannel ) {
					// As with clients, the server wrapper stays registered with a null connection
					// after this.
					lCWD.KillConnection();
				
					return lCWD;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * kills a server connection
	 * @param iNodeName node name
	 * @return the connection wrapper direct that was killed
	 */
	public ConnectionWrapperDirect KillServer( String iNodeName ) {
		// The entry remains in the server map; a later SetConnection on the returned wrapper can
		// reuse it.
		return mServerCWDs.Kill( iNodeName );
	}
	
	/**
	 * removes a client connection
	 * @param iNodeName node name
	 * @return the removed connection wrapper direct
	 */
	public ConnectionWrapperDirect RemoveClient( String iNodeName ) {
		return mClientCWDs.Remove( iNodeName );
	}
	
	/**
	 * removes a server connection
	 * @param iNodeName node name
	 * @return the connection wrapper direct that was removed
	 */
	public ConnectionWrapperDirect RemoveServer( String iNodeName ) {
		return mServerCWDs.Remove( iNodeName );
	}
	
	/**
	 * gets a connection wrapper from clients
	 * @param iNodeName node name
	 * @return the connection wrapper found, none found this will be null
	 */
	public ConnectionWrapperDirect GetFromClients( String iNodeName ) {
		return mClientCWDs.GetFromAll( iNodeName );
	}
	
	/**
	 * gets a connection wrapper from servers
	 * @param iNodeName node name
	 * @return the connection wrapper found, none found this will be null
	 */
	public ConnectionWrapperDirect GetFromServers( String iNodeName ) {
		return mServerCWDs.GetFromAll( iNodeName );
	}
	
	/**
	 * gets the connection wrapper from servers
	 * @param iSocketChannel socketchannel to use to query information
	 * @return the connection wrapper found, if any.
	 */
	public ConnectionWrapperDirect GetFromServers( SocketChannel iSocketChannel ) {
		// Same reference match as KillServer, but nothing is killed.
		Collection<ConnectionWrapperDirect> lCWDs = GetAllServers();
		
		for( ConnectionWrapperDirect lCWD : lCWDs ) {
			Connection lConnection = lCWD.GetConnectionNoThrow();
			
			if( lConnection != null ) {
				SocketChannel lSocketChannel = lConnection.GetSocketChannel();
				
				if( lSocketChannel == iSocketChannel ) {
					return lCWD;
				}
			}
		}
		
		return null;
	}

	/**
	 * get all of the client connections
	 * @return the client connections 
	 */
	public Collection<ConnectionWrapperDirect> GetAllClients() {
		// The result is a new collection filled under the lock, so it can be iterated while
		// connections are added or removed.
		return mClientCWDs.GetAllValues();
	}
	
	/**
	 * get all of the server connections
	 * @return the server connections
	 */
	public Collection<ConnectionWrapperDirect> GetAllServers() {
		return mServerCWDs.GetAllValues();
	}
	
	/**
	 * get the clients down values
	 * @return the client down values
	 */
	public Collection<ConnectionWrapperDirect> GetClientDowns() {
		// Unlike GetAllClients, this returns the map's live values view, which changes as the map
		// changes after the lock is released.
		return mClientCWDs.GetDownValues();
	}
	
	/**
	 * get the clients up values
	 * @return the client up values
	 */
	public Collection<ConnectionWrapperDirect> GetClientUps() {
		return mClientCWDs.GetUpValues();
	}
	
	/**
	 * get the server down values
	 * @return the servers down values
	 */
	public Collection<ConnectionWrapperDirect> GetServerDowns() {
		return mServerCWDs.GetDownValues();
	}
	
	/**
	 * get the server up values
	 * @return the server up values
	 */
	public Collection<ConnectionWrapperDirect> GetServerUps() {
		return mServerCWDs.GetUpValues();
	}
	
	/**
	 * gets the client keys
	 * @return the client keys
	 */
	public Collection<String> GetClientKeys() {
		return mClientCWDs.GetAllKeys();
	}
	
	/**
	 * gets the server keys
	 * @return the server keys
	 */
	public Collection<String> GetServerKeys() {
		return mServerCWDs.GetAllKeys();
	}
	
	/**
	 * clears all for client connections
	 */
	public void ClearClients() {
		mClientCWDs.Clean();
	}
	
	/**
	 * clears all for server connections that aren't up connections
	 */
	public void ClearServers() {
		/*
		 * the up connections stay in the server list, only the down connections are removed
		 */
		mServerCWDs.ClearAllExceptUpConnections();
	}
	
	/**
	 * cleans up the client and server connections
	 */
	@Override
	public void Clean() {
		// Clients are cleaned before servers; each clears its own maps under its own lock.
		mClientCWDs.Clean();

		mServerCWDs.Clean();
	}
}
