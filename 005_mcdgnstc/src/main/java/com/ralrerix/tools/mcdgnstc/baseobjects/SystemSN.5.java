package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.Vector;

public class SystemSN implements SystemAPI, Observer {

    public static class CollectCensusDataInfo {
        public final String mNodeName;
        private boolean mDone;
        private DiagnosticException mDiagnosticException;

        public CollectCensusDataInfo(String iNodeName) {
            mNodeName = iNodeName;
            mDone = false;
            mDiagnosticException = null;
        }

        public boolean IsDone() {
            return mDone;
        }

        public DiagnosticException GetDiagnosticException() {
            return mDiagnosticException;
        }
    }

    public static class CollectCensusDataInfos {
        private final Collection<CollectCensusDataInfo> mCollectCensusDataInfos;

        public CollectCensusDataInfos() {
            mCollectCensusDataInfos = new Vector<CollectCensusDataInfo>();
        }

        Collection<CollectCensusDataInfo> GetCollectCensusDataInfos() {
            return mCollectCensusDataInfos;
        }

        void Add(CollectCensusDataInfo iCCDI) {
            mCollectCensusDataInfos.add(iCCDI);
        }

        Collection<CollectCensusDataInfo> GetNotDone() {
            Collection<CollectCensusDataInfo> lCollectCensusDataInfos =
                    new Vector<CollectCensusDataInfo>();
            for (CollectCensusDataInfo lCCDI : mCollectCensusDataInfos) {
                if (lCCDI.mDone == false) {
                    lCollectCensusDataInfos.add(lCCDI);
                }
            }
            return lCollectCensusDataInfos;
        }
    }

    private final SystemImpl mLocalSystem;
    private final Topology mGlobalTopology;
    private final String mRepositoryPath;
    private final String mCensusPath;
    private final String mMaintenanceKeyPath;
    private final SystemWrappers mSystemWrappers;

    public static class SystemWrapper {
        public final String mRemoteNodeName;
        public final SystemGUI mSystem;

        public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem) {
            assert (iRemoteNodeName != null);
            assert (iSystem != null);
            mRemoteNodeName = iRemoteNodeName;
            mSystem = iSystem;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TopologyRelationships GetTopology() throws DiagnosticException {
        // Mark each relationship by whether its target node is currently connected.

        TopologyRelationships lTRs = mGlobalTopology.GetTopologyRelationshipsForNode(
                mGlobalTopology.GetRootNode().mConnectionInfo.GetNodeName());

        Collection<TopologyRelationship> lTRsC = lTRs.GetAll();
        for (TopologyRelationship lTR : lTRsC) {
            if (GetIsConnected(lTR.mTargetMachineName)) {
                lTR.mRelationship = TopologyRelationship.RELATIONSHIP.RELATIONSHIP_CERTIFIED_CONNECTED;
            } else {
                lTR.mRelationship =
                        TopologyRelationship.RELATIONSHIP.RELATIONSHIP_CERTIFIED_NOT_CONNECTED;
            }
        }

        return lTRs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Topology GetGlobalTopology() throws DiagnosticException {
        return mGlobalTopology;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer GetConfiguredPort(String iNodeName) throws DiagnosticException {
        assert (iNodeName != null);

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            return mLocalSystem.GetConfiguredPort(iNodeName);
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        if (lSW.mSystem != null) {
            return lSW.mSystem.GetConfiguredPort(iNodeName);
        }

        throw new DiagnosticException("Could not get Configured Port from machine " + iNodeName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPAddress GetIPAddressOfNode(String iNodeName) throws DiagnosticException {
        assert (iNodeName != null);

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            return mLocalSystem.GetIPAddressOfNode(iNodeName);
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        if (lSW.mSystem != null) {
            return lSW.mSystem.GetIPAddressOfNode(iNodeName);
        }

        throw new DiagnosticException("Could not get Configured Port from machine " + iNodeName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiscoveredMachine MatchDiscoveryToTopology(
            KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine) throws DiagnosticException {
        assert (iDiscoveredMachine != null);

        return mLocalSystem.MatchDiscoveryToTopology(iDiscoveredMachine);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void KillAllConnections(String iNodeName) throws DiagnosticException {
        if ((iNodeName == null) || (iNodeName.trim().isEmpty())) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.KillAllConnections(iNodeName);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        lSW.mSystem.KillAllConnections(iNodeName);
        return;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void RenewConnection(String iNodeName, String iTargetNodeName)
            throws DiagnosticException {
        if ((iNodeName == null) || (iNodeName.trim().isEmpty())) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.RenewConnection(iNodeName, iTargetNodeName);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        lSW.mSystem.RenewConnection(iNodeName, iTargetNodeName);
        return;
    }

    @Override
    public void UpdateAllTopology(String iChangedParentNodeName, String iChangedNodeName)
            throws DiagnosticException {
        try {
            String lLocalMachineName =
                           StateContainer.GetGlobalState().GetState("LocalMachineName", "");

            Collection<String> lNodeNames = mGlobalTopology.GetAllNodeNames();
            for (String lNodeName : lNodeNames) {
                if (!lNodeName.equalsIgnoreCase(iChangedParentNodeName)
                    && !lNodeName.equalsIgnoreCase(iChangedNodeName)
                    && !lNodeName.equalsIgnoreCase(lLocalMachineName)
                    ) {

                    try {
                        Logger.GetLogger().Log("AddAgentTrace", "UpdateTopologyForNode: " + lNodeName);
                        UpdateTopologyForNode(lNodeName, mGlobalTopology);
                        Logger.GetLogger().Log("AddAgentTrace", "~UpdateTopologyForNode: " + lNodeName);
                    } catch (DiagnosticException ex) {
                        // Errors from individual nodes are ignored.
                    }


                }
            }
        } finally {
            Logger.GetLogger().Log("AddAgentTrace", "Send the callback SN");
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("ConnectionStateChange");
            CallbackFactory.Get().Update(lLevels);
            Logger.GetLogger().Log("AddAgentTrace", "~Send the callback SN");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void UpdateTopologyForNode(String iNodeName, Topology iWholeTopology)
            throws DiagnosticException {
        if ((iNodeName == null) || (iNodeName.trim().isEmpty())) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) { // UpdateTopology should never call the
                                                             // local machine
            assert (false);
            mLocalSystem.UpdateTopologyForNode(iNodeName, iWholeTopology);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        Logger.GetLogger().Log("AddAgentTrace", "UpdateTopologyForNode remote call: " + iNodeName);
        lSW.mSystem.UpdateTopologyForNode(iNodeName, iWholeTopology);
        Logger.GetLogger().Log("AddAgentTrace", "~UpdateTopologyForNode remote call: " + iNodeName);
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void ShutDown(String iNodeName) throws DiagnosticException {
        if (iNodeName == null) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.ShutDown(iNodeName);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        lSW.mSystem.ShutDown(iNodeName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void ShutDownNotification() throws DiagnosticException {
        mLocalSystem.ShutDownNotification();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MaintenanceKeys GetMaintenanceKeys() throws DiagnosticException {
        MaintenanceKeys lMaintenanceKeys = new MaintenanceKeys();

        // File names have the form <machine>--<contract>--<registration>.mk
        String[] lFullFileNames =
                         StringHelpers.EnumerateFileNames(mMaintenanceKeyPath, "mk");
        for (int i = 0; i < lFullFileNames.length; i++) {
            String lFullFileName = lFullFileNames[i];
            String[] lStrings = lFullFileName.split("--");
            if (lStrings.length == 3) {
                String[] lRegistrationStrings = lStrings[2].split("\\.");
                if (lRegistrationStrings.length == 2) {
                    MaintenanceKey lMaintenanceKey = new MaintenanceKey(lStrings[0], lStrings[1],
                                                                        lRegistrationStrings[0]);
                    lMaintenanceKeys.Add(lMaintenanceKey);
                }
            }
        }

        return lMaintenanceKeys;
    }

    private void SaveMaintenanceKeys(MaintenanceKeys iMaintenanceKeys) {
        for (MaintenanceKey lMaintenanceKey : iMaintenanceKeys.GetMaintenanceKeys()) {
            String lFileName =
                           lMaintenanceKey.mMachineName + "--" + lMaintenanceKey.mContractID + "--"
                                           + lMaintenanceKey.mRegistrationID
                                           + ".mk";
            try {
                String lFullFileName = StringHelpers.CombinePaths(mMaintenanceKeyPath, lFileName);
                StringHelpers.WriteStringToFile(lFullFileName, "0");
            } catch (DiagnosticException ex) {
                // too bad can't save.
            }
        }
    }

    private void DeleteFilesForMachine(String iMachineName) throws DiagnosticException {
        String[] lFileNames =
                         StringHelpers.EnumerateFileNamesWithPath(mMaintenanceKeyPath, "mk");

        for (int i = 0; i < lFileNames.length; i++) {
            String lFileName = StringHelpers.ExtractFileName(lFileNames[i]);

            if (lFileName.indexOf(iMachineName) >= 0) {
                StringHelpers.DeleteFile(lFileNames[i]);
            }
        }
    }

    public void PreCollectMaintenanceKeys(CollectCensusDataInfos iCollectCensusDataInfos)
            throws DiagnosticException {
        MaintenanceKeys lCompleteMaintenanceKeys = new MaintenanceKeys();

        for (CollectCensusDataInfo lCCDI : iCollectCensusDataInfos.GetCollectCensusDataInfos()) {

            String lLocalMachineName =
                           StateContainer.GetGlobalState().GetState("LocalMachineName", "");

            // Get the Maintenance Keys
            if (lCCDI.mNodeName.equalsIgnoreCase(lLocalMachineName)) {
                try {
                    MaintenanceKeys lMaintenanceKeys = mLocalSystem.PreCollectMaintenanceKeys("");
                    lCCDI.mDone = true;
                    lCompleteMaintenanceKeys.AddAll(lMaintenanceKeys);
                } catch (DiagnosticException ex) {
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = ex;
                }

            } else {
                SystemWrapper lSystemWrapper = mSystemWrappers.Get(lCCDI.mNodeName);

                if (lSystemWrapper == null) {
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException =
                            new DiagnosticException("Could not collect Census. Node "
                                                    + lCCDI.mNodeName + " is down.");
                    continue;
                }

                try {
                    MaintenanceKeys lMaintenanceKeys = lSystemWrapper.mSystem
                                                                     .PreCollectMaintenanceKeys("");
                    lCCDI.mDone = true;
                    lCompleteMaintenanceKeys.AddAll(lMaintenanceKeys);
                } catch (DiagnosticException ex) {
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = ex;
                }
            }
        }

        // Remove the old key files of every machine that returned keys
        for (MaintenanceKey lMaintenanceKey : lCompleteMaintenanceKeys.GetMaintenanceKeys()) {
            DeleteFilesForMachine(lMaintenanceKey.mMachineName);
        }

        SaveMaintenanceKeys(lCompleteMaintenanceKeys);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MaintenanceKeys PreCollectMaintenanceKeys(String iNodeName) throws DiagnosticException {
        assert (false); // not supported at the SN level
        throw new DiagnosticException("Cannot call PreCollectMaintenanceKeys at the SN level");
    }

    private void appendTimestampXML(StringBuffer iSB, String iTimestamp) {
        iSB.append("<Timestamp>");
        iSB.append(iTimestamp);
        iSB.append("</Timestamp>");
    }

    private void appendMaintenanceKeysXML(StringBuffer lSB, boolean lOptInFlag)
            throws DiagnosticException {
        lSB.append("<MaintenanceKeys>");
        MaintenanceKeys lMaintenanceKeys = GetMaintenanceKeys();
        for (MaintenanceKey lMaintenanceKey : lMaintenanceKeys.GetMaintenanceKeys()) {
            lSB.append("<MaintenanceKey>");

            String lMachineName = "";
            if (lOptInFlag == true) {
                lMachineName = lMaintenanceKey.mMachineName;
            }

            lSB.append("<MachineName>");
            lSB.append(lMachineName);
            lSB.append("</MachineName>");

            lSB.append("<ContractID>");
            lSB.append(lMaintenanceKey.mContractID);
            lSB.append("</ContractID>");

            lSB.append("<RegistrationID>");
            lSB.append(lMaintenanceKey.mRegistrationID);
            lSB.append("</RegistrationID>");
            lSB.append("</MaintenanceKey>");
        }
        lSB.append("</MaintenanceKeys>");
    }

    public String GetAllCensusData(LiveUpdate iLiveUpdate) throws DiagnosticException {
        StringBuffer lSB = new StringBuffer();

        SimpleDateFormat lSDF = new SimpleDateFormat();
        lSDF.setTimeZone(new SimpleTimeZone(0, "GMT"));
        lSDF.applyPattern("MM/dd/yyyy HH:mm:ss z");

        lSB.append("<AllCensus>");
        Date lNow = new Date();
        appendTimestampXML(lSB, lSDF.format(lNow));

        Boolean lOptInFlag = iLiveUpdate.CanSendCensusData();
        lSB.append("<MarconiOptIn>");
        lSB.append(lOptInFlag);
        lSB.append("</MarconiOptIn>");

        RepositoryCensusObject lRepositoryCensusObject =
                               RepositoryUtils.GetCensusObject(mRepositoryPath);

        if (lOptInFlag == true) {
            lSB.append("<MHALiveUpdateVersion>");
            lSB.append(this.GetLiveUpdateVersion());
            lSB.append("</MHALiveUpdateVersion>");

            assert (lRepositoryCensusObject.isSendData() == true);
            lSB.append("<Allow>");
            {
                lSB.append("<Timestamp>");
                Date lDate = new Date(lRepositoryCensusObject.getDateTime());
                lSB.append(lSDF.format(lDate));
                lSB.append("</Timestamp>");

                lSB.append("<MachineName>");
                lSB.append(lRepositoryCensusObject.getMachineName());
                lSB.append("</MachineName>");
            }
            lSB.append("</Allow>");
        } else {
            lSB.append("<Allow>");
            {
                lSB.append("<Timestamp>");
                Date lDate = new Date(lRepositoryCensusObject.getDateTime());
                lSB.append(lSDF.format(lDate));
                lSB.append("</Timestamp>");
            }
            lSB.append("</Allow>");
        }

        appendMaintenanceKeysXML(lSB, lOptInFlag);

        if (lOptInFlag == true) {
            String[] lFullFileNames =
                             StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "xml");

            for (int i = 0; i < lFullFileNames.length; i++) {
                String lFullFileName = lFullFileNames[i];
                try {
                    String lXML = StringHelpers.ReadStringFromFile(lFullFileName);
                    lSB.append(lXML);
                } catch (DiagnosticException ex) {
                    // The file could not be read; add an error clause instead, with version 0
                    // if the version cannot be obtained
                    int lMachineLiveUpdateVersion = 0;
                    try {
                        lMachineLiveUpdateVersion = this.GetLiveUpdateVersion();
                    } catch (DiagnosticException ex1) {
                        // keep the default version
                    }

                    String lCensusXML = ConstructErrorClause(lFullFileName,
                                                             lMachineLiveUpdateVersion,
                                                             "MachineDown",
                                                             ex.getLocalizedMessage());
                    lSB.append(lCensusXML);
                }
            }
        }
        lSB.append("</AllCensus>");

        String lCensusData = lSB.toString();

        // Zip up the data into a file
        ZipCensusDataToFile(lCensusData);

        return lCensusData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] GetZippedCensusData(String iFileName) throws DiagnosticException {
        String lFullZipFileName = StringHelpers.CombinePaths(mCensusPath, iFileName);
        return StringHelpers.ReadBinaryFromFile(lFullZipFileName);
    }

    @Override
    public String[] GetBackupZippedCensusFileNames() throws DiagnosticException {
        return StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "zip");
    }

    private String ZipCensusDataToFile(String iCensusData) throws DiagnosticException {
        LoggingCleaner lCleaner = new LoggingCleaner();

        try {
            String lZipFileName =
                           StringHelpers.CombinePaths(mCensusPath, "Census.zip");

            ZipHelper lZipHelper = new ZipHelper(lZipFileName, false);
            lCleaner.Add(lZipHelper);

            lZipHelper.AddContentToZip("Census.xml", iCensusData.getBytes());

            return lZipFileName;

        } finally {
            lCleaner.Clean();
        }
    }

}
