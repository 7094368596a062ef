/*
 * Stands in for a KnowledgeItem on the caller's side. Nearly every call is forwarded to the
 * wrapped item mKnowledgeItem, and a few results are kept locally. Instances come only from
 * sFunctor, whose New runs the private constructor; each one registers itself with
 * RemoteObjectRegistry and keeps what Register returns in mCleaner until Clean or Finalize runs.
 * The GUI name, the integer system check type and the whole BasicInfo are cached after the first
 * fetch, while some other BasicInfo getters fetch afresh each time. Assess results are rewrapped
 * as AssessResultSN objects keyed by machine, product and GUI name.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.TabLevelHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.NodeList;

/**
 * A serializable name that wraps an actual KnowledgeItem, mKnowledgeItem, and forwards calls to it.
 * Some basic data is cached to avoid remoting function calls.
 * The functor sFunctor constructs a KnowledgeItemSN from a KnowledgeItem.
 */
public class KnowledgeItemSN implements KnowledgeItem, Remotable.SN<KnowledgeItem> {
    static final long serialVersionUID = 1L;
    /*
     *  Members
     */
    /**
     * The ROID
     */
    private String mROID;
    /**
     * The actual class for which this class is a serializable name
     */
    private KnowledgeItem mKnowledgeItem;
    /**
     * This class caches certain data to avoid remoting function calls. This is the cached system check type
     */
    private Integer mSystemCheckTypeEx;
    /**
     * This class caches certain data to avoid remoting function calls. This is the cached GUI name
     */
    private String mGUIName;
    /**
     * This class caches certain data to avoid remoting function calls. This is the cached basic info
     */
    private BasicInfo mBasicInfo;
    /**
     * Holds what the constructor's registry registration returned, so that Clean and Finalize can
     * hand it back through one cleaner; it is final, so the registration is tied to this instance
     * for its whole life.
     */
    private final LoggingCleaner mCleaner;
    /**
     * The functor object for creating an KnowledgeItemSN
     */
    public static final transient FunctorSNAbstract<KnowledgeItem, KnowledgeItemSN> sFunctor = new FunctorSNAbstract<KnowledgeItem, KnowledgeItemSN>(
            "KnowledgeItem") {
        private static final long serialVersionUID = 1L;

        /**
         * Creates a KnowledgeItemSN
         *
         * @param iKnowledgeItem the KnowledgeItem to wrap
         * @return The KnowledgeItemSN which wraps iKnowledgeItem
         * @throws RemoteException
         */
        public KnowledgeItemSN New(final KnowledgeItem iKnowledgeItem) throws RemoteException {
            assert iKnowledgeItem != null;
            // The constructor is private, so this is the way an instance is made; the wrapped item
            // must not be null.
            return new KnowledgeItemSN(iKnowledgeItem);
        }
    };

    /*
     * Constructor
     */
    private KnowledgeItemSN(final KnowledgeItem iKnowledgeItem)
            throws RemoteException {
        assert iKnowledgeItem != null;
        // All three caches start empty, so the first call to each cached getter goes to the
        // wrapped item.
        mROID = null;
        mKnowledgeItem = iKnowledgeItem;
        mSystemCheckTypeEx = null;
        mGUIName = null;
        mBasicInfo = null;
        mCleaner = new LoggingCleaner();
        // Registering in the constructor means every instance is in the registry as soon as New
        // returns; the value Register returns goes into mCleaner so a later Clean processes it.
        mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }

    /*
     * Remotable Methods
     */
    public boolean IsTopLevel() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.IsTopLevel();
    }

    public AssessResult Assess(final StateContainer ioStateContainer,
                               final ConfigurationEntries iConfigurationEntries)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        assert ioStateContainer != null;
        // The wrapped item's result is passed on unchanged, and only the key below is added around
        // it.
        final AssessResult lAR = mKnowledgeItem.Assess(ioStateContainer,
                iConfigurationEntries);
        // The key is rebuilt from three calls to the wrapped item on every Assess, not from the
        // cached GUI name; for machine "hostA", product "P" and GUI name "Disk" it is
        // "hostA.P.Disk".
        final String lKey = mKnowledgeItem.GetMachineName() + "."
                + mKnowledgeItem.GetSupportedProductName() + "."
                + mKnowledgeItem.GetGUIName();
        return AssessResultSN.sFunctor.Create(lKey, lAR);
    }

    public void AssessAsynch(final StateContainer ioStateContainer,
                             final ConfigurationEntries iConfigurationEntries)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        // Despite the name, this runs the assessment synchronously through Assess and drops the
        // wrapped result, so it returns only once the assessment has finished or thrown.
        Assess(ioStateContainer, iConfigurationEntries);
    }

    public String AssessStart(final StateContainer ioStateContainer,
                              final ConfigurationEntries iConfigurationEntries)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        assert ioStateContainer != null;
        // Only starts the assessment on the wrapped item and returns its string unchanged; no
        // AssessResultSN wrapping happens here.
        return mKnowledgeItem.AssessStart(ioStateContainer,
                iConfigurationEntries);
    }

    public Boolean IsAssessReady(final String iGUID)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        return mKnowledgeItem.IsAssessReady(iGUID);
    }

    /**
     * This is deprecated.
     *
     * @see                              KnowledgeItem#AssessAsynchWithResult(StateContainer, ConfigurationEntries)
     * @deprecated
     */
    @Deprecated
    public AssessResult AssessAsynchWithResult(
            final StateContainer ioStateContainer,
            final ConfigurationEntries iConfigurationEntries)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        assert ioStateContainer != null;
        assert iConfigurationEntries != null;
        // Starts the assessment and keeps the returned GUID, which the polling loop below passes
        // to IsAssessAsynchReady.
        final String lGUID = hAssessAsynchWithResult(ioStateContainer,
                iConfigurationEntries);
        // Counts polls so far and picks the sleep time: polls 0 to 9 sleep 10 ms, 10 to 19 sleep
        // 100 ms, and 20 onward sleep 1000 ms, so the first 20 polls wait about 1.1 s in total.
        long lCounter = 0;
        // poll with a sleep time that grows as the wait gets longer
        while (!Boolean.valueOf(IsAssessAsynchReady(lGUID)).booleanValue()) {
            try {
                long lSleepTime = 10L;
                if (lCounter >= 20) {
                    lSleepTime = 1000L;
                }
                else if (lCounter >= 10) {
                    lSleepTime = 100L;
                }
                // Clears any pending interrupt flag first, so that sleep does not throw at once on
                // every pass because of an earlier interrupt.
                Thread.interrupted();
                Thread.sleep(lSleepTime);
            }
            catch (final InterruptedException e) {
                // An interrupt during sleep is swallowed and polling simply continues with the
                // next check.
                ;
            }
            lCounter++;
        }
        // The result comes from GetAssessResult, so it is wrapped with the same
        // machine.product.GUI-name key as Assess uses.
        return GetAssessResult();
    }

    /**
     *
     * @see                              KnowledgeItem#hAssessAsynchWithResult(StateContainer, ConfigurationEntries)
     * @deprecated
     */
    @Deprecated
    public String hAssessAsynchWithResult(
            final StateContainer ioStateContainer,
            final ConfigurationEntries iConfigurationEntries)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        assert ioStateContainer != null;
        assert iConfigurationEntries != null;
        return mKnowledgeItem.hAssessAsynchWithResult(ioStateContainer,
                iConfigurationEntries);
    }

    /**
     * @see                              KnowledgeItem#IsAssessAsynchReady(String)
     * @deprecated
     */
    @Deprecated
    public Boolean IsAssessAsynchReady(final String iGUID)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        // Forwarded unchanged; AssessAsynchWithResult relies on this to decide when polling may
        // stop.
        return mKnowledgeItem.IsAssessAsynchReady(iGUID);
    }

    public void CancelAssess() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        mKnowledgeItem.CancelAssess();
    }

    public AssessResult GetAssessResult() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        final AssessResult lAR = mKnowledgeItem.GetAssessResult();
        // Same key scheme as Assess, built again from three calls to the wrapped item rather than
        // from the cache.
        final String lKey = mKnowledgeItem.GetMachineName() + "."
                + mKnowledgeItem.GetSupportedProductName() + "."
                + mKnowledgeItem.GetGUIName();
        return AssessResultSN.sFunctor.Create(lKey, lAR);
    }

    public void SetStateContainer(final StateContainer ioStateContainer)
            throws DiagnosticException {
        mKnowledgeItem.SetStateContainer(ioStateContainer);
    }

    public void Action(final String iClientMachineName,
                       final String iActionName,
                       final Parameter iParam,
                       final StateContainer ioStateContainer)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        assert iClientMachineName != null;
        assert iActionName != null;
        assert iParam != null;
        assert ioStateContainer != null;
        mKnowledgeItem.Action(iClientMachineName, iActionName, iParam,
                ioStateContainer);
    }

    public PlugInResult ActionThatThrows(final String iClientMachineName,
                                         final String iActionName,
                                         final Parameter iParam,
                                         final StateContainer ioStateContainer)
            throws DiagnosticException {
        // Unlike Action, no assertion is made on the client machine name, so null may be passed
        // through here.
        assert iActionName != null;
        assert iParam != null;
        assert ioStateContainer != null;
        return mKnowledgeItem.ActionThatThrows(iClientMachineName, iActionName,
                iParam, ioStateContainer);
    }

    public Validation ValidateParameter(final String iActionName,
                                        final Parameter iParam)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        assert iActionName != null;
        assert iParam != null;
        return mKnowledgeItem.ValidateParameter(iActionName, iParam);
    }

    public Validation.ValidationEnum AreParametersValid()
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        return mKnowledgeItem.AreParametersValid();
    }

    public String GetKey() throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        // Reads a fresh BasicInfo from the wrapped item on every call instead of using the
        // mBasicInfo cache.
        final BasicInfo lBasicInfo = mKnowledgeItem.GetBasicInfo();
        return lBasicInfo.mKey;
    }

    public PlugInResult GetActionResult() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetActionResult();
    }

    public Timestamp GetPreDate() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetPreDate();
    }

    public Timestamp GetPostDate() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetPostDate();
    }

    public String GetGUIName() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        // Once fetched, the GUI name is reused; only SetBasicInfo replaces it, and Enable and
        // Disable leave it in place.
        if (mGUIName != null) {
            return mGUIName;
        }

        BasicInfo lBasicInfo;

        // On a miss the name is copied out of a fresh BasicInfo, but that BasicInfo is not stored
        // in mBasicInfo.
        lBasicInfo = mKnowledgeItem.GetBasicInfo();
        mGUIName = lBasicInfo.mGUIName;
        return mGUIName;
    }

    public String GetHelpText() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetHelpText();
    }

    public String GetLastActionName() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetLastActionName();
    }

    public Collection<String> GetFactNames() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetFactNames();
    }

    public Collection<String> GetActionNames()
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        return mKnowledgeItem.GetActionNames();
    }

    public String GetSupportedProductName() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        // Like GetKey, this bypasses the cache and asks the wrapped item each time.
        final BasicInfo lBasicInfo = mKnowledgeItem.GetBasicInfo();
        return lBasicInfo.mSupportedProductName;
    }

    public Collection<LogFileExtendedPathName> GetLogFileNames()
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        return mKnowledgeItem.GetLogFileNames();
    }

    /**
     * @see                              KnowledgeItem#GetConnectedMachineNames()
     * @deprecated Use {@link KnowledgeItem#DiscoverMachines()} instead.
     */
    @Deprecated
    public Collection<String> GetConnectedMachineNames()
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        return mKnowledgeItem.GetConnectedMachineNames();
    }

    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine> DiscoverMachines() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        // Passes the version reported for the wrapped item's machine, the current system and the
        // wrapped item to ExMethodsHelper, which produces the list.
        return ExMethodsHelper.DiscoverMachines(SystemFactory.GetVersion(mKnowledgeItem.GetMachineName()), SystemFactory.GetSystem(), mKnowledgeItem);
    }

    public boolean GetSuccess() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetSuccess();
    }

    public DiagnosticException GetException() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKnowledgeItem.GetException();
    }

    public void PersistToXML(final StringBuffer ioSB, final int iLevel) {
        // These persistence methods do nothing when assertions are disabled and raise
        // AssertionError when they are enabled.
        assert false;
    }

    public void RestoreFromXML(final NodeList lNodes) {
        assert false;
    }

    public void PersistToStrings(final HashMap<String, String> ioStrings) {
        assert false;
    }

    public void RestoreFromStrings(final HashMap<String, String> iString) {
        assert false;
    }

    public String GetGUID() throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        return mKnowledgeItem.GetGUID();
    }

    public void Enable() throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        // Any cleanup-bearing object added here lives only for this call; the finally block cleans
        // it even if Enable throws.
        final LoggingCleaner lCleaner = new LoggingCleaner();
        try {
            // Falls back to an empty string when the global state has no local machine name.
            final String lLocalMachineName = StateContainer.GetGlobalState()
                    .GetState("LocalMachineName", "");
            // Observer levels limit the smart update to the local machine and to plug-in change
            // events while the item is enabled.
            final ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("OnlyOnMachine", lLocalMachineName);
            lLevels.Add("PlugInChange");
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
            mKnowledgeItem.Enable();
            // The cached basic info holds the enabled state that this has just changed.
            mBasicInfo = null;
        }
        finally {
            lCleaner.Clean();
        }
    }

    public void Disable() throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        // Mirrors Enable step for step, with the same observer levels and the same local cleaner
        // that is released in the finally block.
        final LoggingCleaner lCleaner = new LoggingCleaner();
        try {
            final String lLocalMachineName = StateContainer.GetGlobalState()
                    .GetState("LocalMachineName", "");
            final ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("OnlyOnMachine", lLocalMachineName);
            lLevels.Add("PlugInChange");
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
            mKnowledgeItem.Disable();
            // The cached basic info holds the enabled state that this has just changed.
            mBasicInfo = null;
        }
        finally {
            lCleaner.Clean();
        }
    }

    public boolean isEnabled() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        // Reads a fresh BasicInfo, so the result reflects Enable or Disable even when the cached
        // mBasicInfo is stale.
        final BasicInfo lBasicInfo = mKnowledgeItem.GetBasicInfo();
        return lBasicInfo.mIsEnabled;
    }

    public Timestamp GetActionLastTimestamp(final String iActionName)
            throws NotFoundException, ConnectionClosedException,
            RemoteException, DiagnosticException {
        assert iActionName != null;
        return mKnowledgeItem.GetActionLastTimestamp(iActionName);
    }

    public Timestamp GetAssessRunTimestamp() throws NotFoundException,
            DiagnosticException {
        return mKnowledgeItem.GetAssessRunTimestamp();
    }

    public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel() throws DiagnosticException {
        // Bypasses the cache like the other single-field getters; only GetBasicInfo, GetGUIName
        // and the system check type getters use cached data.
        final BasicInfo lBasicInfo = mKnowledgeItem.GetBasicInfo();
        return lBasicInfo.mWarningLevel;
    }

    public void SetWarningLevel(final com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel)
            throws DiagnosticException {
        mKnowledgeItem.SetWarningLevel(iWarningLevel);
    }

    /**
     * @see        KnowledgeItem#ConfigurationEntries()
     * @deprecated
     */
    @Deprecated
    public ConfigurationEntries ConfigurationEntries()
            throws DiagnosticException {
        return mKnowledgeItem.ConfigurationEntries();
    }

    public ConfigurationEntries ConfigurationEntriesEx() throws DiagnosticException {
        // The entries come through ExMethodsHelper, chosen by the version reported for the wrapped
        // item's machine, not directly from the wrapped item.
        return ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(mKnowledgeItem.GetMachineName()), mKnowledgeItem);
    }

    public void SetConfigurationEntries(
            final ConfigurationEntries iConfigurationEntries)
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        mKnowledgeItem.SetConfigurationEntries(iConfigurationEntries);
    }

    public String ConfigurationText() throws DiagnosticException {
        return mKnowledgeItem.ConfigurationText();
    }

    public void ClearConfigurationEntriesCache()
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        mKnowledgeItem.ClearConfigurationEntriesCache();
    }

    public Boolean ConfigurationEntriesAreDynamic()
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        return mKnowledgeItem.ConfigurationEntriesAreDynamic();
    }

    public void ConfigurationEntryValidate(
            final ConfigurationEntry iConfigationEntry)
            throws DiagnosticException {
        mKnowledgeItem.ConfigurationEntryValidate(iConfigationEntry);
    }

    public void ConfigurationEntryValidateFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
        // Routed through ExMethodsHelper by machine version, in the same way as
        // ConfigurationEntriesEx.
        ExMethodsHelper.ConfigurationEntryValidateFinish(SystemFactory.GetVersion(mKnowledgeItem
                .GetMachineName()), mKnowledgeItem, iConfigurationEntries);
    }

    public KnowledgeItem.Hierarchy GetHierarchy() throws NotFoundException, DiagnosticException {
        return mKnowledgeItem.GetHierarchy();
    }

    /**
     * @deprecated
     * @see        KnowledgeItem#GetSystemCheckType()
     */
    @Deprecated
    public SYSTEM_CHECK_TYPE GetSystemCheckType()
            throws DiagnosticException {
        BasicInfo lBasicInfo;
        // On a cache hit the stored integer is converted to the enum; on a miss the enum comes
        // straight from the fetched BasicInfo, and only the integer is cached.
        if (mSystemCheckTypeEx != null) {
            return KnowledgeItem.BasicInfo.SystemCheckIntToEnum(mSystemCheckTypeEx);
        }
        lBasicInfo = mKnowledgeItem.GetBasicInfo();
        mSystemCheckTypeEx = lBasicInfo.GetSystemCheckTypeEx();
        return lBasicInfo.mSystemCheckType;
    }

    public Integer GetSystemCheckTypeEx()
            throws DiagnosticException {
        BasicInfo lBasicInfo;
        // A null cache means not yet fetched; if the fetched value is itself null, every call goes
        // back to the wrapped item.
        if (mSystemCheckTypeEx != null) {
            return mSystemCheckTypeEx;
        }
        lBasicInfo = mKnowledgeItem.GetBasicInfo();
        mSystemCheckTypeEx = lBasicInfo.GetSystemCheckTypeEx();
        return mSystemCheckTypeEx;
    }

    public SCHEDULE_TYPE GetScheduleType()
            throws DiagnosticException {
        final BasicInfo lBasicInfo = mKnowledgeItem.GetBasicInfo();
        return lBasicInfo.mScheduleType;
    }

    public KnowledgeItem.RUN_IN_ASSESS_ALL ShouldRunInAssessAll() throws DiagnosticException {
        return mKnowledgeItem.ShouldRunInAssessAll();
    }

    public KnowledgeItem.BasicInfo GetBasicInfo() throws ConnectionClosedException, RemoteException, DiagnosticException {
        if (mBasicInfo != null) {
            return mBasicInfo;
        }
        // Only the first call goes to the wrapped item; later calls return the same object until
        // SetBasicInfo replaces it or Enable/Disable drops it.
        mBasicInfo = mKnowledgeItem.GetBasicInfo();
        return mBasicInfo;
    }

    public void SetBasicInfo(KnowledgeItem.BasicInfo iBasicInfo) throws DiagnosticException {
        // Only the local caches change, all three from the same object; the wrapped item is not
        // told, and a null argument fails here.
        mGUIName = iBasicInfo.mGUIName;
        mSystemCheckTypeEx = iBasicInfo.GetSystemCheckTypeEx();
        mBasicInfo = iBasicInfo;
    }

    public RTObjects.RTCapabilities GetRTCapabilities() throws DiagnosticException {
        return mKnowledgeItem.GetRTCapabilities();
    }

    public Collection<RTObjects.RTCounterDef> GetRTCounterDefs() throws DiagnosticException {
        return mKnowledgeItem.GetRTCounterDefs();
    }

    public Collection<RTObjects.RTChartDef> GetRTChartDefs(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
        return mKnowledgeItem.GetRTChartDefs(iRTCounterKey);
    }

    public void RTAssess(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
        mKnowledgeItem.RTAssess(iRTCounterModes);
    }

    public void RTAssessPause(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
        mKnowledgeItem.RTAssessPause(iRTCounterModes);
    }

    public void StartRTAssess(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
        mKnowledgeItem.StartRTAssess(iRTCounterModes);
    }

    public void StopRTAssess(final RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
        mKnowledgeItem.StopRTAssess(iRTCounterModes);
    }

    /*
     *   implements Remotables
     */

    /**
     * @return   The ROID
     */
    public String ROID() {
        // Null until SetROID is called; the constructor leaves it unset.
        return mROID;
    }

    /**
     * @param iROID the ROID for this object
     */
    public void SetROID(final String iROID) {
        mROID = iROID;
    }

    /*
     * Non-Remotables
     */

    @Deprecated
    public void Finalize() {
        // Only runs Clean, so calling both Finalize and Clean cleans twice through the same
        // cleaner.
        Clean();
    }

    public String GetRemotableName() {
        // Matches the name given to sFunctor, so both refer to this object under the same
        // remotable name.
        return "KnowledgeItem";
    }

    public String GetMachineName() {
        return mKnowledgeItem.GetMachineName();
    }

    public void Clean() {
        // Releases what the constructor registered, along with anything else added to mCleaner.
        mCleaner.Clean();
    }

    public void PersistToXML(TabLevelHelper iTabLevelHelper) {
        assert false : "shouldn't call this remotely";
        // Fails in every case: through the assertion when assertions are on, otherwise through the
        // exception.
        throw new UnsupportedOperationException();
    }
    /*
     * (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem#GetActionLastTimestamp(java.lang.String[])
     */
    public Date[] GetActionLastTimestamp(final String... iActionName) {
        return mKnowledgeItem.GetActionLastTimestamp(iActionName);
    }

    public String GetHelpFile() throws DiagnosticException {
        return mKnowledgeItem.GetHelpFile();
    }

    public void Set(KnowledgeItem iKnowledgeItem) {
        // Only the wrapped item is swapped; the cached GUI name, system check type and BasicInfo
        // from the earlier item stay in place, and the registration is unchanged.
        mKnowledgeItem = iKnowledgeItem;
    }

    public Integer GetLiveUpdateVersion() throws DiagnosticException {
        return mKnowledgeItem.GetLiveUpdateVersion();
    }

    public Boolean IsConfigured() {
        assert false : "shouldn't call this remotely";
        // Always fails, as PersistToXML(TabLevelHelper) does.
        throw new UnsupportedOperationException();
    }

    public TreeData GetTreeData(final ConfigurationEntry iCE, final ConfigurationEntries iCEs, final TreeData.RETRIEVAL_TYPE iRetrievalType, final String iHiddenData) throws DiagnosticException {
        return mKnowledgeItem.GetTreeData(iCE, iCEs, iRetrievalType, iHiddenData);
    }
}
