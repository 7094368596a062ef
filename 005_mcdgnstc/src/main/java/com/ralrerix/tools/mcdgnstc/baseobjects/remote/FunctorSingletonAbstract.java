/*
 * Hands out singleton stubs, one per destination node and concrete class, from a static cache
 * shared by every subclass. Create keys on the connection wrapper's final destination node name
 * plus this functor's concrete name, then either rebinds a cached stub to the given wrapper or
 * makes a new one through New. The constructor registers the instance as an observer and Clean
 * unregisters it; Update is empty, so node events do not change the stub cache from here.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

public abstract class FunctorSingletonAbstract<TParent extends Remotable.Singleton, T extends TParent> implements Remotable.Singleton.Functor<TParent, T>, Observer {   
	static final long serialVersionUID = 1;
	
	/**
	 * Static and shared across subclasses; the concrete name in each key separates their stubs.
	 */
	private static FunctorCache<Remotable.SingletonStub> sStubCache = new FunctorCache<Remotable.SingletonStub>(new SingletonKeyFunctor());
	
	/** Creates the functor and registers it as an observer.
	 *  @param iConcreteName Name of the concrete class this functor creates singleton stubs for.
	 * **/
	protected FunctorSingletonAbstract(final String iConcreteName) {
		super();
		mConcreteName = iConcreteName;

		// Registered here, so Clean has to be called to drop this instance from the observer list.
		CallbackFactory.Get().Register(this);
	}
	
	public void Clean() {
		final Callback lCallback = CallbackFactory.Get();
		if (lCallback != null) { 
			lCallback.Unregister(this);
		}
	}
	
	private static class SingletonKey extends FunctorCache.Key {
		public final String mFinalDestinationNodeName;
		public final String mConcreteName;
		public final String mKeyString;

		/**
		 * The key is the node name then the concrete name, so the parsing constructor expects
		 * exactly two parts.
		 */
		public SingletonKey(final String iFinalDestinationNodeName, final String iConcreteName) throws RemoteException {
			mFinalDestinationNodeName = iFinalDestinationNodeName;
			mConcreteName = iConcreteName;

			final FunctorCache.Key.KeyStringCreator lKeyCreator = new FunctorCache.Key.KeyStringCreator();
			lKeyCreator.AddToKey(mFinalDestinationNodeName);
			lKeyCreator.AddToKey(mConcreteName);
			mKeyString = lKeyCreator.GetKeyString();
		}
		
		public SingletonKey(final String iKeyString) throws DiagnosticException {
			final String[] lSubString = iKeyString.split(sDelimiter);
			// Any other part count, such as a three-part string, is rejected with a
			// DiagnosticException.
			if (lSubString.length != 2) {
				throw new DiagnosticException("Could not parse key: "+iKeyString);
			}
			
			mFinalDestinationNodeName = lSubString[0];
			mConcreteName = lSubString[1];
			
			mKeyString = iKeyString;
		}
		
		public String GetKey() {
			return mKeyString;
		}
		
		public String GetMachineName() {
			return mFinalDestinationNodeName;
		}
	}
	
	private static class SingletonKeyFunctor extends FunctorCache.KeyFunctor {
		@Override
		public FunctorCache.Key CreateKey(final String iKeyString) throws DiagnosticException {
			return new SingletonKey(iKeyString);
		}

		@Override
		public boolean IsConnected(final com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, final String iMachineName) {
			/* the local machine is always treated as connected */
			final boolean lIsLocalMachine = CheckIsLocalMachine(iMachineName);
			if (lIsLocalMachine) {
				return true;
			}
			
			/* other nodes count once they are in the topology */
			final boolean lIsInTopology = CheckIsInTopology(iSystem, iMachineName);
			return lIsInTopology;
		}
	}
	
	public T Create(final ConnectionManagerClient iConnectionManager, final ConnectionWrapperManaged iCWM, final String iMachineName) throws RemoteException, ConnectionClosedException, DiagnosticException {
		// The node comes from the wrapper's final destination, so every wrapper reaching the same
		// node maps to one stub.
		final FunctorCache.Key lKey = new SingletonKey(iCWM.GetFinalDestinationNodeName(), mConcreteName);
		
		Remotable.SingletonStub lStub = sStubCache.Get(lKey);
		// On a hit the stub is given the current wrapper instead of being rebuilt, so callers get
		// the same stub object for that node.
		if (lStub != null) {
			lStub.SetConnectionWrapper(iCWM);
			return (T) lStub;
		}

		lStub = (Remotable.SingletonStub) New(iConnectionManager, iCWM);
		sStubCache.Put(lKey, lStub);
		Logger.GetLogger().Log("FunctorCacheTrace", "SINGLETON: NEW "+lKey.GetKey());
		
		return (T) lStub;
	}

	public String GetMachineName() {
		return "";
	}

	public static String CollectCacheDumpHTML() {
		return sStubCache.CollectCacheDumpHTML();
	}
	
	public void Update(final String iNodeName, final ObserverLevels iLevels) {
	}
	
	public Observer.OBSERVER_TYPE GetObserverType() {
		return Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI;
	}
	
	public String GetName() {
		return mConcreteName;
	}

	protected final String mConcreteName;
}
