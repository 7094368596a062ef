package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.Serializable;

public interface Authentication extends Serializable
{
	/**
	 * iRemoteAddress is the address the connection comes from, as the connection gives it.
	 */
	public void Authenticate(final Authentication iAuthentication, final String iRemoteAddress) throws DiagnosticException;
	
	public String GetEncryptedPassword(); 
	public String GetPassword(); 
	public String GetIP(); 
}
