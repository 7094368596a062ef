/*
 * Wraps a repository-stored destination whose name, address, user id, password and default flag
 * live in a nested DestinationHttpDef that every accessor reads and writes directly.
 * GetOutputStream turns those fields into an ftp URL and opens a writable URLConnection on it.
 * Save and Delete pass the same definition object to the repository found at the stored path. The
 * definition converts to and from a StateContainer string through getDefinition and setDefinition.
 * When the owning SystemImpl asks for registration, each constructor registers the instance with
 * the remote object registry and keeps the handle in a cleaner that Clean releases.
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
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DestinationHttpImpl implements DestinationHttp
{
	static final long serialVersionUID = 1L;

	/**
	 * Backing store for every getter and setter; changes stay in memory until Save writes them to
	 * the repository.
	 */
	private final DestinationHttpDef mDestinationHttpDef;

	/**
	 * Not final because Clean sets it to null to drop the reference.
	 */
	private SystemImpl mSystemImpl;
	private final String mRepositoryPath;

	/**
	 * Holds the remote-registry handle taken in a constructor, if one was taken; released by
	 * Clean.
	 */
	private final LoggingCleaner mCleaner;
	/**
	 * Null until SetROID is called; nothing in this class assigns it otherwise.
	 */
	private String mROID;

	// ===================================================================================================
	// The repository object factory
	// ===================================================================================================
	public static final transient IRepositoryObjectFactory<DestinationHttpDef> sFactory =
		new RepositoryObjectFactoryAbstract<DestinationHttpDef>(RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationHttp)
		{

		};

	// ===================================================================================================
	// // Constructors
	// ===================================================================================================
	public DestinationHttpImpl(DestinationHttpDef iDestinationHttpDef, SystemImpl iSystemImpl, String iRepositoryPath)
	{
		// These checks run only when assertions are enabled, and the definition argument is not
		// checked at all.
		assert (iSystemImpl != null) ;
		assert (iRepositoryPath != null) ;
		assert (!iRepositoryPath.equals("") );

		mCleaner = new LoggingCleaner();

		mDestinationHttpDef = iDestinationHttpDef;
		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryPath;

		// Registration comes after every field is assigned, so the object handed to the registry
		// already has its definition, system and path.
		if (iSystemImpl.Register() == true )
			{mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this) );}
	}

	/**
	 * Builds a fresh definition from the given values; unlike one loaded through setDefinition, it
	 * starts with the default flag false.
	 */
	public DestinationHttpImpl(
		String iDestinationName, SystemImpl iSystemImpl, String iRepositoryPath, String iFTPURL, String iUserId, String iPassword
		)
	{
		// This is called when a destination needs to be created from scratch.

		assert (iDestinationName != null) ;
		assert (iDestinationName.equals("") == false) ;
		assert (iSystemImpl != null) ;
		assert (iRepositoryPath != null) ;
		assert (!iRepositoryPath.equals("") );
		assert (iFTPURL != null) ;
		assert (iUserId != null) ;
		assert (iPassword != null) ;

		mCleaner = new LoggingCleaner();

		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryPath;

		mDestinationHttpDef = new DestinationHttpDef(iDestinationName, iFTPURL, iUserId, iPassword);

		if (iSystemImpl.Register() == true )
			{mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this) );}
	}

	// ===================================================================================================

	// ========= Methods implemented by Destination
	// ===================================================================================================
	@Override
	public Destination.TYPE GetType()
	{
		return Destination.TYPE.HTTP;
	}

	@Override
	public OutputStream GetOutputStream(String iFileName)
		throws DiagnosticException
	{
		String lUrl = "ftp://" + DestinationFtpImpl.UrlCredentials(mDestinationHttpDef.mUserId, mDestinationHttpDef.mPassword) + "@" + mDestinationHttpDef.mFTPURL;
		String lFullFileName = null;
		// Name without credentials, used in log and error messages
		String lReportedFileName = "ftp://" + mDestinationHttpDef.mFTPURL + "/" + iFileName;

		try
		{
			lFullFileName = lUrl + "/" + iFileName;

			// The URL scheme picks the protocol handler; an unknown scheme or bad syntax raises
			// MalformedURLException here, before any network access.
			URL lURL = new URL(lFullFileName);
			URLConnection lURLConnection = lURL.openConnection();

			// The caller owns the returned stream and must close it when it has finished writing.
			return (lURLConnection.getOutputStream() );
		}
        catch(MalformedURLException e)
		{
			// Both catch blocks log at Error level and rethrow as DiagnosticException, keeping
			// only the cause's message and using the credential-free name.
			String lMessage = "Could not make connection to " + lReportedFileName + ". URL is malformed. e = " + e.getMessage();
			Logger.GetLogger().Log("Error", lMessage);
			throw (new DiagnosticException(lMessage) );
		}
        catch(IOException e)
		{
			String lMessage = "Could not make connection to " + lReportedFileName + ". e = " + e.getMessage();
			Logger.GetLogger().Log("Error", lMessage);
			throw (new DiagnosticException(lMessage) );
		}
	}

	@Override
	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		// Changes only the in-memory definition; Save must be called to persist it.
		mDestinationHttpDef.mDefault = iDefault;
	}

	@Override
	public Boolean IsDefault() throws DiagnosticException
	{
		return (mDestinationHttpDef.mDefault);
	}

	@Override
	public void Save()
		throws DiagnosticException
	{
		// A cleaner local to this call, separate from mCleaner, so the update handle lives only
		// for the duration of the save.
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");

			// Added to the cleaner so the finally block releases it even when the repository
			// lookup or save throws.
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels) );

			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
			// The repository is looked up by path on every call rather than cached, so it always
			// reflects the path given at construction.
			lRepositoryAPI.saveObject(mDestinationHttpDef);
		}
		finally
		{
			lCleaner.Clean();
		}
	}

	@Override
	public void Delete()
		throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");

			// Same update handling as Save; the handle is released in finally whether or not the
			// delete succeeds.
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels) );

			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
			lRepositoryAPI.deleteObject(mDestinationHttpDef);
		}
		finally
		{
			lCleaner.Clean();
		}
	}

	// ===================================================================================================
	// // Methods related to the Entity interface

	// ===================================================================================================
	@Override
	public String ROID()
	{
		return mROID;
	}

	@Override
	public void SetROID(String iID)
	{
		mROID = iID;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		// Runs the same cleanup as Clean, so calling both repeats it.
		Clean();
	}

	// ===================================================================================================
	// // Methods related to the Remotable.Populator interface

	// ===================================================================================================
	@Override
	public String GetRemotableName()
	{
		return ("Destination");
	}

	// ===================================================================================================
	// // Methods related to the Cleaner interface

	// ===================================================================================================
	@Override
	public String GetMachineName()
	{
		// Comes from process-wide global state rather than from the destination definition.
		return (StateContainer.GetGlobalState().GetState("LocalMachineName", "") );
	}

	@Override
	public void Clean()
	{
		// Releases the registry handle before dropping the SystemImpl reference; the definition is
		// kept, so getters still work afterwards.
		mCleaner.Clean();
		mSystemImpl = null;
	}

	// ===================================================================================================
	// // Methods implemented by DestinationHttp

	// ===================================================================================================
	@Override
	public String GetName()
	{
		return (mDestinationHttpDef.mName);
	}

	@Override
	public void SetName(String iName)
	{
		// Setters do no validation; a null or empty value is stored as given and written out on
		// the next Save.
		mDestinationHttpDef.mName = iName;
	}

	@Override
	public String GetAddress()
	{
		return (mDestinationHttpDef.mFTPURL);
	}

	@Override
	public void SetAddress(String iFTPURL)
	{
		mDestinationHttpDef.mFTPURL = iFTPURL;
	}

	@Override
	public String GetUserId()
	{
		return (mDestinationHttpDef.mUserId);
	}

	@Override
	public void SetUserId(String iUserId)
	{
		mDestinationHttpDef.mUserId = iUserId;
	}

	@Override
	public String GetPassword()
	{
		return (mDestinationHttpDef.mPassword);
	}

	@Override
	public void SetPassword(String iPassword)
	{
		mDestinationHttpDef.mPassword = iPassword;
	}

	// ===================================================================================================
	// // Repository object definition
	// ===================================================================================================
	static class DestinationHttpDef extends RepositoryObject
	{
		private static final long serialVersionUID = 1L;

		private String mName;
		private String mFTPURL;
		private String mUserId;
		private String mPassword;
		private boolean mDefault;

		/**
		 * Default starts false for every new definition; only setDefinition can load a true value.
		 */
		public DestinationHttpDef(String iDestinationName, String iFTPURL, String iUserId, String iPassword)
		{
			super(RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationHttp);

			mName = iDestinationName;
			mFTPURL = iFTPURL;
			mUserId = iUserId;
			mPassword = iPassword;
			mDefault = false;
		}

		@Override
		public String getDefinition()
			throws DiagnosticException
		{
			// Keys written here must match those read in setDefinition; renaming one makes saved
			// definitions load with fallback values.
			StateContainer lSC = new StateContainer();

			lSC.AddState("Name", mName);
			lSC.AddState("URL", mFTPURL);
			lSC.AddState("UserID", mUserId);
			lSC.AddState("Password", mPassword);
			lSC.AddState("Default", String.valueOf(mDefault) );

			return (lSC.toString() );
		}

		@Override
		public void setDefinition(String iDefinitionXML)
			throws DiagnosticException
		{
			StateContainer lSC = new StateContainer();
			// Expects the string form produced by getDefinition's toString, which is what the
			// repository stores.
			lSC.Fill(iDefinitionXML);

			mName = lSC.GetState("Name", "");
			mFTPURL = lSC.GetState("URL", "");
			mUserId = lSC.GetState("UserID", "");
			mPassword = lSC.GetState("Password", "");
			// A stored definition with no Default key loads as default true, unlike a newly built
			// definition, which starts false; any value other than true, ignoring case, gives
			// false.
			mDefault = Boolean.valueOf(lSC.GetState("Default", "true"));
		}
	}
}
