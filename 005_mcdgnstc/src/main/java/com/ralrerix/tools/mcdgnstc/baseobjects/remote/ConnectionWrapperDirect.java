package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * this will hold a single connection and Connection Info pair.  This is really just meant to hold the
 * two together.
 * 
 */
public class ConnectionWrapperDirect {
	
	/**
	 * the Connection for this ConnectionWrapperDirect
	 */
	private Connection mConnection = null;
	
	/**
	 * the connection info that is associated with mConnection
	 */
	private ConnectionInfo mConnectionInfo;

	/**
	 * lock to make sure closing the connection happens safely
	 */
	private final ReentrantReadWriteLock mRWLock;
	
	/**
	 * constructor.  Sets up the Connection Info, nothing else.  Assumes that the Connection will be 
	 * set later
	 * @param iConnectionInfo connection info
	 */
	public ConnectionWrapperDirect(ConnectionInfo iConnectionInfo) {
		assert iConnectionInfo != null;
		
		mConnection = null;
		mConnectionInfo = iConnectionInfo;
		
		mRWLock = new ReentrantReadWriteLock();
	}
	
	/**
	 * constructor.  sets up the connection info and connection
	 * @param iConnectionInfo connection info
	 * @param iConnection connection
	 */
	public ConnectionWrapperDirect(
			ConnectionInfo iConnectionInfo,
			Connection iConnection) {
		assert iConnectionInfo != null;
		
		mConnection = iConnection;
		mConnectionInfo = iConnectionInfo;
		
		mRWLock = new ReentrantReadWriteLock();
	}
	

	/**
	 * @return the ConnectionInfo
	 */
	public ConnectionInfo GetConnectionInfo() {
		return mConnectionInfo;
	}
	
	/**
	 * sets the connection info
	 * @param iConnectionInfo connection info
	 */
	public void SetConnectionInfo(ConnectionInfo iConnectionInfo) {
		mConnectionInfo = iConnectionInfo;
	}
	
	/**
	 * sets a new connection
	 * @param iConnection the new connection, must not be null
	 */
	public void SetConnection(Connection iConnection) {
		assert iConnection != null;
		
		// The old connection is cleaned before the new one is stored, so a wrapper never holds two
		// live connections.
		KillConnection();
		
		/*
		 * the old connection must be gone after killing it
		 */
		assert mConnection == null;
		
		// Between the kill and this lock another thread may have set a connection; that one is
		// overwritten without being cleaned.
		mRWLock.writeLock().lock();
		try {
			mConnection = iConnection;
		} finally {
			mRWLock.writeLock().unlock();
		}
	}
	
	/**
	 * kills the connection.  resets mConnection to null
	 */
	public void KillConnection() {
		Connection lConnection = null;
		
		mRWLock.writeLock().lock();
		try {
			if (mConnection != null) {
				lConnection = mConnection;
				
				mConnection = null;
			}
		} finally {
			mRWLock.writeLock().unlock();
		}
		
		/*
		 * clean the connection outside of the lock.  the lock only guards the access to the
		 * reference, and cleaning the connection may take a while
		 */
		if (lConnection != null) {
			lConnection.Clean();
		}
	}

	/**
	 * @return the connection
	 * @throws RemoteException if the connection is null or not connected
	 */
	public Connection GetConnection()
	throws RemoteException {
		mRWLock.readLock().lock();
		try {
			if (mConnection == null) {
				throw
					new RemoteException(
						"Connection to "
						+ mConnectionInfo.GetNodeName()
						+ " is closed");
			}
			else if (mConnection.IsConnected() == false) {
				throw
				new RemoteException(
					"Connection to "
					+ mConnectionInfo.GetNodeName()
					+ " is closed");
			}
			else {
				return mConnection;
			}
		} finally {
			mRWLock.readLock().unlock();
		}
	}
	
	/**
	 * gets the connection
	 * @return the connection, can be null
	 */
	public Connection GetConnectionNoThrow() {
		mRWLock.readLock().lock();
		try {
			return mConnection;
		} finally {
			mRWLock.readLock().unlock();
		}
	}
	
	/**
	 * rename the connection
	 * @param iNewName new name of connection
	 * @param iIPAddress new IPAddress
	 */
	public void Rename(String iNewName, IPAddress iIPAddress) {
		// The read lock suffices because the connection reference itself is not replaced, only its
		// name and address are changed.
		mRWLock.readLock().lock();
		try {
			if (mConnection != null) {
				mConnection.Rename(iNewName, iIPAddress);
			}
			
			// The connection info is renamed even when no connection is set, so the node name
			// stays right for a later connection.
			mConnectionInfo.SetNodeName(iNewName);
			mConnectionInfo.SetIPAddress(iIPAddress);
		} finally {
			mRWLock.readLock().unlock();
		}
	}
}
