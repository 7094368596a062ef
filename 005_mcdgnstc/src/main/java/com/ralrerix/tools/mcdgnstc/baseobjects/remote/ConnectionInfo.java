package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;

import java.io.Serializable;

/**
 * all the necessary information to characterize a connection to a node
 * 
 */
public class ConnectionInfo
implements Serializable {

	/**
	 * used for serializing
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * the node name.  may be empty if only address & port are known
	 */
	private String mNodeName;
	
	public final String mAddress;
	
	private int mPort;
	
	public enum CONNECTION_DIRECTION {
		DOWN_CONNECTION,
		UP_CONNECTION
	}
	
	private final CONNECTION_DIRECTION mConnectionDirection;
	
	private IPAddress mIPAddress;
	
	private final Authentication mAuthentication;
	
	/**
	 * the version of Diagnostics that this ConnectionInfo was serialized in
	 */
	@SuppressWarnings("unused")
	private final Integer mVersion = 4;
	
	/**
	 * Constructor
	 * @param iAddress either a node name or an IP address
	 * @param iPort the port
	 * @param iConnectionDirection connection direction
	 * @param iAuthentication authentication object
	 */
	public ConnectionInfo(
			String iAddress,
			int iPort,
			CONNECTION_DIRECTION iConnectionDirection,
			Authentication iAuthentication) {
		// An assertion only, so it is checked just when assertions are enabled; with them off a
		// port of 1 is stored like any other.
		assert iPort != 1;
		
		// For an up connection the given address doubles as the node name, so the node is treated
		// as resolved from the start; a down connection waits for SetNodeName.
		if (iConnectionDirection == CONNECTION_DIRECTION.UP_CONNECTION) {
			mNodeName = RemoveSpaces(iAddress);
			mAddress = RemoveSpaces(iAddress);
		}
		else {
			// the node name stays unresolved until it is set later
			mNodeName = "";
			mAddress = RemoveSpaces(iAddress);
		}
		
		mPort = iPort;

		mConnectionDirection = iConnectionDirection;
		
		mIPAddress = null;
		
		mAuthentication = iAuthentication;
	}
	
	/**
	 * Constructor
	 * @param iNodeName node name
	 * @param iAddress address
	 * @param iPort port
	 * @param iIPAddress ipaddress
	 * @param iConnectionDirection connection direction
	 * @param iAuthentication authentication object
	 */
	public ConnectionInfo(
			String iNodeName,
			String iAddress,
			int iPort,
			IPAddress iIPAddress,
			CONNECTION_DIRECTION iConnectionDirection,
			Authentication iAuthentication) {
		assert iPort != 1;
		
		mNodeName = iNodeName;
		mAddress = RemoveSpaces(iAddress);
		
		mPort = iPort;
		
		mConnectionDirection = iConnectionDirection;

		mIPAddress = iIPAddress;
		
		mAuthentication = iAuthentication;
	}
	
	/**
	 * Constructor, meant for copying the basic class
	 * @param iConnectionInfo the connection info to copy
	 */
	public ConnectionInfo(ConnectionInfo iConnectionInfo) {
		assert iConnectionInfo.mPort != 1;
		
		mNodeName = iConnectionInfo.mNodeName;
		// The spaces are stripped again, although the source constructors already removed them.
		mAddress = RemoveSpaces(iConnectionInfo.mAddress);
		mPort = iConnectionInfo.mPort;
		mConnectionDirection = iConnectionInfo.mConnectionDirection;
		mIPAddress = iConnectionInfo.mIPAddress;
		mAuthentication = iConnectionInfo.mAuthentication;
	}
	
	/**
	 * removes the spaces from an address, ex: 192. 168.5.25 turned into 192.168.5.25
	 * @param iString the string to remove the spaces from
	 * @return the string w/o the spaces
	 */
	private String RemoveSpaces(String iString) {
		// Every space is removed, not just leading and trailing ones; a null address throws a
		// NullPointerException here.
		return iString.replace(" ", "");		
	}
	
	/**
	 * set the node name, like on resolving it
	 * @param iNodeName node name
	 */
	public void SetNodeName(String iNodeName) {
		mNodeName = iNodeName;
	}
	
	/**
	 * @return the node name.  if not set, returns the unresolved node name
	 */
	public String GetNodeName() {
		// An empty node name means unresolved, so callers always get a usable key, such as
		// host:8080 for address host and port 8080.
		if (mNodeName.equals("")) {
			return GetUnresolvedNodeName();
		}
		
		return mNodeName;
	}

	/**
	 * @return The Unresolved Node Name, address if port is 0, address:port otherwise
	 */
	public String GetUnresolvedNodeName() {
		// Port 0 leaves the port out of the name, so address host gives "host" rather than
		// "host:0".
		if (mPort == 0) {
			return mAddress;
		} else {
			return  mAddress + ":" + mPort;
		}
	}

	/**
	 * @return true if the node name has been resolved, false if it is still the empty string
	 */
	public boolean IsNodeNameResolved() {
		return !mNodeName.equals("");
	}

	/**
	 * Sets the port.  must not be 1.
	 * @param iPort the port
	 */
	public void SetPort(int iPort) {
		assert iPort != 1;
		
		mPort = iPort;
	}
	
	/**
	 * Gets the port.
	 * @return the port
	 */
	public int GetPort() {
		return mPort;
	}

	/**
	 * gets the connection direction
	 * @return  the connection direction
	 */
	public CONNECTION_DIRECTION GetConnectionDirection() {
		return mConnectionDirection;
	}
	
	/**
	 * sets the ip address
	 * @param iIPAddress ipaddress
	 */
	public void SetIPAddress(IPAddress iIPAddress){
		mIPAddress = iIPAddress;
	}
	
	/**
	 * gets the ip address.  can be null.
	 * @return the ipaddress or null
	 */
	public IPAddress GetIPAddress(){
		return mIPAddress;
	}
	
	/**
	 * @return the authentication method for this connection
	 */
	public Authentication GetAuthentication() {
		return mAuthentication;
	}
	
	/**
	 * returns the diagnostics version that this ConnectionInfo object was serialized in
	 */
	public int GetVersion() {
		// The field is always set to 4 on construction, so the null branch only matters for
		// objects deserialized from data that lacked the field, which then report version 0.
		if (mVersion == null) {
			return 0;
		}
		else {
			return mVersion.intValue();
		}
	}
}
