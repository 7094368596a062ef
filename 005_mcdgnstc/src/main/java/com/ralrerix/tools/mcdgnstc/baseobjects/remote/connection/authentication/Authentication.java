package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.Serializable;

public interface Authentication extends Serializable
{
	/**
	 * Checks the given credentials against this one's; returns normally on success and throws on
	 * rejection.
	 */
	public void Authenticate(final Authentication iAuthentication) throws DiagnosticException;
	
	public String GetEncryptedPassword(); 
	public String GetPassword(); 
	public String GetIP(); 
}
