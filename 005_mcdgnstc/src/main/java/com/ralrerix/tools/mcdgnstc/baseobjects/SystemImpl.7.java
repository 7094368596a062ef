package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.rtschedule.RTScheduler;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System, SystemAPI, SystemGUI {
   private final String mNodeDownEmailToAddr;
   private final SystemSN mSystemSN;
   private final int mRTSlidingQueueInterval;
   private final int mRTSlidingQueueIntervalExpirationExtensionCoefficient;
   private RTScheduler mRTScheduler;
   private final ReentrantReadWriteLock mRTSchedulerLock = new ReentrantReadWriteLock();
   private final ReentrantReadWriteLock mHCHierarchyMapLock = new ReentrantReadWriteLock();
   private TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> mHCHierarchyMap;

   @Override
   public Boolean SetUpHCHierarchyMap(String iNodeName) throws DiagnosticException {
      TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> lHCHierarchyMap = new TreeMap<>();
      String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      // Only the local node's map is built. The argument is checked against the state value only
      // when assertions are enabled.
      assert iNodeName.equalsIgnoreCase(lLocalMachineName);
      Machine lLocalMachine = this.GetMachine(lLocalMachineName);
      Collection<Product> lProducts = lLocalMachine.GetAllProducts();

      for (Product lProduct : lProducts) {
         Collection<KnowledgeItem> lKI1s = lProduct.GetAllKnowledgeItemsEx();

         for (KnowledgeItem lKI : lKI1s) {
            RTObjects.RTCapabilities lRTCapabilities = lKI.GetRTCapabilities();
            if (lRTCapabilities.AreAnyRTModesOffered()) {
               Collection<RTObjects.RTCounterDef> lRTCounterDefs = lKI.GetRTCounterDefs();

               for (RTObjects.RTCounterDef lRTCounterDef : lRTCounterDefs) {
                  Collection<RTObjects.RTChartDef> lChartDefs = lKI.GetRTChartDefs(lRTCounterDef.mRTCounterKey);
                  RTObjects.RTCounterKeyToHCHierarchy lRTKeyToHCHierarchy = new RTObjects.RTCounterKeyToHCHierarchy(lRTCounterDef, lProduct.GetName(), lKI.GetKey(), lChartDefs);
                  // Keys are unique by key string, so a later counter with the same string
                  // replaces an earlier one.
                  lHCHierarchyMap.put(lRTCounterDef.mRTCounterKey.GetKeyString(), lRTKeyToHCHierarchy);
               }
            }
         }
      }

      if (this.mSystemSN != null) {
         // All three modes are requested, but EnumerateRTSystemCounterDefModes only reacts to
         // alerting.
         RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(true, true, true);
         Collection<RTCounterDefMode> lRTSystemCounterDefModes = this.EnumerateRTSystemCounterDefModes(lRTCounterModes);

         for (RTCounterDefMode lRTCounterDefMode : lRTSystemCounterDefModes) {
            // System counters get blank product and KI names. Other methods treat a blank KI name
            // as a counter that has no knowledge item and no scheduler task.
            RTObjects.RTCounterKeyToHCHierarchy lRTKeyToHCHierarchy = new RTObjects.RTCounterKeyToHCHierarchy(lRTCounterDefMode.mRTCounterDef, "", "", null);
            // System counters are added after every product counter, so on a key-string collision
            // the system entry wins.
            lHCHierarchyMap.put(lRTCounterDefMode.mRTCounterDef.mRTCounterKey.GetKeyString(), lRTKeyToHCHierarchy);
         }
      }

      this.mHCHierarchyMapLock.writeLock().lock();

      try {
         // The old map is emptied while the write lock is held, then the new one is swapped in.
         // Readers that copied it under the read lock keep their own copies.
         this.mHCHierarchyMap.clear();
         this.mHCHierarchyMap = lHCHierarchyMap;
         // Returning from inside try still runs the finally block, so the unlock and the clean-up
         // happen on every path.
         if (this.mHCHierarchyMap.size() > 0) {
            return true;
         }
      } finally {
         this.mHCHierarchyMapLock.writeLock().unlock();
         // This clean-up runs after the unlock and on every exit, including when an exception is
         // thrown while building or swapping the map.
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("ConnectionStateChange");
         CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
      }

      return false;
   }

   @Override
   public RTObjects.RTCounterKeyToHCHierarchy GetHCHierarchy(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
      // Throws NotFoundException when the key string is absent. Callers such as
      // ChangeRTPeriodIfNeeded and ExtendExpiration catch it and skip the key.
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.mHCHierarchyMap.get(iRTCounterKey.GetKeyString());
         if (lRTCounterKeyToHCHierarchy == null) {
            throw new NotFoundException("Could not find RTCounterKey: " + iRTCounterKey.GetKeyString());
         }

         return lRTCounterKeyToHCHierarchy;
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }
   }

   @Override
   public TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> GetHCHierarchyMap(String iNodeName) throws DiagnosticException {
      // Callers get a copy, so they can iterate it without holding the lock or seeing a later
      // rebuild.
      TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> lHCHierarchyMap = new TreeMap<>();
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         lHCHierarchyMap.putAll(this.mHCHierarchyMap);
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }

      return lHCHierarchyMap;
   }

   @Override
   public void AddToRTSlidingQueue(RTObjects.RTMonitoringValues iRTMonitoringValues) throws DiagnosticException {
      // These sliding-queue operations are always refused here. The assertion reports the call
      // early when assertions are enabled, and the exception reports it otherwise.
      assert false;

      throw new DiagnosticException("AddToRTSlidingQueue does not make sense on SystemImpl");
   }

   @Override
   public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTMonitoringValue>> GetRTCounterValues(Date iStartingDateGMT, RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      assert false;

      throw new DiagnosticException("GetRTCounterValues does not make sense on SystemImpl");
   }

   @Override
   public HashMap<RTObjects.RTCounterKey, RTObjects.RTMonitoringValue> GetLastRTCounterValues(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      assert false;

      throw new DiagnosticException("GetLastRTCounterValues does not make sense on SystemImpl");
   }

   public void ChangeRTPeriodIfNeeded(RTObjects.RTCounterKeys iRTCounterKeys, int iIntervalInSeconds) throws DiagnosticException {
      if (this.mRTScheduler != null) {
         String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

         for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
            // Keys naming another machine are ignored; the assertion fires only when assertions
            // are enabled. A null machine name counts as local.
            if (lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName)) {
               assert false;
            } else {
               try {
                  RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(lRTCK);
                  // A blank KI name marks a system counter, which has no scheduler task to retune.
                  if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                     KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                     this.mRTSchedulerLock.writeLock().lock();

                     try {
                        RTScheduler.RTTask lRTTask = this.mRTScheduler.GetTask(lKI.GetGUID());
                        // The interval is changed only when a task exists and the interval
                        // actually differs. A missing task is not created here.
                        if (lRTTask != null && iIntervalInSeconds != lRTTask.GetIntervalInSeconds()) {
                           this.mRTScheduler.ChangeIntervalInSeconds(lRTTask, iIntervalInSeconds);
                        }
                     } finally {
                        this.mRTSchedulerLock.writeLock().unlock();
                     }
                  }
               } catch (NotFoundException ex) {
               }
            }
         }

      }
   }

   @Override
   public void ExtendExpiration(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      if (this.mRTScheduler != null) {
         String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

         for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
            if (lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName)) {
               assert false;
            } else {
               try {
                  RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(lRTCK);
                  if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                     KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                     RTScheduler.RTTask lRTTask = this.mRTScheduler.GetTask(lKI.GetGUID());
                     if (lRTTask != null) {
                        // Example: with a coefficient of 3 and an interval of 60, the expiration
                        // is pushed out by 180.
                        lRTTask.ExtendExpiration(this.mRTSlidingQueueIntervalExpirationExtensionCoefficient * this.mRTSlidingQueueInterval);
                     }
                  }
               } catch (NotFoundException ex) {
               }
            }
         }

      }
   }

   @Override
   public RTObjects.RTCounterDef GetRTCounterDef(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
      RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(iRTCounterKey);
      return lRTCounterKeyToHCHierarchy.mRTCounterDef;
   }

   @Override
   public Collection<RTObjects.RTChartDef> GetRTChartDefs(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
      RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(iRTCounterKey);
      return lRTCounterKeyToHCHierarchy.mRTChartDefs;
   }

   @Override
   public RTObjects.RTCounterKeys EnumerateRTCounterKeys(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         RTObjects.RTCounterKeys lRTCounterKeys = new RTObjects.RTCounterKeys();
         Collection<RTObjects.RTCounterKeyToHCHierarchy> lRTCKToHCHierarchies = this.mHCHierarchyMap.values();

         for (RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy : lRTCKToHCHierarchies) {
            // The else-if chain adds each counter at most once, even when several requested modes
            // match.
            if (iRTCounterModes.mRTMonitoring && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTMonitoring) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTAlerting && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTAlerting) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTLogging && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTLogging) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            }
         }

         return lRTCounterKeys;
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }
   }

   // Pairs a system counter definition with the modes it is enabled for.
   private class RTCounterDefMode {
      public final RTObjects.RTCounterDef mRTCounterDef;
      RTObjects.RTCounterModes mRTCounterModes;

      public RTCounterDefMode(RTObjects.RTCounterDef iRTCounterDef, RTObjects.RTCounterModes iRTCounterModes) {
         this.mRTCounterDef = iRTCounterDef;
         this.mRTCounterModes = iRTCounterModes;
      }
   }

   /**
    * Only one system counter exists. It is included only when alerting is requested.
    */
   private Collection<RTCounterDefMode> EnumerateRTSystemCounterDefModes(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      Collection<RTCounterDefMode> lRTCounterDefModes = new Vector<>();
      if (iRTCounterModes.mRTAlerting) {
         RTObjects.RTCounterDef lRTCounterDef = CallbackCommands.ConnectionDownCommand.GetRTCounterDef(this);
         // That counter offers alerting only when a non-blank notification address is configured.
         // Otherwise it offers no mode at all.
         RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(false, !this.mNodeDownEmailToAddr.trim().isEmpty(), false);
         RTCounterDefMode lRTCounterDefMode = new RTCounterDefMode(lRTCounterDef, lRTCounterModes);
         lRTCounterDefModes.add(lRTCounterDefMode);
      }

      return lRTCounterDefModes;
   }

   @Override
   public RTObjects.RTCounterKeys EnumerateRTCounterKeysOn(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      // The map is copied under the read lock so that GetKnowledgeItem and CounterIsOn run without
      // holding it.
      Map<String, RTObjects.RTCounterKeyToHCHierarchy> lHCHierarchyMapCopy = new HashMap<>();
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         lHCHierarchyMapCopy.putAll(this.mHCHierarchyMap);
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }

      RTObjects.RTCounterKeys lRTCounterKeys = new RTObjects.RTCounterKeys();
      Collection<RTObjects.RTCounterKeyToHCHierarchy> lRTCKToHCHierarchies = lHCHierarchyMapCopy.values();

      for (RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy : lRTCKToHCHierarchies) {
         boolean lCheckIt = false;
         // System counters have no knowledge item to disable, so they are always checked.
         if (lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
            lCheckIt = true;
         } else {
            KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
            lCheckIt = lKI.isEnabled();
         }

         if (lCheckIt) {
            // A key is returned only if its mode is requested, offered by the definition, and
            // currently on.
            RTObjects.RTCounterModes lRTCounterModes = this.CounterIsOn(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            if (iRTCounterModes.mRTMonitoring && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTMonitoring && lRTCounterModes.mRTMonitoring) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTAlerting && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTAlerting && lRTCounterModes.mRTAlerting) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTLogging && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTLogging && lRTCounterModes.mRTLogging) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            }
         }
      }

      return lRTCounterKeys;
   }

   void LogRTStart(String iLogName, RTObjects.RTCounterKeys iRTCounterKeys) {
      // The key list is built only when this log is on.
      if (Logger.GetLogger().IsOn(iLogName)) {
         StringBuffer lSB = new StringBuffer();
         boolean lFirstTime = true;

         for (RTObjects.RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys) {
            if (!lFirstTime) {
               lSB.append(", ");
            }

            lSB.append(lRTCounterKey.GetKeyString());
            lFirstTime = false;
         }

         Logger.GetLogger().Log(iLogName, "Starting the following keys: " + lSB.toString());
      }

   }

   @Override
   public Collection<RTObjects.RTError> StartRTMonitoring(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      this.LogRTStart("RTMonitorTrace", iRTCounterKeys);
      Collection<RTObjects.RTError> lRTErrors = new Vector<>();
      // Without a scheduler, every key gets an error entry and nothing is started.
      if (this.mRTScheduler == null) {
         DiagnosticException lE = new DiagnosticException("RT Scheduler is not running");

         for (RTObjects.RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys) {
            lRTErrors.addAll(this.AddCounterKeyErrors(lE, lRTCounterKey));
         }

         return lRTErrors;
      } else {
         String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

         // The result has one or more entries per local key. Keys for other machines are skipped
         // and produce no entry.
         for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
            if (lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName)) {
               assert false;
               continue;
            }

            try {
               RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(lRTCK);
               // Counters that do not offer monitoring get an error entry and are not scheduled.
               if (!lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTMonitoring) {
                  DiagnosticException lE = new DiagnosticException("Counter does not support Monitoring");
                  lRTErrors.addAll(this.AddCounterKeyErrors(lE, lRTCK));
               } else if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                  KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                  if (!lKI.isEnabled()) {
                     DiagnosticException lE = new DiagnosticException("System Check is disabled");
                     lRTErrors.addAll(this.AddCounterKeyErrors(lE, lRTCK));
                  } else {
                     Boolean lIsConfigured = lKI.IsConfigured();
                     if (!lIsConfigured) {
                        // This exception is caught below and recorded against this key only, so
                        // the remaining keys are still processed.
                        throw new DiagnosticException("This system check is not properly configured yet.");
                     }

                     // The write lock spans the lookup and the add, so two callers cannot both
                     // create a task for the same GUID.
                     this.mRTSchedulerLock.writeLock().lock();

                     try {
                        RTScheduler.RTTask lRTTask = this.mRTScheduler.GetTask(lKI.GetGUID());
                        if (lRTTask != null) {
                           // An existing task is reused. Its expiration is extended and monitoring
                           // is switched on, rather than adding a second task.
                           lRTTask.ExtendExpirationExplicity(this.mRTSlidingQueueIntervalExpirationExtensionCoefficient * this.mRTSlidingQueueInterval);
                           // The cast relies on every task in the scheduler having been added as a
                           // SystemRTTask, as in the else branch below.
                           SystemRTTask lSystemRTTask = (SystemRTTask)lRTTask;
                           lSystemRTTask.SetRTMonitoringOn(true);
                        } else {
                           Calendar lCalendar = Calendar.getInstance();
                           // Field 13 is Calendar.SECOND, so the new task expires coefficient
                           // times interval seconds from now.
                           lCalendar.add(13, this.mRTSlidingQueueIntervalExpirationExtensionCoefficient * this.mRTSlidingQueueInterval);
                           RTObjects.RTCapabilities lRTCapabilities = lKI.GetRTCapabilities();
                           RTObjects.RTCapabilities.RTModeDates lRTModeDates = lRTCapabilities.GetMonitoringDates();
                           // Knowledge items may have no monitoring dates; the extension is then
                           // skipped.
                           if (lRTModeDates != null) {
                              lRTModeDates.ExtendExpirationTime(lCalendar.getTime());
                           }

                           SystemRTTask lSystemRTTask = new SystemRTTask(lRTCapabilities, lKI);
                           lSystemRTTask.SetRTMonitoringOn(true);
                           this.mRTScheduler.Add(lSystemRTTask);
                        }
                     } finally {
                        this.mRTSchedulerLock.writeLock().unlock();
                     }

                     // A null exception records a success entry for this key.
                     lRTErrors.addAll(this.AddCounterKeyErrors(null, lRTCK));
                  }
               }
            } catch (DiagnosticException ex) {
               lRTErrors.addAll(this.AddCounterKeyErrors(ex, lRTCK));
            }
         }

         return lRTErrors;
      }
   }
}
