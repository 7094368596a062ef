package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.web.ipa.utils.HCTopologyWrapper;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class SystemSN implements SystemAPI, Observer
{
    private final String mMachineName;
    private final transient ConnectionManagerClient mConnectionManager;

    //Machine-level alerts management
    private final RTAlertsPauseFile mRTAlertsPauseFile;
        
    /**
     * A strategy for the machine-level alert operations. Method runs the call against a system,
     * and UpdateFile stores the matching On or Off state in the machine's pause file.
     */
    private interface PauseAlertMethod
    {
        com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException;
        void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException;
        
        /**
         * Pause and PauseAsynch write On to the pause file, while Resume and ResumeAsynch write
         * Off. The pause file is recorded only through UpdateFile, separately from the remote call
         * made in Method.
         */
        static class Pause implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                return com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertPause(iSystem, iNodeNames);
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On);
            }   
        }
        
        static class Resume implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                return com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertResume(iSystem, iNodeNames);
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off);
            }   
        }
        
        /**
         * This variant and ResumeAsynch start the operation without waiting. They always return an
         * empty state list, so callers get no per-node result from them.
         */
        static class PauseAsynch implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertPauseAsynch(iSystem, iNodeNames);
                return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(new Vector<>());
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On);
            }   
        }
        
        static class ResumeAsynch implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertResumeAsynch(iSystem, iNodeNames);
                return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(new Vector<>());
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off);
            }   
        }
    }
    
    private static class NodeNamesHandler
    {
        public final boolean mAll;
        public final Strings mNodeNames;
        /**
         * Any entry equal to "All", ignoring case and surrounding spaces, wins over every other
         * name. The result is then just ["All"] with mAll set, so callers never see a mix of "All"
         * and specific nodes.
         */
        public NodeNamesHandler(Strings iNodeNames)
        {
            //Check if All is requested, ignore rest of nodes
            for(String lNodeName : iNodeNames.GetCollection())
            if(lNodeName != null && lNodeName.trim().equalsIgnoreCase("All"))
            {
                mAll = true;
                mNodeNames = new Strings();
                mNodeNames.AddString("All");
                return;
            }
            
            // Reached only when no entry is "All". Null entries and entries that are blank after
            // trimming are dropped, and the others are kept trimmed and in order. For example ["
            // n1 ", null, "", "n2"] becomes ["n1", "n2"]. Duplicates are not removed, and an empty
            // input gives an empty list.
            mAll = false;
            mNodeNames = new Strings();
            for(String lNodeName : iNodeNames.GetCollection())
                if(lNodeName != null && !lNodeName.trim().isEmpty())
                    mNodeNames.GetCollection().add(lNodeName.trim());
        }

        /**
         * This wraps a single name as a Strings value, so it can go through the same list-based
         * path as other calls.
         */
        public static Strings Create(String iNodeName)
        {
            Strings lStrings = new Strings();
            lStrings.AddString(iNodeName);
            return lStrings;
        }
    }
    
    /**
     * USE_STARTING_DATE and GET_LAST are the two modes for choosing entries from a sliding queue.
     */
    private enum SLIDING_QUEUE_MODE
    {
        USE_STARTING_DATE,
        GET_LAST,
    }
    
    /**
     * This exposes the SystemSN's topology and product properties to the IPA utilities.
     * DiagnosticException is turned into HCException.
     */
    private static class IPATopologyWrapper implements HCTopologyWrapper
    {
        private final SystemSN mSystemSN;

        public IPATopologyWrapper(SystemSN iSystemSN)
        {
            mSystemSN = iSystemSN;
        }
        
        //PluginAPI Enums and Classes to IPA Wrappers
        private static class Generators
        {
            /**
             * Any value other than YES or NO maps to UNKNOWN, including values that may be added
             * to the source enum later.
             */
            private static HCProductInfo.PRODUCT_INSTALLED ProductIsInstalledGenerator(com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo.PRODUCT_INSTALLED iIsProductInstalled)
            {
                switch (iIsProductInstalled)
                {
                case YES:
                    return HCProductInfo.PRODUCT_INSTALLED.YES;
                case NO:
                    return HCProductInfo.PRODUCT_INSTALLED.NO;
                case UNKNOWN:
                default:
                    return HCProductInfo.PRODUCT_INSTALLED.UNKNOWN;
                } 
            }
            
            public static HCProductInfo HCProductInfoGenerator(com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo iTopologyProductInfo)
            {
                HCProductInfo lHCProductInfo = new HCProductInfo(iTopologyProductInfo.mProductName,
                        ProductIsInstalledGenerator(iTopologyProductInfo.mIsProductInstalled));
                
                return lHCProductInfo;
            }
        }
        
        @Override
        public HashMap<String, HCPrimaryNode> GetProductTopology(String iPrimaryProductName, String iSecondaryProductName) throws HCException
        {
            // If the call throws, it is rethrown as an HCException that keeps only the localized
            // message, so lProductTopology is never null past the catch.
            HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode> lProductTopology = null;
            try
            {
                lProductTopology = mSystemSN.GetProductTopology(iPrimaryProductName, iSecondaryProductName);
            }
            catch (DiagnosticException ex)
            {
                throw new HCException(ex.getLocalizedMessage());
            }
            
            //PluginAPI to IPA Wrappers
            HashMap<String, HCPrimaryNode> lIPAProductTopology = new HashMap<String, HCPrimaryNode>();
            for(String lPrimaryName: lProductTopology.keySet())
            {
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode lProductTopologyPrimaryNode = lProductTopology.get(lPrimaryName);
                HCProductInfo lHCProductInfo = Generators.HCProductInfoGenerator(lProductTopologyPrimaryNode.mTopologyProductInfo);
                HCPrimaryNode lHCPrimaryNode = new HCPrimaryNode(lHCProductInfo);
                
                for(String lSecondaryName: lProductTopologyPrimaryNode.mProductTopologySecondaryNodes.keySet())
                {
                    com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologySecondaryNode lProductTopologySecondaryNode =
                            lProductTopologyPrimaryNode.mProductTopologySecondaryNodes.get(lSecondaryName);
                    HCSecondaryNode lSecondaryNode = new HCSecondaryNode();
                    
                    for(com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyFoundByNode lProductTopologyFoundByNode: lProductTopologySecondaryNode.mProductTopologyFoundByNodes)
                    {
                        HCProductFoundByNode lHCProductFoundByNode = new HCProductFoundByNode(lProductTopologyFoundByNode.mNodeName,
                                lProductTopologyFoundByNode.mPlugInName, lProductTopologyFoundByNode.mSupportedProductName);
                        
                        lSecondaryNode.mProductTopologyFoundByNodes.add(lHCProductFoundByNode);
                    }

                    for(String lProductInfoName:  lProductTopologySecondaryNode.mTopologyProductInfos.keySet())
                    {
                        com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo lTopologyProductInfo = lProductTopologySecondaryNode.mTopologyProductInfos.get(lProductInfoName);
                        HCProductInfo lHCProductInfo1 = Generators.HCProductInfoGenerator(lTopologyProductInfo);
                                                
                        lSecondaryNode.mTopologyProductInfos.put(lProductInfoName, lHCProductInfo1);
                    }
                    
                    lHCPrimaryNode.mProductTopologySecondaryNodes.put(lSecondaryName, lSecondaryNode);
                }
                lIPAProductTopology.put(lPrimaryName, lHCPrimaryNode);
            }
            
            return lIPAProductTopology;
        }
        
        @Override
        public String GetProductProperty(String iNodeName, String iProductName, String iPropertyName, String iSubPropertyName) throws HCException
        {
            try
            {
                // Properties are fetched again on each call, and the lookup is done on that new
                // set.
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties lPPs = mSystemSN.GetProductProperties();
                return lPPs.Get(iNodeName, iProductName, iPropertyName, iSubPropertyName);
            }
            catch (DiagnosticException ex)
            {
                throw new HCException(ex.getLocalizedMessage());
            }    
        }
    }
    
    /**
     * This adapts the IPA merge utility so that it reads topology and properties from this
     * SystemSN through IPATopologyWrapper.
     */
    private static class IPATopologyMerger
    {
        /**
         * Every failure, including runtime errors, is logged to the start-up trace and rethrown as
         * a DiagnosticException whose cause is the original Throwable.
         */
        public static String mergeTopology(String iIPAEnvironments, SystemSN iSystemSN) throws DiagnosticException
        {
            try
            {
                Logger.GetLogger().Log("StartUpTrace", "Starting merge topology");
                IPATopologyWrapper lIPATopologyWrapper = new IPATopologyWrapper(iSystemSN);
                String lIPATopology = com.ralrerix.web.ipa.utils.IPATopologyMerger.mergeTopology(iIPAEnvironments, lIPATopologyWrapper);
                Logger.GetLogger().Log("StartUpTrace", "Finished merge topology");
                
                return lIPATopology;
            }
            catch (Throwable ex)
            {
                DiagnosticException lDE = new DiagnosticException("Failed merge topology.", ex);
                Logger.GetLogger().Log("StartUpTrace", lDE.getLocalizedMessage());
                throw lDE;
            }
        }
    }

    /**
     * This class contains the information to collect CensusData from a node
     */
    public static class CollectCensusDataInfo
    {  
        public final String mNodeName;
        
        /**
         * This starts as false and is not set anywhere in this file. Until the collecting code
         * sets it, GetNotDone reports the entry as pending.
         */
        private boolean mDone;
        
        //Exception thrown while collecting Census Data, if any
        private DiagnosticException mDiagnosticException;

        /**
         * A new entry is pending and has no error.
         */
        public CollectCensusDataInfo(String iNodeName)
        {
            mNodeName = iNodeName;
            mDone = false;
            mDiagnosticException = null;
        }

        /**
         * To determine whether the Census Data collection for the node has been completed 
         * @return whether the Census Data collection for the node has been completed
         */
        public boolean IsDone()
        {
            return mDone;
        }
   
        /**
         * To obtain the DiagnosticException (if any) that was thrown while collecting Census Data
         * @return diagnostic exception (if any was thrown) while collecting Census Data
         */
        public DiagnosticException GetDiagnosticException()
        {
            return mDiagnosticException;
        }
        
    }

    public static class CollectCensusDataInfos
    {
        /**
         * A Vector is used, so single add and read calls are synchronized. Iterating over it while
         * another thread adds can still fail.
         */
        private final Collection<CollectCensusDataInfo> mCollectCensusDataInfos = new Vector<>(); 

        Collection<CollectCensusDataInfo> GetCollectCensusDataInfos()
        {
            return mCollectCensusDataInfos;
        }

        void Add(CollectCensusDataInfo iCCDI)
        {
            mCollectCensusDataInfos.add(iCCDI);
        }
        
        /**
         * This returns a new collection holding only the entries not yet done, so changing it does
         * not change the full list.
         */
        Collection<CollectCensusDataInfo> GetNotDone()
        {
            Collection<CollectCensusDataInfo> lCollectCensusDataInfos = new Vector<>();
            for(CollectCensusDataInfo lCCDI : mCollectCensusDataInfos)
                if(!lCCDI.mDone)
                    lCollectCensusDataInfos.add(lCCDI);
            
            return lCollectCensusDataInfos;
        }
    }

    /**
     * Wrapper that relates remote node name with the system of the node
     */
    public static class SystemWrapper
    {
        public final String mRemoteNodeName;
        public final SystemGUI mSystem;

        /**
         * These checks run only when assertions are enabled. Otherwise null values are stored
         * without a check.
         */
        public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem)
        {
            assert(iRemoteNodeName != null);
            assert(iSystem != null);
            
            mRemoteNodeName = iRemoteNodeName;
            mSystem = iSystem;
        }
    }

    /**
     * Available systems (and their remote node), rebuilt on every call
     * from the current connections inside ConnectionManagerClient
     */
    private class SystemWrappers
    {
        SystemWrappers()
        {
        }
        
        SystemWrapper Get(String iNodeName) throws DiagnosticException
        {
            // The map is built again on every call, so the result reflects the connections open
            // right now. A name with no live connection gives null. The map type's name suggests
            // the lookup ignores case.
            return (SystemWrapper) Rebuild().get(iNodeName);
        }

        Collection<SystemWrapper> GetAll() throws DiagnosticException
        {
            // This returns a view of a map that was just built and is then dropped. Later
            // connection changes are not reflected in it.
            return Rebuild().values();
        }
        
        /**
         * This makes a new system stub for every managed connection, keyed by the final
         * destination node name. If two connections reach the same node, the later one replaces
         * the earlier one in the map.
         */
        private HashMap_StringCaseRetained<SystemWrapper> Rebuild() throws DiagnosticException
        {
            HashMap_StringCaseRetained<SystemWrapper> lSystemWrappers = new HashMap_StringCaseRetained<>();
            for(ConnectionWrapperManaged lCWM : mConnectionManager.GetConnections())
            {
                String lRemoteNodeName = lCWM.GetFinalDestinationNodeName();
                SystemGUI lSystem = SystemStub.sFunctor.Create(mConnectionManager, lCWM, mMachineName);
                SystemWrapper lSW = new SystemWrapper(lRemoteNodeName, lSystem);
                lSystemWrappers.put(lRemoteNodeName, lSW);
            }
            return lSystemWrappers;
        }
    }
}
