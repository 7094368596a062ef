/*
 * Authenticates a connecting agent in one of two modes, fixed by the constructor used. In IP mode
 * (the no-arg and IPMask constructors), the connection's peer address is checked against an IP
 * mask. In password mode (the String constructor), the access code is compared with the one held
 * by the peer's AgentAuthentication. Every constructor also records the local host address, which
 * GetIP returns.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AgentAuthentication implements Authentication
{
	static final long serialVersionUID = 1;
	
	/**
	 * True only when built by the String constructor; it makes Authenticate compare access codes
	 * instead of checking the IP mask.
	 */
	private final boolean mUsePassword;
	
	private final EncryptionManager mAgentAccessCode;
	
	private final String mMyIP;
	private final IPMask mIPMask;
	
	public AgentAuthentication() throws DiagnosticException
	{
		mUsePassword = false;
		mAgentAccessCode = new EncryptionManager("");
		
		mIPMask = new IPMask();
		
		InetAddress lInetAddress = null;
		try {
			lInetAddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			// should never reach here
			assert(false);
			// The final field must be assigned on this path before returning; if assertions are
			// enabled, the assert above throws AssertionError first.
			mMyIP = "";
			return;
		}
		mMyIP = lInetAddress.getHostAddress();
	}
	
	/**
	 * Password mode uses a default IPMask, which Authenticate never consults because the mask is
	 * only checked when no password is used.
	 */
	public AgentAuthentication(String iAgentAccessCode) throws DiagnosticException
	{
		assert(iAgentAccessCode != null);
		
		mUsePassword = true;
		mAgentAccessCode = new EncryptionManager(iAgentAccessCode);
		
		mIPMask = new IPMask();
		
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
	
	public AgentAuthentication(IPMask iIPMask) throws DiagnosticException
	{
		assert(iIPMask != null);
		
		mUsePassword = false;
		mAgentAccessCode = new EncryptionManager("");
		
		mIPMask = iIPMask;
		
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

	// Authentication
	
	@Override
	public void Authenticate(final Authentication iAuthentication, final String iRemoteAddress) throws DiagnosticException
	{
		// In IP mode the iAuthentication argument is ignored completely.
		if (!mUsePassword)
		{
			// the mask is checked against the connection's own peer address ("host/1.2.3.4"), not the
			// address the peer reports about itself
			String lIPRemote = iRemoteAddress.substring(iRemoteAddress.lastIndexOf('/') + 1);
			if (!mIPMask.InMasks(lIPRemote))
				throw new DiagnosticException("The IP address is not trusted.");
			return;
		}
		
		// A peer of another Authentication type gets a plain DiagnosticException, not
		// IncorrectAccessCodeException.
		if (!(iAuthentication instanceof AgentAuthentication))
		{
			throw new DiagnosticException("Cannot authenticate.");
		}
		
		AgentAuthentication lAgentAuthentication = (AgentAuthentication)iAuthentication;
		
		// Always true here, because the IP branch has already returned; the test relies on
		// EncryptionManager.equals against the peer's private field.
		if (mUsePassword)
		{
			if (!mAgentAccessCode.equals(lAgentAuthentication.mAgentAccessCode))
				throw new IncorrectAccessCodeException("The access code is incorrect.");
		}
	}
	
	@Override
	public String GetEncryptedPassword() 
	{
		// In IP mode this is the form of the EncryptionManager built from an empty string.
		return mAgentAccessCode.GetEncryptedString();
	}
	
	@Override
	public String GetPassword() 
	{
		return mAgentAccessCode.GetString();
	}
	
	@Override
	public String GetIP() 
	{
		return mMyIP;
	}

}
