package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr.RemoteExecutorInternalImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutor;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;
import com.ralrerix.tools.mcdgnstc.rtschedule.RTScheduler;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System, SystemAPI, SystemGUI {
   private MachineCache mMachineCache;

   private final String mLogPath;

   private final String mMachineName;

   private RTScheduler mRTScheduler;

   private AtomicBoolean mPauseRTScheduler = new AtomicBoolean(false);

   private final boolean mAllowRemoteCommandManager;

   @Override
   public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MachineLevelAlertResume(final Strings iNodeNames) throws DiagnosticException {
      Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> lMLAPStates = new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState>();
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      try {
         Logger.GetLogger().Log("RTAlertTrace", "Resuming RT Alerts on this machine: " + lLocalMachineName);
         // A list that names another machine throws here, so the flag and the scheduler keep their
         // paused state for that call.
         CheckNodes(iNodeNames);// throws
         // The flag is cleared before the scheduler resumes, so a reader of mPauseRTScheduler
         // never sees it still set once counters are running again.
         mPauseRTScheduler.set(false);
         lMLAPStates.add(new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(lLocalMachineName, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off));
         mRTScheduler.Resume();
      } catch (DiagnosticException ex) {
         // With assertions enabled this raises AssertionError before logging and rethrowing;
         // without them the exception is logged and passed on unchanged.
         assert false;
         Logger.GetLogger().Log("RTAlertTrace", "Failed to resume RT Alerts: " + ex.getLocalizedMessage());
         throw ex;
      }
      // resume first, then persist; a failure to persist is only logged.
      try {
         // A persist failure does not undo the resume: the new exception is only logged and the
         // caller still gets the Off state, so the running state and the stored list can disagree
         // until the next successful persist.
         PersistAlertsPause();
      } catch (DiagnosticException ex) {
         DiagnosticException lEx = new DiagnosticException("Failed to persist RT Alerts pause/resume list. Next time this node starts the RT counters will not be started.", ex);
         Logger.GetLogger().Log("RTAlertTrace", lEx.getLocalizedMessage());
      }
      // Holds exactly one entry, for the local machine, even when the caller passed "All".
      return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
   }

   @Override
   public void MachineLevelAlertPauseAsynch(Strings iNodeNames) throws DiagnosticException {
      // Runs synchronously on the caller's thread despite the name; any DiagnosticException
      // reaches the caller directly.
      MachineLevelAlertPause(iNodeNames);
   }

   @Override
   public void MachineLevelAlertResumeAsynch(Strings iNodeNames) throws DiagnosticException {
      MachineLevelAlertResume(iNodeNames);
   }

   /**
    * Checks that the node list holds exactly one entry naming this machine or "All".
    * @param iNodeNames
    * @throws DiagnosticException
    */
   private static void CheckNodes(Strings iNodeNames) throws DiagnosticException {
      // Requires exactly one name; an empty list or two names (for example the local name plus
      // "All") both fail, before any name is compared.
      final Collection<String> lNodeNames = iNodeNames.GetCollection();
      if (lNodeNames.size() != 1) {
         // the client GUI or whatever is not doing its job.
         assert false;
         final DiagnosticException e = new DiagnosticException();
         e.AddMessage("Cannot Pause/Resume Alerts because parameter iNodeNames is corrupt.");
         throw e;
      }
      // The default "" is used when the global state has no local name; then only "All" can pass
      // the check below.
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      boolean lFound = false;
      for (String lMachineName : lNodeNames) {
         // Names are compared ignoring case, so "ALL" or a differently cased host name also match.
         if (lMachineName.equalsIgnoreCase(lLocalMachineName)) {
            lFound = true;
            break;
         }
         if (lMachineName.equalsIgnoreCase("All")) {
            lFound = true;
            break;
         }
      }
      if (!lFound) {
         // the client GUI or whatever is not doing its job.
         assert false;
         final DiagnosticException e = new DiagnosticException();
         e.AddMessage("Cannot Pause/Resume Alerts because this machine," + lLocalMachineName + ", is not in the list.");
         throw e;
      }
   }

   @Override
   public void RTSetStateContainer(RTObjects.RTCounterKeys iRTCounterKeys, StateContainer ioStateContainer) throws DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
         // A key with no machine name is taken as local; a key for another machine is skipped,
         // with an assertion in debug runs.
         if ((lRTCK.mMachineName == null) || lRTCK.mMachineName.equals(lLocalMachineName)) {
            try {
               RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = GetHCHierarchy(lRTCK);
               // A blank KI name means the key has no knowledge item to update, so it is skipped
               // without a lookup.
               if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                  // An empty PlugInConfiguration is passed, so the lookup does not depend on
                  // per-call settings.
                  final KnowledgeItem lKI = GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                  lKI.SetStateContainer(ioStateContainer);
               }
            } catch (NotFoundException ex) {
               // Ignore the not found exception, it is only about KIs and nothing to do with the key.
            }
         } else {
            assert false;// corrupt data.
         }
      }
   }

   void LogRTStopAll(String iLogName, RTObjects.RTCounterModes iRTCounterModes) {
      // The key enumeration runs only when this log is on, so the extra work is skipped otherwise.
      if (Logger.GetLogger().IsOn(iLogName)) {
         try {
            Logger.GetLogger().Log(iLogName, "Pausing all");
            RTObjects.RTCounterKeys lRTCounterKeys = EnumerateRTCounterKeysOn(iRTCounterModes);
            StringBuffer lSB = new StringBuffer();
            boolean lFirstTime = true;
            // Builds a comma separated list, for example keys A, B, C give "A, B, C"; an empty key
            // set logs an empty list.
            for (RTObjects.RTCounterKey lRTCounterKey : lRTCounterKeys.mRTCounterKeys) {
               if (lFirstTime == false) {
                  lSB.append(", ");
               }
               lSB.append(lRTCounterKey.GetKeyString());
               lFirstTime = false;
            }
            Logger.GetLogger().Log(iLogName, "The following keys are on: " + lSB.toString());
         } catch (DiagnosticException e) {
            // who cares if we didn't log that the remove all happened.
         }
      }
   }

   @Override
   public void StopAllRTSchedules() throws DiagnosticException {
      // Nothing is scheduled yet, so there is nothing to stop and no trace is written.
      if (mRTScheduler == null) {
         return;
      }
      // Schedules are removed before the keys are listed, so the trace shows which counters were
      // on at the moment of stopping.
      mRTScheduler.RemoveAll();
      // The mode flags select alert counters for the alert trace; the next set selects monitor
      // counters for the monitor trace.
      RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(false, true, false);
      LogRTStopAll("RTAlertTrace", lRTCounterModes);
      lRTCounterModes = new RTObjects.RTCounterModes(true, false, false);
      LogRTStopAll("RTMonitorTrace", lRTCounterModes);
   }

   @Override
   public void SendRTAlert(RTObjects.RTAlertingValues iRTAlertingValues) throws DiagnosticException {
      // Every method of this shape fails at this level: an AssertionError with assertions on,
      // otherwise a DiagnosticException.
      assert false;
      throw new DiagnosticException("SendRTAlert does not make sense on SystemImpl");
   }

   @Override
   public void SendNodeDownAlert(RTObjects.RTAlertingValue iRTAlertingValue) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("SendNodeDownAlert does not make sense on SystemImpl");
   }

   @Override
   public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(Integer iCountPerKey, RTObjects.RTCounterKeys iRTCounterKeys, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetRTAlerts does not make sense on SystemImpl");
   }

   @Override
   public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(RTObjects.RTCounterKeys iRTCounterKeys, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetRTAlertCountByMachine does not make sense on SystemImpl");
   }

   @Override
   public void SetReadRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ iRead) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("SetReadRTAlert does not make sense on SystemImpl");
   }

   @Override
   public void SetActedRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED iActed) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("SetActedRTAlert does not make sense on SystemImpl");
   }

   /**
    * Creates a remote executor object for the given node.
    * @return A new RemoteExecutor object wrapping the internal executor.
    * @throws DiagnosticException
    * @throws RemoteExecutorException
    * @see RemoteExecutorInternal
    * @see RemoteExecutor
    */
   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      // The local machine name is passed as the client's name, since the call starts on this node.
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iResultTypeEnum, iLocale, iApplicationType);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Locale iLocale, Integer iApplicationType) throws DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iLocale, iApplicationType);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, ResultTypeEnum iResultTypeEnum, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iResultTypeEnum, iLocale);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iLocale);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Integer iApplicationType) throws DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iApplicationType);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      // The node name must be null or this machine; other machines are not checked outside debug
      // runs.
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      // When remote command management is turned off for this instance, every overload throws
      // instead of building an executor.
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, mMachineName, iLocale, iResultTypeEnum, iApplicationType, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, mMachineName, iLocale, iApplicationType, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, ResultTypeEnum iResultTypeEnum, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, mMachineName, iLocale, iResultTypeEnum, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, mMachineName, iLocale, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      // Builds the locale from the JVM's user.language and user.country, for example "en" and "US"
      // give en_US, then uses the overload that takes a locale.
      String lUserLanguage = java.lang.System.getProperty("user.language");
      String lUserCountry = java.lang.System.getProperty("user.country");
      final Locale lLocale = new Locale(lUserLanguage, lUserCountry);
      return CreateRemoteExecutorInternal(iClientsMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, lLocale, iApplicationType);
   }

   /**
    * Not supported at the SystemImpl level.
    * @throws DiagnosticException always.
    */
   @Override
   public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry> GetSharedConfigurationEntriesByName(final String iNodeName, final Collection<String> iKINames) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetSharedConfigurationEntriesByName does not make sense at the SystemImpl level");
   }

   /**
    * Not supported at the SystemImpl level.
    * @throws DiagnosticException always.
    */
   @Override
   public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry> GetSharedConfigurationEntriesByKI(final Collection<KnowledgeItem> iKINames) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetSharedConfigurationEntriesByKI does not make sense at the SystemImpl level");
   }

   private static class ProductPropertiesHelper {
      private final PlugInResult mPIR;

      private final String mKIName;

      private final String mProductName;

      /**
       * @param iKIName
       * @param iProductName
       * @param iPIR
       */
      public ProductPropertiesHelper(final String iKIName, final String iProductName, final PlugInResult iPIR) {
         mPIR = iPIR;
         mKIName = iKIName;
         mProductName = iProductName;
      }

      /**
       * Property names become element names and values are appended as they are, without escaping;
       * a null value is left out and an empty value gives an empty element such as <Name/>.
       */
      public String GetXML() {
         StringBuffer lSB = new StringBuffer();
         lSB.append("<KI KIName=\"");
         lSB.append(mKIName);
         lSB.append("\" ProductName=\"");
         lSB.append(mProductName);
         lSB.append("\">");
         final HashMap<String, String> lResults = mPIR.getResults();
         // Element order follows HashMap iteration, so it is not stable between runs.
         for (final String lPropertyName : lResults.keySet()) {
            final String lPropertyValue = lResults.get(lPropertyName);
            if (lPropertyValue != null) {
               if (lPropertyValue.isEmpty()) {
                  lSB.append("<");
                  lSB.append(lPropertyName);
                  lSB.append("/>");
               } else {
                  lSB.append("<");
                  lSB.append(lPropertyName);
                  lSB.append(">");
                  lSB.append(lPropertyValue);
                  lSB.append("</");
                  lSB.append(lPropertyName);
                  lSB.append(">");
               }
            }
         }
         lSB.append("</KI>");
         return lSB.toString();
      }
   }

   @Override
   public String GetProductPropertiesXML() throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetProductPropertiesXML does not make sense at the SystemImpl level");
   }

   @Override
   public String GetProductPropertiesXML(final String iNodeName) throws DiagnosticException {
      // The node name is written into the attribute as it is, without escaping.
      StringBuffer lSB = new StringBuffer();
      lSB.append("<Node NodeName=\"");
      lSB.append(iNodeName);
      lSB.append("\">");
      Machine machine = mMachineCache.Get(iNodeName);
      // An unknown node still gives a well formed result, an empty <Node> element.
      if (machine != null) {
         final Collection<Product> lProducts = machine.GetAllProducts();
         for (final Product lProduct : lProducts) {
            final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lSCTypes = new com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes();
            // Only knowledge items of check type 7 are collected for the properties XML.
            lSCTypes.Add(Integer.valueOf(7));
            final Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItemsOfType(GetVersion(lProduct.GetMachineName()), lProduct, lSCTypes);
            // A product with no such knowledge items adds nothing to the output.
            if (lKIs.size() > 0) {
               for (final KnowledgeItem lKI : lKIs) {
                  final AssessResult lAssessResult = lKI.GetAssessResult();
                  final Collection<PlugInResult> lPIRs = lAssessResult.GetPIRs();
                  for (final PlugInResult lPIR : lPIRs) {
                     // One <KI> element is written for each plug-in result, so a KI with several
                     // results appears more than once.
                     final ProductPropertiesHelper lPPH = new ProductPropertiesHelper(lKI.GetKey(), lKI.GetSupportedProductName(), lPIR);
                     lSB.append(lPPH.GetXML());
                  }
               }
            }
         }
      }
      lSB.append("</Node>");
      return lSB.toString();
   }

   /**
    * Irrelevant at this level.
    * @throws DiagnosticException
    */
   @Override
   public com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties GetProductProperties() throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetProductProperties does not make sense at the SystemImpl level");
   }

   @Override
   public String ResolveNodeFromAddress(String iAddress) throws NotFoundException, DiagnosticException {
      assert false;
      throw new DiagnosticException("ResolveNodeFromAddress does not make sense at the SystemImpl level");
   }

   @Override
   public String RORMonitor(String iNodeName) throws DiagnosticException {
      // The node name is ignored; the registry of this process is always reported.
      return RemoteObjectRegistry.GetRemoteObjectRegistry().RORMonitor();
   }

   @Override
   public void GarbageCollect(String iNodeName) throws DiagnosticException {
      // The node name is ignored; this only asks the local JVM to collect garbage, and the JVM may
      // delay or skip it.
      java.lang.System.gc();
   }
}
