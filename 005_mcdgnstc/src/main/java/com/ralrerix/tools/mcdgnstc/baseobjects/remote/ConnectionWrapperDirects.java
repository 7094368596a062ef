package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.NullAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.w3c.dom.Node;

/**
 * holds the up and down connections, keyed by node name
 * 
 */
public class ConnectionWrapperDirects implements Cleanable {
	
	
	/**
	 * key: node name.  value: the connectionwrapperdirect
	 */
	private final HashMap_StringCaseRetained<ConnectionWrapperDirect> mUpCWDs = 
		new HashMap_StringCaseRetained<ConnectionWrapperDirect>();
	
	/**
	 * key: node name.  value: the connectionwrapperdirect
	 */
	private final HashMap_StringCaseRetained<ConnectionWrapperDirect> mDownCWDs = 
		new HashMap_StringCaseRetained<ConnectionWrapperDirect>();
	
	/**
	 * protects the maps
	 */
	private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();
	
	
	/**
	 * adds a connection
	 * @param iCWD the connection to add
	 * @throws RemoteException
	 */
	public void Add(
			ConnectionWrapperDirect iCWD )
	throws RemoteException {
		ConnectionWrapperDirect lOldUnresolvedCWD = null;
		ConnectionWrapperDirect lOldCWD = null;
		
		mRWLock.writeLock().lock();
		try {
			// An entry is stored under its resolved node name; the old key under the unresolved
			// address:port is removed first, so a node that was renamed after resolving is not
			// listed twice.
			if( iCWD.GetConnectionInfo().GetConnectionDirection() 
					== ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION ) {
				/*
				 * upward connection.  any old entry under the unresolved name or the node name
				 * is replaced by the new one.
				 */
				lOldUnresolvedCWD = 
						mUpCWDs.remove(
								iCWD.GetConnectionInfo().GetUnresolvedNodeName()); 
				
				// If the node name is still unresolved it equals the unresolved name, so this
				// second remove returns null.
				lOldCWD =
						mUpCWDs.remove(
								iCWD.GetConnectionInfo().GetNodeName());
				
				mUpCWDs.put( iCWD.GetConnectionInfo().GetNodeName(), iCWD );
			}
			else {
				/*
				 * downward connection.  any old entry under the unresolved name or the node name
				 * is replaced by the new one.
				 */
				lOldUnresolvedCWD = 
						mDownCWDs.remove( iCWD.GetConnectionInfo().GetUnresolvedNodeName());
				
				lOldCWD = mDownCWDs.remove( iCWD.GetConnectionInfo().GetNodeName());
				
				mDownCWDs.put( iCWD.GetConnectionInfo().GetNodeName(), iCWD );
			}
		}
		finally {
			mRWLock.writeLock().unlock();
		}
		
		/*
		 * kill any old ConnectionWrapper outside of the lock.  either of them may be null.
		 */
		if( lOldUnresolvedCWD != null ) {
			lOldUnresolvedCWD.KillConnection();
		}
		if( lOldCWD != null ) {
			/*
			 * only kill the old connection if it is still connected
			 */
			try {
				// GetConnection throws when the connection is null or not connected, which skips
				// the kill; a disconnected old connection is then not cleaned here.
				lOldCWD.GetConnection();
				lOldCWD.KillConnection();
			}
			catch( RemoteException ex ) { 
				// the connection is already closed
			}
		}
	}
	
	/** 
	 * gets all of the connectionwrapperdirects
	 * @return all of the connectionwrapperdirects
	 */
	public Collection<ConnectionWrapperDirect> GetAllValues() {
		Collection<ConnectionWrapperDirect> lConnections =
				new Vector<ConnectionWrapperDirect>();
		
		mRWLock.readLock().lock();
		try {
			for( ConnectionWrapperDirect lCWD: mUpCWDs.values() ) {
				lConnections.add( lCWD );
			}
			for( ConnectionWrapperDirect lCWD : mDownCWDs.values() ) {
				lConnections.add( lCWD );
			}
		}
		finally {
			mRWLock.readLock().unlock( );
		}
		
		return lConnections;
	}
	
	/**
	 * gets the Up CWDs
	 * @return the up cwds
	 */
	public Collection<ConnectionWrapperDirect> GetUpValues() {
		// Returns the live values view; the lock only covers obtaining it, not later iteration.
		mRWLock.readLock().lock();
		try {
			return mUpCWDs.values();
		} finally {
			mRWLock.readLock().unlock();
		}
	}
	
	/**
	 * gets the Down CWDs
	 * @return the down cwds
	 */
	public Collection<ConnectionWrapperDirect> GetDownValues() {
		mRWLock.readLock().lock();
		try {
			return mDownCWDs.values();
		} finally {
			mRWLock.readLock().unlock();
		}
	}
	
	/**
	 * get all keys
	 * @return all keys
	 */
	public Collection<String> GetAllKeys() {
		Collection<String> lKeys = new Vector<String>();
		
		mRWLock.readLock().lock();
		try {
			for( String lKey : mUpCWDs.keySet()) {
				lKeys.add( lKey );
			}
			for( String lKey : mDownCWDs.keySet()) {
				lKeys.add( lKey );
			}
		}
		finally {
			mRWLock.readLock().unlock( );
		}
		
		return lKeys;
	}
	
	/**
	 * kills the connection of a node based on it's node name, looking in the ups first, then the downs.
	 * the node stays in the maps.
	 * @param iNodeName the node name to kill
	 * @return the ConnectionWrapperDirect that was killed.  or null
	 */
	public ConnectionWrapperDirect Kill(String iNodeName) {
		ConnectionWrapperDirect lCWD = null;

		/*
		 * look up the connection inside the lock
		 */
		mRWLock.writeLock().lock();
		try {
			/*
			 * grab one up, or the other down
			 */
			lCWD = mUpCWDs.get(iNodeName);
			
			if (lCWD == null) {
				lCWD = mDownCWDs.get(iNodeName);
			}
		} finally {
			mRWLock.writeLock().unlock();
		}
		
		/*
		 * kill the connection outside of the lock
		 */
		if( lCWD != null ) {
			lCWD.KillConnection();
			
			return lCWD;
		}
		else {
			return null;
		}
	}
	
	/**
	 * removes a node based on it's node name
	 * @param iNodeName the node name to remove
	 * @return the ConnectionWrapperDirect that was removed.  or null
	 */
	public ConnectionWrapperDirect Remove(String iNodeName) {
		ConnectionWrapperDirect lUpCWD = null;
		ConnectionWrapperDirect lDownCWD = null;
		
		/*
		 * remove the connection inside the lock
		 */
		mRWLock.writeLock().lock();
		try {
			// Both maps are cleared of the name, but only one wrapper is returned and cleaned;
			// with an up entry present, a down entry of the same name is dropped without its
			// connection being cleaned.
			lUpCWD = mUpCWDs.remove(iNodeName);
			lDownCWD = mDownCWDs.remove(iNodeName);
		} finally {
			mRWLock.writeLock().unlock();
		}
		
		/*
		 * clean up the removed connection outside of the lock
		 */
		if (lUpCWD != null) {
			try {
				// Throws when the connection is null or closed, which is logged; KillConnection
				// below still runs in either case.
				lUpCWD.GetConnection().Clean();
			}
			catch (DiagnosticException ex) {
				Logger.GetLogger().Log(
						"ClientConManTrace", 
						"Could not disconnect "
						+ lUpCWD.GetConnectionInfo().GetNodeName()
						+ ". " + ex.getLocalizedMessage());
			}
			lUpCWD.KillConnection();
			
			return lUpCWD;
		} else if( lDownCWD != null ) {
			try {
				lDownCWD.GetConnection().Clean();
			}
			catch (DiagnosticException ex) {
				Logger.GetLogger().Log(
						"ClientConManTrace", 
						"Could not disconnect "
						+ lDownCWD.GetConnectionInfo().GetNodeName()
						+ ". " + ex.getLocalizedMessage());
			}
			lDownCWD.KillConnection();
			
			return lDownCWD;
		}
		else {
			return null;
		}
	}
	
	/**
	 * get the connection info from all possible (UP or DOWN)
	 * @param iNodeName the node name to get the connection info of
	 * @return Connection, or null
	 */
	public ConnectionWrapperDirect GetFromAll( String iNodeName ) {
		mRWLock.readLock().lock();
		try {
			ConnectionWrapperDirect lCWD = mUpCWDs.get( iNodeName );
			
			if( lCWD != null ) {
				return lCWD;
			}
			else {
				return mDownCWDs.get( iNodeName );
			}
		}
		finally {
			mRWLock.readLock().unlock( );
		}
	}
	
	/**
	 * get the connection info from downs
	 * @param iNodeName the node name to get the connection info of
	 * @return Connection, or null
	 */
	public ConnectionWrapperDirect GetFromDowns( String iNodeName ) {
		mRWLock.readLock().lock();
		try {
			return mDownCWDs.get( iNodeName );
		}
		finally {
			mRWLock.readLock().unlock( );
		}
	}
	
	/**
	 * get the connection info from ups
	 * @param iNodeName the node name to get the connection info of
	 * @return Connection, or null
	 */
	public ConnectionWrapperDirect GetFromUps( String iNodeName ) {
		mRWLock.readLock().lock();
		try {
			return mUpCWDs.get( iNodeName );
		}
		finally {
			mRWLock.readLock().unlock( );
		}
	}
	
	/**
	 * clears all connections except for the up connections, which stay in the map.
	 */
	public void ClearAllExceptUpConnections() {
		Collection<ConnectionWrapperDirect> lCWDs = new Vector<ConnectionWrapperDirect>();
		
		mRWLock.writeLock().lock();
		try {
			// GetAllValues takes the read lock while this thread holds the write lock, which the
			// reentrant lock allows.
			lCWDs.addAll(GetAllValues());
			
			mDownCWDs.clear();
		}
		finally {
			mRWLock.writeLock().unlock();
		}
		
		// Every wrapper, up ones included, has its connection killed below even though up entries
		// stay in the map.
		for( ConnectionWrapperDirect lCWD : lCWDs ) {
			try {
				/*
				 * only need to clean up the downs
				 */
				if( lCWD.GetConnectionInfo().GetConnectionDirection() 
							== ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION ) {
					lCWD.GetConnection().Clean();
				}
			}
			catch( DiagnosticException ex ) {
				Logger.GetLogger().Log(
						"ClientConManTrace",
						"Could not disconnect "
						+ lCWD.GetConnectionInfo().GetNodeName()
						+ ". " + ex.getLocalizedMessage());
			}
			lCWD.KillConnection();
		}
	}

	/**
	 * cleans up the up and down connections
	 */
	@Override
	public void Clean() {
		Collection<ConnectionWrapperDirect> lCWDs = new Vector<ConnectionWrapperDirect>();
		
		mRWLock.writeLock().lock();
		try {
			lCWDs.addAll(GetAllValues());
			
			mUpCWDs.clear();
			mDownCWDs.clear();
		}
		finally {
			mRWLock.writeLock().unlock();
		}
		
		for( ConnectionWrapperDirect lCWD : lCWDs ) {
			try {
				// A null or closed connection throws and is only logged, so one bad entry does not
				// stop cleaning the rest.
				lCWD.GetConnection().Clean();
			}
			catch (DiagnosticException ex) {
				Logger.GetLogger().Log(
						"ClientConManTrace",
						"Could not disconnect "
						+ lCWD.GetConnectionInfo().GetNodeName()
						+ ". " + ex.getLocalizedMessage());
			}
			lCWD.KillConnection();
		}
	}
	
	/**
	 * restore from the ConnectUp file
	 * @param iWorkingPath the working path
	 * @return a ConnectionWrapperDirects object
	 * @throws DiagnosticException
	 */
	public static ConnectionWrapperDirects Restore(String iWorkingPath)
	throws DiagnosticException {
		assert iWorkingPath != null;
		
		/*
		 * if the up connection file does not exist, nothing is restored
		 */
		String lFileName =
				StringHelpers.CombinePaths( iWorkingPath, "ConnectUp.xml" );

		ConnectionWrapperDirects lCWDs = new ConnectionWrapperDirects();

		if (StringHelpers.DoesFileOrDirectoryExist( lFileName )) {
			String lCWDsXML = StringHelpers.ReadStringFromFile( lFileName );

			Node lRootNode = null;
			try {
				lRootNode = XMLHelpers.GetRootNode( lCWDsXML );
			} catch (DiagnosticException ex) {
				// the ConnectUp file could not be parsed, so nothing is restored
				return lCWDs;
			}

			Collection<Node> lUpConnectionNodes =
					XMLHelpers.EnumerateSubNodes(lRootNode);

			for (Node lUpConnectionNode : lUpConnectionNodes) {
				// Child nodes with any other name are ignored, as are entries missing Address or
				// Port.
				if (lUpConnectionNode.getNodeName().equals("UpConnection")) {
					Node lAddressNode =
							XMLHelpers.GetNodeByName(
									lUpConnectionNode.getChildNodes(),
									"Address");
					
					if( lAddressNode != null ) {
						String lAddress = lAddressNode.getTextContent();
						
						Node lPortNode =
								XMLHelpers.GetNodeByName(
										lUpConnectionNode.getChildNodes(),
										"Port");
						
						if( lPortNode != null ) {
							String lPortString = lPortNode.getTextContent();
							
							// A port text that is not a number throws NumberFormatException, which
							// is not caught and aborts the restore.
							int lPort = Integer.valueOf( lPortString );
							
							/*
							 * the ConnectUp file holds no credentials, so no authentication is used
							 */
							Authentication lAuthentication = new NullAuthentication();
							
							ConnectionInfo lCI =
									new ConnectionInfo(
											lAddress,
											lPort,
											ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION,
											lAuthentication );
							
							ConnectionWrapperDirect lCWD =
									new ConnectionWrapperDirect( lCI );
							
							// Add replaces duplicates, so a repeated address and port in the file
							// keeps only the last entry.
							lCWDs.Add( lCWD );
						}
					}
				}
			}
		}
	
		return lCWDs;
	}
}
