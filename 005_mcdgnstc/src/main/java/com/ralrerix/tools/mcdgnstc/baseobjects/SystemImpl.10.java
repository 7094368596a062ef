package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManager;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Base64Encoder;
import com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestarterCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.plugins.fact.OSName;

import java.lang.management.ManagementFactory;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;

public class SystemImpl implements
                        com.ralrerix.tools.mcdgnstc.pluginapi.System,
                        SystemAPI, SystemGUI
{
    private MachineCache mMachineCache;

    private final String mWorkingPath;
    
    private final boolean mRegister;
    private final WarningLevelHolder mWarningLevelHolder;
    private final String mMachineName;

    private final AppControl mAppControl;
    private final SystemSN mSystemSN;

    private final transient VersionCaches mVersionCaches;

    @Override
    public String GetLogFiles(String iNodeName) throws NotFoundException, DiagnosticException
    {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        assert iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName);

        // Zip the log files.
        String lLogPath = StringHelpers.CombinePaths(mWorkingPath, "Logs");
        String lTempZipName = StringHelpers.CombinePaths(lLogPath, "Collection.zip");
        String[] lLogFileNames = StringHelpers.EnumerateFileNames(lLogPath, "log");

        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            ZipHelper lZipHelper = new ZipHelper(lTempZipName, false); 
            lCleaner.Add(lZipHelper);
            
            for (String lLogFileName: lLogFileNames)
            {
                String lFullFileName = StringHelpers.CombinePaths(lLogPath, lLogFileName);
                lZipHelper.AddFileToZip(lLogFileName, lFullFileName);
            }
        }
        finally
        {
            lCleaner.Clean();
        }

        // Read the zip into memory.
        byte[] lByteArray = StringHelpers.ReadBinaryFromFile(lTempZipName);
        
        // Delete the temp zip.
        StringHelpers.DeleteFile(lTempZipName);

        // Return the data as a base64 string.
        Base64Encoder lBase64Encoder = new Base64Encoder();
        return lBase64Encoder.Encode(lByteArray);
    }

    @Override
    public void WriteFile(String iNodeName, String iFileName, String iData) throws DiagnosticException
    {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        assert iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName);

        // Get the path for the uploaded files.
        String lFilePath = StringHelpers.CombineMultiplePaths(mWorkingPath, 
                                        "UploadedFiles");

        // If it does not exist then create it.
        if (!StringHelpers.DoesFileOrDirectoryExist(lFilePath))
        {
            StringHelpers.MakeDirectory(mWorkingPath, "UploadedFiles");
        }

        // Create the full pathname of the file.
        String lFileName = StringHelpers.CombineMultiplePaths(lFilePath, iFileName);

        // Write the file.
        Base64Encoder lBase64Encoder = new Base64Encoder();
        byte[] lByteArray = lBase64Encoder.Decode(iData);
        StringHelpers.WriteBinaryToFile(lFileName, lByteArray, false);
    }
    
    private static class ConnectionWentDown implements ConnectionManager.ConnectionManagerObserver
    {
        final private SystemImpl mSystemImpl;
        final private String mLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        public ConnectionWentDown(SystemImpl iSystemImpl)
        {
            mSystemImpl = iSystemImpl;
        }

        @Override
        public void ConnectionDied(String nodeName)
        {
            if (mSystemImpl.mSystemSN == null)
            {
                try
                {
                    mSystemImpl.StopAllRTSchedules();
                    mSystemImpl.KillAllConnections(mLocalMachineName);
                }
                catch (DiagnosticException ex)
                {
                    // Do nothing.
                }
            }
        }

        @Override
        public String GetName()
        {
            return "ConnectionWentDown";
        }
    }

    @Override
    public RegistrationErrors GetRegistrationErrors(String iNodeName) throws DiagnosticException
    {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            DiagnosticException e = new DiagnosticException();
            e.AddMessage("Cannot get registration errors here.");
            throw e;
        }
        return new RegistrationErrors(KnowledgeItemFactory.mRegistrationErrors);
    }
    
    private static String RemoveInvalidFileNameChars(String iFileName)
    {
        String lFileName = iFileName;

        lFileName = lFileName.replace(":", "-");
        lFileName = lFileName.replace(".", "-");
        lFileName = lFileName.replace(" ", "_");

        return lFileName;
    }

    @Override
    public void UpdateFrameworkStart(String iNodeName) throws DiagnosticException
    {
        Logger.GetLogger().Log("Error", "UpdateFrameworkStart on " + iNodeName);

        String lUploadedFilesPath = StringHelpers.CombinePaths(mWorkingPath, "UploadedFiles");
        String lFrameworkUpdateZipFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip");
        // Create a directory if it is needed.
        if (StringHelpers.DoesFileOrDirectoryExist(lUploadedFilesPath))
        {
            // Move the existing zip if it exists.
            if (StringHelpers.DoesFileOrDirectoryExist(lFrameworkUpdateZipFileName))
            {
                Timestamp lNow = new Timestamp(System.currentTimeMillis());
                String lNowString = RemoveInvalidFileNameChars(lNow.toString());
                String lFrameworkUpdateZipBackupFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip.bk." + lNowString);
                try
                {
                    StringHelpers.RenameFile(lFrameworkUpdateZipBackupFileName, lFrameworkUpdateZipFileName);
                }
                catch (NotFoundException ex)
                {
                    // Do nothing.
                }
            }
        }
        else
        {
            StringHelpers.MakeDirectory(mWorkingPath, "UploadedFiles");
        }

        // Create an empty zip file.
        StringHelpers.CreateEmptyFile(lFrameworkUpdateZipFileName);
    }

    @Override
    public void UpdateFrameworkChunk(String iNodeName, byte[] iFrameworkUpdateZip) throws DiagnosticException
    {
        // Write the bytes into the existing zip (see UpdateFrameworkStart()
        // which created the zip.)
        String lUploadedFilesPath = StringHelpers.CombinePaths(mWorkingPath, "UploadedFiles");
        String lFrameworkUpdateZipFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip");

        StringHelpers.WriteBinaryToFile(lFrameworkUpdateZipFileName, iFrameworkUpdateZip, true);
    }

    private static long GetProcessId() throws DiagnosticException
    {
        String lJVMName = ManagementFactory.getRuntimeMXBean().getName();
        int index = lJVMName.indexOf('@');
        if (index < 1)
        {
            throw new NotFoundException("Could not get the Process ID");
        }

        try
        {
            return Long.parseLong(lJVMName.substring(0, index));
        }
        catch (NumberFormatException e)
        {
            throw new NotFoundException("Could not get the Process ID", e);
        }
    }

    @Override
    public void UpdateFrameworkFinish(String iNodeName) throws DiagnosticException
    {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        Logger.GetLogger().Log("Error", "UpdateFrameworkFinish on " + lLocalMachineName);

        String lUploadedFilesPath = StringHelpers.CombinePaths(mWorkingPath, "UploadedFiles");
        String lFrameworkUpdateZipFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip");

        ZipHelper.ExtractOneFile(lFrameworkUpdateZipFileName, "HCUpdater.jar", lUploadedFilesPath);
        String lHCUpdaterPath = StringHelpers.CombinePaths(lUploadedFilesPath, "HCUpdater.jar");
        
        String lHealthCenterPath = StringHelpers.ExtractPath(mWorkingPath);
        try
        {
            String[] lStartCmdLn = mAppControl.GetRestartCmdLn();

            // Build the command line that runs the updater and then restarts this process.
            StringBuffer lSB = new StringBuffer();
            lSB.append("java -cp \"");
            lSB.append(lHCUpdaterPath);
            lSB.append("\" ");
            lSB.append("com.ralrerix.tools.mcdgnstc.frameworkupdater.HCUpdater ");    // Class name.
            lSB.append(lLocalMachineName);
            lSB.append(" \"");
            lSB.append(lHealthCenterPath);
            lSB.append("\" ");
            lSB.append("NA");
            lSB.append(" ");
            lSB.append(GetProcessId());
            lSB.append(" ");
            for(String lParam: lStartCmdLn)
            {
                lSB.append(" ");
                lSB.append(lParam);
            }
            
            String[] lCommand = {lSB.toString()};

            StringBuffer lConsolidatedCommand = new StringBuffer();
            for (String lArg : lCommand)
            {
                Logger.GetLogger().Log("Error", "     Arg = " + lArg);
                lConsolidatedCommand.append(lArg);
                lConsolidatedCommand.append(" ");
            }

            String[] lActualCommand = null;
            if(OSName.isWindows())
            {
                lActualCommand = new String[]{"cmd", "/C", lConsolidatedCommand.toString()};
            }
            else
            {
                lActualCommand = new String[]{"ksh", "-c", lConsolidatedCommand.toString()};
            }
            Logger.GetLogger().Log("Error", "Running HCUpdater: " + lConsolidatedCommand.toString());

            MiscUtilities.ExecuteCommandAsynchronously(lActualCommand);
            
        }
        catch (DiagnosticException ex)
        {
            Logger.GetLogger().Log("Error", "Could not run HCUpdater: " + ex.getLocalizedMessage());
            throw ex;
        }
        
        String []lStartCmdLn = mAppControl.GetRestartCmdLn();
        String lJarsFolderName = StringHelpers.CombineMultiplePaths(lHealthCenterPath, "jars");
        RestarterCommands.ShutDown(lStartCmdLn, lJarsFolderName, RestarterCommands.WAIT.NO);
    }

    @Override
    public String UpdateFrameworkVersion(String iNodeName) throws DiagnosticException
    {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        
        // Read the version info from the jars directory and fill in the machine name.
        String lHealthCenterPath = StringHelpers.ExtractPath(mWorkingPath);
        String lFrameworkUpdateInfoFileName = StringHelpers.CombineMultiplePaths(lHealthCenterPath, "jars", "FrameworkVersionInfo.xml");
        String lXML = StringHelpers.ReadStringFromFile(lFrameworkUpdateInfoFileName);
        lXML = lXML.replace("MACHINE_NAME", lLocalMachineName);
        return lXML;
    }

    private boolean IsInProducts(Product iProduct, 
                                        Strings iProducts) throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        for (String lProduct: iProducts.GetCollection())
        {
            if (iProduct.GetName().equalsIgnoreCase(lProduct))
            {
                return true;
            }
        }
        return false;
    }
    
    private ConfigurationEntry FindConfigurationEntry(
                                            ConfigurationEntryPair iCP,
                                            ConfigurationEntries iCEs) throws NotFoundException
    {
        for (ConfigurationEntry lCE: iCEs.GetValues())
        {
            if (iCP.mName.equalsIgnoreCase(lCE.GetName()))
            {
                return lCE;
            }
        }
        
        throw new NotFoundException();
    }
    
    @Override
    public void PropagateParameters(String iNodeName, 
                                    Strings iProducts, 
                                    ConfigurationEntryPairs iConfigurationEntryPairs) throws DiagnosticException
    {
        Machine lMachine = mMachineCache.Get(iNodeName);
        Collection<Product> lProducts = lMachine.GetAllProducts();
        for (Product lProduct: lProducts)
        {
            if (IsInProducts(lProduct, iProducts))
            {
                Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(SystemFactory.GetVersion(lProduct.GetMachineName()), lProduct);
                for (KnowledgeItem lKI: lKIs)
                {
                    ConfigurationEntries lNewCEs = lKI.ConfigurationEntriesEx();

                    boolean lAChangeWasMade = false;
                    
                    for (ConfigurationEntryPair lCP: iConfigurationEntryPairs.mConfigurationEntryPairs)
                    {
                        try
                        {
                            ConfigurationEntry lNewCE = FindConfigurationEntry(
                                    lCP,
                                    lKI.ConfigurationEntriesEx());
                            lNewCE.SetValue(lCP.mValue);
                            lAChangeWasMade = true;
                        }
                        catch (NotFoundException ex)
                        {
                            // Do nothing.
                        }
                    }
                    
                    if (lAChangeWasMade)
                    {
                        try
                        {
                            lKI.SetConfigurationEntries(lNewCEs);

                            for (ConfigurationEntry lCE: lNewCEs.GetValues())
                            {
                                ValidateConfigurationEntry(lCE);
                            }

                            ValidateConfigurationEntryFinish(lNewCEs);
                        }
                        catch (DiagnosticException ex)
                        {
                            try
                            {
                                lKI.Assess(StateContainer.GetGlobalState(), lNewCEs);
                            }
                            catch (DiagnosticException ex1)
                            {
                                // Do nothing.
                            }
                            continue;
                        }
                        catch (Throwable e)
                        {
                            try
                            {
                                lKI.Assess(StateContainer.GetGlobalState(), lNewCEs);
                            }
                            catch (DiagnosticException ex)
                            {
                                // Do nothing.
                            }

                            throw e;
                        }

                        try
                        {
                            lKI.Assess(StateContainer.GetGlobalState(), lNewCEs);
                        }
                        catch (DiagnosticException ex)
                        {
                            // Do nothing.
                        }
                    }
                }
            }
        }

        ObserverLevels lLevels = new ObserverLevels();
        lLevels.Add("OnlyOnMachine", iNodeName);
        
        CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
    }

    @Override
    public String GetRemotableName()
    {
        return "System";
    }

    @Override
    public String GetMachineName()
    {
        return mMachineName;
    }

    @Override
    public boolean Register()
    {
        return mRegister;
    }

    @Override
    public WARNING_LEVEL GetWarningLevel(SystemCheckTypes iSystemCheckTypes)
    {
        return mWarningLevelHolder.GetWarningLevel(iSystemCheckTypes);
    }

    @Override
    public HashMap<String, WarningCounts> GetWarningCounts(
                                                    SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
    {
        final HashMap<String, WarningCounts> lTotalWarningCounts = 
                new HashMap<>();

        final Collection<KnowledgeItem> lKIs = GetAllTopLevelKnowledgeItemsEx();
        for (KnowledgeItem lKI: lKIs)
        {
            // If the check of this KI type is turned off then ignore it.
            if (iSystemCheckTypes.HasEx(lKI.GetSystemCheckTypeEx()))
            {
                WarningCounts lWarningCounts = 
                            lTotalWarningCounts.get(lKI.GetMachineName());

                if (lWarningCounts == null)
                {
                    lWarningCounts = new WarningCounts(lKI.GetMachineName());
                    lTotalWarningCounts.put(lKI.GetMachineName(), lWarningCounts);
                }

                final WARNING_LEVEL lWarningLevel = lKI.GetWarningLevel();
                switch (lWarningLevel)
                {
                case WARNING_LEVEL_WARNING:
                    lWarningCounts.AddWarning();
                    break;
                case WARNING_LEVEL_ERROR:
                    lWarningCounts.AddError();
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                    lWarningCounts.AddNotConfigured();
                    break;
                default:
                    break;
                }
            }
        }
        
        return lTotalWarningCounts;
    }

    @Override
    @Deprecated
    public void SetWarningLevel(WARNING_LEVEL iWarningLevel,
                                KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType)
    {
        mWarningLevelHolder.SetWarningLevel(iWarningLevel, iSystemCheckType);
    }

    @Override
    public void SetWarningLevelEx(WARNING_LEVEL iWarningLevel,
            Integer iSystemCheckType)
    {
        mWarningLevelHolder.SetWarningLevelEx(iWarningLevel, iSystemCheckType);
    }
    
    @Override
    public Integer GetVersion(String iMachineName) throws DiagnosticException
    {
        Integer lVersion = mVersionCaches.mVersion.get(iMachineName);
        if (lVersion != null)
        {
            return lVersion;
        }
        
        final Machine lMachine = GetMachine(iMachineName);
        final ConnectionInfo lConnectionInfo = lMachine.GetConnectionInfo();
        lVersion = lConnectionInfo.GetVersion();
        
        mVersionCaches.mVersion.put(iMachineName, lVersion);
            
        return lVersion;
    }
    
    @Override
    public void ChangeNodeAccessCode(String iLowerNodeName, String iAgentAccessCode) throws DiagnosticException
    {
        assert false; // Not implemented.
    }
    
    private static class VersionCaches extends ObserverCachesAbstract
    {
        private final HashMap<String, Integer> mVersion = 
                new HashMap<String, Integer>();
        private final SystemImpl mSystemImpl;
        
        public VersionCaches(SystemImpl iSystemImpl)
        {
            super(
                "SystemStub_VersionCaches",
                Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,
                ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemImpl = iSystemImpl;
            ClearCaches();
        }
        
        @Override
        public void ClearCaches()
        {
            mVersion.clear();
        }

        @Override
        public String GetMachineName()
        {
            return mSystemImpl.GetMachineName();
        }
    }

    private static class MachineCache implements Cleanable
    {
        private final HashMap_StringCaseRetained<Machine> mMachines;
        final public Machine mLocalMachine;
        
        public MachineCache(Machine iLocalMachine)
        {
            mMachines = new HashMap_StringCaseRetained<Machine>();
            mLocalMachine = iLocalMachine;

            mMachines.put(iLocalMachine.GetMachineName(), iLocalMachine);
        }
        
        public void Put(String iMachineName, Machine iMachine)
        {
            mMachines.put(iMachineName, iMachine);
        }
        
        public void Remove(String iMachineName)
        {
            final Machine lMachine = mMachines.remove(iMachineName);
            if (lMachine != null)
            {
                lMachine.Clean();
            }
        }
        
        public Machine Get(String iMachineName)
        {
            return mMachines.get(iMachineName);
        }
        
        public Collection<Machine> Values()
        {
            return mMachines.values();
        }

        void ClearAllButLocalMachine()
        {
            String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

            for (Machine lMachine: mMachines.values())
            {
                if (!lMachine.GetMachineName().equalsIgnoreCase(lLocalMachineName))
                {
                    lMachine.Clean();
                }
            }
            mMachines.clear();
            mMachines.put(mLocalMachine.GetMachineName(), mLocalMachine);
        }

        @Override
        public void Clean()
        {
            for (Machine lMachine: mMachines.values())
            {
                lMachine.Clean();
            }
            mMachines.clear();
        }
    }
}
