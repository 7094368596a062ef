/*
 * Keeps repository objects as files in one directory, one file per object, named from its ID, type
 * and subtype, and written and read through StringHelpers.Persist and Restore. Saving stamps the
 * current user and time on the object before writing it. Lookups either restore every file
 * matching a type and subtype or return pointers that hold file paths and restore on demand. Each
 * restored object has initialize called before the factory casts it.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.sun.security.auth.module.NTSystem;

import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

public class DiagnosticsRepositoryFileImpl implements IDiagnosticsRepository {

	private final String mPath;

	public DiagnosticsRepositoryFileImpl(String iPath) {
		mPath = iPath;
	}

	@Override
	public void deleteObject(RepositoryObject iObject) throws DiagnosticException {
		String lFile = this.getFileName(iObject);

		StringHelpers.DeleteFile(lFile);

	}

	@Override
	public void saveObject(RepositoryObject iObject) throws DiagnosticException {
		String lUserName = System.getProperty("user.name");
		// On Windows the account name from NTSystem replaces the user.name property.
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			// ONLY FOR WINDOWS
			lUserName = new NTSystem().getName();
		}
		// These stamps are set on the caller's object before the write, so they stay changed even
		// if Persist fails.
		iObject.setModifiedBy(lUserName);
		iObject.setModifiedDate(new Timestamp(System.currentTimeMillis()));
		String lFile = this.getFileName(iObject);
		StringHelpers.Persist(lFile, iObject);
	}

	private String getFileName(RepositoryObject iObject) {
		String lGuid = iObject.getID();
		String lType = iObject.getType().toString();
		String lSubType = iObject.getSubType().toString();
		// For ID abc, type Destination and subtype DestinationFtp this yields
		// abc.Destination_DestinationFtp under mPath; getObject and both find methods build the
		// same pattern, so all of them must stay in step.
		return StringHelpers.CombinePaths(mPath, lGuid + "." + lType + "_" + lSubType);
	}

	@Override
	public <T extends RepositoryObject> List<T> findObjectsBySubType(IRepositoryObjectFactory<T> iObjectFactory)
			throws DiagnosticException {

		List<T> lList = new Vector<>();
		String lExtension = iObjectFactory.getObjectType().toString() + "_" + iObjectFactory.getObjectSubType().toString();
		String lFiles[] = StringHelpers.EnumerateFileNamesWithPath(mPath, lExtension);
		for (String lFile : lFiles) {
			RepositoryObject lObject = (RepositoryObject) StringHelpers.Restore(lFile);
			// Runs before the cast so that each freshly restored object gets its subclass hook.
			lObject.initialize();
			lList.add(iObjectFactory.cast(lObject));
		}
		return lList;
	}

	/**
	 * Holds only a full file path, and each getObject call restores a new copy of the object from
	 * that file.
	 */
	public static class RepositoryPointerFile<T extends RepositoryObject> implements RepositoryPointer<T> {

		private final String mFileName;
		private final IRepositoryObjectFactory<T> mObjectFactory;

		public RepositoryPointerFile(String iFileName, IRepositoryObjectFactory<T> iObjectFactory) {
			mFileName = iFileName;
			mObjectFactory = iObjectFactory;
		}

		@Override
		public T getObject() throws DiagnosticException {

			RepositoryObject lObject = (RepositoryObject) StringHelpers.Restore(mFileName);
			lObject.initialize();
			return mObjectFactory.cast(lObject);

		}

	}

	@Override
	public <T extends RepositoryObject> List<RepositoryPointer<T>> findPointersBySubType(
			IRepositoryObjectFactory<T> iObjectFactory) throws DiagnosticException {
		List<RepositoryPointer<T>> lList = new Vector<>();
		String lExtension = iObjectFactory.getObjectType().toString() + "_" + iObjectFactory.getObjectSubType().toString();
		String lFiles[] = StringHelpers.EnumerateFileNamesWithoutPath(mPath, lExtension);
		for (String lFile : lFiles) {
			lList.add(new RepositoryPointerFile<T>(StringHelpers.CombinePaths(mPath, lFile), iObjectFactory));
		}
		return lList;
	}

	@Override
	public <T extends RepositoryObject> T getObject(String iObjectID, IRepositoryObjectFactory<T> iObjectFactory)
			throws DiagnosticException {

		// Type and subtype come from the factory, so the factory must match the saved object's
		// type and subtype, or the named file does not exist.
		String lFileName = iObjectID + "." + iObjectFactory.getObjectType() + "_" + iObjectFactory.getObjectSubType();

		lFileName = StringHelpers.CombinePaths(mPath, lFileName);

		RepositoryObject lObject = (RepositoryObject) StringHelpers.Restore(lFileName);
		lObject.initialize();
		return iObjectFactory.cast(lObject);
	}

}
