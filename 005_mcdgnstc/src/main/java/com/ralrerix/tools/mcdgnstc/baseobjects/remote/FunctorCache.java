/*
 * Keeps a lookup from key strings to remotable stubs, guarded by a read-write lock. Key strings
 * are built by KeyStringCreator, and a KeyFunctor parses them back into keys and decides whether a
 * machine counts as connected. On a connection state change, Update snapshots the map and groups
 * its entries by machine. It then cleans the stubs of shut-down or disconnected machines, copies
 * the rest into a fresh cache, and swaps that cache in. CollectCacheDumpHTML renders a sorted
 * snapshot as an HTML table.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FunctorCache<T extends Remotable> {
	private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();

	private HashMap<String, T> mStubCache = new HashMap<String, T>();

	private KeyFunctor mKeyFunctor;

	public FunctorCache(KeyFunctor iKeyFunctor) {
		mKeyFunctor = iKeyFunctor;
	}

	/**
	 * Only this cache's write lock is taken. In Update, the other side is a fresh local cache that
	 * no other thread can see.
	 */
	public void Swap(FunctorCache<T> iStubCache) {
		mRWLock.writeLock().lock();
		try {
			HashMap<String, T> lStubCache = mStubCache;
			mStubCache = iStubCache.mStubCache;
			iStubCache.mStubCache = lStubCache;
			KeyFunctor lKeyFunctor = mKeyFunctor;
			mKeyFunctor = iStubCache.mKeyFunctor;
			iStubCache.mKeyFunctor = lKeyFunctor;
		} finally {
			mRWLock.writeLock().unlock();
		}
	}

	/**
	 * Returns a copy made under the read lock, so callers can iterate without holding the lock
	 * while other threads write.
	 */
	private HashMap<String, T> GetCache() {
		assert mStubCache != null;

		mRWLock.readLock().lock();
		try {
			HashMap<String, T> lStubCache = new HashMap<String, T>();
			lStubCache.putAll(mStubCache);
			return lStubCache;
		} finally {
			mRWLock.readLock().unlock();
		}
	}

	public T Get(Key iKey) {
		assert mStubCache != null;

		mRWLock.readLock().lock();
		try {
			return mStubCache.get(iKey.GetKey());
		} finally {
			mRWLock.readLock().unlock();
		}
	}

	public void Put(Key iKey, T iStub) {
		assert mStubCache != null;

		mRWLock.writeLock().lock();
		try {
			mStubCache.put(iKey.GetKey(), iStub);
		} finally {
			mRWLock.writeLock().unlock();
		}
	}

	public void Remove(Key iKey) {
		assert mStubCache != null;

		mRWLock.writeLock().lock();
		try {
			mStubCache.remove(iKey.GetKey());
		} finally {
			mRWLock.writeLock().unlock();
		}
	}

	/**
	 * Each string is parsed by the key functor, and the first string that cannot be parsed aborts
	 * the whole call with a DiagnosticException.
	 */
	public Set<Key> KeySet(Set<String> iSet) throws DiagnosticException {
		Set<Key> lKeySet = new HashSet<Key>();

		for (String lKeyString : iSet) {
			Key lKey = mKeyFunctor.CreateKey(lKeyString);
			lKeySet.add(lKey);
		}
		return lKeySet;
	}

	/**
	 * Groups a snapshot by machine name into per-machine maps keyed by key string. Null stubs are
	 * skipped.
	 */
	private static class ObjectByMachineName<T extends Remotable> {
		private final HashMap<String, HashMap<String, T>> mMap = new HashMap<String, HashMap<String, T>>();

		public ObjectByMachineName(HashMap<String, T> iFunctorCache, KeyFunctor iKeyFunctor) throws DiagnosticException {
			Fill(iFunctorCache, iKeyFunctor);
		}

		public void Add(Key iKey, T iT) {
			HashMap<String, T> lSubMap = mMap.get(iKey.GetMachineName());
			if (lSubMap == null) {
				lSubMap = new HashMap<String, T>();
				mMap.put(iKey.GetMachineName(), lSubMap);
			}
			lSubMap.put(iKey.GetKey(), iT);
		}

		private void Fill(HashMap<String, T> iFunctorCache, KeyFunctor iKeyFunctor) throws DiagnosticException {
			if (iFunctorCache == null) {
				return;
			}

			for (String lKeyString : iFunctorCache.keySet()) {
				T lT = iFunctorCache.get(lKeyString);
				if (lT != null) {
					Key lKey = iKeyFunctor.CreateKey(lKeyString);
					Add(lKey, lT);
				}

			}
		}

		public Collection<String> GetMachineNames() {
			return mMap.keySet();
		}

		public HashMap<String, T> GetByMachineName(String iMachineName) {
			return mMap.get(iMachineName);
		}

	}

	public String CollectCacheDumpHTML() {
		StringBuffer lSB = new StringBuffer();
		lSB.append("<table border=\"1\">");
		lSB.append("<tr>");
		lSB.append("<th align='left'>").append("Count").append("</th>");
		lSB.append("<th align='left'>").append("Key").append("</th>");
		lSB.append("<th align='left'>").append("Class Name").append("</th>");
		lSB.append("<th align='left'>").append("ROID").append("</th>");
		lSB.append("</tr>");

		try {
			HashMap<String, T> lStubCache = GetCache();
			List<Key> lKeyList = new LinkedList<Key>();
			lKeyList.addAll((KeySet(lStubCache.keySet())));
			// Rows are ordered by key string, ignoring case.
			Collections.sort(lKeyList, new Comparator<Key>() {
				@Override
				public int compare(Key o1, Key o2) {
					return o1.GetKey().compareToIgnoreCase(o2.GetKey());
				}
			});

			int lCount = 0;
			for (Key lKey : lKeyList) {
				lCount++;
				T lT = lStubCache.get(lKey.GetKey());
				if (lT != null) {
					lSB.append("<tr>");
					lSB.append("<th align='left'>").append(lCount).append("</th>");
					lSB.append("<th align='left'>").append(lKey.GetKey()).append("</th>");
					lSB.append("<th align='left'>").append(lT.getClass().getCanonicalName()).append("</th>");
					// Only multitons carry a ROID. Every other stub shows "-" in that column.
					if (lT instanceof Remotable.Multiton) {
						Remotable.Multiton lRM = (Remotable.Multiton) lT;
						lSB.append("<th align='left'>").append(lRM.ROID()).append("</th>");
					} else {
						lSB.append("<th align='left'>").append("-").append("</th>");
					}
					lSB.append("</tr>");
				}
			}

		} catch (DiagnosticException e) {
			// Nothing to do here
		}

		lSB.append("</table>");
		return lSB.toString();
	}

	public void Update(String iNodeName, ObserverLevels iLevels, KeyFunctor iKeyFunctor, String iLogType) throws DiagnosticException {
		if (!iLevels.Contains("ConnectionStateChange")) {
			// only connection state changes can invalidate cached stubs
			return;
		}

		// Stubs of the machine named in the ShutDown level are dropped even if that machine still
		// reports as connected.
		String lShutDownMachineName = "";
		if (iLevels.Contains("ShutDown")) {
			lShutDownMachineName = iLevels.GetValue("ShutDown");
		}

		// When no system is available, every machine counts as disconnected and all its stubs are
		// cleaned.
		com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = SystemFactory.GetSystem();

		// The new cache uses the given key functor. After the swap, this cache has adopted that
		// functor and the old map goes to the discarded local cache.
		FunctorCache<T> lNewT = new FunctorCache<T>(iKeyFunctor);
		HashMap<String, T> lStubCache = GetCache();
		ObjectByMachineName<T> lOBMN = new ObjectByMachineName<T>(lStubCache, iKeyFunctor);
		for (String lMachineName : lOBMN.GetMachineNames()) {
			HashMap<String, T> lSubMap = lOBMN.GetByMachineName(lMachineName);
			if (lSubMap == null || lSubMap.size() <= 0) {
				continue;
			}
			// For example, with ShutDown set to "nodeA", every "nodeA" stub is cleaned. Stubs of
			// "nodeB" survive only while IsConnected says yes.
			if (lMachineName.equals(lShutDownMachineName) || lSystem == null || !iKeyFunctor.IsConnected(lSystem, lMachineName)) {
				for (String lKeyString : lSubMap.keySet()) {
					T lT = lSubMap.get(lKeyString);
					Logger.GetLogger().Log("FunctorCacheTrace", iLogType + ": REMOVE " + lKeyString);
					// Dropped stubs are cleaned and not copied, so they disappear when the new map
					// is swapped in.
					lT.Clean();
				}
				continue;
			}

			for (String lKeyString : lSubMap.keySet()) {
				T lT = lSubMap.get(lKeyString);
				// Each key is rebuilt from its string, so the copy keeps the same key strings as
				// before.
				Key lKey = iKeyFunctor.CreateKey(lKeyString);
				lNewT.Put(lKey, lT);
			}

		}
		// keep only the stubs of machines that are still connected
		Swap(lNewT);
	}

	public static abstract class Key {
		/**
		 * Key parsers such as MultitonKey split on this delimiter, so AddToKey refuses any part
		 * that contains it.
		 */
		protected static String sDelimiter = ":";

		abstract String GetMachineName();

		public abstract String GetKey();

		/**
		 * Joins its parts with the delimiter, adding no separator before the first part. For
		 * example, "m1", "a.B" and "7" give "m1:a.B:7", while "a:b" raises a RemoteException.
		 */
		public static class KeyStringCreator {
			private final StringBuffer mKeyString = new StringBuffer();

			public void AddToKey(String iParam) throws RemoteException {
				if (iParam.contains(sDelimiter)) {
					throw new RemoteException("Cannot add parameter to the key because it contains " + sDelimiter + ". Param=" + iParam);
				}
				if (mKeyString.length() > 0) {
					mKeyString.append(sDelimiter);
				}
				mKeyString.append(iParam);
			}

			public String GetKeyString() {
				return mKeyString.toString();
			}

		}
	}

	public static abstract class KeyFunctor {
		abstract Key CreateKey(String iKeyString) throws DiagnosticException;

		abstract boolean IsConnected(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, String iMachineName);

		public boolean CheckIsLocalMachine(String iMachineName) {
			// Compares case-insensitively against the LocalMachineName global state.
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if (iMachineName.equalsIgnoreCase(lLocalMachineName)) {
				return true;
			}
			return false;
		}

		public boolean CheckIsInTopology(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, String iMachineName) {
			// If the topology cannot be read, the machine is treated as present, leaving the
			// decision to the connection check.
			try {
				Collection<String> lAllMachineNames = iSystem.GetAllMachineNames();
				for (String lMachineName : lAllMachineNames) {
					if (iMachineName.equalsIgnoreCase(lMachineName)) {
						return true;
					}
				}
				return false;
			} catch (DiagnosticException ex) {
				return true;
			}
		}

		public boolean CheckIsCurrentlyConnected(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, String iMachineName) {
			try {
				return iSystem.GetIsConnected(iMachineName);
			} catch (DiagnosticException ex) {
				return false;
			}
		}

	}

}
