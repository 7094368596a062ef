/*
 * Authenticates system nodes by a shared password. Authenticate accepts the peer only if it is
 * also a SystemNodeAuthentication whose EncryptionManager equals this one's. The password can be
 * given at construction, replaced by SetPassword, or loaded from a repository's authentication
 * object, and each of these swaps in a new EncryptionManager. Because the field is reassignable,
 * Authenticate compares against whichever password was set last. GetIP returns the local host
 * address taken at construction.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication;

import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryAuthenticationObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryUtils;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemNodeAuthentication implements Authentication
{
	static final long serialVersionUID = 1;
	
	/**
	 * Not final, so SetPassword and ReadPasswordFromRepository can replace it; the no-arg
	 * constructor starts it from an empty string.
	 */
	private EncryptionManager mSystemPassword;
	
	private final String mMyIP;
	
	public SystemNodeAuthentication() throws DiagnosticException
	{
		mSystemPassword = new EncryptionManager("");
		
		InetAddress lInetAddress = null;
		try {
			lInetAddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			// should never reach here
			assert(false);
			mMyIP = "";
			return;
		}
		mMyIP = lInetAddress.getHostAddress();
	}
	
	public SystemNodeAuthentication(String iSystemNodePassword) throws DiagnosticException
	{
		mSystemPassword = new EncryptionManager(iSystemNodePassword);
		
		InetAddress lInetAddress = null;
		try {
			lInetAddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			// should never reach here
			assert(false);
			mMyIP = "";
			return;
		}
		mMyIP = lInetAddress.getHostAddress();
	}
	
	public void SetPassword(String iSystemPassword)
	{
		mSystemPassword = new EncryptionManager(iSystemPassword);
	}

	// Authentication
	
	@Override
	public void Authenticate(final Authentication iAuthentication, final String iRemoteAddress) throws DiagnosticException
	{
		// Unlike AgentAuthentication, a peer of the wrong type raises
		// IncorrectAccessCodeException, the same exception as a wrong password.
		if (!(iAuthentication instanceof SystemNodeAuthentication))
		{
			throw new IncorrectAccessCodeException("The access code is incorrect.");
		}
		
		SystemNodeAuthentication lSystemNodeAuthentication = (SystemNodeAuthentication)iAuthentication;
		
		if (!mSystemPassword.equals(lSystemNodeAuthentication.mSystemPassword))
			throw new IncorrectAccessCodeException("The access code is incorrect.");
	}
	
	public void ReadPasswordFromRepository(String iRepositoryPath) throws DiagnosticException
	{
		RepositoryAuthenticationObject lAuthenticationObject = RepositoryUtils.GetAuthenticationObject(iRepositoryPath);
		// The stored value is passed through the same EncryptionManager constructor that
		// SetPassword uses for its argument.
		String lEncryptedPassword = lAuthenticationObject.getPassword();

		mSystemPassword = new EncryptionManager(lEncryptedPassword);
	}
	
	@Override
	public String GetEncryptedPassword() 
	{
		return mSystemPassword.GetEncryptedString();
	}
	
	@Override
	public String GetPassword() 
	{
		return mSystemPassword.GetString();
	}
	
	@Override
	public String GetIP() 
	{
		return mMyIP;
	}

}
