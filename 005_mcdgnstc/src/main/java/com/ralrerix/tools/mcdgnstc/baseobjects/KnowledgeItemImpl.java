/*
 * Wraps a KnowledgeItemPlugIn behind the KnowledgeItem interface and adds state the plug-in does
 * not keep itself: an enabled flag, a warning level, configuration entries saved to a per-product
 * .scc file, an action history and one long-lived assess result. Assess checks the supplied
 * configuration entries against those the plug-in declares, runs the plug-in under a PluginTimeout
 * token, and fills mAssessResultImpl with the plug-in's result or with a NOT_CONFIGURED or ERROR
 * result. AssessStart runs the same work on a shared ThreadPool through AssessRunnable, and
 * callers poll for completion by GUID with IsAssessReady. Run-time counter and chart definitions
 * are read from the plug-in, held under mRTLock, and used by hRTAssess to turn plug-in values into
 * monitoring and alerting callbacks. PersistToXML and RestoreFromXML carry the wrapper and its
 * nested knowledge items through nested KI elements.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.TabLevelHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.NodeSetIterableAdapter;
import com.ralrerix.tools.mcdgnstc.pluginapi.Action;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry.KIKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue.CONFIGURATION_TYPE;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.RTValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileAndExtractor;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlertingValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCapabilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTChartDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterModes;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionDAOException;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistory;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistoryDAO;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistoryEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistoryEntryImpl;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistoryImpl;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances register themselves with the RemoteObjectRegistry when the owning SystemImpl asks for
 * it, and that registration is released through mCleaner when Clean runs.
 */
public class KnowledgeItemImpl implements KnowledgeItem
{
	static final long serialVersionUID = 1;

	/**
	 * Result of the last Action call; if the plug-in throws DiagnosticException this field keeps
	 * the result of the previous call.
	 */
	private PlugInResult mPIR;

	/**
	 * These two timestamps bracket the plug-in Action call; the post date is set even when the
	 * call fails with a DiagnosticException.
	 */
	private Timestamp mPreGatherDate;
	private Timestamp mPostGatherDate;

	/**
	 * Action resets mSuccess to true before each call, but mException is only assigned on failure
	 * and is not cleared, so read it only after GetSuccess has returned false.
	 */
	private boolean mSuccess;
	private DiagnosticException mException;

	/**
	 * Assigned before the plug-in call, so it names the latest action even when that action
	 * failed.
	 */
	private String mLastActionName;

	/**
	 * Assess and GetAssessResult return this same object, so a caller that holds it sees the
	 * contents of every later Fill.
	 */
	private final AssessResultImpl mAssessResultImpl; // an assess result is filled repeatedly with the real assess result

	/**
	 * When false, Assess fills a disabled result, hRTAssess returns without work, and
	 * GetConnectedMachineNames and DiscoverMachines return empty collections; it is written to and
	 * read from the "Enabled" XML property.
	 */
	private boolean mEnabled;
	/**
	 * Starts at WARNING_LEVEL_OK and only SetWarningLevel changes it in this class.
	 */
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL mWarningLevel;
	/**
	 * Replaced on every DoTheAssess by a fresh copy of the plug-in's declared entries with the
	 * previous values carried over, and replaced by SetConfigurationEntries.
	 */
	private ConfigurationEntries mConfigurationEntries;

	/**
	 * Transient like the other plug-in-derived fields, so it is skipped by Java serialization of
	 * this object.
	 */
	private final transient KnowledgeItemPlugIn mInnerKnowledgeItem;
	/**
	 * Read from the plug-in's GetKey before SetPlugInConfiguration is called, whereas mKey is read
	 * after it; this one names the .scc file and the "RegName" XML property.
	 */
	private final String mKnowledgeItemPlugInName;
	private final SystemImpl mSystemImpl;

	private final String mKey;
	private final String mGUIName;
	private final String mHelpText;
	private final boolean mIsTopLevel;
	private final String mMachineName;
	private final String mProductName;
	/**
	 * Filled by the plug-in during construction; each name is registered with FactFactory and
	 * TaskFactory, and GetActionNames returns the task list.
	 */
	private final transient Collection<String> mFactNames;
	private final transient Collection<String> mTaskNames;
	/**
	 * Generated once per instance and returned by GetGUID; it is separate from mROID.
	 */
	private final String mGUID;
	/**
	 * Directory to which top-level Action calls write their KnowledgeItemActionHistoryImpl
	 * records.
	 */
	private final String mHistoryPath;

	/**
	 * Path of the file holding saved configuration values, for example a product "Prod" and key
	 * "K1" give "Prod_K1.scc" under the system-check configuration path.
	 */
	private final String mSystemCheckConfigurationFile;

	/**
	 * Makes a nested call to Assess on the same instance return the current result instead of
	 * running the plug-in again.
	 */
	private final ReEntrantAvoider mAssessReEntrantAvoider;

	/**
	 * Writes mActionHistory into the KI element and reads it back from an "ActionHistory" node.
	 */
	protected ActionHistoryDAO mActionHistoryDAO = new ActionHistoryDAO();
	/**
	 * The constructor hands this map to the plug-in, so the plug-in and Action read and write the
	 * same history entries keyed by action name.
	 */
	protected transient ActionHistory mActionHistory = new ActionHistoryImpl();

	/*
	 * This is here because assessAsynchWithResult is not supported in Impl
	 */
	private final HashMap<String, MyThread> mThreads = new HashMap<String, MyThread>();

	/**
	 * Maps the GUID returned by AssessStart to its AssessRunnable; every access is made while
	 * holding the monitor of mAsynchAssessThreadPool.
	 */
	private transient HashMap<String, AssessRunnable> mThreadPoolAssessResults;
	/**
	 * Besides running AssessRunnable tasks, this object is used as a monitor: it serializes Assess
	 * when multithreaded assess is off and guards mThreadPoolAssessResults.
	 */
	private transient ThreadPool mAsynchAssessThreadPool;
	/**
	 * When false, every Assess on instances sharing the same pool object runs one at a time under
	 * that pool's monitor.
	 */
	private final transient boolean mAllowMultithreadedAssess;

	/**
	 * Guards mRTCounterDefs, mRTChartDefs, mRTCapabilities and mAssessTimestamp; readers take the
	 * read lock, GetRTDefinitions and DoTheAssess take the write lock.
	 */
	private final transient ReentrantReadWriteLock mRTLock = new ReentrantReadWriteLock();
	private transient Collection<RTCounterDef> mRTCounterDefs = new Vector<RTCounterDef>();
	private transient Collection<RTChartDef> mRTChartDefs = new Vector<RTChartDef>();
	private transient RTCapabilities mRTCapabilities;

	/**
	 * Collects the cleanup handle from remote registration so Clean can release it.
	 */
	private final transient LoggingCleaner mCleaner;
	/**
	 * Converts configuration entries between the LONG_STRING form the plug-in declares and the
	 * STRING form handed out to top-level callers.
	 */
	private final transient ConfigurationEntriesResolver mConfigurationEntriesResolver;
	/**
	 * Every plug-in call below is bracketed by Enter, which returns a TimeoutToken, and that
	 * token's Clean, so the timeout applies per call.
	 */
	private final PluginTimeout mPluginTimeout;

	/**
	 * Set under the write lock at the start of each plug-in assess; it is first set at
	 * construction so GetAssessRunTimestamp has a value before any assess.
	 */
	private Timestamp mAssessTimestamp;
	/**
	 * Remote object id, held only for ROID and SetROID.
	 */
	private String mROID;

	/**
	 * True only after the plug-in's Assess returned and its result was filled; any validation
	 * failure or exception sets it back to false, and hRTAssess refuses to run while it is false.
	 */
	private boolean mIsRegularAssessDone = false;

	/**
	 * Any DiagnosticException thrown by the plug-in while its key, configuration entries, facts,
	 * tasks or RT definitions are read propagates out of the constructor; only a failed .scc
	 * restore is logged and ignored.
	 */
	public KnowledgeItemImpl(KnowledgeItemPlugIn iKIPI,
			PlugInConfiguration iPIC,
			String iMachineName,
			SystemImpl iSystemImpl,
			String iHistoryPath,
			String iSystemCheckConfigurationPath,
			ThreadPool iAsynchAssessThreadPool,
			boolean iAllowMultithreadedAssess,
			int iPluginTimeout,
			boolean iShutDownOnTimeout) throws DiagnosticException
	{
		assert iKIPI != null;
		assert iPIC != null;
		assert iSystemImpl != null;

		mSystemImpl = iSystemImpl;
		// The timeout in iPluginTimeout and the shut-down flag are passed on to PluginTimeout
		// unchanged.
		mPluginTimeout = PluginTimeout.GetInstance(iSystemImpl, iPluginTimeout, iShutDownOnTimeout);

		mWarningLevel = com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.WARNING_LEVEL_OK;

		mCleaner = new LoggingCleaner();
		mInnerKnowledgeItem = iKIPI;
		// The history is handed over before any other plug-in call, so the plug-in can use it from
		// its first method onward.
		mInnerKnowledgeItem.SetActionHistory(this.mActionHistory);

		mKnowledgeItemPlugInName = iKIPI.GetKey();
		mMachineName = iMachineName;
		mSuccess = true;
		mException = null;
		mGUID = StringHelpers.GenerateGUID();
		mEnabled = true;

		// The configuration is applied before the key, GUI name, product, help text and top-level
		// flag are read, so those values are the ones the configured plug-in reports.
		mInnerKnowledgeItem.SetPlugInConfiguration(iPIC);
		mKey = mInnerKnowledgeItem.GetKey();
		mGUIName = mInnerKnowledgeItem.GetGUIName();
		mProductName = mInnerKnowledgeItem.SupportedProduct();
		mHelpText = mInnerKnowledgeItem.GetHelpText();
		mIsTopLevel = mInnerKnowledgeItem.IsTopLevel();

		// Identifier used by the assess result, for example machine "M1", product "Prod" and GUI
		// name "Disk" give "M1.Prod.Disk".
		String lPluginIdentifier = mMachineName + "." + mProductName + "." + mGUIName;
		mAssessResultImpl = new AssessResultImpl(mSystemImpl, lPluginIdentifier, mIsTopLevel);

		mThreadPoolAssessResults = new HashMap<String, AssessRunnable>();

		mAsynchAssessThreadPool = iAsynchAssessThreadPool;
		mAllowMultithreadedAssess = iAllowMultithreadedAssess;

		// mRTCounterDefs starts empty, so if the plug-in declares any counters here they count as
		// changed and GetRTDefinitions calls SetUpHCHierarchyMap.
		GetRTDefinitions();

		// The plug-in fills a fresh set with its declared entries and their default values; saved
		// values are laid over them below.
		mConfigurationEntries = new ConfigurationEntries();
		ConfigurationEntries(mConfigurationEntries);

		mFactNames = new ArrayList<String>();
		mInnerKnowledgeItem.Facts(mFactNames);

		// Each declared fact name is registered with the system before the object is used.
		for(String lName : mFactNames)
			FactFactory.RegisterFact(lName, mSystemImpl);

		mTaskNames = new ArrayList<String>();
		mInnerKnowledgeItem.Tasks(mTaskNames);

		for(String lName : mTaskNames)
			TaskFactory.RegisterTask(lName, mSystemImpl);

		mHistoryPath = iHistoryPath;

		// The file name joins the product and plug-in key with an underscore and the ".scc"
		// extension.
		mSystemCheckConfigurationFile = StringHelpers.CombinePaths(iSystemCheckConfigurationPath, (mProductName + "_" + mKnowledgeItemPlugInName + ".scc"));

		mAssessReEntrantAvoider = new ReEntrantAvoider();

		// Saved values are restored only when the file exists; a missing file, an object of
		// another class or any exception leaves the plug-in's defaults in place and is at most
		// logged.
		if (StringHelpers.DoesFileOrDirectoryExist(mSystemCheckConfigurationFile))
		{
			try
			{
				Serializable lObject = StringHelpers.Restore(mSystemCheckConfigurationFile);
				if (lObject instanceof ConfigurationEntries)
				{
					ConfigurationEntries lConfigurationEntries = (ConfigurationEntries)lObject;
					// Only entries the plug-in still declares, with the same configuration type,
					// take a saved value; see CopyConfigurationValue.
					CopyConfigurationValue(lConfigurationEntries, mConfigurationEntries);
				} else
					Logger.GetLogger().Log("RegisterTrace", "Cannot restore configuration entry for system check: " + mKnowledgeItemPlugInName + ".  Config file does not contain configuration entry object.");

			} catch (Exception ex) {
				Logger.GetLogger().Log("RegisterTrace", "Cannot restore configuration entry for system check: " + mKnowledgeItemPlugInName + " Error = " + ex.getLocalizedMessage());
			}
		}

		// Starts at construction time, so the timestamp is set before the first assess.
		mAssessTimestamp = new Timestamp(System.currentTimeMillis());
		mConfigurationEntriesResolver = new ConfigurationEntriesResolver();

		// Registration happens last, after every field has been assigned, so the registry receives
		// a fully built object.
		if (iSystemImpl.Register())
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}

	/**
	 * Thin wrapper that lets the plug-in fill the given set with its declared configuration
	 * entries; the resolver and DoTheAssess call it to get a fresh declaration.
	 */
	private void ConfigurationEntries(ConfigurationEntries iConfigurationEntries) throws DiagnosticException
	{

		mInnerKnowledgeItem.ConfigurationEntries(iConfigurationEntries);
	}

	/**
	 * Copies values from source into target, entry by entry, driven by the target's names. A
	 * target entry with no source entry of the same name keeps its value; a source entry with a
	 * different type is skipped; source entries absent from the target are ignored. For example, a
	 * target declaring INTEGER "Port" and STRING "Host" against a source with INTEGER "Port" 8080
	 * and ENUM "Host" ends with Port 8080 and Host unchanged.
	 */
	private void CopyConfigurationValue(ConfigurationEntries iConfigurationEntrySource, ConfigurationEntries iConfigurationEntryTarget)
	{
		for (ConfigurationEntry lEntry: iConfigurationEntryTarget.GetValues())
		{
			String lConfigName = lEntry.GetName();
			ConfigurationValue<?> lConfigurationValue = lEntry.GetConfigurationValue();
			ConfigurationValue.CONFIGURATION_TYPE lConfigType = lEntry.GetConfigurationValue().GetConfigurationType();
			ConfigurationEntry lSavedEntry = iConfigurationEntrySource.Get(lConfigName);
			// A null lookup means the entry is new since the values were saved, so its default
			// value stays.
			if (lSavedEntry != null)
			{
				ConfigurationValue<?> lSavedConfigurationValue = lSavedEntry.GetConfigurationValue();
				ConfigurationValue.CONFIGURATION_TYPE lSavedConfigType = lSavedConfigurationValue.GetConfigurationType();
				// If the types are different, skip the element, the last save entry value
				// cannot be used
				if (lConfigType != lSavedConfigType) continue;

				// We now know that they are matching
				switch(lConfigType)
				{
					case ENUM:
					{
						ConfigurationValue.ConfigurationEnum lSavedConfig = (ConfigurationValue.ConfigurationEnum)lSavedConfigurationValue;
						ConfigurationValue.ConfigurationEnum lConfig = (ConfigurationValue.ConfigurationEnum)lConfigurationValue;
						lConfig.SetValue(lSavedConfig.GetValue());
					}
					break;
					case INTEGER:
					{
						ConfigurationValue.ConfigurationInteger lSavedConfig = (ConfigurationValue.ConfigurationInteger)lSavedConfigurationValue;
						ConfigurationValue.ConfigurationInteger lConfig = (ConfigurationValue.ConfigurationInteger)lConfigurationValue;
						lConfig.SetValue(lSavedConfig.GetValue());
					}
					break;
					case PASSWORD:
					{
						ConfigurationValue.ConfigurationPassword lSavedConfig = (ConfigurationValue.ConfigurationPassword)lSavedConfigurationValue;
						ConfigurationValue.ConfigurationPassword lConfig = (ConfigurationValue.ConfigurationPassword)lConfigurationValue;
						lConfig.SetValue(lSavedConfig.GetValue());
					}
					break;
					case STRING:
					{
						ConfigurationValue.ConfigurationString lSavedConfig = (ConfigurationValue.ConfigurationString)lSavedConfigurationValue;
						ConfigurationValue.ConfigurationString lConfig = (ConfigurationValue.ConfigurationString)lConfigurationValue;
						lConfig.SetValue(lSavedConfig.GetValue());
					}
					break;
					case LONG_STRING:
					{
						ConfigurationValue.ConfigurationLongString lSavedConfig = (ConfigurationValue.ConfigurationLongString)lSavedConfigurationValue;
						ConfigurationValue.ConfigurationLongString lConfig = (ConfigurationValue.ConfigurationLongString)lConfigurationValue;
						lConfig.SetValue(lSavedConfig.GetValue());
					}
					break;
					case TIME_FILTER:
					{
						ConfigurationValue.ConfigurationTimeFilter lSavedConfig = (ConfigurationValue.ConfigurationTimeFilter)lSavedConfigurationValue;
						ConfigurationValue.ConfigurationTimeFilter lConfig = (ConfigurationValue.ConfigurationTimeFilter)lConfigurationValue;
						lConfig.SetValue(lSavedConfig.GetValue());
						// A TIME_FILTER carries both its value and its filter flag, so both are
						// copied.
						lConfig.setFilter(lSavedConfig.isFilter());
					}
					break;
					// Any configuration type outside the listed cases only trips the assertion and
					// otherwise leaves the target value unchanged.
					default:
						assert false;
				}
			}
		}
	}

	/**
	 * Runs one assess in three stages: rebuild and validate the configuration entries, call
	 * ConfigurationEntryValidateFinish, then call the plug-in's Assess under a timeout token. Each
	 * stage that fails fills mAssessResultImpl with a single PlugInResult and clears
	 * mIsRegularAssessDone; only a completed plug-in call sets it. iCleaner belongs to the caller,
	 * who cleans it after this returns.
	 */
	private void DoTheAssess(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries, String iLocalMachineName, LoggingCleaner iCleaner) throws DiagnosticException  {

		try {
			// For a top-level item the product is put into the state container, and unless the
			// caller set "SuppressCallback" the smart-update callback is registered in iCleaner,
			// so it lasts only until Assess cleans that cleaner.
			if (IsTopLevel())
			{
				ioStateContainer.AddState("Product", mInnerKnowledgeItem.SupportedProduct());
				// Boolean.valueOf treats any text other than "true", ignoring case, as false, so a
				// missing key leaves the callback on.
				boolean lSuppressCallback = Boolean.valueOf(ioStateContainer.GetState("SuppressCallback", "false"));
				if (!lSuppressCallback)
				{
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine", iLocalMachineName);
					lLevels.Add("PlugInChange");
					iCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
				}
			}

			// Validation STARTED
			boolean lFail = false;
			String lListOfFailedConfigurations = null;
			// Rebuilding from the plug-in's current declaration drops entries it no longer
			// declares and adds new ones with defaults, while CopyConfigurationValue carries over
			// values whose name and type still match.
			ConfigurationEntries lOldConfigurationEntries = mConfigurationEntries;
			mConfigurationEntries = new ConfigurationEntries();
			ConfigurationEntries(mConfigurationEntries);
			CopyConfigurationValue(lOldConfigurationEntries, mConfigurationEntries);

			// Every declared entry must appear by name in the supplied entries and pass
			// ConfigurationEntryValidate; names of entries that are missing or fail are joined in
			// declaration order, for example a missing "Host" and an invalid "Port" give "Host,
			// Port".
			for(ConfigurationEntry lCE : mConfigurationEntries.GetValues())
			{
				ConfigurationEntry lCEActual = iConfigurationEntries.Get(lCE.GetName());
				if (lCEActual == null)
				{
					// lFail doubles as "the list already has a name", since the list starts as
					// null and the first name replaces it instead of being appended.
					if (lFail)
						lListOfFailedConfigurations += ", " + lCE.GetName();
					else
						lListOfFailedConfigurations = lCE.GetName();
					lFail = true;
					continue;
				}
				try {
					ConfigurationEntryValidate(lCEActual);
				} catch(DiagnosticException ex) {
					if (lFail)
						lListOfFailedConfigurations += ", " + lCE.GetName();
					else
						lListOfFailedConfigurations = lCE.GetName();
					lFail = true;
				}
			}

			// A NOT_CONFIGURED result makes IsConfigured return false until a later assess
			// succeeds.
			if (lFail)
			{
				String lMessage = "Error running assess on " + "\"" + mProductName + ":" + mGUIName + "\"." + " The following required Configuration Parameters are not set: " + lListOfFailedConfigurations;
				PlugInResult pir = new PlugInResult(lMessage);
				pir.SetValidationEnum(KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED);
				Logger.GetLogger().Log("Error", lMessage);
				AssessResultImpl lAssessResult = (AssessResultImpl)mSystemImpl.NewAssessResult();
				lAssessResult.Add(pir, new Actions());
				mAssessResultImpl.Fill(lAssessResult);
				mIsRegularAssessDone = false;
				return;
			}

			// Now sending the ConfigurationEntryValidateFinish
			try {
				// ConfigurationEntryValidateFinish also reloads RT definitions and may change the
				// RT period, so it runs only once every entry has passed on its own.
				ConfigurationEntryValidateFinish(iConfigurationEntries);
			} catch (DiagnosticException ex) {
				String lMessage = "Error running assess on " + "\"" + mProductName + ":" + mGUIName + "\"." + " The Configuration Parameters are not set properly. " + ex.getLocalizedMessage();
				PlugInResult pir = new PlugInResult(lMessage);
				pir.SetValidationEnum(KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED);
				Logger.GetLogger().Log("Error", lMessage);

				AssessResultImpl lAssessResult = (AssessResultImpl)mSystemImpl.NewAssessResult();
				lAssessResult.Add(pir, new Actions());
				mAssessResultImpl.Fill(lAssessResult);
				mIsRegularAssessDone = false;
				return;
			}
			// Validation FINISHED

			// System Check run STARTED
			String lKIName = MakeName(mInnerKnowledgeItem);
			AssessResultImpl lAssessResult = null;

			// The token is released in the finally block below whether the plug-in returns or
			// throws.
			PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(lKIName, "Assess");
			try
			{
				Logger.GetLogger().Log("PluginTrace", "Start assessing KnowledgeItem " + lKIName);
				Logger.GetLogger().Log("AssessTrace", "Start assessing KnowledgeItem " + lKIName);
				// The timestamp is taken before the plug-in runs, so it records the start of this
				// assess.
				mRTLock.writeLock().lock();
				try
				{
					mAssessTimestamp = new java.sql.Timestamp(System.currentTimeMillis());
				} finally
				{
					mRTLock.writeLock().unlock();
				}
				// The plug-in's result must be an AssessResultImpl; a result of another class
				// makes the cast throw, and the outer catch turns that into an ERROR result.
				lAssessResult = (AssessResultImpl)mInnerKnowledgeItem.Assess(ioStateContainer, iConfigurationEntries);
				Logger.GetLogger().Log("AssessTrace", "Finish assessing KnowledgeItem " + lKIName);
				Logger.GetLogger().Log("PluginTrace", "Finish assessing KnowledgeItem " + lKIName);
			} catch (Throwable t)
			{
				// The inner handler only logs to both trace channels and rethrows; the outer
				// handler builds the ERROR result.
				DiagnosticException lEx = new DiagnosticException("Finish assessing KnowledgeItem with error " + lKIName, t);
				Logger.GetLogger().Log("AssessTrace", lEx.getLocalizedMessage());
				Logger.GetLogger().Log("PluginTrace", lEx.getLocalizedMessage());
				throw(t);
			} finally
			{
				lTimeoutToken.Clean();
			}
			// System Check run FINISHED
			
			mAssessResultImpl.Fill(lAssessResult);
			mIsRegularAssessDone = true;

		} catch (Throwable t)
		{
			// Any Throwable from the steps above, Errors included, ends here and becomes an ERROR
			// result instead of propagating to the caller.
			AssessResultImpl lAssessResult = (AssessResultImpl)mSystemImpl.NewAssessResult();
			DiagnosticException lEx = new DiagnosticException("Error running assess on " + "\"" + mProductName + ":" + mGUIName + "\"", t);
			PlugInResult pir = new PlugInResult(lEx.getLocalizedMessage());
			pir.SetValidationEnum(KnowledgeItemPlugIn.ValidationEnum.ERROR);
			Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
			lAssessResult.Add(pir, new Actions());
			mAssessResultImpl.Fill(lAssessResult);
			mIsRegularAssessDone = false;
		}
	}

	/**
	 * Builds a display name from the plug-in, for example product " Prod " with GUI name "Disk"
	 * and key "d1" gives "Prod - Disk (d1)"; a blank product gives "Disk (d1)".
	 */
	private static String MakeName(KnowledgeItemPlugIn iKIPI)
	{
		StringBuffer lSB = new StringBuffer();
		// The product is trimmed before both the emptiness test and appending, so a product of
		// only spaces counts as blank.
		if (!iKIPI.SupportedProduct().trim().isEmpty())
		{
			lSB.append(iKIPI.SupportedProduct().trim());
			lSB.append(" - ");
		}
		lSB.append(iKIPI.GetGUIName());
		lSB.append(" (");
		lSB.append(iKIPI.GetKey());
		lSB.append(")");
		return(lSB.toString());
	}

	/**
	 * Returns the long-lived mAssessResultImpl in every case, after filling it when an assess ran.
	 * A disabled item gets a disabled result without calling the plug-in, and a nested call on the
	 * same instance returns the current result unchanged.
	 */
	public AssessResult Assess(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws DiagnosticException
	{
		assert ioStateContainer != null;

		// Filling a disabled result replaces whatever an earlier assess left, so GetAssessResult
		// reflects the disabled state at once.
		if (!mEnabled)
		{
			AssessResultImpl lAR = (AssessResultImpl)mSystemImpl.NewAssessResult();
			lAR.Disable();
			mAssessResultImpl.Fill(lAR);
			return(mAssessResultImpl);
		}

		// Enter returns false while another call is inside; Exit in the finally block below
		// reopens it, which is why no early return follows Enter.
		if (!mAssessReEntrantAvoider.Enter())
		{
			return(mAssessResultImpl);
		}

		// Incoming entries are converted back to the plug-in's LONG_STRING types before validation
		// and the plug-in call.
		ConfigurationEntries lConfigurationEntries = mConfigurationEntriesResolver.GetBackLongString(iConfigurationEntries);

		// An absent LocalMachineName yields an empty string, which is then used in the callback
		// levels and trace messages.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		Logger.GetLogger().Log("SystemTrace", "Running assess for system check: " + lLocalMachineName + ":" + mKnowledgeItemPlugInName);

		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			// With multithreaded assess off, the pool object's monitor serializes assesses;
			// because IsAssessReady and AssessRunnable lock the same object, they wait while a
			// serialized assess runs.
			if (mAllowMultithreadedAssess)
			{
				DoTheAssess(ioStateContainer, lConfigurationEntries, lLocalMachineName, lCleaner);
			} else
			{
				// The lock is taken on the shared pool object, so items built with the same pool
				// also exclude each other.
				synchronized (mAsynchAssessThreadPool)
				{
					DoTheAssess(ioStateContainer, lConfigurationEntries, lLocalMachineName, lCleaner);
				}//synchronized
			}//if
		} finally
		{
			// Cleaning first removes the smart-update callback registered in DoTheAssess; Exit
			// must run even when DoTheAssess throws or the item could not be assessed again.
			lCleaner.Clean();
			mAssessReEntrantAvoider.Exit();
			Logger.GetLogger().Log("SystemTrace", "Finished running assess for system check: " + lLocalMachineName + ":" + mKnowledgeItemPlugInName);
		}
		return(mAssessResultImpl);
	} // Assess

	/**
	 * Runs the assess on the calling thread and discards the returned result; use AssessStart for
	 * work on the pool.
	 */
	public void AssessAsynch(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Assess(ioStateContainer, iConfigurationEntries);
	}

	/**
	 * Returns the GUID to poll with IsAssessReady.
	 */
	public String AssessStart(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries)  throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// The runnable registers itself under its GUID in its constructor, before Execute, so an
		// IsAssessReady call right after this return already finds it.
		AssessRunnable lAssessRunnable = new AssessRunnable(ioStateContainer, iConfigurationEntries, mThreadPoolAssessResults, mAsynchAssessThreadPool, this);
		mAsynchAssessThreadPool.Execute(lAssessRunnable);
		return(lAssessRunnable.GetGUID());
	}

	/**
	 * An unknown GUID, including one already collected by an earlier successful poll, returns
	 * false; a failed run throws its DiagnosticException once and is then forgotten.
	 */
	public Boolean IsAssessReady(String iGUID) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		AssessRunnable lAssessRunnable = null;
		// Only the map lookup is made under the pool monitor; IsDone takes the monitor again
		// itself.
		synchronized(mAsynchAssessThreadPool)
		{
			lAssessRunnable = mThreadPoolAssessResults.get(iGUID);
		}
		if (lAssessRunnable != null)
		{
			return(lAssessRunnable.IsDone());
		}

		return(false);
	}

	/**
	 * Kept only to meet the interface; it asserts and then throws unconditionally.
	 */
	@Deprecated
	public AssessResult AssessAsynchWithResult(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		assert false;
		throw new DiagnosticException("AssessAsynchWithResult does not make sense at the Impl level");
	}

	/**
	 * Starts a dedicated MyThread per call rather than using the pool, and tracks it in mThreads
	 * under a fresh GUID.
	 */
	@Deprecated
	public String hAssessAsynchWithResult(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		String lGUID = StringHelpers.GenerateGUID();

		MyThread mThread = new MyThread(ioStateContainer, iConfigurationEntries);

		mThreads.put(lGUID, mThread);

		mThread.start();
		return(lGUID);
	}

	/**
	 * Unlike IsAssessReady, an unknown GUID returns true here; a finished thread is removed from
	 * mThreads and its DiagnosticException is thrown on that single call.
	 */
	@Deprecated
	public Boolean IsAssessAsynchReady(String iGUID) throws ConnectionClosedException, RemoteException, DiagnosticException
	{

		MyThread lThread = mThreads.get(iGUID);
		if (lThread == null)
			return true;

		if (lThread.IsDone())
		{
			mThreads.remove(iGUID);

			if (lThread.mError != null)
			{
				throw lThread.mError;
			}
			return(true);
		}
		return(false);
	}

	/**
	 * Passed straight to the plug-in without a timeout token.
	 */
	public void CancelAssess() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mInnerKnowledgeItem.CancelAssess();
	}

	public AssessResult GetAssessResult()
	{
		return(mAssessResultImpl);
	}

	public void SetStateContainer(StateContainer ioStateContainer) throws DiagnosticException
	{
		mInnerKnowledgeItem.SetStateContainer(ioStateContainer);
	}

	/**
	 * Runs a plug-in action and records its start and end times, result and any
	 * DiagnosticException. For a top-level item it also writes an action history record, then in
	 * the finally block re-assesses, sends a PlugInChange update and starts a low-priority
	 * AssessAll on a new thread, even when the action failed.
	 */
	public void Action(String iClientMachineName, String iActionName, Parameter iParam, StateContainer ioStateContainer) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		try
		{
			// Fields are set before the plug-in call, so GetPreDate, GetSuccess and
			// GetLastActionName describe the current action while it runs.
			mPreGatherDate = new java.sql.Timestamp(System.currentTimeMillis());
			mSuccess = true;
			try
			{
				mLastActionName = iActionName;
				// The timeout covers only the plug-in call, not the history writing or the
				// re-assess below.
				PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "Action");
				try
				{
					mPIR = mInnerKnowledgeItem.Action(iClientMachineName, iActionName, iParam, ioStateContainer);
				} finally
				{
					lTimeoutToken.Clean();
				}
			} catch (DiagnosticException e)
			{
				// Only a DiagnosticException is recorded; any other exception skips the history
				// and persistence steps but still reaches the finally block.
				e.AddMessage("Failed " + mInnerKnowledgeItem.GetKey() + ".Action()");
				mSuccess = false;
				mException = e;
			}
			// Set after both success and DiagnosticException failure.
			mPostGatherDate = new java.sql.Timestamp(System.currentTimeMillis());

			// The action's GUI text is taken from the current assess result, and the history text
			// joins the description of every PlugInResult with spaces, for example "Low disk" and
			// "High load" give "Low disk High load"; the record is written whether or not the
			// action succeeded.
			if (mIsTopLevel)
			{
				Actions lActions = mAssessResultImpl.GetActionsByActionName(iActionName);
				Action lAction = lActions.GetAction(iActionName);
				String lActionGUIText = lAction.GetGUIText();
				Collection<PlugInResult> lPlugInResults = mAssessResultImpl.GetPIRs();
				StringBuilder lAssessResult = new StringBuilder();
				for (PlugInResult lPresult : lPlugInResults)
				{
					lAssessResult.append(lPresult.mDescription);
					lAssessResult.append(" ");
				}

				KnowledgeItemActionHistoryImpl lKIActionHistory = new KnowledgeItemActionHistoryImpl(mPreGatherDate, iClientMachineName, mProductName, mGUIName, lAssessResult.toString().trim(), lActionGUIText, iParam, false, mMachineName);
				// The history map is keyed by action name, so each action keeps only the start
				// time of its latest run.
				mActionHistory.put(iActionName, new ActionHistoryEntryImpl(iActionName, lKIActionHistory.GetActionStartTime()));
				lKIActionHistory.PersistToFile(mHistoryPath);
			}
			// Saves the whole system state, which includes this item's Enabled flag and action
			// history through PersistToXML.
			mSystemImpl.PersistToXML();
		} finally
		{
			// The re-assess uses configuration entries found through the hierarchy, and the inner
			// finally sends the PlugInChange update even if GetHierarchy or Assess throws.
			if (mIsTopLevel)
			{
				try
				{
					StateContainer lStateContainer = new StateContainer();
					KnowledgeItem.Hierarchy lH = GetHierarchy();
					Assess(lStateContainer, KnowledgeItem.ExMethodsHelper.ConfigurationEntries(mSystemImpl.GetVersion(lH.mKnowledgeItem.GetMachineName()), lH.mKnowledgeItem));
				} finally
				{
					String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
					ObserverLevels lLevels = new ObserverLevels();
					lLevels.Add("OnlyOnMachine", lLocalMachineName);
					lLevels.Add("PlugInChange");
					CallbackFactory.Get().Update(lLevels);
				}
				// AssessAll runs on its own thread so Action returns without waiting; a
				// DiagnosticException from it is dropped here.
				Thread lAssessAllThread = new Thread("ActionAssessAllThread")
				{
					@Override
					public void run()
					{
						try
						{
							mSystemImpl.AssessAll();
						} catch (DiagnosticException e)
						{
							// Do not need to handle - something was logged.
						}
					}
				};
				// Minimum priority keeps the background AssessAll from competing with foreground
				// work.
				lAssessAllThread.setPriority(Thread.MIN_PRIORITY);
				lAssessAllThread.start();
			}//if
		}//finally
	}//Action

	/**
	 * Same as Action, but a recorded DiagnosticException is thrown instead of left for GetSuccess
	 * and GetException.
	 */
	public PlugInResult ActionThatThrows(String iClientMachineName, String iActionName, Parameter iParam, StateContainer ioStateContainer) throws DiagnosticException
	{
		Action(iClientMachineName, iActionName, iParam, ioStateContainer);
		if (!GetSuccess())
		{
			DiagnosticException e = GetException();
			throw(e);
		}
		return(GetActionResult());
	}

	/**
	 * The plug-in is called inside the ValidationImpl constructor, so the returned object already
	 * holds the outcome and error text.
	 */
	public Validation ValidateParameter(String iActionName, Parameter iParam) throws DiagnosticException
	{
		return(new ValidationImpl(this, iActionName, iParam));
	}
	/**
	 * Called only from ValidationImpl; the plug-in appends its error text to ioErrorMessage.
	 */
	private KnowledgeItem.Validation.ValidationEnum ValidateParameter(String iActionName, Parameter iParam, StringBuffer ioErrorMessage) throws DiagnosticException
	{

		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "ValidateParameter");
		try
		{
			return(mInnerKnowledgeItem.ValidateParameter(iActionName, iParam, ioErrorMessage));
		} finally
		{
			lTimeoutToken.Clean();
		}
	}

	/**
	 * Delegates under a timeout token, like the other validation calls.
	 */
	public KnowledgeItem.Validation.ValidationEnum AreParametersValid() throws DiagnosticException
	{

		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "AreParametersValid");
		try
		{
			return(mInnerKnowledgeItem.AreParametersValid());
		} finally
		{
			lTimeoutToken.Clean();
		}
	}

	public String GetKey()
	{
		return(mKey);
	}

	public PlugInResult GetActionResult()
	{
		return(mPIR);
	}

	public Timestamp GetPreDate()
	{
		return(mPreGatherDate);
	}

	public Timestamp GetPostDate()
	{
		return(mPostGatherDate);
	}

	public String GetGUIName()
	{
		return(mGUIName);
	}

	public String GetHelpText()
	{
		return(mHelpText);
	}

	public String GetLastActionName()
	{
		return(mLastActionName);
	}

	public Collection<String> GetFactNames()
	{
		return(mFactNames);
	}

	public Collection<String> GetActionNames()
	{
		return(mTaskNames);
	}

	public String GetSupportedProductName()
	{
		return(mProductName);
	}

	/**
	 * Searches every machine, product and knowledge item for the first item whose key equals this
	 * item's key ignoring case, and builds the Hierarchy with this object as its knowledge item
	 * together with the product and machine that matched; no match throws NotFoundException.
	 */
	public Hierarchy GetHierarchy() throws NotFoundException, DiagnosticException
	{
		Collection<Machine> lMachines = mSystemImpl.GetAllMachines();
		for (Machine lMachine : lMachines)
		{
			Collection<Product> lProducts = lMachine.GetAllProducts();
			for (Product lProduct : lProducts)
			{
				Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(mSystemImpl.GetVersion(lProduct.GetMachineName()), lProduct);
				for (KnowledgeItem lKI : lKIs)
				{
					if (lKI.GetKey().equalsIgnoreCase(GetKey()))
					{
						return (new Hierarchy(this, lProduct, lMachine, mSystemImpl));
					}
				}
			}
		}
		throw new NotFoundException("Could not find Knowledge Item: " + mKey);
	}

	public String GetmKnowledgeItemPlugInName()
	{
		return(mKnowledgeItemPlugInName);
	}

	/**
	 * A null list from the plug-in gives an empty result; each file is tagged with the local
	 * machine name from the global state, or "" when it is not set.
	 */
	public Collection<LogFileExtendedPathName> GetLogFileNames() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Collection<LogFileAndExtractor> lLFNs = mInnerKnowledgeItem.LogFileNames();
		Vector<LogFileExtendedPathName> lLFENs = new Vector<LogFileExtendedPathName>();
		if (lLFNs == null)
			return(lLFENs);

		for (LogFileAndExtractor lLogFileAndExtractor : lLFNs)
		{
			LogFileExtendedPathName lLFEN = new LogFileExtendedPathName(StateContainer.GetGlobalState().GetState("LocalMachineName", ""), lLogFileAndExtractor.mFileName, lLogFileAndExtractor.mExtractorName);
			lLFENs.add(lLFEN);
		}
		return(lLFENs);
	}
	

	/**
	 * Returns an empty collection when the item is disabled, otherwise the plug-in's list under a
	 * timeout token.
	 */
	@Deprecated
	public Collection<String> GetConnectedMachineNames() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		if (!mEnabled)
		{
			return(new Vector<String>());
		}

		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "ConnectedMachineNames");
		try
		{
			return(mInnerKnowledgeItem.ConnectedMachineNames());
		} finally
		{
			lTimeoutToken.Clean();
		}
	}

	/**
	 * A disabled item returns an empty collection without calling the plug-in. Otherwise the
	 * plug-in's raw list is converted by ConvertRawDiscoveredMachines, which receives the
	 * top-level flag.
	 */
	public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> DiscoverMachines() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		if (!mEnabled)
		{
			return(new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine>());
		}
		
		// Called on an item that is not top-level this only trips the assertion; with assertions
		// off the discovery still runs.
		if (!mIsTopLevel)
		{
			assert false;
		}

		Collection<KnowledgeItemPlugIn.DiscoveredMachine> lRawDiscoveredMachines = null;
		
		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "DiscoverMachines");
		try
		{
			lRawDiscoveredMachines = com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.ExMethodsHelper.DiscoverMachines(mInnerKnowledgeItem);
		} finally
		{
			lTimeoutToken.Clean();
		}
		
		return(KnowledgeItem.ExMethodsHelper.ConvertRawDiscoveredMachines(mSystemImpl, lRawDiscoveredMachines, mIsTopLevel));
	}
	
	/**
	 * Unlike DiscoverMachines, this does not check the enabled flag and returns the plug-in's list
	 * unconverted.
	 */
	public Collection<KnowledgeItemPlugIn.DiscoveredMachine> DiscoverMachinesRaw() throws DiagnosticException
	{
		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "DiscoverMachines");
		try
		{
			return(mInnerKnowledgeItem.DiscoverMachines());
		} finally
		{
			lTimeoutToken.Clean();
		}
	}
	
	public boolean GetSuccess()
	{
		return(mSuccess);
	}

	public DiagnosticException GetException()
	{
		return(mException);
	}

	/**
	 * Writes this item at the given nesting level into a TabLevelHelper and appends its text to
	 * ioSB.
	 */
	public void PersistToXML(StringBuffer ioSB, int iLevel)
	{
		TabLevelHelper lTabHelper = new TabLevelHelper(iLevel);
		PersistToXML(lTabHelper);
		ioSB.append(lTabHelper.toString());
	}

	/**
	 * Writes a KI element holding RegName, ConfigName, the plug-in's own strings, Enabled, the
	 * action history and one nested KI per inner knowledge item. Plug-in string keys named
	 * RegName, ConfigName, Enabled, KI or ActionHistory are handled by restoreNode instead of
	 * being returned to the plug-in.
	 */
	public void PersistToXML(TabLevelHelper iTabLevelHelper)
	{
		iTabLevelHelper.append("KI");

		iTabLevelHelper.setProperty("RegName", mKnowledgeItemPlugInName);

		if (mInnerKnowledgeItem != null)
		{
			iTabLevelHelper.setProperty("ConfigName", mInnerKnowledgeItem.GetConfiguration().mConfigName);

			HashMap<String, String> lStrings = new HashMap<String, String>();
			mInnerKnowledgeItem.PersistToStrings(lStrings);
			Set<Entry<String, String>> lNames = lStrings.entrySet();
			for (Entry<String, String> lEntry : lNames)
			{
				iTabLevelHelper.setProperty(lEntry.getKey(), lEntry.getValue());
			}

			// Stored as the literal text "true" or "false"; restoreNode treats anything but
			// "false" as enabled.
			iTabLevelHelper.setProperty("Enabled", mEnabled ? "true" : "false");

			// Persist the action history
			this.mActionHistoryDAO.persist(mActionHistory, iTabLevelHelper);

			// The plug-in lists its inner knowledge items, and each one writes itself one level
			// deeper through more().
			Collection<KnowledgeItem> lInnerKIs = new Vector<KnowledgeItem>();
			mInnerKnowledgeItem.KnowledgeItems(lInnerKIs);
			for (KnowledgeItem lKI : lInnerKIs)
			{
				lKI.PersistToXML(iTabLevelHelper.more());
			}
		}
	}

	/**
	 * Walks the child nodes of a KI element; special nodes change this wrapper directly, and every
	 * other node's name and text are gathered and handed to the plug-in in a single
	 * RestoreFromStrings call after all nodes are read.
	 */
	public void RestoreFromXML(NodeList lNodes)
	{
		Logger.GetLogger().Log("RegisterTrace", "Restoring KnowledgeItem state from XML: " + mKnowledgeItemPlugInName);
		
		if (mKnowledgeItemPlugInName != null)
		{
			HashMap<String, String> lStrings = new HashMap<String, String>();
			NodeSetIterableAdapter lNodeIterable = new NodeSetIterableAdapter(lNodes);
			
			for (Node lNode : lNodeIterable)
			{
				restoreNode(lStrings, lNode);
			}

			// Called once, after the ConfigName node may already have replaced the plug-in
			// configuration.
			mInnerKnowledgeItem.RestoreFromStrings(lStrings);
		}
	}

	/**
	 * Dispatches one XML child by name; a later node with the same name overwrites an earlier one
	 * in lStrings.
	 */
	private void restoreNode(final Map<String, String> lStrings, final Node lNode)
	{
		String lNodeName = lNode.getNodeName();
		if (lNodeName.equals("RegName"))
		{
			String lKnowledgeItemPlugInName = lNode.getTextContent();
			// The stored RegName is only checked by assertion; a mismatch with assertions off is
			// ignored.
			assert (mKnowledgeItemPlugInName.equals(lKnowledgeItemPlugInName)) : "there is a problem - the PlugInName doesn't match";
		} else if (lNodeName.equals("ConfigName"))
		{
			String lConfigName = lNode.getTextContent();
			PlugInConfiguration lPIC = new PlugInConfiguration(lConfigName);
			mInnerKnowledgeItem.SetPlugInConfiguration(lPIC);
		} else if (lNodeName.equals("Enabled"))
		{
			String lEnabled = lNode.getTextContent();
			// Only the exact text "false" disables; an empty or other value enables the item.
			mEnabled = (lEnabled.equals("false") ? false : true);
		} else if (lNodeName.equals("KI"))
		{
			restore2ndLevelKI(lNode);
		} else if (lNodeName.equals("ActionHistory"))
		{
			restoreActionHistory(lNode);
		} else
		{
			// Any unrecognized node is passed through as a plug-in string, so the plug-in sees the
			// same keys it wrote in PersistToStrings.
			String lNodeValue = lNode.getTextContent();
			lStrings.put(lNodeName, lNodeValue);
		}
	}

	/**
	 * Restored entries are merged into the existing map, so an entry with the same action name
	 * replaces the current one; a DAO failure is logged and the current history stays.
	 */
	private void restoreActionHistory(final Node iActionHistoryNode)
	{
		try
		{
			this.mActionHistory.putAll(this.mActionHistoryDAO.restore(iActionHistoryNode));
		} catch (ActionDAOException e)
		{
			Logger.GetLogger().Log("Error","Could not restore action history for " + iActionHistoryNode.getNodeName() + " due to :" + e );
		} 
		
	}

	/**
	 * Looks up a nested knowledge item by its RegName and ConfigName children and restores it from
	 * the same node.
	 */
	private void restore2ndLevelKI(final Node lNode)
	{
		/*
		 * Read the keys..
		 */
		Node lRegNameNode = XMLHelpers.GetNodeByName(lNode.getChildNodes(), "RegName");
		String lRegName = lRegNameNode.getTextContent();

		Node lKeyNode = XMLHelpers.GetNodeByName(lNode.getChildNodes(), "ConfigName");
		String lKey = lKeyNode.getTextContent();
		/*
		 * Get the KI
		 */
		KnowledgeItem lKI = null;
		// A DiagnosticException from the lookup is dropped, leaving lKI null so the nested node is
		// skipped.
		try
		{
			PlugInConfiguration lPIC = new PlugInConfiguration(lKey);
			lKI = mSystemImpl.GetKnowledgeItem(null, lRegName, lPIC);
			assert (lKI != null);
		} catch (DiagnosticException e)
		{
		}
		if (lKI != null)
		{
			lKI.RestoreFromXML(lNode.getChildNodes());
		}
	}

	/**
	 * Passed to the plug-in unchanged.
	 */
	public void PersistToStrings(HashMap<String, String> ioStrings)
	{
		mInnerKnowledgeItem.PersistToStrings(ioStrings);
	}

	public void RestoreFromStrings(HashMap<String, String> iString)
	{
		mInnerKnowledgeItem.RestoreFromStrings(iString);
	}

	public String GetGUID()
	{
		return(mGUID);
	}

	/**
	 * Sets the flag, re-assesses so the result leaves the disabled state, then saves the system so
	 * the flag survives a restart.
	 */
	@Override
	public void Enable() throws DiagnosticException
	{
		mEnabled = true;
		StateContainer lStateContainer = new StateContainer();
		KnowledgeItem.Hierarchy lH = GetHierarchy();
		Assess(lStateContainer, lH.mKnowledgeItem.ConfigurationEntriesEx());
		mSystemImpl.PersistToXML();
	}

	/**
	 * The re-assess fills a disabled result, and after saving, RT alerting is stopped for every
	 * counter this item defines.
	 */
	@Override
	public void Disable() throws DiagnosticException
	{
		mEnabled = false;
		StateContainer lStateContainer = new StateContainer();
		KnowledgeItem.Hierarchy lH = GetHierarchy();
		Assess(lStateContainer, lH.mKnowledgeItem.ConfigurationEntriesEx());
		mSystemImpl.PersistToXML();
		StopTheRTSchedules();
	}

	/**
	 * Collects every counter key from a snapshot of the counter definitions and asks the system to
	 * stop RT alerting for them.
	 */
	private void StopTheRTSchedules() throws DiagnosticException
	{
		RTCounterKeys lRTCounterKeys = new RTCounterKeys();
		Collection<RTCounterDef> lRTCounterDefs = GetRTCounterDefs();

		for (RTCounterDef lRTCounterDef : lRTCounterDefs)
		{
			lRTCounterKeys.mRTCounterKeys.add(lRTCounterDef.mRTCounterKey);
		}

		mSystemImpl.StopRTAlerting(lRTCounterKeys);
	}

	@Override
	public boolean isEnabled()
	{
		return(mEnabled);
	}

	public KnowledgeItemPlugIn GetKnowledgeItemPlugIn()
	{
		return(mInnerKnowledgeItem);
	}

	/**
	 * Returns the plug-in inside a KnowledgeItemImpl found by name; the cast to T is unchecked, so
	 * a wrong T fails with ClassCastException where the caller uses the result, and a wrapper of
	 * another class throws DiagnosticException.
	 */
	@Deprecated
	public static <T extends KnowledgeItemPlugIn> T LoadKnowledgeItemPlugIn(SystemAPI iSystem, PlugInConfiguration iPIC, String iKIName) throws DiagnosticException
	{
		KnowledgeItem lKI = iSystem.GetKnowledgeItem(null, iKIName, iPIC);
		if (lKI instanceof KnowledgeItemImpl)
		{
			KnowledgeItemImpl lKIImpl = (KnowledgeItemImpl)lKI;
			KnowledgeItemPlugIn lKIPI = lKIImpl.GetKnowledgeItemPlugIn();
			return((T)lKIPI);
		} else
		{
			throw new DiagnosticException("Cannot cast to " + iKIName);
		}
	}

	/**
	 * Returns a new Timestamp from the last-executed date of the named action; an action with no
	 * history entry throws NotFoundException.
	 */
	@Override
	public Timestamp GetActionLastTimestamp(String iActionName) throws NotFoundException, ConnectionClosedException, RemoteException, DiagnosticException
	{
		ActionHistoryEntry lActionHistoryEntry = this.mActionHistory.get(iActionName);
		if (lActionHistoryEntry == null)
			throw new NotFoundException("There is no action last timestamp");
		return(new java.sql.Timestamp(lActionHistoryEntry.getLastExecuted().getTime()));
	}

	/**
	 * The read lock pairs with the write lock taken in DoTheAssess when the timestamp is replaced.
	 */
	public Timestamp GetAssessRunTimestamp() throws NotFoundException, DiagnosticException
	{
		mRTLock.readLock().lock();
		try
		{
			return(mAssessTimestamp);
		} finally
		{
			mRTLock.readLock().unlock();
		}
	}

	@Override
	public boolean IsTopLevel()
	{
		return(mIsTopLevel);
	}

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel()
	{
		return(mWarningLevel);
	}

	@Override
	public void SetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel)
	{
		mWarningLevel = iWarningLevel;
	}

	/**
	 * For a top-level item, LONG_STRING entries are handed out as STRING copies; for other items
	 * the stored set itself is returned.
	 */
	@Override
	@Deprecated
	public ConfigurationEntries ConfigurationEntries()
	{
		return(mConfigurationEntriesResolver.SubstituteStringForLongString(mConfigurationEntries));
	}

	/**
	 * Returns the stored set itself, with LONG_STRING values untouched, so changes made through it
	 * change this item's entries.
	 */
	@Override
	public ConfigurationEntries ConfigurationEntriesEx()
	{
		return(mConfigurationEntries);
	}


	/**
	 * Incoming STRING values are converted back to LONG_STRING where the plug-in declares them,
	 * then the set is written to the .scc file that the constructor reads on the next start.
	 */
	@Override
	public void SetConfigurationEntries(ConfigurationEntries iConfigurationEntries) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		mConfigurationEntries = mConfigurationEntriesResolver.GetBackLongString(iConfigurationEntries);
		StringHelpers.Persist(mSystemCheckConfigurationFile, mConfigurationEntries);
	}

	/**
	 * The ENUM choice lists are changed in place, so any holder of the set returned by
	 * ConfigurationEntriesEx sees the new choices.
	 */
	@Override
	public void ClearConfigurationEntriesCache() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Refreshes only the list of choices for ENUM entries, in place. The selected values are
		// kept. An ENUM the plug-in now declares but mConfigurationEntries lacks is skipped.
		ConfigurationEntries lNewEntries = new ConfigurationEntries();
		// A fresh declaration from the plug-in supplies the current choice lists.
		ConfigurationEntries(lNewEntries);
		for (ConfigurationEntry lNewEntry : lNewEntries.GetValues())
		{
			if (lNewEntry.GetConfigurationValue().GetConfigurationType() == CONFIGURATION_TYPE.ENUM)
			{
				ConfigurationEntry lOldEntry = mConfigurationEntries.Get(lNewEntry.GetName());
				if (lOldEntry == null)
					continue;
				ConfigurationValue.ConfigurationEnum lOldEnum = (ConfigurationValue.ConfigurationEnum)lOldEntry.GetConfigurationValue();
				// Clearing and refilling the existing list keeps the same list object, which
				// already holds the selected value elsewhere in the entry.
				lOldEnum.GetValuesList().clear();
				lOldEnum.GetValuesList().addAll(((ConfigurationValue.ConfigurationEnum)lNewEntry.GetConfigurationValue()).GetValuesList());
			}
		}
	}

	@Override
	public Boolean ConfigurationEntriesAreDynamic() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return(mInnerKnowledgeItem.ConfigurationEntriesAreDynamic());
	}

	@Override
	public String ConfigurationText()
	{
		return(mInnerKnowledgeItem.ConfigurationText());
	}

	/**
	 * Delegates to the plug-in under a timeout token; DoTheAssess calls this once per declared
	 * entry.
	 */
	@Override
	public void ConfigurationEntryValidate(ConfigurationEntry iConfigurationEntry)  throws DiagnosticException
	{

		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "ConfigurationEntryValidate");
		try
		{
			mInnerKnowledgeItem.ConfigurationEntryValidate(iConfigurationEntry);
		} finally
		{
			lTimeoutToken.Clean();
		}
	}

	/**
	 * Steps run in a fixed order: convert entries back to LONG_STRING, reload RT definitions, let
	 * the plug-in finish validation under a timeout token, then ask the system to adjust the RT
	 * period for this item's counter keys.
	 */
	@Override
	public void ConfigurationEntryValidateFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException
	{
		ConfigurationEntries lConfigurationEntries = mConfigurationEntriesResolver.GetBackLongString(iConfigurationEntries);

		// RT definitions are reloaded before the plug-in's finish call, so the keys and period
		// used below come from the definitions read here.
		GetRTDefinitions();

		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "ConfigurationEntryValidateFinish");
		try
		{
			KnowledgeItemPlugIn.ExMethodsHelper.ConfigurationEntryValidateFinish(mInnerKnowledgeItem, lConfigurationEntries);
		} finally
		{
			lTimeoutToken.Clean();
		}

		// The period is read again after the plug-in call, so a period the plug-in changed during
		// validation is the one passed to the system.
		RTCounterKeys lRTCounterKeys = GetRTCounterKeys();
		int lRTPeriod = KnowledgeItemPlugIn.ExMethodsHelper.GetRTPeriod(mInnerKnowledgeItem);

		mSystemImpl.ChangeRTPeriodIfNeeded(lRTCounterKeys, lRTPeriod);
	}

	@Override
	@Deprecated
	public SYSTEM_CHECK_TYPE GetSystemCheckType() throws DiagnosticException
	{
		return(mInnerKnowledgeItem.GetSystemCheckType());
	}
	
	/**
	 * Reads the system check type through ExMethodsHelper as an Integer; GetBasicInfo uses this
	 * rather than the deprecated enum form.
	 */
	public Integer GetSystemCheckTypeEx() throws DiagnosticException
	{
		return(com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.ExMethodsHelper.GetSystemCheckType(mInnerKnowledgeItem));
	}

	@Override
	public SCHEDULE_TYPE GetScheduleType() throws DiagnosticException
	{
		return(mInnerKnowledgeItem.GetScheduleType());
	}

	@Override
	public RUN_IN_ASSESS_ALL ShouldRunInAssessAll() throws DiagnosticException
	{
		return(mInnerKnowledgeItem.ShouldRunInAssessAll());
	}

	/**
	 * Each value is read from this object's own getters, so the type and schedule calls still go
	 * to the plug-in.
	 */
	@Override
	public BasicInfo GetBasicInfo() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return (new BasicInfo(GetGUIName(), GetSystemCheckTypeEx(), isEnabled(), GetWarningLevel(), GetScheduleType(), GetSupportedProductName(), GetKey()));
	}

	/**
	 * Has no effect beyond the assertion.
	 */
	@Override
	public void SetBasicInfo(BasicInfo iBasicInfo) throws DiagnosticException
	{
		assert false;
	}

	//Run Time

	public RTCapabilities GetRTCapabilities() throws DiagnosticException
	{
		// The read lock orders this read after any replacement of the capabilities in progress in
		// GetRTDefinitions.
		mRTLock.readLock().lock();
		try
		{
			return(mRTCapabilities);
		} finally
		{
			mRTLock.readLock().unlock();
		}
	}

	/**
	 * Builds the key list from a snapshot of the counter definitions, in their order.
	 */
	private RTCounterKeys GetRTCounterKeys() throws DiagnosticException
	{
		Collection<RTCounterDef> lRTCounterDefs = GetRTCounterDefs();
		RTCounterKeys lReturn = new RTCounterKeys();
		for(RTCounterDef lRTCounterDef : lRTCounterDefs)
		{
			lReturn.mRTCounterKeys.add(lRTCounterDef.mRTCounterKey);
		}
		return(lReturn);
	}
	
	/**
	 * Compares two definition lists pairwise in iteration order with equals, so lists with the
	 * same items in a different order, such as A,B against B,A, count as different.
	 */
	private boolean AreCounterDefsTheSame(Collection<RTCounterDef> iRTCounterDefs1, Collection<RTCounterDef> iRTCounterDefs2)
	{
		 //Size is quicker
		if (iRTCounterDefs1.size() != iRTCounterDefs2.size())
			return(false);
		
		 //Same size, could still be empty
		if (iRTCounterDefs1.size() == 0)
			return(true);
		
		// Sizes are already known to match, so both iterators end together and the loop tests
		// every pair.
		Iterator<RTCounterDef> lIterator1 = iRTCounterDefs1.iterator();
		Iterator<RTCounterDef> lIterator2 = iRTCounterDefs2.iterator();
		while (lIterator1.hasNext() && lIterator2.hasNext()) //Just for safety
		{
			RTCounterDef lRTCounterDef1 = lIterator1.next();
			RTCounterDef lRTCounterDef2 = lIterator2.next();
			if (!lRTCounterDef1.equals(lRTCounterDef2))
				return(false);
		}
				
		return(true);
	}

	/**
	 * Reads counter and chart definitions from the plug-in outside the lock, swaps them in under
	 * the write lock together with new RTCapabilities, and, after releasing the lock, calls
	 * SetUpHCHierarchyMap when the new counter list is non-empty and differs from the old. For
	 * example, going from no counters to A calls it, while going from A to none does not.
	 */
	private void GetRTDefinitions() throws DiagnosticException
	{
		boolean lShouldSetUpHCHierarchyMap = false;

		Collection<RTCounterDef> lRTCounterDefs = new Vector<RTCounterDef>();
		Collection<RTChartDef> lRTChartDefs = new Vector<RTChartDef>();
		com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.ExMethodsHelper.GetRTDefinitions(mInnerKnowledgeItem, lRTCounterDefs, lRTChartDefs);

		mRTLock.writeLock().lock();
		try
		{
			boolean lAreCounterDefsTheSame = AreCounterDefsTheSame(mRTCounterDefs, lRTCounterDefs);

			// The old collection is cleared before being replaced; GetRTCounterDefs hands out
			// copies, so callers' lists are not affected.
			mRTCounterDefs.clear();
			mRTCounterDefs = lRTCounterDefs;

			mRTChartDefs.clear();
			mRTChartDefs = lRTChartDefs;

			int lRTPeriod = KnowledgeItemPlugIn.ExMethodsHelper.GetRTPeriod(mInnerKnowledgeItem);

			// Capabilities are built from the new counter list and the plug-in's current RT
			// period.
			mRTCapabilities = new RTCapabilities(lRTPeriod, mRTCounterDefs);

			if (mRTCounterDefs.size() > 0)
				if (lAreCounterDefsTheSame == false)
					lShouldSetUpHCHierarchyMap = true;
		} finally
		{
			mRTLock.writeLock().unlock();
		}

		// The hierarchy map is set up outside the write lock, so no RT lock is held during that
		// system call.
		if (lShouldSetUpHCHierarchyMap)
		{
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			mSystemImpl.SetUpHCHierarchyMap(lLocalMachineName);
		}
	}

	/**
	 * Returns a copy made under the read lock, so callers can iterate it while GetRTDefinitions
	 * replaces the definitions.
	 */
	public Collection<RTCounterDef> GetRTCounterDefs() throws DiagnosticException
	{
		Collection<RTCounterDef> lRTCounterDefs = new Vector<RTCounterDef>();
		mRTLock.readLock().lock();
		try
		{
			lRTCounterDefs.addAll(mRTCounterDefs);
		} finally
		{
			mRTLock.readLock().unlock();
		}
		return(lRTCounterDefs);
	}

	/**
	 * Returns the chart definitions whose counter key equals iRTCounterKey, copied under the read
	 * lock; an unknown key gives an empty collection.
	 */
	public Collection<RTChartDef> GetRTChartDefs(RTCounterKey iRTCounterKey) throws DiagnosticException
	{
		Collection<RTChartDef> lRTChartDefsReturn = new Vector<RTChartDef>();
		mRTLock.readLock().lock();
		try
		{
			for (RTChartDef lRTChartDef : mRTChartDefs)
			{
				if (lRTChartDef.mRTCounterKey.equals(iRTCounterKey))
				{
					lRTChartDefsReturn.add(lRTChartDef);
				}
			}
		} finally
		{
			mRTLock.readLock().unlock();
		}
		return(lRTChartDefsReturn);
	}

	/**
	 * Keeps the keys of this item that the system reports as on for the given modes, in this
	 * item's key order.
	 */
	private RTCounterKeys GetAllCounterKeysInThisKIThatAreOn(RTCounterModes iRTCounterModes) throws DiagnosticException
	{
		RTCounterKeys lOnRTCounterKeys = new RTCounterKeys();
		RTCounterKeys lTotalOnRTCounterKeys = mSystemImpl.EnumerateRTCounterKeysOn(iRTCounterModes);
		RTCounterKeys lAllRTCounterKeysInThisKI = GetRTCounterKeys();
		for (RTCounterKey lRTCounterKey : lAllRTCounterKeysInThisKI.mRTCounterKeys)
		{
			if (lTotalOnRTCounterKeys.IsInList(lRTCounterKey))
				lOnRTCounterKeys.mRTCounterKeys.add(lRTCounterKey);
		}
		return(lOnRTCounterKeys);
	}

	/**
	 * Regular RT pass; see hRTAssess.
	 */
	public void RTAssess(RTCounterModes iRTCounterModes) throws DiagnosticException
	{
		hRTAssess(iRTCounterModes, false);
	}

	/**
	 * Pause pass; see hRTAssess.
	 */
	public void RTAssessPause(RTCounterModes iRTCounterModes) throws DiagnosticException
	{
		hRTAssess(iRTCounterModes, true);
	}

	/**
	 * Collects RT values from the plug-in for the counters switched on for the given modes and
	 * sends them as monitoring and alerting callbacks. A disabled item returns silently, and an
	 * item whose last regular assess did not complete throws DiagnosticException.
	 */
	private void hRTAssess(RTCounterModes iRTCounterModes, boolean iPauseMode) throws DiagnosticException
	{
		if (!mEnabled)
			return;
		
		if (!mIsRegularAssessDone)
			throw(new DiagnosticException("This system check is not properly configured or the system check's assess failed."));

		Collection<RTValue> lRTValues = new Vector<RTValue>();

		// Only counters that are on for these modes are passed to the plug-in.
		RTCounterKeys lOnRTCounterKeys = GetAllCounterKeysInThisKIThatAreOn(iRTCounterModes);

		KnowledgeItemPlugIn.RTModes lRTModes = new KnowledgeItemPlugIn.RTModes(iRTCounterModes.mRTMonitoring, iRTCounterModes.mRTAlerting, iRTCounterModes.mRTLogging);

		String lKIName = MakeName(mInnerKnowledgeItem);
		String lCall = "None";
		String lSuccess = "Fail";
		// Taken once, before the plug-in call, so every value of this pass carries the same
		// timestamp.
		Date lNowGMT = new Date();
		
		// The token is cleaned on both the failure path and the success path below, since no
		// finally block is used here.
		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "RTAssess");
		try
		{
			if (iPauseMode)
			{
				// In pause mode the plug-in is called only when DoesMethodExist finds a method of
				// that name; otherwise lCall stays "None", no values are collected and no callback
				// is sent.
				if (DoesMethodExist("RTAssessPause"))
				{
					lCall = "RTAssessPause";
					Logger.GetLogger().Log("PluginRTTrace", "Start " + lCall + " on KnowledgeItem " + lKIName);
					mInnerKnowledgeItem.RTAssessPause(lRTModes, lOnRTCounterKeys, lRTValues);
				}
			} else
			{
				lCall = "RTAssess";
				Logger.GetLogger().Log("PluginRTTrace", "Start " + lCall + " on KnowledgeItem " + lKIName);
				mInnerKnowledgeItem.RTAssess(lRTModes, lOnRTCounterKeys, lRTValues);
			}
		} catch (Throwable e)
		{
			// Logs the failure with the call name, releases the token and rethrows the original
			// exception.
			Logger.GetLogger().Log("PluginRTTrace", "Finish " + lSuccess + " " + lCall + " on KnowledgeItem " + lKIName);
			lTimeoutToken.Clean();
			throw e;
		}
		lSuccess = "Success";
		Logger.GetLogger().Log("PluginRTTrace", "Finish " + lSuccess + " " + lCall + " on KnowledgeItem " + lKIName);
		lTimeoutToken.Clean();

		// One ObserverLevels object is shared by both callbacks below.
		ObserverLevels lLevels = new ObserverLevels();

		boolean lSendMonitoringCallback = false;
		boolean lSendAlertingCallback = false;

		String lStringizedMonitoringValues = "";
		String lStringizedAlertingValues = "";

		// Each value becomes an RTMonitoringValue or an RTAlertingValue, concatenated onto its
		// mode's string; alerting values also carry the plug-in's RT e-mail addresses.
		for(RTValue lRTValue : lRTValues)
		{
			if (lRTValue.mRTMode == KnowledgeItemPlugIn.RTValue.RT_MODE.RT_MONITORING)
			{
				RTMonitoringValue lRTMonitoringValue = new RTMonitoringValue(lRTValue.mRTCounterKey, lNowGMT, lRTValue.mValue);
				lStringizedMonitoringValues = lRTMonitoringValue.ConcatenateThisToStringized(lStringizedMonitoringValues);
				lSendMonitoringCallback = true;
			} else if (lRTValue.mRTMode == KnowledgeItemPlugIn.RTValue.RT_MODE.RT_ALERTING)
			{
				RTAlertingValue lRTAlertingValue = new RTAlertingValue(lRTValue.mRTCounterKey, lNowGMT, lRTValue.mValue, mInnerKnowledgeItem.GetRTEmailAddresses());
				lStringizedAlertingValues = lRTAlertingValue.ConcatenateThisToStringized(lStringizedAlertingValues);
				lSendAlertingCallback = true;
			} else if (lRTValue.mRTMode == KnowledgeItemPlugIn.RTValue.RT_MODE.RT_LOGGING)
			{
			}
		}

		if (lSendMonitoringCallback)
		{
			lLevels.Add("RTMonitoring", lStringizedMonitoringValues);
			CallbackFactory.Get().Update(lLevels);
		}
		if (lSendAlertingCallback)
		{
			// Because lLevels is shared, when both kinds of value are present the alerting update
			// carries the RTMonitoring level as well as RTAlerting.
			lLevels.Add("RTAlerting", lStringizedAlertingValues);
			CallbackFactory.Get().Update(lLevels);
		}
	}

	/**
	 * Reports whether the plug-in's class has a public method, inherited ones included, whose name
	 * matches ignoring case; parameter types are not compared.
	 */
	private boolean DoesMethodExist(String iMethodName)
	{
		Method[] lMethods = mInnerKnowledgeItem.getClass().getMethods();
		for (Method lMethod: lMethods)
		{
			if (lMethod.getName().equalsIgnoreCase(iMethodName))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 * Unlike hRTAssess, this does not check the enabled flag or the regular-assess flag before
	 * calling the plug-in.
	 */
	public void StartRTAssess(RTCounterModes iRTCounterModes) throws DiagnosticException
	{
		final RTCounterKeys lOnRTCounterKeys = GetAllCounterKeysInThisKIThatAreOn(iRTCounterModes);

		KnowledgeItemPlugIn.RTModes lRTModes = new KnowledgeItemPlugIn.RTModes(iRTCounterModes.mRTMonitoring, iRTCounterModes.mRTAlerting, iRTCounterModes.mRTLogging);

		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "StartRTAssess");
		try
		{

			mInnerKnowledgeItem.StartRTAssess(lRTModes, lOnRTCounterKeys);

		} finally
		{
			lTimeoutToken.Clean();
		}
	}

	/**
	 * Passes only the counters that are on for these modes to the plug-in's StopRTAssess, under a
	 * timeout token.
	 */
	public void StopRTAssess(RTCounterModes iRTCounterModes) throws DiagnosticException
	{
		RTCounterKeys lOnRTCounterKeys = GetAllCounterKeysInThisKIThatAreOn(iRTCounterModes);

		KnowledgeItemPlugIn.RTModes lRTModes = new KnowledgeItemPlugIn.RTModes(iRTCounterModes.mRTMonitoring, iRTCounterModes.mRTAlerting, iRTCounterModes.mRTLogging);

		PluginTimeout.TimeoutToken lTimeoutToken = mPluginTimeout.Enter(MakeName(mInnerKnowledgeItem), "StopRTAssess");
		try
		{

			mInnerKnowledgeItem.StopRTAssess(lRTModes, lOnRTCounterKeys);

		} finally
		{
			lTimeoutToken.Clean();
		}
	}

	/**
	 * Remote object id as last set by SetROID, or null before that.
	 */
	public String ROID()
	{
		return mROID;
	}

	public void SetROID(String iID)
	{
		mROID = iID;
	}

	/**
	 * Named with a capital F, so it does not override Object.finalize and runs only when called
	 * directly.
	 */
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	public String GetRemotableName()
	{
		return "KnowledgeItem";
	}

	public String GetMachineName()
	{
		return(mMachineName);
	}

	/**
	 * Clears the assess result and releases the remote registration held by mCleaner.
	 */
	public void Clean()
	{
		mAssessResultImpl.Clean();
		mCleaner.Clean();
	}

	/**
	 * Returns an array with the single latest last-executed date among the named actions, or an
	 * empty array when none has one; for example dates of day 1 and day 3 give an array holding
	 * day 3.
	 */
	@Override
	public Date[] GetActionLastTimestamp(String... iActionName)
	{
		// The sorted set orders the dates, so last() is the most recent one.
		NavigableSet<Date> lDates = new TreeSet<Date>();
		for (String lActionName : iActionName)
		{
			ActionHistoryEntry lActionHistoryEntry = this.mActionHistory.get(lActionName);
			if (lActionHistoryEntry != null)
			{

				Date lLastExecuted = lActionHistoryEntry.getLastExecuted();
				if (lLastExecuted != null)
				{
					lDates.add(lLastExecuted);
				}
			}
		}
		return lDates.size() > 0 ? new Date[] { lDates.last() } : new Date[] {};
	}

	@Override
	public String GetHelpFile()
	{
		return(mInnerKnowledgeItem.GetHelpFile());
	}

	@Override
	public Integer GetLiveUpdateVersion() throws DiagnosticException
	{
		return(com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn.ExMethodsHelper.GetLiveUpdateVersion(mInnerKnowledgeItem));
	}

	/**
	 * Returns false when any PlugInResult of the current assess result is NOT_CONFIGURED; any
	 * other outcome, ERROR included, counts as configured.
	 */
	@Override
	public Boolean IsConfigured()
	{

		Collection<PlugInResult> lPIRs = mAssessResultImpl.GetPIRs();
		for (PlugInResult lPIR : lPIRs)
		{
			KnowledgeItemPlugIn.ValidationEnum lValidationEnum = lPIR.GetValidationEnum();
			if (lValidationEnum == KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED)
			{
				return(false);
			}
		}
		return(true);
	}

	/**
	 * This function provides data to display in the tree view in the config panes.
	 * @param iCE - source configuration entry
	 * @param iCEs - all configuration entries
	 * @param iRetrievalType - is expanding or emptying
	 * return tree data
	 */

	public TreeData GetTreeData(ConfigurationEntry iCE, ConfigurationEntries iCEs, TreeData.RETRIEVAL_TYPE iRetrievalType, String iHiddenData) throws DiagnosticException
	{
		// Passed to the plug-in without a timeout token, unlike the validation calls.
		return (mInnerKnowledgeItem.GetTreeData(iCE, iCEs, iRetrievalType, iHiddenData));
	}

	/**
	 * Converts entries between the types the plug-in declares and the types handed to callers; it
	 * uses the outer item's top-level flag and asks the plug-in for a fresh declaration each time.
	 */
	private class ConfigurationEntriesResolver
	{
		/**
		 * Only for a top-level item: LONG_STRING entries are rebuilt as STRING entries with the
		 * same value and metadata, and every other entry is added as the same object.
		 */
		public ConfigurationEntries SubstituteStringForLongString(ConfigurationEntries iConfigurationEntries)
		{
			if (mIsTopLevel)
			{
				ConfigurationEntries lCEs = new ConfigurationEntries();
				for (ConfigurationEntry lCE : iConfigurationEntries.GetValues())
				{
					ConfigurationValue<?> lCV = lCE.GetConfigurationValue();
					if (lCV instanceof ConfigurationValue.ConfigurationLongString)
					{
						ConfigurationValue.ConfigurationLongString lCLS = (ConfigurationValue.ConfigurationLongString)lCV;
						ConfigurationValue.ConfigurationString lCS = new ConfigurationValue.ConfigurationString();
						lCS.SetValue(lCLS.GetValue());
						ConfigurationEntry lNewCE = MakeNewConfigurationEntry(lCE, lCS);
						lCEs.Add(lNewCE);
					}
					else
					{
						lCEs.Add(lCE);
					}
				}
				return(lCEs);
			}
			else
			{
				// For an item that is not top-level the caller's set is returned as is, not a
				// copy.
				return(iConfigurationEntries);
			}
		}

		/**
		 * Checks each incoming entry against the plug-in's declared type of the same name.
		 * Undeclared names and matching types pass as they are; a STRING where the declaration
		 * differs is rebuilt as LONG_STRING; any other type mismatch is left out of the result.
		 * For example, a STRING "Query" declared as LONG_STRING comes back as LONG_STRING, while
		 * an INTEGER "Query" is dropped.
		 */
		public ConfigurationEntries GetBackLongString(ConfigurationEntries iConfigurationEntries) throws DiagnosticException
		{
			ConfigurationEntries lReturnCEs = new ConfigurationEntries();

			ConfigurationEntries lOrigCEs = new ConfigurationEntries();
			// The plug-in fills a fresh set on each call, so the comparison uses its current
			// declaration.
			ConfigurationEntries(lOrigCEs);

			for (ConfigurationEntry lNewCE : iConfigurationEntries.GetValues())
			{
				ConfigurationEntry lOrigCE = lOrigCEs.Get(lNewCE.GetName());
				if (lOrigCE == null)
				{
					lReturnCEs.Add(lNewCE);
					continue;
				}

				ConfigurationValue<?> lNewCV = lNewCE.GetConfigurationValue();
				ConfigurationValue<?> lOrigCV = lOrigCE.GetConfigurationValue();

				if (lNewCV.GetConfigurationType() == lOrigCV.GetConfigurationType())
				{
					lReturnCEs.Add(lNewCE);
					continue;
				}


				if (lNewCV instanceof ConfigurationValue.ConfigurationString)
				{
					ConfigurationValue.ConfigurationString lCS = (ConfigurationValue.ConfigurationString)lNewCV;
					ConfigurationValue.ConfigurationLongString lCLS = new ConfigurationValue.ConfigurationLongString();
					lCLS.SetValue(lCS.GetValue());
					ConfigurationEntry lCE = MakeNewConfigurationEntry(lNewCE, lCLS);
					lReturnCEs.Add(lCE);
				}
			}
			return(lReturnCEs);
		}

		/**
		 * Copies name, help text, the three KIKey parts and the shareable and cross-machine flags
		 * from iCE, with iCV as the new value.
		 */
		private ConfigurationEntry MakeNewConfigurationEntry(ConfigurationEntry iCE, ConfigurationValue<?> iCV)
		{
			KIKey lKIKey = iCE.GetKIKey();
			ConfigurationEntry lNewCE = new ConfigurationEntry(iCE.GetName(), iCE.GetHelpText(), lKIKey.mKnowledgeItemName, lKIKey.mProductName, lKIKey.mMachineName, iCE.GetShareable(), iCE.GetCrossMachineCopyable(), iCV);
			return(lNewCE);
		}
	}

	/**
	 * Holds the outcome of one parameter validation; the plug-in is called in the constructor, and
	 * if it throws, the exception leaves the constructor and no object is returned.
	 */
	private static class ValidationImpl implements Validation
	{
		private ValidationEnum mValidationEnum;
		private final StringBuffer mErrorMessage;
		String mActionName;
		Parameter mParam;

		static final long serialVersionUID = 1;

		public ValidationImpl(KnowledgeItemImpl iKI, String iActionName, Parameter iParam) throws DiagnosticException
		{
			// The ERROR default is overwritten by the plug-in's answer a few lines below.
			mValidationEnum = ValidationEnum.ERROR;
			mErrorMessage = new StringBuffer();
			mActionName = iActionName;
			mParam = iParam;
			// The plug-in appends its error text to mErrorMessage, which GetErrorMessage returns
			// without copying.
			mValidationEnum = iKI.ValidateParameter(iActionName, iParam, mErrorMessage);
		}

		public ValidationEnum GetValidationEnum() throws ConnectionClosedException, RemoteException, DiagnosticException
		{
			return(mValidationEnum);
		}

		public StringBuffer GetErrorMessage() throws ConnectionClosedException, RemoteException, DiagnosticException
		{
			return(mErrorMessage);
		}
	}

	//Local Class Thread
	private class MyThread extends Thread
	{
		/**
		 * Thread used by hAssessAsynchWithResult to run one Assess and record its outcome for
		 * IsAssessAsynchReady.
		 */
		private final StateContainer mStateContainer;
		private final ConfigurationEntries mConfigurationEntries1;
		/**
		 * Both flags are volatile and mError is written before mIsDone, so a thread that sees
		 * IsDone true also sees any error.
		 */
		private volatile boolean mIsDone;

		private volatile DiagnosticException mError;

		public MyThread(StateContainer iStateContainer, ConfigurationEntries iConfigurationEntries)
		{
			mStateContainer = iStateContainer;
			mConfigurationEntries1 = iConfigurationEntries;
			mIsDone = false;
			mError = null;
		}

		public boolean IsDone()
		{
			return(mIsDone);
		}

		/**
		 * Only a DiagnosticException is kept as mError; any other exception still marks the thread
		 * done through the finally block.
		 */
		public void run()
		{
			try
			{
				Assess(mStateContainer, mConfigurationEntries1);
			} catch (DiagnosticException e)
			{
				mError = e;
			} finally
			{
				mIsDone = true;
			}
		}
	}

	//Local Class AssessRunnable
	public static class AssessRunnable implements Runnable
	{
		/**
		 * Runs one Assess on the pool and records its outcome for polling by GUID; its map and
		 * flags are guarded by the monitor of the pool object.
		 */
		private final StateContainer mStateContainer;
		private final ConfigurationEntries mConfigurationEntries1;
		private volatile boolean mIsDone;

		private volatile DiagnosticException mError;

		private final HashMap<String, AssessRunnable> mThreadPoolAssessResults;
		private final String mGUID;

		private final ThreadPool mAsynchAssessThreadPool;

		private final KnowledgeItem mKI;

		public AssessRunnable(StateContainer iStateContainer, ConfigurationEntries iConfigurationEntries, HashMap<String, AssessRunnable> iThreadPoolAssessResults, ThreadPool iAsynchAssessThreadPool, KnowledgeItem iKI) throws DiagnosticException
		{
			// The caller's state container is copied through its string form, so adding
			// "SuppressCallback" in run changes only the copy.
			mStateContainer = new StateContainer();
			mStateContainer.Fill(iStateContainer.toString());
			mConfigurationEntries1 = iConfigurationEntries;
			mIsDone = false;
			mError = null;

			mThreadPoolAssessResults = iThreadPoolAssessResults;
			mGUID = StringHelpers.GenerateGUID();
			mAsynchAssessThreadPool = iAsynchAssessThreadPool;
			mKI = iKI;

			// Registering in the constructor makes the GUID findable before the pool has started
			// the task.
			synchronized (iAsynchAssessThreadPool)
			{
				mThreadPoolAssessResults.put(mGUID, this);
			}//synchronized

		}

		public String GetGUID()
		{
			return(mGUID);
		}

		/**
		 * Under the pool monitor, a stored error removes the entry and is thrown; a finished run
		 * removes the entry and returns true; a running task returns false and stays registered.
		 */
		public boolean IsDone() throws DiagnosticException
		{
			synchronized (mAsynchAssessThreadPool)
			{
				if (mError != null)
				{
					mThreadPoolAssessResults.remove(mGUID);
					throw(mError);
				}//if
				if (mIsDone)
				{
					mThreadPoolAssessResults.remove(mGUID);
				}//if
				return(mIsDone);
			}//synchronized
		}//IsDone

		/**
		 * Marks the state to suppress the smart-update callback, runs the assess and records the
		 * outcome; any non-DiagnosticException Throwable is wrapped in a DiagnosticException.
		 */
		public void run()
		{
			DiagnosticException lDiagnosticException = null;
			synchronized (mAsynchAssessThreadPool)
			{
				// Putting the same object under the same GUID again leaves the map as the
				// constructor left it.
				mThreadPoolAssessResults.put(mGUID, this);
			}//synchronized

			try
			{
				// "SuppressCallback" stops DoTheAssess from registering the smart-update callback
				// for pool runs.
				mStateContainer.AddState("SuppressCallback", "true");
				mKI.Assess(mStateContainer, mConfigurationEntries1);
			} catch (DiagnosticException e1)
			{
				lDiagnosticException = e1;
			} catch (Throwable e)
			{
				lDiagnosticException = new DiagnosticException(e);
			} finally
			{
				// Error and done flag are set together under the monitor, so IsDone never sees the
				// run finished without its error.
				synchronized (mAsynchAssessThreadPool)
				{
					mError = lDiagnosticException;
					mIsDone = true;
				}//synchronized
			}//finally
		}//run
	}//class AssessRunnable
}
