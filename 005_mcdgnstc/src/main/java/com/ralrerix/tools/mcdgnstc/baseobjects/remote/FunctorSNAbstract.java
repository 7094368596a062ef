/*
 * Hands out serial-number objects for multiton remotables and reuses them through one static cache
 * shared by every subclass. Create builds an SNKey from the multiton's machine name, runtime class
 * name, this functor's concrete name, the given name and the ROID, then either rebinds a cached
 * object or makes one with New and stores it. Each instance registers as an observer when
 * constructed until Clean is called, and node events reach Update, which hands the cache an
 * SNKeyFunctor for rebuilding keys.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

public abstract class FunctorSNAbstract<T extends Remotable.Multiton, U extends Remotable.SN<?> > implements Remotable.Multiton.FunctorSN<T, U>, Observer {
	static final long serialVersionUID = 1;
	
	/**
	 * Static, so entries from all subclasses live together; the concrete name in each key keeps
	 * them apart.
	 */
	private static FunctorCache<Remotable.SN<?> > sSNCache = new FunctorCache<Remotable.SN<?> >(new SNKeyFunctor());
	
	/** Creates the functor and registers it as an observer.
	 *  @param iConcreteName Name of the concrete class this functor creates serial number objects for.
	 * **/
	protected FunctorSNAbstract(final String iConcreteName) {
		super();
		mConcreteName = iConcreteName;

		// Registration happens here, so Clean has to be called to stop Update callbacks for this
		// instance.
		CallbackFactory.Get().Register(this);
	}
	
	public void Clean() {
		final Callback lCallback = CallbackFactory.Get();
		if (lCallback != null) { 
			lCallback.Unregister(this);
		}
	}
	
	/**
	 * The parsing constructor lets SNKeyFunctor.CreateKey turn a stored key string back into a key
	 * that carries its machine name.
	 */
	private static class SNKey extends FunctorCache.Key {
		public final String mMachineName;
		public final String mClassName;
		public final String mConcreteName;
		public final String mName;
		public final String mROID;
		public final String mKeyString;
		
		public SNKey(final String iMachineName, final String iClassName, final String iConcreteName, final String iName, final String iROID) throws RemoteException {
			mMachineName = iMachineName;
			mClassName = iClassName;
			mConcreteName = iConcreteName;
			mName = iName;
			mROID = iROID;
			// A null ROID is left out, giving four parts instead of five; the parsing constructor
			// tells the two forms apart by that count.
			if (mROID != null) {
				final FunctorCache.Key.KeyStringCreator lKeyCreator = new FunctorCache.Key.KeyStringCreator();
				lKeyCreator.AddToKey(mMachineName);
				lKeyCreator.AddToKey(mClassName);
				lKeyCreator.AddToKey(mConcreteName);
				lKeyCreator.AddToKey(mName);
				lKeyCreator.AddToKey(mROID);
				mKeyString = lKeyCreator.GetKeyString();
			}
			else {
				final FunctorCache.Key.KeyStringCreator lKeyCreator = new FunctorCache.Key.KeyStringCreator();
				lKeyCreator.AddToKey(mMachineName);
				lKeyCreator.AddToKey(mClassName);
				lKeyCreator.AddToKey(mConcreteName);
				lKeyCreator.AddToKey(mName);
				mKeyString = lKeyCreator.GetKeyString();
			}
		}
		
		public SNKey(final String iKeyString) throws DiagnosticException {
			String[] lSubString = iKeyString.split(sDelimiter);
			// Four parts is a key made without ROID, five one made with it; any other count is
			// rejected with a DiagnosticException.
			switch(lSubString.length) {
			case 4:
				mMachineName = lSubString[0];
				mClassName = lSubString[1];
				mConcreteName = lSubString[2];
				mName = lSubString[3];
				mROID = null;
				break;
			case 5:
				mMachineName = lSubString[0];
				mClassName = lSubString[1];
				mConcreteName = lSubString[2];
				mName = lSubString[3];
				mROID = lSubString[4];
				break;
			default:
				throw new DiagnosticException("Could not parse key: "+iKeyString);
			}
			mKeyString = iKeyString;
		}
		
		public String GetKey() {
			return mKeyString;
		}
		
		public String GetMachineName() {
			return mMachineName;
		}
	}
	
	private static class SNKeyFunctor extends FunctorCache.KeyFunctor {
		@Override
		public FunctorCache.Key CreateKey(final String iKeyString) throws DiagnosticException {
			return new SNKey(iKeyString);
		}

		@Override
		public boolean IsConnected(final com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, final String iMachineName) {
			/* the local machine is always treated as connected */
			boolean lIsLocalMachine = CheckIsLocalMachine(iMachineName);
			if (lIsLocalMachine) {
				return true;
			}
			
			/* other nodes count only once they are in the topology and currently connected */
			final boolean lIsInTopology = CheckIsInTopology(iSystem, iMachineName);
			if (!lIsInTopology) {
				return false;
			}
			return CheckIsCurrentlyConnected(iSystem, iMachineName);
		}
	}
	
	public U Create(final String iName, final T iT) throws RemoteException {
		// Uses the runtime class of iT, so two multiton classes with equal machine, name and ROID
		// still get separate entries.
		final FunctorCache.Key lKey = new SNKey(iT.GetMachineName(), iT.getClass().getName(), mConcreteName, iName, iT.ROID());
		
		Remotable.SN lSN = sSNCache.Get(lKey);
		// On a hit the cached object is handed the given multiton via Set instead of being
		// rebuilt.
		if (lSN != null) {
			lSN.Set(iT);
			return (U) lSN;
		}

		lSN = (Remotable.SN) New(iT);
		
		sSNCache.Put(lKey, lSN);
		Logger.GetLogger().Log("FunctorCacheTrace","SN: NEW "+lKey.GetKey());
		
		return (U) lSN;
	}

	/**
	 * Bypasses the cache: each call makes a new object and nothing is stored, so Remove has no
	 * entry to drop for it.
	 */
	public U CreateWithoutCache(final String iName, final T iT) throws RemoteException {
		Logger.GetLogger().Log("FunctorCacheTrace", "SN: NEW without Cache "+iT.GetRemotableName()+":"+iT.ROID());
		return New(iT);
	}

	public void Remove(final String iName, final T iT) throws RemoteException {
		final FunctorCache.Key lKey = new SNKey(iT.GetMachineName(), iT.getClass().getName(), mConcreteName, iName, iT.ROID());
		sSNCache.Remove(lKey);
	}

	public String GetMachineName() {
		return "";
	}

	public static String CollectCacheDumpHTML() {
		return sSNCache.CollectCacheDumpHTML();
	}
	
	/**
	 * Passes a new SNKeyFunctor so the cache can turn stored key strings back into SNKeys; a
	 * DiagnosticException is only logged, so this notification never throws it.
	 */
	public void Update(final String iNodeName, final ObserverLevels iLevels) {
		try {
			sSNCache.Update(iNodeName, iLevels, new SNKeyFunctor(), "SN");
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("FunctorCacheTrace", "SN: Could not invalidate caches "+ex.getLocalizedMessage());
		}
	}
	
	public Observer.OBSERVER_TYPE GetObserverType() {
		return Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI;
	}
	
	public String GetName() {
		return mConcreteName;
	}

	protected final String mConcreteName;
}
