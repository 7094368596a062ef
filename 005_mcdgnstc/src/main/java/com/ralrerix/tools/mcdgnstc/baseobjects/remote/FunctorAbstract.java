/*
 * Serves as the base for functors that produce multiton stubs for remote objects. Stubs are cached
 * per machine name, concrete functor class and ROID, in one cache shared by every subclass. Create
 * reuses a cached stub after rebinding it to the given connection wrapper; otherwise it calls New
 * and stores the result. CreateWithoutCache bypasses the cache entirely. Each instance registers
 * as an observer on construction, and Update hands notifications to the cache so that stubs of
 * shut-down or disconnected machines are cleaned out. Clean unregisters the instance. Static
 * helpers render HTML dumps of this cache and of the singleton and SN caches.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

public abstract class FunctorAbstract<TParent extends Remotable.Multiton, T extends TParent> implements Remotable.Multiton.Functor<TParent, T>, Observer {
	static final long serialVersionUID = 1L;

	/**
	 * The key string joins machine, concrete class and ROID with the delimiter. For example,
	 * machine "m1", class "a.B" and ROID "7" give "m1:a.B:7".
	 */
	private static class MultitonKey extends FunctorCache.Key {

		public final String mMachineName;
		public final String mConcreteName;
		public final String mROID;
		public final String mKeyString;

		public MultitonKey(String iMachineName, String iConcreteName, String iROID) throws RemoteException {
			mMachineName = iMachineName;
			mConcreteName = iConcreteName;
			mROID = iROID;
			FunctorCache.Key.KeyStringCreator lKeyCreator = new FunctorCache.Key.KeyStringCreator();
			lKeyCreator.AddToKey(mMachineName);
			lKeyCreator.AddToKey(mConcreteName);
			lKeyCreator.AddToKey(mROID);

			mKeyString = lKeyCreator.GetKeyString();
		}

		public MultitonKey(String iKeyString) throws DiagnosticException {
			// Split treats its argument as a regex, and ":" has no special meaning there. Any
			// string that does not yield exactly three parts is rejected.
			String[] lSubString = iKeyString.split(sDelimiter);
			if (lSubString.length != 3) {
				throw new DiagnosticException("Could not parse key: " + iKeyString);
			}
			mMachineName = lSubString[0];
			mConcreteName = lSubString[1];
			mROID = lSubString[2];
			mKeyString = iKeyString;
		}

		@Override
		public String GetKey() {
			return mKeyString;
		}

		@Override
		public String GetMachineName() {
			return mMachineName;
		}
	}

	/**
	 * Rebuilds multiton keys from their strings and decides whether a machine's stubs may stay
	 * cached.
	 */
	private static class MultitonKeyFunctor extends FunctorCache.KeyFunctor {
		@Override
		public FunctorCache.Key CreateKey(String iKeyString) throws DiagnosticException {
			return new MultitonKey(iKeyString);
		}

		@Override
		public boolean IsConnected(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, String iMachineName) {
			// The local machine counts as connected without consulting the system. Any other
			// machine must appear in the topology and also report as connected.
			boolean lIsLocalMachine = CheckIsLocalMachine(iMachineName);
			if (lIsLocalMachine) {
				// special case
				return true;
			}

			boolean lIsInTopology = CheckIsInTopology(iSystem, iMachineName);
			if (!lIsInTopology) {
				return false;
			}

			boolean lIsCurrentlyConnected = CheckIsCurrentlyConnected(iSystem, iMachineName);
			return lIsCurrentlyConnected;
		}
	}

	/**
	 * Holds the runtime class name of the subclass, so each functor class gets its own key space
	 * inside the shared cache.
	 */
	protected final String mConcreteName;

	/**
	 * A single static cache, created in the static initializer, is shared by all subclasses.
	 */
	private static FunctorCache<Remotable.Stub> sStubCache;

	protected FunctorAbstract() {
		mConcreteName = getClass().getName();
		// Registers for notifications so Update can prune the cache. Clean reverses this
		// registration.
		CallbackFactory.Get().Register(this);
	}

	static {
		sStubCache = new FunctorCache<Remotable.Stub>(new MultitonKeyFunctor());
	}

	@Override
	public TParent Create(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
		FunctorCache.Key lKey = new MultitonKey(iMachineName, mConcreteName, iROID);

		Remotable.Stub lStub = sStubCache.Get(lKey);
		if (lStub != null) {
			// A cached stub is rebound to the caller's wrapper before reuse, so it runs over the
			// caller's connection.
			lStub.SetConnectionWrapper(iConnectionWrapper);
			return (TParent) lStub;
		}

		// Create stub and add it to the multiton stub cache
		lStub = (Remotable.Stub) New(iConnectionWrapper, iROID, iMachineName);
		sStubCache.Put(lKey, lStub);
		Logger.GetLogger().Log("FunctorCacheTrace", "MULTITON: NEW " + lKey.GetKey());

		return (TParent) lStub;
	}

	@Override
	public TParent CreateWithoutCache(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
		Logger.GetLogger().Log("FunctorCacheTrace", "MULTITON: NEW without cache " + iROID);
		// Stubs made here are never cached, so Remove and Update never touch them.
		return (TParent) New(iConnectionWrapper, iROID, iMachineName);
	}

	public void Remove(String iROID, String iMachineName) throws RemoteException {
		FunctorCache.Key lKey = new MultitonKey(iMachineName, mConcreteName, iROID);
		// The key is rebuilt exactly as Create builds it, so the same machine, ROID and functor
		// class remove the matching entry.
		sStubCache.Remove(lKey);
	}

	public static String CollectCacheDumpHTML() {
		return sStubCache.CollectCacheDumpHTML();
	}

	public static String CollectAllCacheDumpHTML(String iNodeName) {
		StringBuffer lSB = new StringBuffer();
		lSB.append("<center><b>Machine: " + iNodeName + "</b></center><br>");
		lSB.append("<b>Singleton</b><br>");
		lSB.append(FunctorSingletonAbstract.CollectCacheDumpHTML());
		lSB.append("<br><br>");
		lSB.append("<b>Multiton</b><br>");
		lSB.append(CollectCacheDumpHTML());
		lSB.append("<br><br>");
		lSB.append("<b>SN</b><br>");
		lSB.append(FunctorSNAbstract.CollectCacheDumpHTML());
		return lSB.toString();
	}

	@Override
	public OBSERVER_TYPE GetObserverType() {
		return OBSERVER_TYPE.OBSERVER_NOT_GUI;
	}

	@Override
	public String GetName() {
		return mConcreteName;
	}

	@Override
	public String GetMachineName() {
		return "";
	}

	@Override
	public void Update(String iNodeName, ObserverLevels iLevels) {
		try {
			// If parsing a key fails, Update stops before its swap and the cache keeps its old
			// map. The failure is only logged.
			sStubCache.Update(iNodeName, iLevels, new MultitonKeyFunctor(), "MULTITON");
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("FunctorCacheTrace", "MULTITON: Could not invalidate caches " + ex.getLocalizedMessage());
		}
	}

	@Override
	public void Clean() {
		Callback lCallback = CallbackFactory.Get();
		// CallbackFactory.Get may return null at this point, and that case is tolerated.
		if (lCallback != null) {
			lCallback.Unregister(this);
		}
	}

}
