/*
 * Represents a destination that writes files, backed by a DestinationFileDef that holds the name,
 * address and default flag and is saved to the repository found at the repository path. Output
 * files are opened under the repository path combined with "FileDestination". Save and Delete hold
 * a smart-update handle from CallbackFactory while the repository call runs. When
 * SystemImpl.Register() is true, the object registers itself with the remote object registry, and
 * Clean removes that registration.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DestinationFileImpl implements DestinationFile
{
	static final long serialVersionUID = 1L;
	/**
	 * Holds the state that gets persisted; setters change it only in memory until Save is called.
	 */
	private final DestinationFileDef mDestinationFileDef;
	private SystemImpl mSystemImpl;
	/**
	 * Fixed at construction and used by GetOutputStream; SetAddress does not change it.
	 */
	private final String mFileDestinationsPath;
	private final String mRepositoryPath;
	/**
	 * Holds the remote registry registration, if any, so that Clean can release it.
	 */
	private final LoggingCleaner mCleaner;

	/**
	 * Creates definitions for the Destination/DestinationFile type pair; the empty anonymous body
	 * adds no behaviour.
	 */
	public static final transient IRepositoryObjectFactory<DestinationFileDef> sFactory = new RepositoryObjectFactoryAbstract<DestinationFileDef>(
		RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationFile)
	{
	};
	
	/**
	 * Remote object id; stays null until SetROID is called.
	 */
	private String mROID;


	/**
	 * Wraps an existing definition, such as one loaded from the repository; iDestinationFileDef is
	 * not checked for null.
	 */
	public DestinationFileImpl(DestinationFileDef iDestinationFileDef,
		SystemImpl iSystemImpl, String iRepositoryPath)
	{
		assert iSystemImpl != null;
		assert iRepositoryPath != null && !iRepositoryPath.equals("");

		mCleaner = new LoggingCleaner();

		mDestinationFileDef = iDestinationFileDef;
		mSystemImpl = iSystemImpl;
		mFileDestinationsPath = StringHelpers.CombinePaths(iRepositoryPath, "FileDestination");
		mRepositoryPath = iRepositoryPath;
		// The handle returned by Register goes into mCleaner, so the registration lasts until
		// Clean runs.
		if (iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}

	/**
	 * Builds a new definition named iDestinationName whose address starts as the FileDestination
	 * folder and whose default flag starts as false.
	 */
	public DestinationFileImpl(String iDestinationName, SystemImpl iSystemImpl,
		String iRepositoryPath) throws DiagnosticException
	{
		assert iDestinationName != null && !iDestinationName.equals("");
		assert iSystemImpl != null;
		assert iRepositoryPath != null && !iRepositoryPath.equals("");

		mCleaner = new LoggingCleaner();
		mSystemImpl = iSystemImpl;
		mFileDestinationsPath = StringHelpers.CombinePaths(iRepositoryPath, "FileDestination");
		mDestinationFileDef = new DestinationFileDef(iDestinationName, mFileDestinationsPath);
		mRepositoryPath = iRepositoryPath;
		if (iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}

	}


	public Destination.TYPE GetType()
	{
		return Destination.TYPE.FILE;
	}




	/**
	 * The file name is joined to the folder fixed at construction, not to GetAddress. Because
	 * append is false, an existing file is truncated. An IOException is logged and rethrown as a
	 * DiagnosticException that carries the file name and the cause's message.
	 */
	public OutputStream GetOutputStream(String iFileName) throws DiagnosticException
	{
		try
		{
			String lFullFileName = StringHelpers.CombinePaths(mFileDestinationsPath, iFileName);
			return new FileOutputStream(lFullFileName, false);
		}
		catch (IOException e)
		{
			String lMessage = "Could not open file to " + iFileName + ". e = " + e.getMessage();
			Logger.GetLogger().Log("Error", lMessage);
			throw new DiagnosticException(lMessage);
		}
	}



	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		mDestinationFileDef.mDefault = iDefault;
	}

	public Boolean IsDefault() throws DiagnosticException
	{
		return mDestinationFileDef.mDefault;
	}




	/**
	 * The smart-update handle for levels "all" and "SystemObjectChange" is held during saveObject
	 * and released in finally, even when the save throws.
	 */
	public void Save() throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryPath);
			lRepositoryAPI.saveObject(mDestinationFileDef);
		}
		finally
		{
			lCleaner.Clean();
		}
	}



	/**
	 * Uses the same smart-update pattern as Save, but removes the stored definition instead; this
	 * object keeps its in-memory state afterwards.
	 */
	public void Delete() throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryPath);
			lRepositoryAPI.deleteObject(mDestinationFileDef);
		}
		finally
		{
			lCleaner.Clean();
		}
	}

	//   ///////////////////////////////////////////////////////////////////////////
	//
	//		REGION: Remotable
	//
	//   ///////////////////////////////////////////////////////////////////////////

	public String ROID()
	{
		return mROID;
	}
	public void SetROID(String iID)
	{
		mROID = iID;
	}
	@Deprecated @SuppressWarnings("deprecation")
	public void Finalize()
	{
		Clean();
	}
	public String GetRemotableName()
	{
		return "Destination";
	}




	/**
	 * Reads the global "LocalMachineName" state and returns "" when it is not set.
	 */
	public String GetMachineName()
	{
		return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}
	/**
	 * Releases the registry registration and drops the SystemImpl reference.
	 */
	public void Clean()
	{

		mCleaner.Clean();
		mSystemImpl = null;
	}

	public String GetName()
	{
		return mDestinationFileDef.mName;
	}

	public void SetName(String iName)
	{
		mDestinationFileDef.mName = iName;
	}


	public String GetAddress() {
		return mDestinationFileDef.mDestinationsPath;
	};
	/**
	 * Changes only the stored address; GetOutputStream keeps using the folder fixed at
	 * construction.
	 */
	public void SetAddress(String iFileURL) {
		mDestinationFileDef.mDestinationsPath = iFileURL;
	};

	//   ///////////////////////////////////////////////////////////////////////////
	//
	//		REGION: DestinationFileDef - repository structure
	//
	//   ///////////////////////////////////////////////////////////////////////////

	static class DestinationFileDef extends RepositoryObject
	{
		private static final long serialVersionUID = 1L;
		private String mName;
		private String mDestinationsPath;
		private boolean mDefault;



		/**
		 * Builds a new definition with default false; setDefinition instead treats a missing
		 * Default as true.
		 */
		public DestinationFileDef(String iDestinationName, String iDestinationsPath)
		{
			super(RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationFile);
			mName = iDestinationName;
			mDestinationsPath = iDestinationsPath;
			mDefault = false;
		}

		/**
		 * Serializes the three fields under the keys Name, DestinationsPath and Default; the flag
		 * is written as "true" or "false".
		 */
		public String getDefinition() throws DiagnosticException
		{
			StateContainer lSC = new StateContainer();
			lSC.AddState("Name", mName);
			lSC.AddState("DestinationsPath", mDestinationsPath);
			lSC.AddState("Default", String.valueOf(mDefault));
			return lSC.toString();
		}



		/**
		 * A missing Name or DestinationsPath becomes "", and a missing Default becomes true. Any
		 * Default value other than "true" (ignoring case) reads as false.
		 */
		public void setDefinition(String iDefinitionXML) throws DiagnosticException
		{
			StateContainer lSC = new StateContainer();
			lSC.Fill(iDefinitionXML);
			mName = lSC.GetState("Name", "");
			mDestinationsPath = lSC.GetState("DestinationsPath", "");
			mDefault = Boolean.valueOf(lSC.GetState("Default", "true"));
		}



		void SetDefault(boolean iDefault)
		{
			mDefault = iDefault;
		}
	}

}
