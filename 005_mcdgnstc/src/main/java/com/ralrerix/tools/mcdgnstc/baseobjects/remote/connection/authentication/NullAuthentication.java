/*
 * Accepts every peer: Authenticate does nothing, and both password getters return an empty string.
 * GetIP gives the local host address captured at construction, or an empty string if the local
 * host could not be resolved.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NullAuthentication implements Authentication
{
	static final long serialVersionUID = 1;
	
	private final String mMyIP;
	
	public NullAuthentication()
	{
		InetAddress lInetAddress = null;
		try {
			lInetAddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			// should never reach here
			assert(false);
			// Assigning before the return keeps the final field definitely assigned on this path.
			mMyIP = "";
			return;
		}
		mMyIP = lInetAddress.getHostAddress();
	}

	// Authentication
	
	@Override
	public void Authenticate(final Authentication iAuthentication, final String iRemoteAddress) throws DiagnosticException
	{
		
	}
	
	@Override
	public String GetEncryptedPassword() 
	{
		return "";
	}
	
	@Override
	public String GetPassword() 
	{
		return "";
	}
	
	@Override
	public String GetIP() 
	{
		return mMyIP;
	}

}
