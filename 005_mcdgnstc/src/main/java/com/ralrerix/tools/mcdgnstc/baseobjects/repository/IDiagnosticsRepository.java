/*
 * Contract for saving, deleting and loading repository objects, which are found by ID plus the
 * type and subtype a factory supplies. The find methods either load every match at once or return
 * pointers that load each one only when asked.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.List;

public interface IDiagnosticsRepository {

	public <T extends RepositoryObject> T getObject(String iObjectID, IRepositoryObjectFactory<T> iObjectFactory) throws DiagnosticException;

	public void saveObject(RepositoryObject iObject) throws DiagnosticException;

	public void deleteObject(RepositoryObject iObject) throws DiagnosticException;

	public <T extends RepositoryObject> List<T> findObjectsBySubType(IRepositoryObjectFactory<T> iObjectFactory) throws DiagnosticException;

	public <T extends RepositoryObject> List<RepositoryPointer<T>> findPointersBySubType(IRepositoryObjectFactory<T> iObjectFactory)
			throws DiagnosticException;

	/**
	 * Handle to one stored object, so callers can list many matches and load only those they need.
	 */
	public interface RepositoryPointer<T extends RepositoryObject> {
		T getObject() throws DiagnosticException;
	}
}
