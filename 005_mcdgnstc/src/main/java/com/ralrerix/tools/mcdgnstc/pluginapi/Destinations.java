/*
 * Declares the remote registry of named destinations: creation for each kind, deletion, lookup by
 * name, listing of names, a default destination name, and a reload from a file.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

import java.util.Collection;

public interface Destinations extends Remotable.Multiton
{
	/**
	 * The four kinds that carry credentials take a name, an address, a user name and a password,
	 * while the file kind takes only a name.
	 */
	DestinationFtps CreateNewFtpsDestination(String iName, String iAddress, String iUserName, String iPassword) throws DiagnosticException;
	DestinationFtp CreateNewFtpDestination(String iName, String iAddress, String iUserName, String iPassword) throws DiagnosticException;
	DestinationHttp CreateNewHttpDestination(String iName, String iAddress, String iUserName, String iPassword) throws DiagnosticException;
	DestinationEmail CreateNewEmailDestination(String iName, String iAddress, String iUserName, String iPassword) throws DiagnosticException;
	DestinationFile CreateNewFileDestination(String iName) throws DiagnosticException;
	
	void DeleteDestination(String iDestinationName) throws DiagnosticException;
	
	/**
	 * Returns the base Destination type, so a caller must cast it to reach kind-specific accessors
	 * such as the user id.
	 */
	Destination GetByName(String iName) throws DiagnosticException;
	Collection<String> EnumerateAllNames() throws DiagnosticException;
	
	void SetDefaultDestinationName(String iDestinationName) throws DiagnosticException;
	String GetDefaultDestinationName() throws DiagnosticException;
	
	void RestoreDestinationsFromFile() throws DiagnosticException;
}
