package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.CensusData;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

// ================================================================================
public class SystemSN implements SystemAPI, Observer
// ================================================================================
{
    // ----------
    public static class CollectCensusDataInfo
    // ----------
    {
        /**
         * mDone and mDiagnosticException are set by SystemSN during precollection and read back by
         * the caller afterwards.
         */
        public final String mNodeName;
        
        //they are used on return
        private boolean mDone;
        private DiagnosticException mDiagnosticException;
        
        public CollectCensusDataInfo(String iNodeName){
            mNodeName = iNodeName;
            
            mDone = false;
            mDiagnosticException = null;
        }
        
        public boolean IsDone() { return mDone; }
        public DiagnosticException GetDiagnosticException() { return mDiagnosticException; }
    }
    
    // ----------
    public static class CollectCensusDataInfos
    // ----------
    {
        private final Collection<CollectCensusDataInfo> mCollectCensusDataInfos = new Vector<CollectCensusDataInfo>();
        
        Collection<CollectCensusDataInfo> GetCollectCensusDataInfos() { return mCollectCensusDataInfos; }
        void Add(CollectCensusDataInfo iCCDI){ mCollectCensusDataInfos.add(iCCDI); }
        
        /**
         * Returns a new collection, so callers can change it without changing the stored infos.
         */
        Collection<CollectCensusDataInfo> GetNotDone(){
            Collection<CollectCensusDataInfo> lCollectCensusDataInfos = new Vector<CollectCensusDataInfo>();
            
            for(CollectCensusDataInfo lCCDI : mCollectCensusDataInfos){
                if(!lCCDI.mDone) lCollectCensusDataInfos.add(lCCDI);
            }
            return lCollectCensusDataInfos;
        }
    }
    
    // ----------
    public static class SystemWrapper
    // ----------
    {
        public final String mRemoteNodeName;
        public final SystemGUI mSystem;
        
        public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem){
            assert(iRemoteNodeName != null);
            assert(iSystem != null);
            
            mRemoteNodeName = iRemoteNodeName;
            mSystem = iSystem;
        }
    }
    
    // ----------
    /***** fields *****/
    // ----------
    private final SystemImpl mLocalSystem;
    private final String mCensusPath;

    private final SystemWrappers mSystemWrappers; 
    
    // ----------
    /***** methods *****/
    // ----------
    
    static private boolean ContainsCaseInsensitive(Collection<String> iCollection, String iString)
    {
        if( iCollection == null )
            return false;
        
        for(String lString : iCollection) {
             if( lString.equalsIgnoreCase(iString) ) return true;
        }
        
        return false;
    }
    
    // ----------
    /***** SystemAPI Implementation ******/
    // ----------
    @Override
    public String BackupCensusZip(String iErrorMessage, String iFormattedDate) throws DiagnosticException {
        String lFormattedDate = iFormattedDate;
        if(lFormattedDate == null){
            Timestamp lNow = new Timestamp(System.currentTimeMillis());
            DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
            lFormattedDate = lDateFormat.format(lNow);
        }
        
        String lBackupFileName = "Census_" + lFormattedDate + ".zip";
        String lFullBackupFileName = StringHelpers.CombinePaths(mCensusPath, lBackupFileName);
        
        //add an xml file describing the census error
        StringBuffer lSB = new StringBuffer();
        lSB.append("<CensusTransmissionError>");
         appendTimestampXML(lSB, lFormattedDate);
         appendMaintenanceKeysXML(lSB, false);
         lSB.append("<ErrorMessage>");
         lSB.append(iErrorMessage);
         lSB.append("</ErrorMessage>");
        lSB.append("</CensusTransmissionError>");
        
        //adds the xml to the census zip
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            String lFullZipFileName = StringHelpers.CombinePaths(mCensusPath, "Census.zip");
            ZipHelper lZipHelper = new ZipHelper(lFullZipFileName, true);
            lCleaner.Add(lZipHelper);
            // The error XML is added to Census.zip under the fixed name CensusError.xml. The bytes
            // use the platform default charset.
            lZipHelper.AddContentToZip("CensusError.xml", lSB.toString().getBytes());
        }
        finally
        {
            lCleaner.Clean();
        }

        // The backup copy is written only after the error entry has been added, so the backup
        // contains the error description.
        byte[] lBinaryCensusData = GetZippedCensusData("Census.zip");
        StringHelpers.WriteBinaryToFile(lFullBackupFileName, lBinaryCensusData, false);
        
        return lFormattedDate;
    }
    
    // ----------
    
    @Override
    public String ArchiveCensusData(Boolean iArchive, String iFormattedDate) throws DiagnosticException {
        if(iArchive){
            String lFormattedDate = iFormattedDate;
            if(lFormattedDate == null){
                Timestamp lNow = new Timestamp(System.currentTimeMillis());
                DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
                lFormattedDate = lDateFormat.format(lNow);
            }
            
            String lArchivePath = StringHelpers.MakeDirectory(mCensusPath, "Archive_" + lFormattedDate);
            
            String[] lFullFileNames = StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "xml");
            for(int i = 0; i < lFullFileNames.length; ++i){
                String lFullFileName = lFullFileNames[i];
                StringHelpers.MoveFile(StringHelpers.CombinePaths(lArchivePath, StringHelpers.ExtractFileName(lFullFileName)), lFullFileName);
            }
            
            return lArchivePath;
        }
        
        String[] lFullFileNames = StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "xml");
        for(int i = 0; i < lFullFileNames.length; ++i){
            String lFullFileName = lFullFileNames[i];
            StringHelpers.DeleteFile(lFullFileName);
        }
        
        return "";
    }
    
    // ----------
    private void SaveCensusData(Collection<CensusData> iCensusDatas)
    {
        for(CensusData lCensusData : iCensusDatas){
            String lFullFileName = StringHelpers.CombinePaths(mCensusPath, lCensusData.mFileName);
            
            try
            {
                StringHelpers.WriteStringToFile(lFullFileName, lCensusData.mCensusXML);
            }
            catch(DiagnosticException ex)
            {
               Logger.GetLogger().Log("Error", "Could not save census data for " + lFullFileName + ". " + ex.getLocalizedMessage());
            } //don't rethrow -- keep processing other nodes
        }
    }
    
    // ----------
    
    public CollectCensusDataInfos SetUpInfosForAllMachines() throws DiagnosticException
    {
        CollectCensusDataInfos lCollectCensusDataInfos = new CollectCensusDataInfos();
        
        Collection<String> lAllMachineNames = this.GetAllMachineNames();
        for(String lMachineName : lAllMachineNames)
        {
            CollectCensusDataInfo lCCDI = new CollectCensusDataInfo(lMachineName);
            lCollectCensusDataInfos.Add(lCCDI);
        }
        
        return lCollectCensusDataInfos;
    }
    
    /**
     * Precollects census data from every node in the given infos and marks each info done or
     * failed. It throws only from code outside the per-node handlers, since node failures are
     * caught and recorded.
     */
    public void PreCollectCensusData(CollectCensusDataInfos iCollectCensusDataInfos) throws DiagnosticException
    {
        Logger.GetLogger().Log("SchedulerTrace", "Precollecting Maintentance keys");
        
        Collection<CensusData> lCompleteCensusDatas = new Vector<CensusData>();
        int lMachineLiveUpdateVersion = 0;
        // A failure to read the version is swallowed so that precollection still runs for every
        // node, with the version left at 0.
        try{
            lMachineLiveUpdateVersion = GetLiveUpdateVersion();
        }
        catch(DiagnosticException ex){} //don't rethrow
        
        for(CollectCensusDataInfo lCCDI : iCollectCensusDataInfos.GetCollectCensusDataInfos())
        {
            // The local machine name is read from global state on every pass, and an empty default
            // means no node name matches unless a node is itself named by the empty string, so
            // every node then goes through the remote branch.
            String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
            if(lCCDI.mNodeName.equalsIgnoreCase(lLocalMachineName))
            {
                try
                {
                    Logger.GetLogger().Log("SchedulerTrace", "Precollecting Maintentance keys on this machine");
                    
                    // The local node is queried directly through mLocalSystem, not through a
                    // wrapper, so it is never reported as down because a wrapper is missing.
                    Collection<CensusData> lCensusDatas = mLocalSystem.PreCollectCensusData("");
                    
                    lCCDI.mDone = true;
                    lCompleteCensusDatas.addAll(lCensusDatas);
                    
                    Logger.GetLogger().Log("SchedulerTrace", "Done precollecting Maintentance keys on this machine");
                }
                catch(DiagnosticException ex)
                {
                    Logger.GetLogger().Log("SchedulerTrace", "Error precollecting Maintentance keys on this machine: " + ex.getLocalizedMessage());
                    
                    // A failed node stays not done and keeps its exception, so GetNotDone returns
                    // it and the caller can read why it failed.
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = ex;
                    
                    // Only the local error record carries the live update version; remote error
                    // records pass 0. If GetLiveUpdateVersion failed above, this is 0 as well.
                    CensusData lCensusData = ConstructErrorCensusData(lLocalMachineName, lMachineLiveUpdateVersion, "MachineDown", ex.getLocalizedMessage());
                    lCompleteCensusDatas.add(lCensusData);
                }
            }
            else
            {
                // A node with no registered wrapper is treated as down and gets an error record
                // instead of real data.
                SystemWrapper lSystemWrapper = mSystemWrappers.Get(lCCDI.mNodeName);
                if(lSystemWrapper == null){
                    Logger.GetLogger().Log("SchedulerTrace", "Error precollecting Maintentance keys on machine: " + lCCDI.mNodeName + ". The node is down.");
                    
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = new DiagnosticException("Could not collect Census. Node " + lCCDI.mNodeName + " is down.");
                    
                    CensusData lCensusData = ConstructErrorCensusData(lCCDI.mNodeName, 0, "MachineDown", lCCDI.mDiagnosticException.getLocalizedMessage());
                    lCompleteCensusDatas.add(lCensusData);
                }
                else{
                    try
                    {
                        Logger.GetLogger().Log("SchedulerTrace", "Precollecting Maintentance keys on machine: " + lCCDI.mNodeName);
                        
                        Collection<CensusData> lCensusDatas = lSystemWrapper.mSystem.PreCollectCensusData("");
                        
                        lCCDI.mDone = true;
                        lCompleteCensusDatas.addAll(lCensusDatas);
                        
                        Logger.GetLogger().Log("SchedulerTrace", "Done precollecting Maintentance keys on machine: " + lCCDI.mNodeName);
                    }
                    catch(DiagnosticException ex)
                    {
                        Logger.GetLogger().Log("SchedulerTrace", "Error precollecting Maintentance keys on machine: " + lCCDI.mNodeName + ". " + ex.getLocalizedMessage());
                        
                        lCCDI.mDone = false;
                        lCCDI.mDiagnosticException = ex;
                        
                        CensusData lCensusData = ConstructErrorCensusData(lCCDI.mNodeName, 0, "MachineDown", ex.getLocalizedMessage());
                        lCompleteCensusDatas.add(lCensusData);
                    }
                }
            }
        }
        
        Logger.GetLogger().Log("SchedulerTrace", "Done precollecting Maintentance keys");
        
        Logger.GetLogger().Log("SchedulerTrace", "Saving Maintentance keys");
        
        // Saving happens once, after every node is handled, so one node's failure never stops the
        // others from being written. Successful and error records are saved together.
        SaveCensusData(lCompleteCensusDatas);
        
        Logger.GetLogger().Log("SchedulerTrace", "Done saving Maintentance keys");
    }
    
    // ----------
    
    private CensusData ConstructErrorCensusData(String iMachineName, int iMachineLiveUpdateVersion, String iErrorType, String iErrorMessage ){
        String lCensusXML = this.ConstructErrorClause(iMachineName, iMachineLiveUpdateVersion, iErrorType, iErrorMessage);
        // Error files are named after the machine followed by a double underscore, e.g.
        // "NODE1__.xml". A second error for the same machine name overwrites the first.
        String lFileName = iMachineName + "__" + ".xml";
        return new CensusData(lCensusXML, lFileName);
    }

    // ----------
    
    private String ConstructErrorClause(String iMachineName, int iMachineLiveUpdateVersion, String iErrorType, String iErrorMessage){
        StringBuilder lCensusXML = new StringBuilder();
        lCensusXML.append("<Census>");
            lCensusXML.append("<Machine>");
            lCensusXML.append(iMachineName);
            lCensusXML.append("</Machine>");

            lCensusXML.append("<MachineLiveUpdateVersion>");
            lCensusXML.append(iMachineLiveUpdateVersion);
            lCensusXML.append("</MachineLiveUpdateVersion>");
            
            lCensusXML.append("<Product/>");
            lCensusXML.append("<Name/>");
            
            // ErrorType and Error are written only for a non-empty error type. The message is
            // appended as is, without XML escaping.
            if(! iErrorType.isEmpty()){
                lCensusXML.append("<ErrorType>");
                lCensusXML.append(iErrorType);
                lCensusXML.append("</ErrorType>");
                
                lCensusXML.append("<Error>");
                lCensusXML.append(iErrorMessage);
                lCensusXML.append("</Error>");
            }
            
            lCensusXML.append("<Data/>");
        lCensusXML.append("</Census>");
        
        return lCensusXML.toString();
    }

    // ----------
    
    @Override
    public Collection<CensusData> PreCollectCensusData(String iNodeName) throws DiagnosticException {
        // This system only routes calls to node systems; precollection goes through
        // PreCollectCensusData(CollectCensusDataInfos) instead.
        assert false;
        throw new DiagnosticException("Cannot call PreCollectCensusData at the SN level");
    }
    
    
    @Override
    public Schedules GetSchedules() throws DiagnosticException{
        // The local schedules are wrapped by the SN level functor under their own remotable name.
        Schedules lSchedules = mLocalSystem.GetSchedules();
        return SchedulesSN.sFunctor.Create(lSchedules.GetRemotableName(), lSchedules);
    }
    
    // ----------
    
    @Override
    public Subscriptions GetSubscriptions() throws DiagnosticException{
        // The local subscriptions are wrapped by the SN level functor under their own remotable
        // name.
        Subscriptions lSubscriptions = mLocalSystem.GetSubscriptions();
        return SubscriptionsSN.sFunctor.Create(lSubscriptions.GetRemotableName(), lSubscriptions);
    }
  
    // ----------
    
    @Override
    public void ForceCallback(String iNodeName) throws DiagnosticException{
        // The node name is compared with the local machine name ignoring case. The local node is
        // served directly, and other nodes go through their wrapper.
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.ForceCallback(iNodeName);
            return;
        }
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        // An unknown node is reported as unreachable. A wrapper with no system makes this call do
        // nothing.
        if(lSW == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        if(lSW.mSystem == null) return;
        lSW.mSystem.ForceCallback(iNodeName);
    }
        
    // ----------
    
    @Override
    public void ForceCallbackEx(String iNodeName, String iLevel, String iParam) throws DiagnosticException{
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.ForceCallbackEx(iNodeName, iLevel, iParam);
            return;
        }
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        if(lSW.mSystem == null) return;
        ExMethodsHelper.ForceCallbackEx(lSW.mSystem, iNodeName, iLevel, iParam);
    }
    
    // ----------
    
    @Override
    public void Ping(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName)){
            mLocalSystem.Ping(iNodeName);
            return;
        }
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        if(lSW.mSystem == null) return;
        lSW.mSystem.Ping(iNodeName);
    }
    
    // ----------
    
    @Override
    public String FunctorCache(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.FunctorCache(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        // Unlike the callback and ping calls, a query that must return a value fails when the
        // wrapper or its system is missing.
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.FunctorCache(iNodeName);
    }
        
    // ----------
    
    @Override
    public String WorkerThreadCache(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
            
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.WorkerThreadCache(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.WorkerThreadCache(iNodeName);
    }
    
    // ----------
    
    @Override
    public String ConnectionMapMonitor(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
            
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.ConnectionMapMonitor(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.ConnectionMapMonitor(iNodeName);
    }
    
    // ----------
    
    @Override
    public String SetLogging(String iNodeName, String iLevel, String iDestination, Boolean iOn) throws DiagnosticException{
        assert iNodeName != null;
            
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.SetLogging(iNodeName, iLevel, iDestination, iOn);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.SetLogging(iNodeName, iLevel, iDestination, iOn);
    }
    
    // ----------
     
    @Override
    public HashMap<String, String> RouterMonitor(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.RouterMonitor(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.RouterMonitor(iNodeName);
    }
}
