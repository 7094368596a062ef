/*
 * Holds a destination's name, address, user id, password and default flag in a nested repository
 * record, and writes files by opening an ftp URL built from those fields. The record turns its
 * fields into a StateContainer string and back through getDefinition and setDefinition. Save and
 * Delete pass that same record to the repository found at mRepositoryPath. Getters and setters
 * work on the record's fields directly, so a change reaches the repository only when Save is
 * called. When the system asks for registration, the constructor registers the object remotely and
 * keeps the result in a cleaner that Clean releases.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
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
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DestinationEmailImpl implements DestinationEmail
{
	static final long serialVersionUID = 1;

	/**
	 * Repository record for one destination; the outer class reads and writes its private fields
	 * directly instead of going through accessors.
	 */
	static class DestinationEmailDef extends RepositoryObject
	{
		private static final long serialVersionUID = 1;

		private String mName;
		private String mAddresses;
		private String mUserId;
		private String mPassword;
		private boolean mDefault;
	
		/**
		 * The address field is filled from the parameter named iFTPURL, and a new record always
		 * starts with the default flag false.
		 */
		public DestinationEmailDef(String iDestinationName, String iFTPURL, String iUserId, String iPassword)
		{
			super(RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationEmail);
			mName = iDestinationName;
			mAddresses = iFTPURL;
			mUserId = iUserId;
			mPassword = iPassword;
			mDefault = false;
		}

		/**
		 * Writes the five fields under fixed keys; setDefinition reads the same keys, so renaming
		 * a key here breaks loading of records already stored.
		 */
		@Override
		public String getDefinition() throws DiagnosticException
		{
			StateContainer lSC = new StateContainer();
			lSC.AddState("Name", mName);
			lSC.AddState("Address", mAddresses);
			lSC.AddState("UserID", mUserId);
			lSC.AddState("Password", mPassword);
			lSC.AddState("Default", String.valueOf(mDefault));
			return lSC.toString();
		}

		@Override
		public void setDefinition(String iDefinitionXML) throws DiagnosticException
		{
			StateContainer lSC = new StateContainer();
			lSC.Fill(iDefinitionXML);
			mName = lSC.GetState("Name", "");
			mAddresses = lSC.GetState("Address", "");
			mUserId = lSC.GetState("UserID", "");
			mPassword = lSC.GetState("Password", "");
			// A definition with no Default key loads as true, unlike a new record, which starts
			// false; Boolean.valueOf ignores case, so "TRUE" gives true and any other text gives
			// false.
			mDefault = Boolean.valueOf(lSC.GetState("Default", "true"));
		}
	}

	/**
	 * Factory for records of type Destination and subtype DestinationEmail; the anonymous subclass
	 * adds nothing to the abstract base.
	 */
	public static final transient IRepositoryObjectFactory<DestinationEmailDef> sFactory =
		new RepositoryObjectFactoryAbstract<DestinationEmailDef>(RepositoryObjectType.Destination, RepositoryObjectSubType.DestinationEmail)
		{
		};

	private final DestinationEmailDef mDestinationEmailDef;

	private SystemImpl mSystemImpl;
	private final String mRepositoryPath;
	private final MailServiceClient mEmailService;

	private final LoggingCleaner mCleaner;

	/**
	 * Remote object id; it stays null until SetROID is called, and ROID returns it unchanged.
	 */
	private String mROID;

	/**
	 * Wraps an existing record, such as one loaded from the repository; the record is stored as
	 * given, so setters on this object change that same record.
	 */
	public DestinationEmailImpl(DestinationEmailDef iDestinationEmailDef, SystemImpl iSystemImpl, String iRepositoryPath,
								ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE iSmartHostMode, String iSmartHostIPAddress, short iSmartHostPort)
	{
		assert iSystemImpl != null;
		assert iRepositoryPath != null;
		assert !iRepositoryPath.equals("");

		mCleaner = new LoggingCleaner();

		mDestinationEmailDef = iDestinationEmailDef;

		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryPath;

		mEmailService = new MailServiceClient(iSmartHostMode, iSmartHostIPAddress, iSmartHostPort);

		// Whatever Register returns goes into mCleaner, so Clean undoes the registration; when
		// Register() is false nothing is added.
		if (iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}

	/**
	 * Builds a fresh record from the given values; the asserts are checked only when assertions
	 * are enabled.
	 */
	public DestinationEmailImpl(String iDestinationName, SystemImpl iSystemImpl, String iRepositoryPath,
								String iFTPURL, String iUserId, String iPassword,
								ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE iSmartHostMode, String iSmartHostIPAddress, short iSmartHostPort)
	{
		assert iDestinationName != null;
		assert !iDestinationName.equals("");
		assert iSystemImpl != null;
		assert iRepositoryPath != null;
		assert !iRepositoryPath.equals("");
		assert iFTPURL != null;
		assert iUserId != null;
		assert iPassword != null;

		mCleaner = new LoggingCleaner();

		mDestinationEmailDef = new DestinationEmailDef(iDestinationName, iFTPURL, iUserId, iPassword);

		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryPath;

		mEmailService = new MailServiceClient(iSmartHostMode, iSmartHostIPAddress, iSmartHostPort);

		if (iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}

	@Override
	public Destination.TYPE GetType()
	{
		return Destination.TYPE.EMAIL;
	}

	@Override
	public OutputStream GetOutputStream(String iFileName) throws DiagnosticException
	{
		// The user id and password are percent-encoded, so characters such as '@', ':' or '/' in
		// them stay part of the credentials.
		String lUrl = "ftp://"+DestinationFtpImpl.UrlCredentials(mDestinationEmailDef.mUserId, mDestinationEmailDef.mPassword)+"@"+mDestinationEmailDef.mAddresses;
		String lFullFileName = null;
		// Credential-free form of the target, used in messages
		String lDisplayName = mDestinationEmailDef.mAddresses+"/"+iFileName;
		try
		{
			lFullFileName = lUrl+"/"+iFileName;
			URL lURL = new URL(lFullFileName);
			URLConnection lURLConnection = lURL.openConnection();
			// The stream is returned open; the caller must close it for the upload to complete.
			return(lURLConnection.getOutputStream());
		}
		catch (MalformedURLException e)
		{
			// The message uses lDisplayName, so the credentials in lUrl stay out of the log and
			// the exception text.
			String lMessage = "Could not make connection to "+lDisplayName+". URL is malformed. e = " + e.getMessage();
			Logger.GetLogger().Log("Error", lMessage);
            throw new DiagnosticException(lMessage);
		}
		catch (IOException e)
		{
			String lMessage = "Could not make connection to "+lDisplayName+". e = " + e.getMessage();
			Logger.GetLogger().Log("Error", lMessage);
            throw new DiagnosticException(lMessage);

		}
	}

	@Override
	public void SetDefault(boolean iDefault) throws DiagnosticException
	{
		mDestinationEmailDef.mDefault = iDefault;
	}

	@Override
	public Boolean IsDefault() throws DiagnosticException
	{
		return(mDestinationEmailDef.mDefault);
	}

	/**
	 * Holds a smart-update callback for the "all" and "SystemObjectChange" levels while the record
	 * is written; finally releases it even if saving throws.
	 */
	@Override
	public void Save() throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);

			lRepositoryAPI.saveObject(mDestinationEmailDef);

		}
		finally
		{
			lCleaner. Clean();
		}
	}

	/**
	 * Same callback pattern as Save; this removes only the stored record, and this object stays
	 * registered and usable until Clean.
	 */
	@Override
	public void Delete() throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
			lRepositoryAPI.deleteObject(mDestinationEmailDef);
		}
		finally
		{
			lCleaner. Clean();
		}
	}

	@Override
	public String ROID()
	{
		return(mROID);
	}

	@Override
	public void SetROID(String iID)
	{
		mROID = iID;
	}

	/**
	 * Does nothing beyond calling Clean.
	 */
	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	@Override
	public String GetRemotableName()
	{
		return("Destination");	// not DestinationEmail
	}

	@Override
	public String GetMachineName()
	{
		// Returns an empty string when the global state has no LocalMachineName entry.
		return(StateContainer.GetGlobalState().GetState("LocalMachineName", ""));
	}

	/**
	 * Undoes the remote registration and drops the system reference; mSystemImpl is null
	 * afterward.
	 */
	@Override
	public void Clean()
	{
		mCleaner.Clean();
		mSystemImpl = null;
	}

	@Override
	public String GetName()
	{
		return(mDestinationEmailDef.mName);
	}

	@Override
	public void SetName(String iName)
	{
		mDestinationEmailDef.mName = iName;
	}

	@Override
	public String GetAddress()
	{
		return(mDestinationEmailDef.mAddresses);
	}

	@Override
	public void SetAddress(String iFTPURL)
	{
		mDestinationEmailDef.mAddresses = iFTPURL;
	}

	@Override
	public String GetUserId()
	{
		return(mDestinationEmailDef.mUserId);
	}

	@Override
	public void SetUserId(String iUserId)
	{
		mDestinationEmailDef.mUserId = iUserId;
	}

	@Override
	public String GetPassword()
	{
		return(mDestinationEmailDef.mPassword);
	}

	@Override
	public void SetPassword(String iPassword)
	{
		mDestinationEmailDef.mPassword = iPassword;
	}
}
