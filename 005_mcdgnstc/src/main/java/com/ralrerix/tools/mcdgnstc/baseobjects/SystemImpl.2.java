package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.rtschedule.RTScheduler;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.w3c.dom.Node;

public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System, SystemAPI, SystemGUI
{
    private MachineCache mMachineCache;
    /**@exclude*/
    private TSPackagesImpl mTSPackages;
    /**@exclude*/
    private SchedulesImpl mSchedules;
    /**@exclude*/
    private SubscriptionsImpl mSubscriptions;

    private final ConfigXMLGeneral.TestingBackdoor mTestingBackdoor;
    /**@exclude*/
    private final ConfigXMLGeneral.Info mInfo;
    /**@exclude*/
    private final ConfigXMLSystemNode.SmartHost mSmartHost;

    private final String mWorkingPath;
    private final String mHistoryPath;
    private final String mSystemCheckConfigurationPath;
    private final String mPlugInsPath;
    private final String mEmailFromAddress;
    private final String mSystemFileName;
    private Destinations mDestinations;
    private final SystemSN mSystemSN;
    private final ConfigWizXMLGeneral.KIDetectors mKIDetectors;
    private String mPrecentageOfTotalDiskSpaceAllocated;
    private volatile boolean mShutDown;

    private final ThreadPool mAsynchAssessThreadPool;
    private final boolean mAllowMultithreadedAssess;
    private final int mPluginTimeout;
    private final boolean mShutDownOnTimeout;
    private final int mLowerInclusiveRetryInterval;
    private final int mUpperInclusiveRetryInterval;
    private WorkerThreadClient.Functor mClientWorkerThreadFunctor;
    private final ConsumeVersionXML mVersionXMLInfo;
    private final int mRTSchedulerThreadPoolCount;
    private RTScheduler mRTScheduler;
    private final ReentrantReadWriteLock mHCHierarchyMapLock = new ReentrantReadWriteLock();
    private TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> mHCHierarchyMap;
    private final Vector<DestinationFtpsImpl.FTPS_MODE> mFtpsModeOrder;
    private final Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;
    private DiagnosticsScheduler mDiagnosticsScheduler;

    private final RTAlertTurnOnGate mRTAlertTurnOnGate = new RTAlertTurnOnGate();

    private final transient VersionCaches mVersionCaches;
    private final LoggingCleaner mFinalizeCleaner = new LoggingCleaner();



    /**
     * Initializes the system for the operation of a command line tool or a System Node.
     *
     * @throws DiagnosticException
     */
    @Override
    public void Initialize(com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE iApplicationType, String iTSPackageStoragePath, String iRepositoryPath, String iPrecentageOfTotalDiskSpaceAllocated, WorkerThreadClient.Functor iClientWorkerThreadFunctor, String iWorkingPath) throws DiagnosticException
    {
        mMachineCache = new MachineCache(GetLocalMachine());
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        mClientWorkerThreadFunctor = iClientWorkerThreadFunctor;

        HashMap_StringCaseRetained<Collection<KnowledgeItemPlugIn>> lAllTopLevelKIPIMap = InitializeKnowledgeItemPlugIns();

        HashMap_StringCaseRetained<ProductDetectorPlugIn> lPDMap = ProductDetector.GetProductDetectors(mPlugInsPath);
        for (ProductDetectorPlugIn lPD : lPDMap.values())
        {
            // The testing backdoor takes precedence over detection. OFF skips the product even if
            // it is installed, ON forces it in even if it is not, and any other value falls
            // through to the real checks.
            ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM lOptionEnum = mTestingBackdoor.IsDetectorInstalled(lPD.ProductName());
            switch (lOptionEnum)
            {
                case OPTION_ENUM_OFF:
                    continue;
                case OPTION_ENUM_ON:
                    //Do processing.
                    break;
                default:
                    // For these three products the installed flag from the KI detector config
                    // counts as installed even when the detector's own Installed() returns false.
                    if (
                        (mKIDetectors.mIsWebUniversalInstalled && lPD.ProductName().equals("RalreRix Web Universal JSP"))
                        ||
                        (mKIDetectors.mIsWebServicesUniversalInstalled && lPD.ProductName().equals("RalreRix Web Services J2EE"))
                        ||
                        (mKIDetectors.mIsMobileInstalled && lPD.ProductName().equals("RalreRix Mobile JSP"))
                        ||
                        lPD.Installed()
                       )
                    {
                       //Do processing.
                       break;
                    }
                    // A product that is neither forced on nor detected gets no Product entry on
                    // the local machine.
                    continue;
            }

            Product lProduct = mMachineCache.mLocalMachine.CreateNewProduct(lPD.ProductName());
            String lProductName = lProduct.GetName();
            Collection<KnowledgeItemPlugIn> lTopLevelKIPIs = lAllTopLevelKIPIMap.get(lProductName);
            // A product can be created with no top level plug-ins registered under its name. It
            // stays on the machine but holds no knowledge items.
            if (lTopLevelKIPIs == null) // Some products have no Knowledge Item PlugIns.
            {
                continue;
            }
            for(KnowledgeItemPlugIn lTopLevelKIPI : lTopLevelKIPIs)
            {
                assert(lTopLevelKIPI.IsTopLevel());
                String lSupportedProduct = lTopLevelKIPI.SupportedProduct();
                assert(lSupportedProduct.equalsIgnoreCase(lProductName));
                {
                    // A single top level KI can be switched off by the backdoor; ON and any other
                    // value keep it. The continue skips only this KI, not the product.
                    ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM lKIOptionEnum = mTestingBackdoor.IsKIInstalled(lPD.ProductName(), lTopLevelKIPI.GetGUIName(), lTopLevelKIPI.GetKey());
                    switch (lKIOptionEnum)
                    {
                        case OPTION_ENUM_OFF:
                            continue;
                        case OPTION_ENUM_ON:
                        default:
                            //Do processing.
                            break;
                    }

                }

                // The version is set before the item is built so the KnowledgeItem sees it. A key
                // missing from the version file gets version 0.
                KnowledgeItemPlugIn.ExMethodsHelper.SetLiveUpdateVersion(lTopLevelKIPI, mVersionXMLInfo.getVersion(lTopLevelKIPI.GetKey()));

                KnowledgeItem lKnowledgeItem = KnowledgeItemFactory.GetKnowledgeItem(lTopLevelKIPI,mHistoryPath,mSystemCheckConfigurationPath,this, mTestingBackdoor, mAsynchAssessThreadPool, mAllowMultithreadedAssess, mPluginTimeout, mShutDownOnTimeout);
                lProduct.InsertKnowledgeItem(lKnowledgeItem);
            }
        }
        // This restore must run after every knowledge item has been inserted, so the persisted
        // state has items to attach to. A failure is logged and startup continues with the items
        // in their initial state.
        try
        {
            String lSystemXML =  StringHelpers.ReadStringFromFile(mSystemFileName);
            assert(lSystemXML != null);
            RestoreFromXML(lSystemXML);
        }
        catch (DiagnosticException ex)
        {
            ex.AddMessage("Persisted data to revive state of KnowledgeItems could not be read.");
            Logger.GetLogger().Log("SystemTrace",ex.getLocalizedMessage());
        }

        KnowledgeItemFactory.RestoreKnowledgeItemHistory(mHistoryPath);

        // Destinations, TS packages, the diagnostics scheduler, schedules and subscriptions exist
        // only on a System Node. For other application types these fields stay null.
        if (iApplicationType == com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE.SYSTEM_NODE)
        {
            assert(iRepositoryPath != null);
            assert(!iRepositoryPath.equals(""));
            assert(mSmartHost != null);
            mDestinations = new DestinationsImpl(this, iRepositoryPath, mSmartHost.mMode, mSmartHost.mIPAddress, mSmartHost.mPort, mFtpsModeOrder, mFtpModeOrder);
            // Destinations on file are restored first, so the loop below only adds configured
            // destinations whose names are not already present. Existing ones are never
            // overwritten by the config values.
            mDestinations.RestoreDestinationsFromFile();

            for (ConfigXMLGeneral.Info.Destination lDestinationInfo : mInfo.mDestinations.values())
            {
                boolean lDestinationAlreadyExists = true;
                try
                {
                    // The result is not used; this call only tests whether the name exists, with
                    // NotFoundException meaning it does not.
                    mDestinations.GetByName(lDestinationInfo.GetName());
                }
                catch (NotFoundException ex)
                {
                    lDestinationAlreadyExists = false;
                }
                if (!lDestinationAlreadyExists)
                {
                    switch (lDestinationInfo.GetType())
                    {
                        case DESTINATION_TYPE_FTPS:
                        {
                            Destination lDestination = mDestinations.CreateNewFtpsDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_FTP:
                        {
                            Destination lDestination = mDestinations.CreateNewFtpDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_HTTP:
                        {
                            Destination lDestination = mDestinations.CreateNewHttpDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_EMAIL:
                        {
                            Destination lDestination = mDestinations.CreateNewEmailDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_FILE:
                        {
                            Destination lDestination = mDestinations.CreateNewFileDestination(lDestinationInfo.GetName());
                            lDestination.Save();
                        }
                        break;
                        // Unknown destination types are skipped without being created.
                        default:
                            break;
                    }
                }
            }

            assert(iTSPackageStoragePath != null);assert(!iTSPackageStoragePath.equals(""));
            mTSPackages = new TSPackagesImpl(this, iTSPackageStoragePath, iRepositoryPath);
            mTSPackages.RestoreTSPackagesFromFile();

            assert(mEmailFromAddress != null);
            assert(mSystemSN != null);
            // The scheduler is created before schedules and subscriptions because both take it in
            // their constructors. It is also registered with the cleaner so Clean shuts it down.
            mDiagnosticsScheduler = new DiagnosticsScheduler(mEmailFromAddress, mSystemSN, mSmartHost.mMode, mSmartHost.mIPAddress, mSmartHost.mPort, mLowerInclusiveRetryInterval, mUpperInclusiveRetryInterval);
            mFinalizeCleaner.Add(mDiagnosticsScheduler);

            mSchedules = new SchedulesImpl(this, iRepositoryPath, mDiagnosticsScheduler);
            // Schedules are restored with mInfo so that schedules from the configuration can be
            // added to those on file.
            mSchedules.RestoreSchedulesFromFile(mInfo);
            mSubscriptions = new SubscriptionsImpl(this, iRepositoryPath, mDiagnosticsScheduler);
            mSubscriptions.RestoreSubscriptionsFromFile();
        }
        mPrecentageOfTotalDiskSpaceAllocated = iPrecentageOfTotalDiskSpaceAllocated;

        // The enable/disable step runs once per live update. Its failure is ignored, and the ready
        // flag is cleared either way so the step is not repeated on the next start.
        if (LiveUpdateSN.IsLiveUpdateReady(mWorkingPath))
        {
            try
            {
                LiveUpdateSN.EnableDisable(this, mPlugInsPath);
            }
            catch (DiagnosticException ex)
            {
                //TODO: Log the exception.
            }
            LiveUpdateSN.ResetLiveUpdateReady(mWorkingPath);
        }

        // The RT thread pool and scheduler are created only when the hierarchy map says real-time
        // monitoring applies to this machine. Otherwise mRTScheduler stays null.
        boolean lRTShouldBeEnabled = this.SetUpHCHierarchyMap(lLocalMachineName);
        if (lRTShouldBeEnabled)
        {
            ThreadPool lRTThreadPool = new ThreadPool("RTThreadPool", mRTSchedulerThreadPoolCount);
            mRTScheduler = new RTScheduler(lRTThreadPool);
            mFinalizeCleaner.Add(mRTScheduler);
        }

        // This is captured as a final local so the anonymous thread below can read it.
        final com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE lApplicationType = iApplicationType;
        //The startup assess all runs on its own low-priority thread.
        Thread lAssessAllThread = new Thread("StartUpAssessAllThread")
        {
            @Override
            public void run()
            {
                String lThreadName = Thread.currentThread().toString();
                Logger.GetLogger().Log("ShutdownService", "[Running] startup assess all on " + lThreadName);
                try
                {
                    AssessAll();
                    UpdateWarningLevels();
                    // The hierarchy map is built again after the first assess, because the assess
                    // can change what the local machine reports; the first call in Initialize only
                    // decides whether the RT scheduler is created.
                    SetUpHCHierarchyMap(lLocalMachineName);

                    // SetReady opens the gate and reports whether an alert turn-on was requested
                    // while assess all was still running. On a System Node alerts are always
                    // resumed; otherwise they are resumed only when such a request was made.
                    boolean lAlertsTurnOnAttempted = mRTAlertTurnOnGate.SetReady();
                    if (lApplicationType == com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE.SYSTEM_NODE || lAlertsTurnOnAttempted)
                    {
                        try
                        {
                            ResumeAlertsOn(lLocalMachineName);
                        } catch (DiagnosticException ex)
                        {
                            Logger.GetLogger().Log("Error", "Could not resume RT Alerts: " + ex.getLocalizedMessage());
                        }
                    }
                }
                catch (DiagnosticException ex)
                {
                    // A failed assess ends the thread quietly. Warning levels, the hierarchy map
                    // and alerts are then left as they were, and the finally block still writes
                    // the end marker.
                    return;
                }
                finally
                {
                    Logger.GetLogger().Log("ShutdownService", "[Ended] assess all on " + lThreadName);
                }
            }
        };
        // The startup assess runs at minimum priority so it does not hold up the caller or other
        // work. Initialize returns before it finishes, so nothing after this point may rely on its
        // results.
        lAssessAllThread.setPriority(Thread.MIN_PRIORITY);
        lAssessAllThread.start();
    }
    public DiagnosticsScheduler GetDiagnosticsScheduler()
    {
        return mDiagnosticsScheduler;
    }
    /**
     * Reads HealthCenterUpdateVersionInfo.xml from the plug-ins folder into an overall version and
     * per-KI versions. A missing or unreadable file gives overall version 0 and an empty map, so
     * every lookup returns 0.
     */
    private static class ConsumeVersionXML
    {
        private final int mOverallVersion;
        private final HashMap<String, Integer> mKIVersions = new HashMap<String, Integer>();
        public ConsumeVersionXML(String iPlugInsPath)
        {
            Node lRootNode = null;
            try
            {
                String lVersionXMLFileName = StringHelpers.CombinePaths(iPlugInsPath, "HealthCenterUpdateVersionInfo.xml");
                String lVersionXML = StringHelpers.ReadStringFromFile(lVersionXMLFileName);
                lRootNode = XMLHelpers.GetRootNode(lVersionXML);
            }
            catch (DiagnosticException e)
            {
                mOverallVersion = 0;
                return;
            }

            int lOverallVersion = 0;
            Node lVersionNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Version");
            if (lVersionNode == null)
            {
                lOverallVersion = 0;
            }
            else
            {
                try
                {
                    String lVersionNodeContent = lVersionNode.getTextContent();
                    // A missing or non-numeric Version element counts as version 0, e.g. "abc"
                    // gives 0.
                    lOverallVersion = Integer.parseInt(lVersionNodeContent);
                }
                catch (NumberFormatException ex)
                {
                    lOverallVersion = 0;
                }
            }
            mOverallVersion = lOverallVersion;
            Node lSCsNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "SCs");
            Node lExSCsNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "ExSCs");
            // SC entries may sit under SCs, ExSCs or both. Both lists feed the same map, so a name
            // in ExSCs replaces the same name from SCs.
            if (lSCsNode == null && lExSCsNode == null)
            {
                return;
            }

            Collection<Node> lSCNodes = XMLHelpers.EnumerateSubNodes(lSCsNode);
            this.AddKIVersions(lSCNodes);

            lSCNodes = XMLHelpers.EnumerateSubNodes(lExSCsNode);
            this.AddKIVersions(lSCNodes);
        }
        private void AddKIVersions(Collection<Node> lSCNodes)
        {
            for (Node lSCNode : lSCNodes)
            {
                String lNodeName = lSCNode.getNodeName();
                // Only child elements named SC are read, and an SC without a Name is ignored. A
                // missing or non-numeric SCVersion is stored as 0, so the key is present but
                // behaves like an unknown one.
                if (lNodeName.equals("SC"))
                {
                    Node lNameNode = XMLHelpers.GetNodeByName(lSCNode.getChildNodes(), "Name");
                    if (lNameNode != null)
                    {
                        String lName = lNameNode.getTextContent();
                        Node lSCVersionNode = XMLHelpers.GetNodeByName(lSCNode.getChildNodes(), "SCVersion");
                        if (lSCVersionNode != null)
                        {
                            String lSCVersionValue = lSCVersionNode.getTextContent();
                            try
                            {
                                int lSCVersion = Integer.parseInt(lSCVersionValue);
                                mKIVersions.put(lName, lSCVersion);
                            }
                            catch (NumberFormatException ex)
                            {
                                mKIVersions.put(lName, 0);
                            }
                        }
                        else
                        {
                            mKIVersions.put(lName, 0);
                        }
                    }
                }
            }
        }
        public int getOverallVersion()
        {
            return mOverallVersion;
        }
        public int getVersion(String iKnowledgeItemName)
        {
            Integer lVersion = mKIVersions.get(iKnowledgeItemName);
            if (lVersion == null)
            {
                return 0;
            }
            return lVersion;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //ConfigurationEntry
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void ValidateConfigurationEntry(ConfigurationEntry iCE) throws DiagnosticException
    {
        // Every knowledge item that matches the entry's machine, product and key, compared without
        // regard to case, validates the entry. Failures are collected so that all matching items
        // run before one combined exception is thrown.
        DiagnosticException lDiagnosticException = new DiagnosticException();
        boolean lSomethingFailed = false;

        ConfigurationEntry.KIKey lKIKey = iCE.GetKIKey();
        Machine lMachine = mMachineCache.Get(lKIKey.mMachineName);
        Collection<Product> lProducts = lMachine.GetAllProducts();
        for (Product lProduct : lProducts)
        {
            if (lProduct.GetName().equalsIgnoreCase(lKIKey.mProductName))
            {
                Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(GetVersion(lProduct.GetMachineName()),lProduct);
                for (KnowledgeItem lKI : lKIs)
                {
                    if(lKI.GetKey().equalsIgnoreCase(lKIKey.mKnowledgeItemName))
                    {
                        try
                        {
                            lKI.ConfigurationEntryValidate(iCE);
                        }catch (DiagnosticException ex)
                        {
                            lSomethingFailed = true;
                            lDiagnosticException.AddMessage(ex.getLocalizedMessage());
                            lDiagnosticException.initCause(ex);
                        }
                    }
                }
            }
        }
        if(lSomethingFailed)
        {
            throw lDiagnosticException;
        }
    }

    @Override
    public void ValidateConfigurationEntryFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException
    {
        DiagnosticException lDiagnosticException  = new DiagnosticException();
        boolean lSomethingFailed = false;

        //Using a HashMap as a unique value filter.
        HashMap<String,KnowledgeItem> lDistinctKIs = new HashMap<String,KnowledgeItem>();
        for(ConfigurationEntry lCE : iConfigurationEntries.GetValues())
        {
            ConfigurationEntry.KIKey lKIKey = lCE.GetKIKey();
            Machine lMachine = mMachineCache.Get(lKIKey.mMachineName);
            Collection<Product> lProducts = lMachine.GetAllProducts();
            for (Product lProduct : lProducts)
            {
                if (lProduct.GetName().equalsIgnoreCase(lKIKey.mProductName))
                {
                    Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(GetVersion(lProduct.GetMachineName()),lProduct);
                    for (KnowledgeItem lKI : lKIs)
                    {
                        if(lKI.GetKey().equalsIgnoreCase(lKIKey.mKnowledgeItemName))
                        {
                            lDistinctKIs.put(lKIKey.mMachineName + ":" + lKIKey.mProductName + ":" + lKIKey.mKnowledgeItemName, lKI);
                        }
                    }
                }
            }

        }

        for(KnowledgeItem lKI : lDistinctKIs.values())
        {
            // An exception from an item stops the loop and propagates at once, so later items are
            // not finished.
            lKI.ConfigurationEntryValidateFinish(iConfigurationEntries);
        }

        if(lSomethingFailed)
        {
            throw lDiagnosticException;
        }
    }

    /**@exclude*/
    @Override
    @Deprecated // Replaced by the Clean method.
    public void Finalize()
    {
        Clean();
    }
    /**@exclude*/
    @Override
    public void Clean()
    {
        // Shutdown is flagged before cancelling so running work can see it and stop. Errors from
        // cancelling or stopping RT schedules are ignored so that the remaining cleanup still
        // runs.
        Logger.GetLogger().Log("StartUpTrace", "Finalyzing system node");
        mMachineCache.Clean();
        mShutDown = true;

        try
        {
            CancelAssessAll();
            StopAllRTSchedules();
        } catch (DiagnosticException ex)
        {
        }

        this.mHCHierarchyMapLock.readLock().lock();
        try
        {
            mHCHierarchyMap.clear();
        } finally
        {
            this.mHCHierarchyMapLock.readLock().unlock();
        }
        // The scheduler and RT scheduler registered during Initialize are released here, after
        // assess and RT schedules have been stopped.
        mFinalizeCleaner.Clean();
        mVersionCaches.Clean();
        Logger.GetLogger().Log("StartUpTrace", "System Node cleaned.");
    }

}
