/*
 * Returns a new file-based repository rooted at the given path on every call.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

public class DiagnosticsRepositoryFactory {
	public static IDiagnosticsRepository getDiagnosticsRepository(String iRepositoryPath) {
		return new DiagnosticsRepositoryFileImpl(iRepositoryPath);
	}
}
