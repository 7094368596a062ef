package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

import java.util.Collection;

/**
 * Package names are unique in the repository; CreateNew rejects a name in use and Remove or lookup
 * of an unknown name throws NotFoundException.
 */
public interface TSPackages extends Remotable.Multiton {


    // Adds a new TSPackage of a given name to the repository
    TSPackage CreateNew(String iName) throws DiagnosticException, AlreadyExistsException;


    // Removes the TSPackage
    void Remove(String iName) throws DiagnosticException, NotFoundException;


    // Returns the list of TSPackage names
    Collection<String> GetTSPackageNames() throws DiagnosticException;


    // Searches for the TSPackage by name
    // Returns the TSPackage
    TSPackage GetTSPackageByName(String iName) throws DiagnosticException, NotFoundException;


    // Determines if the name is already used in this DiagnosticsRepository
    Boolean CheckIfNameExists(String iProposedName) throws DiagnosticException;
}
