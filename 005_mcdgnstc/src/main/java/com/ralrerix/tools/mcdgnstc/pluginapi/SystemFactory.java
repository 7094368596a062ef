/*
 * Builds the single process-wide System object in one of three forms and keeps it in a static
 * field for later lookup. InitSystemNode builds a SystemSN, InitAgent a SystemImpl and InitGUI a
 * SystemStub, and each then calls Initialize with its own APPLICATION_TYPE. GetSystem and
 * GetVersion read whatever instance was stored last. Finalize cleans that instance and clears the
 * field, so an Init method must run again before GetSystem returns anything but null. None of the
 * methods use locking, so callers are expected to run initialization and finalization in order on
 * their own.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.AppControl;
import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpsImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.SystemSN;
import com.ralrerix.tools.mcdgnstc.baseobjects.SystemStub;
import com.ralrerix.tools.mcdgnstc.baseobjects.ThreadPool;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertDBInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;

import java.util.Vector;

/**
 * To control the creation of the system instance.
 */
public class SystemFactory
{
    /**
     * Holds the instance from the latest Init call. A later Init call replaces it without calling
     * Clean on the earlier one; only Finalize calls Clean. Declared as the package's System
     * interface, so it can hold a SystemStub as well as a SystemAPI.
     */
    private static System sSystem = null;

    /**
    * To create and return an instance of System for a system node.
    * 
    * @return the instance.
    * @throws DiagnosticException
    * @throws ConnectionClosedException 
    * @throws RemoteException 
    */
    public static SystemAPI InitSystemNode(String iMachineName, ConnectionManagerClient iConnectionManager,
                                        ConnectionManagerServer iConnectionManagerServer, Topology iGlobalTopology,
                                        int iConfiguredPort, ConfigXMLGeneral.TestingBackdoor iTestingBackdoor, ConfigXMLGeneral.Info iInfo,
                                        ConfigXMLSystemNode.SmartHost iSmartHost, String iInstallationPath, String iWorkingPath,
                                        String iTSPackageStoragePath, String iRepositoryPath, String iRepositoryRTAlertPath, 
                                        String iRepositoryRTAlertHistoryPath, String iRepositoryHistoryPath, String iHistoryPath,
                                        String iSystemCheckConfigurationPath, String iPlugInsPath, String iCensusPath,
                                        String iMaintenanceKeyPath, String iLiveUpdateDownloadPath, 
                                        String iEmailFromAddress, String iNodeDownEmailToAddr, String iSystemFileName, 
                                        String iLiveUpdateURLToWSDL, String iLiveUpdateServerURL, String iLiveUpdateFileServer, 
                                        ConfigWizXMLGeneral.ProxySettings iProxySettings, String iPrecentageOfTotalDiskSpaceAllocated, 
                                        ConfigWizXMLGeneral.KIDetectors iKIDetectors, AppControl iKeepAlive, boolean iAllowMultipleAgentsOnOneMachine,
                                        ThreadPool iAsynchAssessThreadPool, boolean iAllowMultithreadedAssess, 
                                        int iPluginTimeout, boolean iShutDownOnTimeout, int iLowerInclusiveRetryInterval, 
                                        int iUpperInclusiveRetryInterval, int iRTSchedulerThreadPoolCount, int iRTSlidingQueueInterval, 
                                        int iRTSlidingQueueIntervalExpirationExtensionCoefficient, int iRTAlertGovernorTime, 
                                        AlertDBInfo iAlertDBInfo, int iTotalAlertRowGovernor, String iIPATopologyFileName, 
                                        boolean iAllowRemoteCommandManager, WorkerThreadClient.Functor iClientWorkerThreadFunctor, 
                                        Vector<DestinationFtpsImpl.FTPS_MODE> iFtpsModeOrder, Vector<DestinationFtpImpl.FTP_MODE> iFtpModeOrder) 
                                                             throws RemoteException, 
                                                                    DiagnosticException, 
                                                                    ConnectionClosedException
    {                                
        // These checks run only when the JVM has assertions enabled (-ea); otherwise null or empty
        // values go straight to the SystemSN constructor. Path arguments must be non-null and
        // non-empty, while the email addresses, iLiveUpdateFileServer and the disk-space
        // percentage only have to be non-null, so an empty string passes for them.
        assert (iConnectionManager != null);
        assert (iGlobalTopology != null);
        assert (iTestingBackdoor != null);
        assert (iInfo != null);
        assert (iSmartHost != null);
        assert (iInstallationPath != null && iInstallationPath.equals("") == false);
        assert (iWorkingPath != null && iWorkingPath.equals("") == false);
        assert (iTSPackageStoragePath != null && iTSPackageStoragePath.equals("") == false);        
        assert (iRepositoryPath != null && iRepositoryPath.equals("") == false);
        assert (iRepositoryRTAlertPath != null && iRepositoryRTAlertPath.equals("") == false);
        assert (iRepositoryRTAlertHistoryPath != null && iRepositoryRTAlertHistoryPath.equals("") == false);
        assert (iRepositoryHistoryPath != null && iRepositoryHistoryPath.equals("") == false);
        assert (iHistoryPath != null && iHistoryPath.equals("") == false);
        assert (iSystemCheckConfigurationPath != null && iSystemCheckConfigurationPath.equals("") == false);
        assert (iPlugInsPath != null && iPlugInsPath.equals("") == false);
        assert (iCensusPath != null && iCensusPath.equals("") == false);
        assert (iMaintenanceKeyPath != null && iMaintenanceKeyPath.equals("") == false);
        assert (iLiveUpdateDownloadPath != null && iLiveUpdateDownloadPath.equals("") == false);
        assert (iEmailFromAddress != null);
        assert (iNodeDownEmailToAddr != null);
        assert (iSystemFileName !=null && iSystemFileName.equals("") == false);
        assert (iLiveUpdateURLToWSDL != null && iLiveUpdateURLToWSDL.equals("") == false);
        assert (iLiveUpdateServerURL != null && iLiveUpdateServerURL.equals("") == false);
        assert (iLiveUpdateFileServer != null);
        assert (iProxySettings != null);
        assert (iPrecentageOfTotalDiskSpaceAllocated != null);
        assert (iKIDetectors != null);
        assert (iKeepAlive != null);
        assert (iAsynchAssessThreadPool != null);
        assert (iClientWorkerThreadFunctor != null);
        // The counts and intervals are only required to be non-zero, so negative values pass;
        // iRTAlertGovernorTime alone must be strictly positive. The topology file name is trimmed
        // first, so a value of only spaces fails the check.
        assert (iRTSchedulerThreadPoolCount != 0);
        assert (iRTSlidingQueueInterval != 0);
        assert (iRTSlidingQueueIntervalExpirationExtensionCoefficient != 0);
        assert (iRTAlertGovernorTime > 0);
        assert (iIPATopologyFileName != null && iIPATopologyFileName.trim().isEmpty() == false);
        assert (iTotalAlertRowGovernor != 0);
        assert (iFtpsModeOrder != null);
        assert (iFtpModeOrder != null);
                               
        // Arguments go to SystemSN in declaration order, except iClientWorkerThreadFunctor, which
        // only Initialize receives below. iAlertDBInfo, iMachineName and iConnectionManagerServer
        // are not checked here, so any null reaches the constructor unchanged.
        SystemAPI lSystemAPI = new SystemSN(iMachineName, iConnectionManager, iConnectionManagerServer,
                                          iGlobalTopology, iConfiguredPort, iTestingBackdoor, iInfo, iSmartHost,
                                          iInstallationPath, iWorkingPath, iTSPackageStoragePath, iRepositoryPath,
                                          iRepositoryRTAlertPath, iRepositoryRTAlertHistoryPath, iRepositoryHistoryPath, 
                                          iHistoryPath, iSystemCheckConfigurationPath, iPlugInsPath, iCensusPath,
                                          iMaintenanceKeyPath, iLiveUpdateDownloadPath, iEmailFromAddress,
                                          iNodeDownEmailToAddr, iSystemFileName, iLiveUpdateURLToWSDL, iLiveUpdateServerURL,
                                          iLiveUpdateFileServer, iProxySettings, iPrecentageOfTotalDiskSpaceAllocated, 
                                          iKIDetectors, iKeepAlive, iAllowMultipleAgentsOnOneMachine,
                                          iAsynchAssessThreadPool, iAllowMultithreadedAssess, 
                                          iPluginTimeout, iShutDownOnTimeout, 
                                          iLowerInclusiveRetryInterval, iUpperInclusiveRetryInterval,
                                          iRTSchedulerThreadPoolCount, iRTSlidingQueueInterval,
                                          iRTSlidingQueueIntervalExpirationExtensionCoefficient, 
                                          iRTAlertGovernorTime, iAlertDBInfo, iTotalAlertRowGovernor, iIPATopologyFileName, 
										  iAllowRemoteCommandManager, iFtpsModeOrder, iFtpModeOrder);
        // The field is set before Initialize runs, so code reached from Initialize that calls
        // GetSystem already sees this instance. If Initialize throws, the field still refers to
        // this partly initialized object until Finalize or another Init call.
        sSystem = lSystemAPI;  
        // Initialize receives the package storage path, repository path, disk-space percentage,
        // worker-thread functor and working path, all of which were asserted non-null above.
        lSystemAPI.Initialize(System.APPLICATION_TYPE.SYSTEM_NODE, iTSPackageStoragePath, iRepositoryPath,
                           iPrecentageOfTotalDiskSpaceAllocated, iClientWorkerThreadFunctor, iWorkingPath);
        return lSystemAPI;      
    }                                      

    
	/**
	 * Builds an agent from a smaller set of settings than a system node. It takes no repository,
	 * alert, live-update or email settings, and the constructor gets fixed values in their place.
	 */
	public static SystemAPI InitAgent( String iMachineName, 
									   ConnectionManagerClient iConnectionManager, 
									   ConnectionManagerServer iConnectionManagerServer, 
									   ConfigXMLGeneral.TestingBackdoor iTestingBackdoor, Topology iGlobalTopology, 
									   int iConfiguredPort, ConfigXMLGeneral.Info iInfo, 
									   String iWorkingPath, String iHistoryPath, String iSystemCheckConfigurationPath, 
									   String iPlugInsPath, String iSystemFileName, ConfigWizXMLGeneral.KIDetectors iKIDetectors, 
									   AppControl iKeepAlive, 
									   boolean iAllowMultipleAgentsOnOneMachine, ThreadPool iAsynchAssessThreadPool, 
									   boolean iAllowMultithreadedAssess, int iPluginTimeout, boolean iShutDownOnTimeout, 
									   int iRTSchedulerThreadPoolCount, int iRTSlidingQueueInterval, 
									   int iRTSlidingQueueIntervalExpirationExtensionCoefficient, 
                                       boolean iAllowRemoteCommandManager, WorkerThreadClient.Functor iClientWorkerThreadFunctor, 
                                       Vector<DestinationFtpsImpl.FTPS_MODE> iFtpsModeOrder, Vector<DestinationFtpImpl.FTP_MODE> iFtpModeOrder) 
                                                                  throws RemoteException, 
                                                                         DiagnosticException, 
                                                                         ConnectionClosedException
    {
        // Unlike the system-node path, this one also asserts that iConnectionManagerServer is
        // non-null. As above, the checks apply only when assertions are enabled.
        assert (iConnectionManager != null);
        assert (iConnectionManagerServer != null);
        assert (iTestingBackdoor != null);
        assert (iGlobalTopology != null);
        assert (iInfo != null);
        assert (iWorkingPath != null && iWorkingPath.equals("") == false);
        assert (iHistoryPath != null && iHistoryPath.equals("") == false);
        assert (iPlugInsPath != null && iPlugInsPath.equals("") == false);
        assert (iSystemFileName !=null && iSystemFileName.equals("") == false);
        assert (iKeepAlive != null);
        assert (iKIDetectors != null);
        assert (iAsynchAssessThreadPool != null);
        assert (iClientWorkerThreadFunctor != null);
        assert (iRTSchedulerThreadPoolCount != 0);
        assert (iRTSlidingQueueInterval != 0);
        assert (iRTSlidingQueueIntervalExpirationExtensionCoefficient != 0);
        assert (iFtpsModeOrder != null);
        assert(iFtpModeOrder != null);
        
        // The literal arguments (null, two empty strings, true, two zeros and a trailing null)
        // fill constructor parameters that InitAgent does not take from its caller. Their order
        // must follow the SystemImpl constructor signature.
        SystemAPI lSystemAPI = new SystemImpl(iMachineName, iConnectionManager, iConnectionManagerServer, 
                                            iGlobalTopology, iConfiguredPort, iTestingBackdoor, iInfo, null, 
                                            iWorkingPath, iHistoryPath, iSystemCheckConfigurationPath,
                                            iPlugInsPath, "", "", 
                                            iSystemFileName, 
                                            true, iKeepAlive, iAllowMultipleAgentsOnOneMachine, iKIDetectors, 
                                            iAsynchAssessThreadPool, iAllowMultithreadedAssess, 
                                            iPluginTimeout, iShutDownOnTimeout,
                                            0, 0,
                                            iRTSchedulerThreadPoolCount, iRTSlidingQueueInterval, 
                                            iRTSlidingQueueIntervalExpirationExtensionCoefficient, 
                                            iAllowRemoteCommandManager, iFtpsModeOrder, iFtpModeOrder, null);
        // The field is stored before Initialize for the same reason as in InitSystemNode, so the
        // new instance is visible to GetSystem during its own initialization.
        sSystem = lSystemAPI;
        // For the agent, the storage and repository paths are empty strings and the disk-space
        // setting is null, so Initialize must accept those for APPLICATION_TYPE.AGENT.
        lSystemAPI.Initialize(System.APPLICATION_TYPE.AGENT, "", "", null, iClientWorkerThreadFunctor, iWorkingPath);
        return lSystemAPI;
    }

	/**
	 * Needs only the worker-thread functor and working path; the stub is created with no
	 * connection managers, topology or paths.
	 */
	public static SystemStub InitGUI(WorkerThreadClient.Functor iClientWorkerThreadFunctor, String iWorkingPath) 
                                                                                     throws RemoteException, 
                                                                                            DiagnosticException, 
                                                                                            ConnectionClosedException
	{
        SystemStub lSystemStub = new SystemStub();
        // Here Initialize runs before the field is set, which is the reverse of the other two Init
        // methods. During stub initialization GetSystem still returns the previous instance or
        // null, and if Initialize throws, the field is left unchanged.
        lSystemStub.Initialize(System.APPLICATION_TYPE.GUI, "", "", null, iClientWorkerThreadFunctor, iWorkingPath);
		sSystem = lSystemStub;
        return lSystemStub;
	}

    /**
     * <b>Description:</b> To clean up static variables and reset this factory.
     */
    public static void Finalize()
    {
        // When nothing was initialized, or Finalize already ran, this does nothing, so a second
        // call has no effect.
        if (sSystem != null)
        {
            Logger.GetLogger().Log("StartUpTrace", "Finalizing system factory.");
            // Clean runs on the stored instance before the field is cleared, between two
            // StartUpTrace log lines. After this, GetSystem returns null until an Init method is
            // called again.
            SystemFactory.sSystem.Clean();
            Logger.GetLogger().Log("StartUpTrace", "System factory finalized.");
            SystemFactory.sSystem = null;
        }
    }

    /**
     * To return the current system instance.
     *
     * @return the system object, or null if none was initialized.
     */
    public static System GetSystem()
    {
        // The return type System is this package's interface, not java.lang.System: a same-package
        // type takes precedence over the implicit java.lang import, which is also why the Init
        // methods can refer to System.APPLICATION_TYPE.
        return sSystem;
    }

    /**
     * To get the current running configured version.
     * 
     * @param iMachineName the machine to query
     * @return the version number
     * @throws DiagnosticException
     *            Thrown if version cant be determined
     */
    public static Integer GetVersion(String iMachineName) throws DiagnosticException
    {
        // Delegates to the stored instance, so calling this before any Init method, or after
        // Finalize, throws a NullPointerException instead of a DiagnosticException.
        return (GetSystem().GetVersion(iMachineName));
    }
}
