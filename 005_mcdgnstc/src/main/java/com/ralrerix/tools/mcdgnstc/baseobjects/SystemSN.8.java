package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.TimeHelpers.DateWithUniqueKey;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTChartDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterModes;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValues;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// Routes system requests to the local system or to remote nodes and keeps
// a sliding queue of real-time counter values.
public class SystemSN
	implements SystemAPI, Observer
{
	private final SystemImpl mLocalSystem;
	private final Topology mGlobalTopology;

	private enum SLIDING_QUEUE_MODE {USE_STARTING_DATE, GET_LAST};
	private final int mRTSlidingQueueInterval;
	private final int mRTSlidingQueueIntervalExpirationExtensionCoefficient;
	private final ReentrantReadWriteLock mExpirationLock;
	private Calendar mLastTimeExpirationWasExtended;
	private Set<RTObjects.RTCounterKey> mRTExpirationCounterKeys = new HashSet<RTObjects.RTCounterKey>();
	private final SortedMap<DateWithUniqueKey, RTMonitoringValue> mRTSlidingQueue;
	private final ReentrantReadWriteLock mSlidingQueueLock;
	private String mIPATopologyXML;
	private AtomicBoolean mIPATopologyUpdateNeeded;
	private final String mIPATopologyFileName;
	private final ReentrantReadWriteLock mIPATopologyLock;
	private final SystemWrappers mSystemWrappers;

    private static class IPATopologyMerger {
        public static String mergeTopology(String iIPAEnvironments, SystemSN iSystemSN) throws DiagnosticException {
            try {
                Logger.GetLogger().Log("StartUpTrace", "Starting merge topology");
                IPATopologyWrapper lIPATopologyWrapper = new IPATopologyWrapper(iSystemSN);
                String lIPATopology = com.ralrerix.web.ipa.utils.IPATopologyMerger.mergeTopology(iIPAEnvironments, lIPATopologyWrapper);
                Logger.GetLogger().Log("StartUpTrace", "Finished merge topology");
                return lIPATopology;
            } catch (Throwable ex) {
                // Any Throwable from the merge library is logged and rethrown as a
                // DiagnosticException, so callers see only one exception type.
                DiagnosticException lDE = new DiagnosticException("Failed merge topology.", ex);
				Logger.GetLogger().Log("StartUpTrace", lDE.getLocalizedMessage());
                throw lDE;
            }
        }

    }

    // =======================================
    // SystemSN implementation of SystemAPI
    // =======================================

	public static class SystemWrapper {
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;
		public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem) {
			assert(iRemoteNodeName != null);
			assert(iSystem != null);
			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
	}

	@Override
	public void IPATopologyMergeXML() throws DiagnosticException {
		// The merge only runs after IPATopologyUpdateXML has set the flag. Otherwise the call does
		// nothing.
		boolean lUpdateNeeded = mIPATopologyUpdateNeeded.get();
		if (!lUpdateNeeded) {
			return;
		}
		String lIPATopologyXML = null;
		mIPATopologyLock.readLock().lock();
		try {
			lIPATopologyXML = mIPATopologyXML;
		} finally {
			mIPATopologyLock.readLock().unlock();
		}

		// The merge runs outside the lock, so readers are not blocked while it works. The snapshot
		// taken under the read lock is the input to the merge.
		lIPATopologyXML = IPATopologyMerger.mergeTopology(lIPATopologyXML, this);

		mIPATopologyLock.writeLock().lock();
		try {
			mIPATopologyXML = lIPATopologyXML;
		} finally {
			mIPATopologyLock.writeLock().unlock();
		}
		// The file is written and the flag cleared only after a successful merge. If the merge
		// throws, the flag stays set and the next call retries.
		StringHelpers.WriteStringToFile(mIPATopologyFileName, lIPATopologyXML);
		mIPATopologyUpdateNeeded.set(false);

		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("all");
		// After the topology changes, the smart-update callbacks for every level are cleaned.
		CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
	}

	@Override
	public void IPATopologyUpdateXML() throws DiagnosticException {
		mIPATopologyUpdateNeeded.set(true);
	}

	@Override
	public Boolean SetUpHCHierarchyMap(String iNodeName) throws DiagnosticException {
		assert(iNodeName != null);
		// A node whose name matches the local machine, ignoring case, is served in-process. Every
		// other node goes through its remote wrapper.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.SetUpHCHierarchyMap(iNodeName);
		}
		SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
		if (lSW != null && lSW.mSystem != null) {
			return lSW.mSystem.SetUpHCHierarchyMap(iNodeName);
		}
		// An unknown node, or a wrapper with no system, is reported as unreachable rather than
		// returning null.
		throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
	}

	@Override
	public RTObjects.RTCounterKeyToHCHierarchy GetHCHierarchy(RTCounterKey iRTCounterKey) throws DiagnosticException {
		// The machine name is normalized before routing, so the key's name matches the topology's
		// spelling.
		RTCounterKey lNormalizedRTCounterKey = NormalizeCounterName(iRTCounterKey);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (lNormalizedRTCounterKey.mMachineName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetHCHierarchy(lNormalizedRTCounterKey);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(lNormalizedRTCounterKey.mMachineName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + lNormalizedRTCounterKey.mMachineName);
			return lSW.mSystem.GetHCHierarchy(lNormalizedRTCounterKey);
		}
	}

	@Override
	public TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> GetHCHierarchyMap(String iNodeName) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetHCHierarchyMap(iNodeName);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			return lSW.mSystem.GetHCHierarchyMap(iNodeName);
		}
	}

    @Override
    public void AddToRTSlidingQueue(RTMonitoringValues iRTMonitoringValues) 
            throws DiagnosticException 
    {
        Date lExpirationTimeGMT = null;
        Calendar lCalendarGMT = TimeHelpers.GetCalendarNowGMT();
        // The cutoff is computed once, before the lock is taken, and is shared by the whole batch.
        // With an interval of 60 seconds and a current time of 12:00:00, values dated before
        // 11:59:00 are dropped.
        lCalendarGMT.add(Calendar.SECOND, -mRTSlidingQueueInterval);
        lExpirationTimeGMT  = lCalendarGMT.getTime();

        mSlidingQueueLock.writeLock().lock();
        try {
            for (RTMonitoringValue lRTMonitoringValue : iRTMonitoringValues.mRTMonitoringValues) {
                DateWithUniqueKey lDWUK = new DateWithUniqueKey(lRTMonitoringValue.mDateGMT);
                // Values with the same timestamp must not overwrite each other, so the key is
                // bumped until it is free. Two values both stamped 10:00:00 end up as two separate
                // entries.
                while (mRTSlidingQueue.get(lDWUK) != null) {
                    lDWUK.Increment();
                }
                mRTSlidingQueue.put(lDWUK, lRTMonitoringValue);
                
                // Expiry runs after every insert while the write lock is still held, so readers
                // never see values older than the interval. A value already older than the cutoff
                // is removed straight after it is put.
                RemoveExpiredFromSlidingQueue(lExpirationTimeGMT);
            }
        } finally {
            mSlidingQueueLock.writeLock().unlock();
        }
    }

    /**
     * The caller must hold the sliding queue write lock. The scan relies on the map being ordered
     * by date, so it stops at the first value that is not expired.
     */
    private void RemoveExpiredFromSlidingQueue(Date iExpirationTimeGMT) {
        Iterator<RTMonitoringValue> lIter = mRTSlidingQueue.values().iterator();
        while(lIter.hasNext()) {
            RTMonitoringValue lRTMP = lIter.next();
            if (lRTMP.mDateGMT.before(iExpirationTimeGMT)) {
                lIter.remove();
                // continue to the next one and remove next items that are older
            } else {
                break; // no need to continue. 
            }
        }
    }


    /**
     * Collects every counter key still in the queue and starts monitoring it again. A key is added
     * once for each value it has in the queue.
     */
    private void RestartMonitorCountersAfterReconnection() throws DiagnosticException {
        RTCounterKeys lRTCounterKeysToRestart = new RTCounterKeys();
		mSlidingQueueLock.readLock().lock();
		try {
			for (RTMonitoringValue lRTCV : mRTSlidingQueue.values()) {
				lRTCounterKeysToRestart.mRTCounterKeys.add(lRTCV.mRTCounterKey);
			}
		} finally {
			mSlidingQueueLock.readLock().unlock();
		}
        
        StartRTMonitoring(lRTCounterKeysToRestart);
    }

    private HashMap<RTCounterKey, Collection<RTMonitoringValue>> ExtractCounterValuesFromSlidingQueue(Date iStartingDateGMT, 
            RTCounterKeys iRTCounterKeys,
            SLIDING_QUEUE_MODE iSlidingQueueMode)
    {
        Date lExpirationTimeGMT = null;
        Calendar lCalendarGMT = TimeHelpers.GetCalendarNowGMT();
        lCalendarGMT.add(Calendar.SECOND, -mRTSlidingQueueInterval);
        lExpirationTimeGMT  = lCalendarGMT.getTime();
    
        // Matching values are copied while the read lock is held. Grouping by key happens after
        // the lock is released, to keep the lock short.
        Vector<RTMonitoringValue> lRTMVsCopy = new Vector<RTMonitoringValue>();
        mSlidingQueueLock.readLock().lock();
        try {
        	for (RTMonitoringValue lRTCV : mRTSlidingQueue.values()) {
        		// In USE_STARTING_DATE mode, only values that are not expired and are strictly
        		// after the starting date are kept. GET_LAST mode takes every value still in the
        		// queue.
        		if (iSlidingQueueMode == SLIDING_QUEUE_MODE.USE_STARTING_DATE) {
                    // only use ones that are not expired and after requested time
        		    if (!lRTCV.mDateGMT.before(lExpirationTimeGMT) && lRTCV.mDateGMT.after(iStartingDateGMT))
        			    lRTMVsCopy.add(lRTCV);
        		} else {
        			lRTMVsCopy.add(lRTCV);
        		}
        	}
        } finally {
        	mSlidingQueueLock.readLock().unlock();
        }
        
        HashMap<RTCounterKey, Collection<RTMonitoringValue>> lRTMVs = new HashMap<RTCounterKey, Collection<RTMonitoringValue>>();
		for (RTMonitoringValue lRTMV : lRTMVsCopy) {
			if (iRTCounterKeys.IsInList(lRTMV.mRTCounterKey)) {
				Collection<RTMonitoringValue> lRTMonitoringValues = lRTMVs.get(lRTMV.mRTCounterKey);
				if (lRTMonitoringValues == null) {
					// Values are added in queue order, which is date order, so each per-key list
					// ends with the newest value.
					lRTMonitoringValues = new Vector<RTMonitoringValue>(); // list of monitoring values
					lRTMVs.put(lRTMV.mRTCounterKey, lRTMonitoringValues);
				}
				lRTMonitoringValues.add(lRTMV);
			}
		}
        
        return lRTMVs;
    }
    
	private void DecideToExtendExpiration(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		
		boolean lCallExtendExpiration = false;
		// On the first call there is no previous timestamp, so expiration is extended at once.
		if (mLastTimeExpirationWasExtended == null) {
			lCallExtendExpiration = true;
		} else {
			// The refresh period is half of interval times coefficient. An interval of 60 and a
			// coefficient of 2 give 60 seconds, so expiration is extended at most about once a
			// minute.
			int lSecondsToTimeout = mRTSlidingQueueInterval*mRTSlidingQueueIntervalExpirationExtensionCoefficient/2;
			assert(lSecondsToTimeout>=30); // refresh at least every 30 seconds
			Calendar lTimeout = Calendar.getInstance();
			lTimeout.add(Calendar.SECOND, -lSecondsToTimeout);
			if (lTimeout.after(mLastTimeExpirationWasExtended)) {
				lCallExtendExpiration = true;
			}
		}
		
		RTCounterKeys lRTCounterKeys = new RTCounterKeys();
		
		mExpirationLock.writeLock().lock();
		try {
			// Keys pile up between refreshes and are all sent in one batch when the period has
			// passed. The set is copied and cleared under the lock so that no key added by another
			// thread is lost.
			mRTExpirationCounterKeys.addAll(lNormalizedRTCounterKeys.mRTCounterKeys);
			if (lCallExtendExpiration) {
				lRTCounterKeys.mRTCounterKeys.addAll(mRTExpirationCounterKeys);
				mRTExpirationCounterKeys.clear();
			}
		} finally {
			mExpirationLock.writeLock().unlock();
		}
		
		if (lCallExtendExpiration) {
			ExtendExpiration(lRTCounterKeys);
			// The timestamp is only set after ExtendExpiration returns. If that call throws, the
			// next request tries again.
			mLastTimeExpirationWasExtended = Calendar.getInstance();
		}
	}

	@Override
	public HashMap<RTCounterKey, Collection<RTMonitoringValue>> GetRTCounterValues(Date iStartingDateGMT, RTCounterKeys iRTCounterKeys) 
            throws DiagnosticException 
    {
		assert(iStartingDateGMT != null);
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);

        HashMap<RTCounterKey, Collection<RTMonitoringValue>> lRTCVs = ExtractCounterValuesFromSlidingQueue(
                iStartingDateGMT, lNormalizedRTCounterKeys, SLIDING_QUEUE_MODE.USE_STARTING_DATE);

        // Reading counters also keeps them alive on the source nodes, through a batched expiration
        // extension.
        DecideToExtendExpiration(iRTCounterKeys);
        return lRTCVs;
    }

	@Override
	public HashMap<RTCounterKey, RTMonitoringValue> GetLastRTCounterValues(RTCounterKeys iRTCounterKeys) 
            throws DiagnosticException 
    {
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);

        HashMap<RTCounterKey, Collection<RTMonitoringValue>> lRTMVs = ExtractCounterValuesFromSlidingQueue(
                null, lNormalizedRTCounterKeys, SLIDING_QUEUE_MODE.GET_LAST);
        
        DecideToExtendExpiration(lNormalizedRTCounterKeys);

        HashMap<RTCounterKey, RTMonitoringValue> lReturn = new HashMap<RTCounterKey, RTMonitoringValue>();
        
        for (RTCounterKey lRTCounterKey : lRTMVs.keySet()) {
            // The cast holds because ExtractCounterValuesFromSlidingQueue only stores Vector
            // instances.
            Vector<RTMonitoringValue> lRTMonitoringValues = (Vector<RTMonitoringValue>)lRTMVs.get(lRTCounterKey);
            if (lRTMonitoringValues != null) {
                try {
                    // lastElement is the newest value because the lists are in date order.
                    RTMonitoringValue lRTMonitoringValue = lRTMonitoringValues.lastElement();
                    lReturn.put(lRTCounterKey, lRTMonitoringValue);
                } catch (java.util.NoSuchElementException ex) {}
            }
        }
        return lReturn;
    }
    
    @Override
    public void ExtendExpiration(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
    
		// Keys are grouped by machine, so each node gets one ExtendExpiration call.
		HashMap_StringCaseRetained<RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);
		
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		for (String lMachineName : lRTCKMap.keySet()) {
			RTCounterKeys lRTCKs = lRTCKMap.get(lMachineName);
			if (lRTCKs != null) {
				if (lMachineName.equalsIgnoreCase(lLocalMachineName)) {
					mLocalSystem.ExtendExpiration(lRTCKs);
				} else {
					SystemWrapper lSW = mSystemWrappers.Get(lMachineName);
					// Keys for nodes with no wrapper are skipped without any error.
					if (lSW != null) {
						lSW.mSystem.ExtendExpiration(lRTCKs);
					}
				}
			}
		}
	}

	@Override
	public RTCounterDef GetRTCounterDef(RTCounterKey iRTCounterKey) throws DiagnosticException {
		RTCounterKey lNormalizedRTCounterKey = NormalizeCounterName(iRTCounterKey);
		
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (lNormalizedRTCounterKey.mMachineName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetRTCounterDef(lNormalizedRTCounterKey);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(lNormalizedRTCounterKey.mMachineName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + lNormalizedRTCounterKey.mMachineName);
			return lSW.mSystem.GetRTCounterDef(lNormalizedRTCounterKey);
		}
	}
    
    @Override
    public Collection<RTChartDef> GetRTChartDefs(RTCounterKey iRTCounterKey) throws DiagnosticException 
    {
		RTCounterKey lNormalizedRTCounterKey = NormalizeCounterName(iRTCounterKey);
	
    	String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    	if (lNormalizedRTCounterKey.mMachineName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetRTChartDefs(lNormalizedRTCounterKey);
    	} else {
			SystemWrapper lSW = mSystemWrappers.Get(lNormalizedRTCounterKey.mMachineName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + lNormalizedRTCounterKey.mMachineName);
			return lSW.mSystem.GetRTChartDefs(lNormalizedRTCounterKey);
    	}
    }
	
	@Override
	public RTCounterKeys EnumerateRTCounterKeys(RTCounterModes iRTCounterModes) throws DiagnosticException {
		RTCounterKeys lRTCounterKeys = new RTCounterKeys();
		// A remote node that fails is logged and skipped, so one unreachable node does not fail
		// the whole enumeration. Errors from the local system are not caught.
		for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll()) {
			String lRemoteNodeName = null;
			try {
				lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
				if (lSystemWrapper.mSystem != null) {
					RTCounterKeys lRTCounterKeysForMachine = lSystemWrapper.mSystem.EnumerateRTCounterKeys(iRTCounterModes);
					lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
				}
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + ex.getLocalizedMessage());
			}
		}
		// Local keys are added after all the remote keys.
		RTCounterKeys lRTCounterKeysForMachine = mLocalSystem.EnumerateRTCounterKeys(iRTCounterModes);
		lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
		return lRTCounterKeys;
	}
	
	@Override
	public RTCounterKeys EnumerateRTCounterKeysOn(RTCounterModes iRTCounterModes) throws DiagnosticException {
		RTCounterKeys lRTCounterKeys = new RTCounterKeys();
		for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll()) {
			String lRemoteNodeName = null;
			try {
				lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
				if (lSystemWrapper.mSystem != null) {
					RTCounterKeys lRTCounterKeysForMachine = lSystemWrapper.mSystem.EnumerateRTCounterKeysOn(iRTCounterModes);
					lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
				}
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + ex.getLocalizedMessage());
			}
		}
		RTCounterKeys lRTCounterKeysForMachine = mLocalSystem.EnumerateRTCounterKeysOn(iRTCounterModes);
		lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
		return lRTCounterKeys;
	}

	/**
	 * Returns the topology's spelling of a node name when it differs only in case. An unknown name
	 * is tried as an address. If that lookup fails, the input is returned unchanged.
	 */
	private String NormalizeNodeName(String iNodeName) {
		Topology.Node lTopologyNode = mGlobalTopology.GetNodeByName(iNodeName);         
		if (lTopologyNode == null) {
			// maybe this is not a node name but an address
			try {
				return ResolveNodeFromAddress(iNodeName);
			} catch (NotFoundException ex) {
			} catch (DiagnosticException ex) {
			}
			return iNodeName;
		}
		String lKnownName = lTopologyNode.mConnectionInfo.GetNodeName();
		if (lKnownName == null) {
			return iNodeName;
		}
		if (iNodeName.equals(lKnownName)) {
			return iNodeName;
		}
		if (iNodeName.equalsIgnoreCase(lKnownName)) {
			return lKnownName;
		}
		// A topology node found by this name is expected to differ from the input only in case.
		assert(false);
		return iNodeName;
	}

	private RTCounterKey NormalizeCounterName(RTCounterKey iRTCounterKey) {
		String lInputName = iRTCounterKey.mMachineName;
		String NormailizedNodeName = NormalizeNodeName(lInputName);
		return new RTCounterKey(NormailizedNodeName, iRTCounterKey.mCategory, iRTCounterKey.mInstance, iRTCounterKey.mCounterName);
	}
}
