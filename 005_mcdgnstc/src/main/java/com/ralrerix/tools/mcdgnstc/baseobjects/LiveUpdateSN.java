/*
 * Runs an update of the plugins folder for a diagnostics node and exposes it as a remotable
 * object. Initialize must run first: it stores paths, server URLs and proxy settings and reads the
 * installed version info. Most methods pick the update source with the same test: a package pushed
 * in chunks from the GUI, else a non-empty file server location, else a web service session opened
 * by StartSession and closed by FinishSession. IsUpdateNeeded compares installed and latest
 * version info into new, deleted and changed lists, and DownloadSystemChecks then stores the zip,
 * an enable/disable XML and a ready flag. The static methods install those files and apply the
 * enable/disable choices, while census calls are forwarded to the SystemSN.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReferenceCounter;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.ILiveUpdateService;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.liveupdateclient.LiveUpdateService;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdateVersionInfo;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.Node;

/**
 * Holds per-session state in mutable fields, so calls are expected in order: Initialize, then
 * StartSession, GetLatestLiveUpdateVersion, IsUpdateNeeded and DownloadSystemChecks, and finally
 * FinishSession.
 */
public class LiveUpdateSN implements LiveUpdate, Remotable.SN<LiveUpdate> {

	static final long serialVersionUID = 1L;

	/**
	 * Decides in Clean whether the registration made in the constructor may be undone, based on
	 * the outstanding references handed out by GetRef.
	 */
	private final ReferenceCounter<LiveUpdate> mRefCounter = new ReferenceCounter<LiveUpdate>();

	/**
	 * Null after construction; only SetROID assigns it.
	 */
	private String mROID;
	/**
	 * Assigned only by Initialize. Several methods throw a DiagnosticException while it is null;
	 * others call it directly and need Initialize to have run.
	 */
	private SystemSN mSystemSN; // Used to get census data
	/**
	 * Starts as the global "LocalMachineName" state (or "" when unset) and is replaced by the
	 * value passed to Initialize.
	 */
	private String mMachineName;
	private String mWorkingPath; // Where the HealthCenterUpdate needed lock is
									// located.
	private String mRepositoryPath;
	private String mPlugInsPath; // Where the plugins folder is
	private String mLiveUpdateDownloadPath; // Where to download Health Center
											// Updates

	private LiveUpdateVersionInfo mCurrentLiveUpdateVersionInfo; // loaded from
																	// the version
																	// info file in
																	// the plugins
																	// folder.
	private LiveUpdateVersionInfo mLatestLiveUpdateVersionInfo; // From the
																// server, the
																// file server
																// location or
																// the GUI
																// download
	private Collection<LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo> mNewList;
	/**
	 * These two lists, and mNewList above, stay null until IsUpdateNeeded sees differing full
	 * versions. While they are null, the Get...SystemChecks methods return empty collections.
	 */
	private Collection<LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo> mDeletedList;
	private Collection<LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo> mChangedList;
	/**
	 * Built only by Initialize. Its getters read the outer fields on every call, so path changes
	 * show up at once. Being transient, it is not restored by deserialization.
	 */
	private transient Paths mPaths;

	private String mLiveUpdateURLToWSDL; // Complete URL to public wsdl for
											// actual update web service
	private String mLiveUpdateServerURL; // Complete URL to the update web
											// service
	private String mLiveUpdateFileServer;

	/**
	 * Assigned only by StartSession and passed to every later web service call on
	 * mLiveUpdateServerPort.
	 */
	private String mLiveUpdateToken; // The token we get from the WS from
										// getToken that must be sent
										// along for all calls.
	private ILiveUpdateService mLiveUpdateServerPort;

	// Used when the GUI retrieves and downloads the update
	private boolean mUsePluginsFromGUI = false;
	
	// Fields needed for proxy setting
	public String mProxyHostName;
	/**
	 * The proxy flags are strings compared case-insensitively with "true". mProxyPWD is kept
	 * encrypted and is decrypted only inside StartSession.
	 */
	public String mProxyPort;
	public String mProxyUserID;
	public String mProxyPWD;
	public String mProxyEnabled;
	public String mProxyAuthEnabled;

	/**
	 * Receives the registry handle returned in the constructor; Clean runs it to undo the
	 * registration.
	 */
	private final LoggingCleaner mCleaner;

	/**
	 * Factory the remote framework uses to wrap a LiveUpdate. Its name "LiveUpdate" is the same
	 * string GetRemotableName returns.
	 */
	static public transient final FunctorSNAbstract<LiveUpdate, LiveUpdateSN> sFunctor = new FunctorSNAbstract<LiveUpdate, LiveUpdateSN>("LiveUpdate") {
		private static final long serialVersionUID = 1L;

		public LiveUpdateSN New(LiveUpdate iT) throws RemoteException {
			// This assert is checked only when the JVM runs with assertions enabled.
			assert (iT != null);
			return new LiveUpdateSN(iT);
		}
	};

	/**
	 * Registers this object with the remote object registry right away and hands the returned
	 * handle to mCleaner, so Clean can later undo it. All fields except the machine name stay
	 * unset until Initialize.
	 */
	public LiveUpdateSN(LiveUpdate iLiveUpdate) throws RemoteException {
		mROID = null;
		mCleaner = new LoggingCleaner();
		mMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	/**
	 * Stores configuration and loads the installed version info. The repository path and file
	 * server location are only null-checked, and an empty file server location selects web service
	 * mode. The proxy strings are not checked, yet StartSession dereferences mProxyEnabled and,
	 * when it is "true", mProxyAuthEnabled, so web service mode needs non-null values.
	 */
	public void Initialize(String iMachineName, String iWorkingPath,
			String iRepositoryPath, String iPlugInsPath,
			String iLiveUpdateDownloadPath, String iLiveUpdateURLToWSDL,
			String iLiveUpdateServerURL, String iLiveUpdateFileServer,
			String iProxyEnabled, String iProxyHostName, String iProxyPort,
			String iProxyAuthEnabled, String iProxyUserID, String iProxyPWD, SystemSN iSystemSN) throws DiagnosticException {
		// These preconditions are enforced only when assertions are enabled; otherwise bad values
		// pass through to later calls.
		assert(iMachineName != null);
		assert(!iMachineName.equals(""));
		assert(iWorkingPath != null);
		assert(!iWorkingPath.equals(""));
		assert(iRepositoryPath != null);
		assert(iPlugInsPath != null);
		assert(!iPlugInsPath.equals(""));
		assert(iLiveUpdateDownloadPath != null);
		assert(!iLiveUpdateDownloadPath.equals(""));
		assert(iLiveUpdateURLToWSDL != null);
		assert(!iLiveUpdateURLToWSDL.equals(""));
		assert(iLiveUpdateServerURL != null);
		assert(!iLiveUpdateServerURL.equals(""));
		// May be empty: the empty string is what sends StartSession, GetLatestLiveUpdateVersion
		// and the other mode tests to the web service.
		assert(iLiveUpdateFileServer != null);
		assert(iSystemSN != null);
		mMachineName = iMachineName;
		mSystemSN = iSystemSN;
		
		// File paths to stream to/from
		mWorkingPath = iWorkingPath;
		mRepositoryPath = iRepositoryPath;
		mPlugInsPath = iPlugInsPath;
		mLiveUpdateDownloadPath = iLiveUpdateDownloadPath;
		mLiveUpdateURLToWSDL = iLiveUpdateURLToWSDL;
		mLiveUpdateServerURL = iLiveUpdateServerURL;
		mLiveUpdateFileServer = iLiveUpdateFileServer;

		// Must exist before the read below, which takes its file name from Paths.
		mPaths = new Paths();
		
		// Set up the current update version information
		String lLiveUpdateVersionInfoXML = StringHelpers.ReadStringFromFile(mPaths.GetPlugInVersionInfoName());
		// Throws a DiagnosticException when the installed version info file cannot be read,
		// leaving the proxy fields unset.
		mCurrentLiveUpdateVersionInfo = new LiveUpdateVersionInfo(lLiveUpdateVersionInfoXML);
		
		// The latest information is gotten later, when it is first needed.
		mLatestLiveUpdateVersionInfo = null;
		
		// Storing the proxy data as members
		mProxyHostName = iProxyHostName;
		mProxyPort = iProxyPort;
		mProxyUserID = iProxyUserID;
		mProxyPWD = iProxyPWD;
		mProxyEnabled = iProxyEnabled;
		mProxyAuthEnabled = iProxyAuthEnabled;
	}
	
	/**
	 * Derives every file location from the current outer fields. The download folder holds the
	 * zip, the downloaded version info and the enable/disable XML. The file server holds the
	 * version info and named zips, and the plugins folder holds the installed version info.
	 */
	private class Paths {
		private static final String mDownloadedNewCheckEnableDisableXMLName = "EnableDisable.xml";
		/**
		 * CopyFilesIntoPlace is static and repeats these file names as literals, so a rename here
		 * must also be made there.
		 */
		private static final String mZipName = "HealthCenterUpdate.zip";

		public String GetDownLoadLocation() throws DiagnosticException {
			return mLiveUpdateDownloadPath;
		}

		public String GetDownloadedVersionInfoName() throws DiagnosticException {
			return StringHelpers.CombinePaths(GetDownLoadLocation(), "HealthCenterUpdateVersionInfo.xml");
		}
		
		public String GetDowloadedNewCheckEnableDisableXMLName() throws DiagnosticException {
			return StringHelpers.CombinePaths(GetDownLoadLocation(),mDownloadedNewCheckEnableDisableXMLName);
		}

		public String GetDownloadedZipName() throws DiagnosticException {
			return StringHelpers.CombinePaths(GetDownLoadLocation(), mZipName);
		}
		
		public String GetLiveUpdateLocation() throws DiagnosticException {
			return mLiveUpdateFileServer;
		}

		public String GetLiveUpdateVersionInfoName() throws DiagnosticException {
			return StringHelpers.CombinePaths(GetLiveUpdateLocation(), "HealthCenterUpdateVersionInfo.xml");
		}

		public String GetLiveUpdateZipName(String iZipFileName) throws DiagnosticException {
			return StringHelpers.CombinePaths(GetLiveUpdateLocation(), iZipFileName);
		}

		/**
		 * A new GUID is generated per call, so each upload gets a distinct name of the form
		 * Census_<guid>.zip.
		 */
		public String GetLiveUpdateCensusUploadName() throws DiagnosticException {
			return "Census_" + StringHelpers.GenerateGUID() + ".zip";
		}

		public String GetPlugInsLocation() {
			return mPlugInsPath;
		}

		public String GetPlugInVersionInfoName() throws DiagnosticException {
			return StringHelpers.CombinePaths(GetPlugInsLocation(), "HealthCenterUpdateVersionInfo.xml");
		}
	}
	
	// ///////////////////////////// ///////////////////////////////// ////////////////
	// Updating Stuff
	// ////////////////////////// ///////////////////////////////// //////////////////
	
	// ////////////////////////////// Downloading an update from the GUI
	private static String RemoveInvalidFileNameChars(String iFileName) {
		// Used on Timestamp.toString output: yyyy-mm-dd hh:mm:ss.f becomes yyyy-mm-dd_hh-mm-ss-f,
		// with colons and dots turned into dashes and the space into an underscore.
		String lFileName = iFileName;
		lFileName = lFileName.replace(":", "-");
		lFileName = lFileName.replace(".", "-");
		lFileName = lFileName.replace(" ", "_");
		return lFileName;
	}

	/**
	 * Starts a GUI push: Begin once, then Continue for each chunk in order, then End. The GUI flag
	 * is set here and never cleared on this object. Old files are deleted first because Continue
	 * appends.
	 */
	public void BeginZipFileChunking() throws DiagnosticException {
		mUsePluginsFromGUI = true;
		StringHelpers.DeleteFile(mPaths.GetDownloadedZipName());
		StringHelpers.DeleteFile(mPaths.GetDownloadedVersionInfoName());
		StringHelpers.DeleteFile(mPaths.GetDowloadedNewCheckEnableDisableXMLName());
		return;
	}

	public void ContinueZipFileChunking(byte[] iChunk) throws DiagnosticException {
		// Appends, so chunks must arrive in order; without a prior Begin, the bytes would be added
		// to any leftover zip.
		StringHelpers.WriteBinaryToFile(mPaths.GetDownloadedZipName(), iChunk, true);
		return;
	}
	
	public void EndZipFileChunking(String iXMLFileContent) throws DiagnosticException {
		// Stores the version info XML sent by the GUI where GetLatestLiveUpdateVersion reads it in
		// GUI mode.
		StringHelpers.WriteStringToFile(
				mPaths.GetDownloadedVersionInfoName(), iXMLFileContent, false);
		return;
	}

	/**
	 * Opens the web service session. It sets JVM-wide SSL, proxy and authenticator settings, then
	 * performs a challenge-response to obtain mLiveUpdateToken. It returns at once in GUI or file
	 * server mode. Any failure marks the system CONNECTION_DOWN and is rethrown as a
	 * DiagnosticException.
	 */
	public void StartSession() throws DiagnosticException {
		try {
			// No web service session is needed when the update comes from the GUI or a file server location.
			if(mUsePluginsFromGUI) {
				return;
			} else if(!mPaths.GetLiveUpdateLocation().equals("")) {
				return;
			}
			
			// Use the jssecacerts trust store if it exists.
			String lPathToCertificate = StringHelpers.CombinePaths(mWorkingPath, "jssecacerts");
			// System properties affect every connection in the JVM, not just this service.
			if(StringHelpers.IsFileOrDirectory(lPathToCertificate)== StringHelpers.FILE_OR_DIRECTORY.FILE) {
				lPathToCertificate = StringHelpers.CleanPath(lPathToCertificate);
				System.setProperty("javax.net.ssl.trustStore", lPathToCertificate);
			}

			// Add proxy setting
			if(mProxyEnabled.equalsIgnoreCase("true")) {
				System.setProperty("http.maxRedirects", "2");
				System.getProperties().put("proxySet", "true");
			   	System.getProperties().put("https.proxyHost", mProxyHostName);
			   	System.getProperties().put("https.proxyPort", mProxyPort);
			   	
		        if(mProxyAuthEnabled.equalsIgnoreCase("true")) {
		           // Decrypt the password
		           CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
		           final String lDecrypedPWD = lCrypto.decrypt(mProxyPWD);
		           Authenticator.setDefault(new Authenticator() {
			           protected PasswordAuthentication getPasswordAuthentication() {
			              return new PasswordAuthentication(mProxyUserID, lDecrypedPWD.toCharArray());
			           }
			       });
		        }
			}
			
			// Establish the connection to the server, and store the connection instance
			LiveUpdateService lservice = new LiveUpdateService(new URL(mLiveUpdateURLToWSDL),new QName("https://licensing.ralrerix.com/LiveUpdateServer", "LiveUpdateService"));
			mLiveUpdateServerPort = lservice.getBasicHttpBindingILiveUpdateService();
			((BindingProvider)mLiveUpdateServerPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, mLiveUpdateServerURL);
	    		    			
			// 1. Get the random string from the server's startConnection web service method
			String lRandomString = mLiveUpdateServerPort.startConnection("9.0.1");
						
			// 2. Unwrap the stored AES key and IV used for encrypting the random string.
			String lSecKWrap = "00000001ce913d88a159f67342d1a6d7fe802522fdcbb02b5cfb08ebde6138c4458fc7719fdfec7862266f9176ba915bee3f0206d36761d4";
			CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
			String lSecKUnWrap = lCrypto.decrypt(lSecKWrap);
			String lSecIVWrap = "00000001b8d3c987c37f786bddbf8167f854c135b2f5d9e75a0eade4e634dc77a4e69d1fa342c45d7b5b0f4bf7daf38f09c955bcae7631c8";
			String lSecIVUnWrap = lCrypto.decrypt(lSecIVWrap);
			
			String lAuthToServer = null; 
			
			// 3. Use the AES key + IV to encrypt the random string
			byte[] lSecK = lSecKUnWrap.getBytes("UTF-16LE");
			byte[] lSecIV = lSecIVUnWrap.getBytes("UTF-16LE");
			
			Cipher lAesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec lKeySpec = new SecretKeySpec(lSecK, "AES");
			lAesCipher.init(Cipher.ENCRYPT_MODE, lKeySpec, new IvParameterSpec(lSecIV));
			// The challenge is encoded as UTF-16LE before encryption, so the server has to decrypt
			// and decode it the same way.
			byte[] CipherText = lAesCipher.doFinal(lRandomString.getBytes("UTF-16LE"));
			
		    // 4. Encode the ciphertext in Base64 and send it as an input to WS
			lAuthToServer = Base64.encode(CipherText);
			// The returned token is required by every later web service call until FinishSession
			// closes it.
			mLiveUpdateToken = mLiveUpdateServerPort.getToken(lAuthToServer);
			
			Logger.GetLogger().Log("AWSTrace", "Session Established.");
		} catch (Throwable e) {
			mSystemSN.SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.CONNECTION_DOWN);
			Logger.GetLogger().Log("AWSTrace", "HealthCenter Update StartSession Error: " + e);
			DiagnosticException lEx = new DiagnosticException(e);
			lEx.AddMessage("HealthCenter Update StartSession Error");
			throw lEx;
		}
	}

	/**
	 * Returns the version info read in Initialize; nothing here reloads it after files are
	 * installed.
	 */
	public LiveUpdateVersionInfo GetCurrentLiveUpdateVersion()
			throws DiagnosticException {
		return mCurrentLiveUpdateVersionInfo;
	}

	/**
	 * The first successful call caches its result, so later calls ignore any new source data. In
	 * web service mode StartSession must have run, because the port and token are used.
	 */
	public LiveUpdateVersionInfo GetLatestLiveUpdateVersion()
			throws DiagnosticException {
		if (mLatestLiveUpdateVersionInfo != null) {
			return mLatestLiveUpdateVersionInfo;
		} 
		
		String lLiveUpdateVersionInfoXML = null;

		if (mUsePluginsFromGUI) {
			lLiveUpdateVersionInfoXML = StringHelpers.ReadStringFromFile(mPaths.GetDownloadedVersionInfoName());
		} else if (!mPaths.GetLiveUpdateLocation().equals("")) {
			lLiveUpdateVersionInfoXML = StringHelpers.ReadStringFromFile(mPaths.GetLiveUpdateVersionInfoName());	
			// Copying the file server XML into the download folder lets CopyFilesIntoPlace find it
			// there, as in the other modes.
			StringHelpers.WriteStringToFile(mPaths.GetDownloadedVersionInfoName(), lLiveUpdateVersionInfoXML);	
		} else {
			// Needs mLiveUpdateServerPort and mLiveUpdateToken from StartSession.
			byte[] lVersionInfoFromServer = mLiveUpdateServerPort.getTheListOfUpdates(mLiveUpdateToken);
			Logger.GetLogger().Log("AWSTrace", "Get HealthCenter Update Version XML."); 
			StringHelpers.WriteBinaryToFile(mPaths.GetDownloadedVersionInfoName(), lVersionInfoFromServer, false);
			// Written as bytes and read back as a string, so the parsed text is exactly what sits
			// in the download folder.
			lLiveUpdateVersionInfoXML = StringHelpers.ReadStringFromFile(mPaths.GetDownloadedVersionInfoName());
			
		}

		mLatestLiveUpdateVersionInfo = new LiveUpdateVersionInfo(lLiveUpdateVersionInfoXML);
		return mLatestLiveUpdateVersionInfo;
	}

	/**
	 * Compares full version strings first. If they differ, it rebuilds the three lists by matching
	 * entries on product and check name, and reports the outcome to SystemSN.
	 */
	public Boolean IsUpdateNeeded() throws DiagnosticException {
		LiveUpdateVersionInfo lLatestLiveUpdateVersionInfo = GetLatestLiveUpdateVersion();
		// If the versions are the same there is nothing to update
		if (mCurrentLiveUpdateVersionInfo.GetFullVersion().equals(lLatestLiveUpdateVersionInfo.GetFullVersion())) {
			// On equal versions the lists are left as they were: null, or the result of an earlier
			// call.
			mSystemSN.SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.NO_UPDATES_AVAILABLE);
			return false;
		}
		// If they are not the same the mNewList, etc. must be recreated
		
		// Deleted and changed checks
		mNewList = new Vector<LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo>();
		mDeletedList = new Vector<LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo>();
		mChangedList = new Vector<LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo>();
		for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lCurrentLISCI : mCurrentLiveUpdateVersionInfo
				.GetAllSystemCheckInfo()) {
			String lCurrentKey = lCurrentLISCI.GetProductName() + ":"
					+ lCurrentLISCI.GetSystemCheckName();
			boolean lFound = false;
			for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLatestLISCI : lLatestLiveUpdateVersionInfo
					.GetAllSystemCheckInfo()) {	
				String lLatestKey = lLatestLISCI.GetProductName() + ":"
						+ lLatestLISCI.GetSystemCheckName();
				if (lCurrentKey.equalsIgnoreCase(lLatestKey)) {
					lFound = true;
					// Example: current P:A version 1 against latest p:a version 2. The keys match
					// ignoring case and the versions differ, so the entry goes to the changed
					// list. Census collectors never enter any list; IsNewCensusCollectorInUpdate
					// covers them.
					if (lCurrentLISCI.GetSCVersion() != lLatestLISCI
							.GetSCVersion() && !lCurrentLISCI.getTypeEx().equals(KnowledgeItem.TYPE_CENSUS_COLLECTOR)) {
						// The system checks are different.
						mChangedList.add(lCurrentLISCI);
					}
					// Stops at the first matching key, so later duplicates in the latest info are
					// not compared.
					break;
				}
			}
			if (!lFound && !lCurrentLISCI.getTypeEx().equals(KnowledgeItem.TYPE_CENSUS_COLLECTOR)) {
				// The system check has been deleted
				mDeletedList.add(lCurrentLISCI);
			}
		}
		// New checks
		for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLatestLISCI : lLatestLiveUpdateVersionInfo
				.GetAllSystemCheckInfo()) {
			// The second pass collects latest entries that have no current match, comparing keys
			// the same case-insensitive way.
			String lLatestKey = lLatestLISCI.GetProductName() + ":"
					+ lLatestLISCI.GetSystemCheckName();
			boolean lFound = false;
			for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lCurrentLISCI : mCurrentLiveUpdateVersionInfo
					.GetAllSystemCheckInfo()) {
				String lCurrentKey = lCurrentLISCI.GetProductName() + ":"
						+ lCurrentLISCI.GetSystemCheckName();
				if (lCurrentKey.equalsIgnoreCase(lLatestKey)) {
					lFound = true;
					break;
				}
			}
			if (!lFound && !lLatestLISCI.getTypeEx().equals(KnowledgeItem.TYPE_CENSUS_COLLECTOR)) {
				// The system check is new
				mNewList.add(lLatestLISCI);
			}
		}
		// Returns true even when all three lists are empty, for example when only census
		// collectors or the version string changed.
		mSystemSN.SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.UPDATES_AVAILABLE);
		return true;
	}

	/**
	 * Serializable snapshot handed to callers. Only the enabled flag can change; a caller toggles
	 * it and passes it back through SetNewSystemCheck.
	 */
	public static class LiveUpdateNewSystemCheckImpl implements
			LiveUpdate.LiveUpdateNewSystemCheck {

		static final long serialVersionUID = 1L;

		final private String mProductName;
		final private String mSystemCheckName;
		final private String mShortDescription;
		final private String mDescription;
		private boolean mIsEnabled;
		@Deprecated
		final private KnowledgeItem.SYSTEM_CHECK_TYPE mType;
		private Integer mTypeEx; // Though it is not final, it does not change after it is set

		/**
		 * The integer type is derived from the enum so GetTypeEx works for objects built this way.
		 */
		@Deprecated
		public LiveUpdateNewSystemCheckImpl(String iProductName,
				String iSystemCheckName, String iShortDescription,
				String iDescription, boolean iIsEnabled,
				KnowledgeItem.SYSTEM_CHECK_TYPE iType) {
			mProductName = iProductName;
			mSystemCheckName = iSystemCheckName;
			mShortDescription = iShortDescription;
			mDescription = iDescription;
			mIsEnabled = iIsEnabled;
			mTypeEx = KnowledgeItem.BasicInfo.SystemCheckEnumToInt(iType);
			mType = iType;
		}

		public LiveUpdateNewSystemCheckImpl(String iProductName,
				String iSystemCheckName, String iShortDescription,
				String iDescription, boolean iIsEnabled, 
				Integer iTypeEx) {
			mProductName = iProductName;
			mSystemCheckName = iSystemCheckName;
			mShortDescription = iShortDescription;
			mDescription = iDescription;
			mIsEnabled = iIsEnabled;
			mTypeEx = iTypeEx;
			// An integer with no enum equivalent leaves mType null while mTypeEx keeps the value.
			KnowledgeItem.SYSTEM_CHECK_TYPE lType = null;
			try {
				lType = KnowledgeItem.BasicInfo.SystemCheckIntToEnum(iTypeEx);
			} catch (DiagnosticException ex) { 
			}
			mType = lType;
		}

		public String GetProductName() {
			return mProductName;
		}

		public String GetSystemCheckName() {
			return mSystemCheckName;
		}

		public String GetShortDescription() {
			return mShortDescription;
		}

		public String GetDescription() {
			return mDescription;
		}

		public boolean IsEnabled() {
			return mIsEnabled;
		}

		public void SetEnabled(boolean iIsEnabled) {
			mIsEnabled = iIsEnabled;
		}

		@Deprecated
		public KnowledgeItem.SYSTEM_CHECK_TYPE GetType() {
			return mType;
		}
		
		public Integer GetTypeEx() {
			return mTypeEx;
		}
		
		/**
		 * Objects serialized without mTypeEx read back with it null, so it is rebuilt from the
		 * enum field.
		 */
		private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
			ois.defaultReadObject();
			
			if(mTypeEx==null) {
				mTypeEx = KnowledgeItem.BasicInfo.SystemCheckEnumToInt(mType);
			}
		}
	}

	/**
	 * Returns fresh objects built from mNewList, so editing them has no effect until each is
	 * passed to SetNewSystemCheck.
	 */
	public Collection<LiveUpdateNewSystemCheck> GetNewSystemChecks()
			throws DiagnosticException {
		Collection<LiveUpdate.LiveUpdateNewSystemCheck> lLUNSCs = new Vector<LiveUpdate.LiveUpdateNewSystemCheck>();
		if (mNewList != null) {
			for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLUSCI : mNewList) {
				LiveUpdate.LiveUpdateNewSystemCheck lLUNSC = new LiveUpdateNewSystemCheckImpl(
						lLUSCI.GetProductName(), lLUSCI.GetSystemCheckName(),
						lLUSCI.GetShortDescription(), lLUSCI.GetDescription(),
						lLUSCI.IsEnabled(), lLUSCI.getTypeEx());
				lLUNSCs.add(lLUNSC);
			}
		}
		return lLUNSCs;
	}

	/**
	 * Matches product and check name with exact, case-sensitive equality and updates every
	 * matching entry. A check with no match changes nothing. DownloadSystemChecks later writes the
	 * stored flag to the enable/disable XML.
	 */
	public void SetNewSystemCheck(
			LiveUpdateNewSystemCheck iLiveUpdateNewSystemCheck)
			throws DiagnosticException {
		if (mNewList != null) {
			for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLUSCI : mNewList) {
				if (lLUSCI.GetProductName().equals(
						iLiveUpdateNewSystemCheck.GetProductName())
						&& lLUSCI.GetSystemCheckName().equals(
								iLiveUpdateNewSystemCheck
										.GetSystemCheckName())) {
					lLUSCI.SetIsEnabled(iLiveUpdateNewSystemCheck.IsEnabled());
				}
			}
		}
	}

	/**
	 * Immutable snapshot of one entry from the deleted list.
	 */
	public static class LiveUpdateDeletedSystemCheckImpl implements
			LiveUpdate.LiveUpdateDeletedSystemCheck {

		static final long serialVersionUID = 1L;

		final private String mProductName;
		final private String mSystemCheckName;
		final private String mShortDescription;
		final private String mDescription;
		final private Integer mTypeEx;

		@Deprecated
		public LiveUpdateDeletedSystemCheckImpl(String iProductName,
				String iSystemCheckName, String iShortDescription,
				String iDescription, KnowledgeItem.SYSTEM_CHECK_TYPE iType) {
			mProductName = iProductName;
			mSystemCheckName = iSystemCheckName;
			mShortDescription = iShortDescription;
			mDescription = iDescription;
			mTypeEx = KnowledgeItem.BasicInfo.SystemCheckEnumToInt(iType);
		}

		public LiveUpdateDeletedSystemCheckImpl(String iProductName,
				String iSystemCheckName, String iShortDescription,
				String iDescription, Integer iTypeEx) {
			mProductName = iProductName;
			mSystemCheckName = iSystemCheckName;
			mShortDescription = iShortDescription;
			mDescription = iDescription;
			mTypeEx = iTypeEx;
		}

		public String GetProductName() {
			return mProductName;
		}

		public String GetSystemCheckName() {
			return mSystemCheckName;
		}

		public String GetShortDescription() {
			return mShortDescription;
		}

		public String GetDescription() {
			return mDescription;
		}

		@Deprecated
		public KnowledgeItem.SYSTEM_CHECK_TYPE GetType() {
			// Unknown integers trip the assert when assertions are enabled and otherwise fall back
			// to SYSTEM_CHECK.
			try {
				return KnowledgeItem.BasicInfo.SystemCheckIntToEnum(mTypeEx);
			} catch (DiagnosticException ex) {
				assert(false);
				return KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
			}
		}
		
		public Integer GetTypeEx() {
			return mTypeEx;
		}
	}

	/**
	 * Builds new objects from mDeletedList, or returns an empty collection while it is null.
	 */
	public Collection<LiveUpdateDeletedSystemCheck> GetDeletedSystemChecks()
			throws DiagnosticException {
		Collection<LiveUpdateDeletedSystemCheck> lLUDSCs = new Vector<LiveUpdateDeletedSystemCheck>();
		if (mDeletedList != null) {
			for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLUSCI : mDeletedList) {
				LiveUpdateDeletedSystemCheck lLUDSC = new LiveUpdateDeletedSystemCheckImpl(
						lLUSCI.GetProductName(), lLUSCI.GetSystemCheckName(),
						lLUSCI.GetShortDescription(), lLUSCI.GetDescription(),
						lLUSCI.getTypeEx());
				lLUDSCs.add(lLUDSC);
			}
		}
		return lLUDSCs;
	}

	/**
	 * Immutable snapshot of one entry from the changed list, with the same integer-to-enum
	 * fallback as the deleted variant.
	 */
	public static class LiveUpdateChangedSystemCheckImpl implements
			LiveUpdate.LiveUpdateChangedSystemCheck {

		static final long serialVersionUID = 1L;

		final private String mProductName;
		final private String mSystemCheckName;
		final private String mShortDescription;
		final private String mDescription;
		final private Integer mTypeEx;

		@Deprecated
		public LiveUpdateChangedSystemCheckImpl(String iProductName,
				String iSystemCheckName, String iShortDescription,
				String iDescription, KnowledgeItem.SYSTEM_CHECK_TYPE iType) {
			mProductName = iProductName;
			mSystemCheckName = iSystemCheckName;
			mShortDescription = iShortDescription;
			mDescription = iDescription;
			mTypeEx = KnowledgeItem.BasicInfo.SystemCheckEnumToInt(iType);
		}

		public LiveUpdateChangedSystemCheckImpl(String iProductName,
				String iSystemCheckName, String iShortDescription,
				String iDescription, Integer iTypeEx) {
			mProductName = iProductName;
			mSystemCheckName = iSystemCheckName;
			mShortDescription = iShortDescription;
			mDescription = iDescription;
			mTypeEx = iTypeEx;
		}

		public String GetProductName() {
			return mProductName;
		}

		public String GetSystemCheckName() {
			return mSystemCheckName;
		}

		public String GetShortDescription() {
			return mShortDescription;
		}

		public String GetDescription() {
			return mDescription;
		}

		@Deprecated
		public KnowledgeItem.SYSTEM_CHECK_TYPE GetType() {
			try {
				return KnowledgeItem.BasicInfo.SystemCheckIntToEnum(mTypeEx);
			} catch (DiagnosticException ex) {
				assert(false);
				return KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
			}
		}
		
		public Integer GetTypeEx() {
			return mTypeEx;
		}
	}

	/**
	 * Builds new objects from mChangedList, or returns an empty collection while it is null.
	 */
	public Collection<LiveUpdateChangedSystemCheck> GetChangedSystemChecks()
			throws DiagnosticException {
		Collection<LiveUpdateChangedSystemCheck> lLURSCs = new Vector<LiveUpdateChangedSystemCheck>();
		if (mChangedList != null) {
			for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLUSCI : mChangedList) {
				LiveUpdateChangedSystemCheck lLURSC = new LiveUpdateChangedSystemCheckImpl(
						lLUSCI.GetProductName(), lLUSCI.GetSystemCheckName(),
						lLUSCI.GetShortDescription(), lLUSCI.GetDescription(), 
						lLUSCI.getTypeEx());
				lLURSCs.add(lLURSC);
			}
		}
		return lLURSCs;
	}
	
	/**
	 * Tests in order: no SystemSN throws, no maintenance keys returns false in every mode, GUI and
	 * file server modes return true, and otherwise the web service decides.
	 */
	public Boolean IsMaintenanceContractEligible() throws DiagnosticException {
		if(mSystemSN == null) {
			throw new DiagnosticException("Cannot get Maintenance Keys");
		}
		final com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKeys lContractIDs = mSystemSN.GetMaintenanceKeys();
		if(lContractIDs.GetMaintenanceKeys().size()==0) {
			// System has no contract ID
			Logger.GetLogger().Log("AWSTrace", "Is Eligible: return false: GetMaintenanceKeys() size 0");
			return false;
		}
		if(mUsePluginsFromGUI) {
			// The update package was downloaded by the GUI
			Logger.GetLogger().Log("AWSTrace", "Is Eligible: return true: use GUI downloaded update package");
			return true;   
		}
		if(!mPaths.GetLiveUpdateLocation().equals("")) {
			// The update comes from the file server location
			Logger.GetLogger().Log("AWSTrace", "Is Eligible: return true: use backdoor folder destination");
			return true;
		}    
		
		// Ask the web service whether the maintenance keys are eligible
		final Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKey> lListOfMainenanceKeys = lContractIDs.GetMaintenanceKeys();
		// Example: keys (C1, R1) and (C2, empty) build "C1,R1|C2,-1|", and the trailing bar is
		// then cut off. The size check above guarantees at least one pair, so there is always a
		// character to remove.
		final StringBuffer lSB = new StringBuffer();
		for (final com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKey lAKey : lListOfMainenanceKeys) {
			final String lAContractID = lAKey.mContractID;
			final String lARegistrationID = lAKey.mRegistrationID;
			lSB.append(lAContractID);
			lSB.append(",");
			if(lARegistrationID != null && !lARegistrationID.equals("")) {
				lSB.append(lARegistrationID);
			} else {
				lSB.append("-1");
			}
			lSB.append("|");
		}
		String lContractRegistrationIDTemp = lSB.toString();
		final String lContractRegistrationID = lContractRegistrationIDTemp.substring(0, lContractRegistrationIDTemp.length() - 1);
		
		Logger.GetLogger().Log("AWSTrace", "Is Eligible: Contract & Registration ID: " + lContractRegistrationID);
		// Any exception from the service, SOAP fault or not, is logged and turned into false
		// instead of being thrown.
		try {
			String lIsEligible= mLiveUpdateServerPort.isEligible(mLiveUpdateToken, lContractRegistrationID);
		    if(lIsEligible.equalsIgnoreCase("true")) {
		    	Logger.GetLogger().Log("AWSTrace", "Is Eligible: true.");
		    	return true;
		    } else {
		    	Logger.GetLogger().Log("AWSTrace", "Is Eligible: false.");
		    	return false;
		    }
		}
		catch(SOAPFaultException ex) {
			Logger.GetLogger().Log("AWSTrace", "Is Eligible exception: " + ex.getLocalizedMessage());
			return false;
		}
		catch(Exception ex) {
		    Logger.GetLogger().Log("AWSTrace", "Is Eligible exception: " + ex.getLocalizedMessage());
		    return false;    	
		}
	}
	
	/**
	 * Passes this object to SystemSN, which assembles the census data.
	 */
	public String GetCensusData() throws DiagnosticException {
		if(mSystemSN == null) {
			throw new DiagnosticException("Cannot get census data because mSystemSN is null.");
		}
		// Basically a wrapper for the call to system.
		final String lCensusData = mSystemSN.GetAllCensusData(this);
		return lCensusData;
	}
	
	public String BackupCensusZip(String iErrorMessage, String iFormattedDate) throws DiagnosticException {
		if(mSystemSN == null) {
			throw new DiagnosticException("Cannot backup up census zip because mSystemSN is null.");
		}
		final String lErrorString = mSystemSN.BackupCensusZip(iErrorMessage, iFormattedDate);
		return lErrorString;
	}
	
	public String ArchiveCensusData(Boolean iArchive, String iFormattedDate) throws DiagnosticException {
		if(mSystemSN == null) {
			throw new DiagnosticException("Cannot get archive data because mSystemSN is null.");
		}
		return mSystemSN.ArchiveCensusData(iArchive, iFormattedDate);
	}
	
	/**
	 * A repository read that fails with a DiagnosticException reads as "not allowed to send".
	 */
	public Boolean CanSendCensusData() throws DiagnosticException {
		try{
			return RepositoryUtils.GetCensusObject(mRepositoryPath).isSendData();
		} catch (DiagnosticException ex){
			return false;
		}
	}
	
	// Requires the latest live update version info to have been loaded by GetLatestLiveUpdateVersion
	public Boolean IsNewCensusCollectorInUpdate() throws DiagnosticException {	
		// Returns true at the first census collector in the latest info that is missing from the
		// current info or has a different version. Keys are compared case-insensitively, as in
		// IsUpdateNeeded.
		for (final LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLatestLUSCI : mLatestLiveUpdateVersionInfo.GetAllSystemCheckInfo()) {
			if(lLatestLUSCI.getTypeEx().equals(KnowledgeItem.TYPE_CENSUS_COLLECTOR)) {
				final String lLatestKey = lLatestLUSCI.GetProductName() + ":" + lLatestLUSCI.GetSystemCheckName();
				boolean lNewCensusCollector = true;
				for (final LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lCurrentLUSCI : mCurrentLiveUpdateVersionInfo.GetAllSystemCheckInfo()) {
					final String lCurrentKey = lCurrentLUSCI.GetProductName() + ":" + lCurrentLUSCI.GetSystemCheckName();
					if (lCurrentKey.equalsIgnoreCase(lLatestKey)) {
						lNewCensusCollector = false;
						if (lCurrentLUSCI.GetSCVersion() != lLatestLUSCI.GetSCVersion()) {
							// The census collector updated
							return true;
						}
						break;
					}
				}
				if (lNewCensusCollector) {
					// The census collector is new because the current live update version info
					// does not contain the census collector.
					return true;
				}	
			}
		}
		return false;
	}
	
	/**
	 * Stores the flag, the current time in epoch milliseconds and the machine name in the
	 * repository census object, then logs the change.
	 */
	public void SetCanSendCensusData(String iMachineName, Boolean iCanSendCensusData) throws DiagnosticException {
		final RepositoryCensusObject lRepositoryCensusObject = RepositoryUtils.GetCensusObject(mRepositoryPath);
		lRepositoryCensusObject.setSendData(iCanSendCensusData);
		final Timestamp lNow = new Timestamp (System.currentTimeMillis());
		final long lNowLong = lNow.getTime();
		lRepositoryCensusObject.setDateTime(lNowLong);
		lRepositoryCensusObject.setMachineName(iMachineName);
		final IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
		lRepositoryAPI.saveObject(lRepositoryCensusObject);		
		// The log uses GMT whatever the local zone is, so entries from different machines line up.
		final SimpleDateFormat lSDF = new SimpleDateFormat();
		lSDF.setTimeZone(new SimpleTimeZone(0,"GMT"));
		lSDF.applyPattern("dd MMM yyyy HH:mm:ss z");
		Logger.GetLogger().Log("RepositoryCensus", "Set to "+iCanSendCensusData.toString()+" on " + lSDF.format(lNow) + " from " + iMachineName);
		return;
	}
	
	/**
	 * GUI mode returns without sending anything. File server mode writes the zipped census under a
	 * fresh GUID name, and otherwise the zip goes to the web service with the session token.
	 * Upload failures mark the connection as down before rethrowing.
	 */
	public void SendCensusData(String iFileName) throws DiagnosticException {
		if(mSystemSN == null) {
			throw new DiagnosticException("Cannot send census data because mSystemSN is null.");
		}
		if(mUsePluginsFromGUI) {
			// The update package was downloaded by the GUI; nothing is sent
			return;
		}
		if(!mPaths.GetLiveUpdateLocation().equals("")) {
			// Write the census to the file server location
			final String lFullFileName = StringHelpers.CombinePaths(mPaths.GetLiveUpdateLocation(), mPaths.GetLiveUpdateCensusUploadName());
			try {
				StringHelpers.WriteBinaryToFile(lFullFileName, mSystemSN.GetZippedCensusData(iFileName), false);
			} catch (final DiagnosticException ex) {
				mSystemSN.SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.CONNECTION_DOWN);
				throw ex;
			}
			return;
		}    
		try {
			mLiveUpdateServerPort.putFile(mLiveUpdateToken, mSystemSN.GetZippedCensusData(iFileName), mPaths.GetLiveUpdateCensusUploadName());
		} catch (final Throwable ex) {
			mSystemSN.SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.CONNECTION_DOWN);  // assume connection is down if the upload failed
			throw new DiagnosticException(ex);
		}
		Logger.GetLogger().Log("AWSTrace", "Census sent.");
		return;	
	}
	
	// Sends every backup census zip; a failure on one zip does not stop the rest.
	public void SendAllBackupCensusData(String iArchivePath) throws DiagnosticException {
		if(mSystemSN == null) {
			throw new DiagnosticException("Cannot send census data because mSystemSN is null.");
		}		
		// Only the bare file name goes to SendCensusData, which passes it to GetZippedCensusData.
		// In GUI mode nothing is sent, but the zip is still moved to the archive.
		final String[] lFullZipFileNames = mSystemSN.GetBackupZippedCensusFileNames();
		for(final String lFullZipFileName : lFullZipFileNames) {
			final String lZipFileName = StringHelpers.ExtractFileName(lFullZipFileName);
			// Don't send current zip
			if (!lZipFileName.equalsIgnoreCase("Census.zip")) {
				// First, try to send the zip; if there is a failure, continue processing the rest of the zip
				try {
					SendCensusData(lZipFileName);
					// Move to archive folder after send!
					StringHelpers.MoveFile(StringHelpers.CombinePaths(iArchivePath, lZipFileName), lFullZipFileName);
				} catch (Throwable ex) {
					// Catch exception and continue
				}
			}			
		}
		return;
	}
	
	/**
	 * Needs GetLatestLiveUpdateVersion to have loaded the latest info, whose zip name is used, and
	 * in web service mode a session. GUI mode skips fetching because the chunked zip is already in
	 * place. Any failure is wrapped in a DiagnosticException.
	 */
	public void DownloadSystemChecks() throws DiagnosticException {
		try {
			if (!mUsePluginsFromGUI) {
				if (!mPaths.GetLiveUpdateLocation().equals("")) {
					// Arguments are destination first, then source, the same order
					// CopyFilesIntoPlace uses.
					StringHelpers.CopyFile (mPaths.GetDownloadedZipName(), mPaths.GetLiveUpdateZipName(mLatestLiveUpdateVersionInfo.GetZipFileName()));					
				} else {
					byte[] lSystemCheckBuffer = mLiveUpdateServerPort.getUpdate(mLiveUpdateToken, mLatestLiveUpdateVersionInfo.GetZipFileName());
					Logger.GetLogger().Log("AWSTrace", "Updates downloaded.");
					StringHelpers.WriteBinaryToFile(mPaths.GetDownloadedZipName(), lSystemCheckBuffer, false);
				}
			}
			// Create XML of which system checks to Enable or Disable
			StringBuffer lSB = new StringBuffer();
			// Produces a root SCs element holding one SC per new check, each with Product, Name
			// and Enabled children, which EnableDisableXML parses back after install.
			lSB.append("<SCs>\r\n");

			if (mNewList != null) {
				for (LiveUpdateVersionInfo.LiveUpdateSystemCheckInfo lLUSCI : mNewList) {
					lSB.append("\t<SC>\r\n");
					lSB.append("\t\t<Product>");
					lSB.append(lLUSCI.GetProductName());
					lSB.append("</Product>\r\n");
					lSB.append("\t\t<Name>");
					lSB.append(lLUSCI.GetSystemCheckName());
					lSB.append("</Name>\r\n");
					lSB.append("\t\t<Enabled>");
					lSB.append(Boolean.toString(lLUSCI.IsEnabled()));
					lSB.append("</Enabled>\r\n");
					lSB.append("\t</SC>\r\n");
				}
			}

			lSB.append("</SCs>");
			StringHelpers.WriteStringToFile(mPaths.GetDowloadedNewCheckEnableDisableXMLName(), lSB.toString());
			// It is now safe to tell the the HC that it needs to update when it restarts
			String lDownLoadReadyFlag = StringHelpers.CombinePaths(mWorkingPath, "UpdateNeeded");
			StringHelpers.WriteStringToFile(lDownLoadReadyFlag, "1");
		} catch (Throwable t) {
			throw new DiagnosticException(t);
		}
		return;
	}
	
	/**
	 * Shuts down using the global local machine name, not mMachineName.
	 */
	public void RestartSystemNode() throws DiagnosticException {
		if(mSystemSN == null) {
			throw new DiagnosticException("Cannot get restart system node because mSystemSN is null.");
		}
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		mSystemSN.ShutDown(lLocalMachineName);
	}
	
	/**
	 * Builds the per-machine infos first, then hands them to the key pre-collection; requires
	 * Initialize for mSystemSN.
	 */
	public void CollectMaintenanceKeys() throws DiagnosticException {
		SystemSN.CollectCensusDataInfos lCollectMaintenanceDataInfos = mSystemSN.SetUpInfosForAllMachines();
		mSystemSN.PreCollectMaintenanceKeys(lCollectMaintenanceDataInfos);
	}
	
	/**
	 * Closes the token only in web service mode, the same test StartSession uses to open it.
	 */
	public void FinishSession() throws DiagnosticException {
		if(!mUsePluginsFromGUI && mPaths.GetLiveUpdateLocation().equals("")) {
		 mLiveUpdateServerPort.closeSession(mLiveUpdateToken);
		 Logger.GetLogger().Log("AWSTrace", "Session closed.");
		}
		// Otherwise, we do nothing
		return;
	}

	/**
	 * An error while checking for the flag file is treated as "not ready".
	 */
	public static Boolean IsLiveUpdateReady(String iWorkingPath)
			throws DiagnosticException {
		String lFileName = StringHelpers.CombinePaths(iWorkingPath,
				"UpdateNeeded");
		try {
			return StringHelpers.DoesFileOrDirectoryExist(lFileName);
		} catch (DiagnosticException ex) {
		}
		return false;
	}

	public static void ResetLiveUpdateReady(String iWorkingPath)
			throws DiagnosticException {
		String lFileName = StringHelpers.CombinePaths(iWorkingPath, "UpdateNeeded");
		StringHelpers.DeleteFile(lFileName);
	}

	/**
	 * Places the backup beside the plugins folder, named plugins.bk. plus the sanitized current
	 * timestamp, so repeated installs do not collide.
	 */
	private static String GetBackupPlugInsLocation(String iPlugInsPath) {
		Timestamp lNow = new Timestamp(System.currentTimeMillis());
		final String lNowString = RemoveInvalidFileNameChars(lNow.toString());
		String lParentPath = StringHelpers.ExtractPath(iPlugInsPath);
		return StringHelpers.CombinePaths(lParentPath, "plugins.bk." + lNowString);
	}

	/**
	 * Moves the current plugins folder to a backup, recreates a folder named "plugins" in the same
	 * parent, and copies the version XML, the optional enable/disable XML and the zip from the
	 * download folder. It then unzips and renames the platform folder. The recreated name matches
	 * only when the plugins path ends in "plugins".
	 */
	public static void CopyFilesIntoPlace(String iPlugInsPath, String iLiveUpdateDownloadPath) throws DiagnosticException {
		// Rename existing plugins directory
		StringHelpers.RenameFile(GetBackupPlugInsLocation(iPlugInsPath), iPlugInsPath);
		// Recreate plugins directory
		StringHelpers.MakeDirectory(StringHelpers.ExtractPath(iPlugInsPath),"plugins");
		// Copy update files into place
		StringHelpers.CopyFile (StringHelpers.CombinePaths(iPlugInsPath, "HealthCenterUpdateVersionInfo.xml"), StringHelpers.CombinePaths (iLiveUpdateDownloadPath, "HealthCenterUpdateVersionInfo.xml"));
		// May not exist, but that should be okay
		String lEnableDisableSourceName = StringHelpers.CombinePaths(iLiveUpdateDownloadPath,"EnableDisable.xml");
		if(StringHelpers.DoesFileOrDirectoryExist(lEnableDisableSourceName)) {
			StringHelpers.CopyFile (StringHelpers.CombinePaths(iPlugInsPath, "EnableDisable.xml"), lEnableDisableSourceName);
		}
		StringHelpers.CopyFile (StringHelpers.CombinePaths(iPlugInsPath, "HealthCenterUpdate.zip"), StringHelpers.CombinePaths (iLiveUpdateDownloadPath, "HealthCenterUpdate.zip"));
		// Extract the zip; extracting will create new version of Native folder which must be renamed
		ZipHelper.Unzip(StringHelpers.CombinePaths(iPlugInsPath, "HealthCenterUpdate.zip"), iPlugInsPath);
		// Now code must make sure the new "Native" folder is renamed properly.
		try {
			// Example: an os.name of "Windows 10" starts with "Windows", so Native is renamed to
			// Windows and the AIX, HP-UX, Linux and SunOS folders are deleted. If no prefix
			// matches, Native stays and all five are deleted.
			String lCurrentPlatform = System.getProperty("os.name");
			String[] lSupportedPlatforms = { "AIX", "HP-UX", "Linux", "SunOS", "Windows" };
			for (String lPlatform : lSupportedPlatforms) {
				String lPlatformPath = StringHelpers.CombinePaths(iPlugInsPath, lPlatform);
				String lNativePath = StringHelpers.CombinePaths(iPlugInsPath, "Native");
				if (lCurrentPlatform.startsWith(lPlatform)) {
					StringHelpers.RenameFile(lNativePath, lPlatformPath);
				} else {
					StringHelpers.DeleteDirectoryRecursively(lPlatformPath);
				}
			}
		} catch (DiagnosticException e) {
			e.AddMessage("During HealthCenter Update, could not rename the platform specific folder to Native");
			throw e;
		}
		return;
	}

	/**
	 * Parses the enable/disable XML into a map keyed by product:name.
	 */
	static private class EnableDisableXML {
		
		static public class SC {
			public final String mProduct;
			public final String mName;
			public final boolean mEnabled;
			public final String mKey;

			public SC(String iProduct, String iName, String iEnabled) {
				mProduct = iProduct;
				mName = iName;
				// Any text other than "false", ignoring case, counts as enabled, including empty
				// text.
				if (iEnabled.equalsIgnoreCase("false")) {
					mEnabled = false;
				} else {
					mEnabled = true;
				}
				// Lookups are case-sensitive, and a repeated product:name pair keeps the last
				// entry read.
				mKey = mProduct + ":" + mName;
			}
		}

		public final HashMap<String, SC> mSCs;

		public EnableDisableXML(String iXML) {
			mSCs = new HashMap<String, SC>();

			try {
				Node lRootNode = XMLHelpers.GetRootNode(iXML); // This is the <SCs> node
				Collection<Node> lSCNodes = XMLHelpers.EnumerateSubNodes(lRootNode);
				for (Node lSCNode : lSCNodes) {
					if (lSCNode.getNodeName().equals("SC")) {
						Node lProductNode = XMLHelpers.GetNodeByName(lSCNode.getChildNodes(), "Product");
						Node lNameNode = XMLHelpers.GetNodeByName(lSCNode.getChildNodes(), "Name");
						Node lEnabledNode = XMLHelpers.GetNodeByName(lSCNode.getChildNodes(), "Enabled");
						SC lSC = new SC(lProductNode.getTextContent(), lNameNode.getTextContent(), lEnabledNode.getTextContent());
						mSCs.put(lSC.mKey, lSC);
					}
				}
			} catch (DiagnosticException ex) { // Keep whatever entries were read
			}
		}

		/**
		 * Returns null when no entry exists for the product and name.
		 */
		public SC Get(String iProduct, String iName) {
			return mSCs.get(GetKey(iProduct, iName));
		}

		private String GetKey(String iProduct, String iName) {
			return iProduct + ":" + iName;
		}
	}

	/**
	 * Reads the enable/disable XML from the plugins folder and returns quietly if it is missing.
	 * It then enables or disables each knowledge item of the local machine's products whose
	 * product and GUI name have an entry; items without an entry are left unchanged.
	 */
	static public void EnableDisable(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, String iPlugInsPath) throws DiagnosticException {
		EnableDisableXML lEnableDisableXML = null;
		try {
			String lEnableDisableXMLString = StringHelpers.ReadStringFromFile(StringHelpers.CombinePaths(iPlugInsPath, "EnableDisable.xml"));
			lEnableDisableXML = new EnableDisableXML(lEnableDisableXMLString);
		} catch (DiagnosticException ex) {
			// It is okay if the file is missing.
			return;
		}
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		Machine lMachine = iSystem.GetMachine(lLocalMachineName);
		Collection<Product> lProducts = lMachine.GetAllProducts();
		for (Product lProduct : lProducts) {
			Collection<KnowledgeItem> lKIs = lProduct.GetAllKnowledgeItemsEx();
			for (KnowledgeItem lKI : lKIs) {
				EnableDisableXML.SC lSC = lEnableDisableXML.Get(lProduct.GetName(), lKI.GetGUIName());
				if (lSC != null) {
					if (lSC.mEnabled) {
						lKI.Enable();
					} else {
						lKI.Disable();
					}
				}
			}
		}
		return;
	}

	public String ROID() {
		return mROID;
	}

	public void SetROID(String iROID) {
		mROID = iROID;
	}

	/**
	 * Does nothing; this wrapper keeps all state itself.
	 */
	public void Set(LiveUpdate iLiveUpdate) {
		return;
	}

	/**
	 * Delegates to Clean, so the same reference count check applies.
	 */
	@Deprecated
	public void Finalize() {
		Clean();
	}

	public String GetRemotableName() {
		return "LiveUpdate";
	}

	public String GetMachineName() {
		return mMachineName;
	}

	/**
	 * Hands out a reference through the counter; Clean only runs the cleaner once the counter
	 * allows it.
	 */
	public LiveUpdate GetRef() {
		return mRefCounter.GetRef(this);
	}

	/**
	 * Undoes the registry registration through mCleaner, but only when the reference counter says
	 * no references remain.
	 */
	public void Clean() {
		if (mRefCounter.ShouldClean()) {
			mCleaner.Clean();
		}
	}
}
