/*
 * Acts as the caller-side proxy for a remote Subscriptions object. Every interface method sends a
 * command over mConnectionWrapper naming the current method, the remotable name "Subscriptions"
 * and mROID, and any returned subscriptions are built through SubscriptionStub.sFunctor. The three
 * read methods store their results in a SubscriptionsCaches instance and answer from it when they
 * can, while create, delete and update empty those caches before sending. The connection wrapper
 * and the caches are transient, so after deserialization readObject rebuilds the caches from
 * mMachine and SetConnectionWrapper supplies the connection again.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;

public class SubscriptionsStub implements Subscriptions, Remotable.Stub
{
	static final long serialVersionUID = 1L;
	/**
	 * Data members
	 */
	private transient ConnectionWrapperManaged mConnectionWrapper;
	/**
	 * Identifies the remote object and is sent with every command; it is final, so SetROID cannot
	 * change it.
	 */
	private final String mROID;
	/**
	 * Kept serializable so that readObject can rebuild the caches for the same machine.
	 */
	private final String mMachine;
	/**
	 * Transient, so it is null right after deserialization until readObject recreates it.
	 */
	private transient SubscriptionsCaches mSubscriptionsCaches;
	/**
	 * The sFunctor to create the object
	 */
	public static final transient FunctorAbstract<Subscriptions, SubscriptionsStub> sFunctor = new FunctorAbstract<Subscriptions, SubscriptionsStub>()
	{
		private static final long serialVersionUID = 1L;
		@Override
		public SubscriptionsStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
		{
			assert(iConnectionWrapper != null);
			assert(iROID != null);
			return new SubscriptionsStub(iConnectionWrapper, iROID, iMachineName);
		}
	};
	/**
	 * Standard Constructors, Destructor and related methods
	 */
	private SubscriptionsStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
	{
		// Throws even when assertions are disabled, so a stub never starts without a connection.
		if (iConnectionWrapper != null)
		{
			mConnectionWrapper = iConnectionWrapper;
		}
		else
		{
			assert(false);
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
		assert(iROID != null);
		mROID = iROID;
		mMachine = iMachineName;
		mSubscriptionsCaches = new SubscriptionsCaches(iMachineName);
	}
	private void readObject(ObjectInputStream iIn) throws IOException, ClassNotFoundException
	{
		iIn.defaultReadObject();
		// Without this step every cached read would fail on the null caches field after
		// deserialization; the connection wrapper stays null until SetConnectionWrapper is called.
		mSubscriptionsCaches = new SubscriptionsCaches(mMachine);
	}
	/**
	 * Implementation of the Subscriptions interface
	 */
	// **********************************************************
	// ************************* SUBSCRIPTIONS ******************
	// **********************************************************
	@Override
	public Subscription createNewSubscription(ScheduleDef iScheduleDef, NotificationParams iNotificationParams, KnowledgeItem iKnowledgeItem) throws DiagnosticException 
	{
		// A new subscription changes what getAll, getByKnowledgeItem and getBySchedule would
		// return, so all cached results are dropped first.
		mSubscriptionsCaches.ClearCaches();
		// Each argument travels with its declared class, and the returned subscription is built by
		// SubscriptionStub.sFunctor.
		Subscription lSubscription = MultitonMultitonReturnCommands.Command2Transient1MultitonParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iScheduleDef,
				ScheduleDef.class,
				iNotificationParams,
				NotificationParams.class,
				iKnowledgeItem,
				KnowledgeItem.class,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(),
				mROID,
				SubscriptionStub.sFunctor);
		return lSubscription;
	}
	@Override
	public void delete(Subscription iSubscription) throws DiagnosticException 
	{
		// Dropping the caches before the call means that if the command fails, the next read
		// fetches fresh data rather than stale lists.
		mSubscriptionsCaches.ClearCaches();
		MultitonVoidCommands.Command1MultitonParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iSubscription,
				Subscription.class,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(),
				mROID);
	}
	@Override
	public Collection<Subscription> getAll() throws DiagnosticException 
	{
		// Only null means not yet fetched, so an empty collection from the remote side is cached
		// as well; callers share the cached collection object.
		if (mSubscriptionsCaches.mAllSubscriptions != null)
		{
			return mSubscriptionsCaches.mAllSubscriptions;
		}
		mSubscriptionsCaches.mAllSubscriptions = MultitonMultitonCollectionReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(), 
				GetRemotableName(),
				mROID,
				SubscriptionStub.sFunctor);
		return mSubscriptionsCaches.mAllSubscriptions;
	}
	private String ByKIKey(KnowledgeItem iKI) throws DiagnosticException
	{
		// For example, machine "host1", key "abc" and product "prod" give "HOST1:ABC:PROD".
		// Upper-casing matches the case-insensitive comparison in
		// SubscriptionsImpl.getByKnowledgeItem, so items that differ only in case share one cache
		// entry.
		return 
				iKI.GetMachineName().toUpperCase()
					+ ":" 
				+ iKI.GetKey().toUpperCase()
					+ ":"
				+ iKI.GetSupportedProductName().toUpperCase();
	}
	@Override
	public Collection<Subscription> getByKnowledgeItem(KnowledgeItem iKI) throws DiagnosticException
	{
		// The key is recomputed for the put below; both calls must give the same string for the
		// cache to hit.
		Collection<Subscription> lSubscriptions = mSubscriptionsCaches.mSubscriptionsByKnowledgeItem.get(ByKIKey(iKI));
		if (lSubscriptions != null)
			return lSubscriptions;
		lSubscriptions = MultitonMultitonCollectionReturnCommands.Command1MultitonParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iKI,
				KnowledgeItem.class,
				StringHelpers.GetCurrentMethodName(), 
				GetRemotableName(),
				mROID,
				SubscriptionStub.sFunctor);
		mSubscriptionsCaches.mSubscriptionsByKnowledgeItem.put(ByKIKey(iKI), lSubscriptions);
		return lSubscriptions;
	}
	private String BySchedDefKey(ScheduleDef iScheduleDef) throws DiagnosticException
	{
		// Keys by schedule ID as it stands, with no case folding, matching the equals comparison
		// in SubscriptionsImpl.getBySchedule.
		return iScheduleDef.getID();
	}
	@Override
	public Collection<Subscription> getBySchedule(ScheduleDef iSchedule) throws DiagnosticException
	{
		Collection<Subscription> lSubscriptions = mSubscriptionsCaches.mSubscriptionsBySchedule.get(BySchedDefKey(iSchedule));
		if (lSubscriptions != null)
			return lSubscriptions;
		// Unlike the knowledge item, which goes as a multiton parameter, the schedule definition
		// is sent as a transient parameter.
		lSubscriptions = MultitonMultitonCollectionReturnCommands.Command1TransientParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iSchedule,
				ScheduleDef.class,
				StringHelpers.GetCurrentMethodName(), 
				GetRemotableName(),
				mROID,
				SubscriptionStub.sFunctor);
		mSubscriptionsCaches.mSubscriptionsBySchedule.put(BySchedDefKey(iSchedule), lSubscriptions);
		return lSubscriptions;
	}
	@Override
	public void update(Subscription iSubscription) throws DiagnosticException 
	{
		// An update can move a subscription to another schedule or deactivate it, so every cached
		// list may be out of date.
		mSubscriptionsCaches.ClearCaches();
		MultitonVoidCommands.Command1MultitonParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iSubscription,
				Subscription.class,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(),
				mROID);
	}
	/**
	 * Implementation of NONInterface methods
	 */
	@Override
	public String ROID() 
	{
		return mROID;
	}
	@Override
	public void SetROID(String iID)
	{
		// The ROID is final and fixed at construction, so this call is not expected; with
		// assertions off it does nothing.
		assert(false);
	}
	@Override
	@Deprecated
	public void Finalize() 
	{
		Clean();
	}
	@Override
	public String GetRemotableName()
	{
		return "Subscriptions";
	}
	@Override
	public String GetMachineName() 
	{
		return mMachine;
	}
	@Override
	public void Clean() 
	{
		// Cleans only the caches; the connection wrapper is left untouched.
		mSubscriptionsCaches.Clean();
	}
	
	/**
	 * Holds the three result caches and registers with the base observer class under a fixed name
	 * as a non-GUI, non-machine-specific observer.
	 */
	private static class SubscriptionsCaches extends ObserverCachesAbstract
	{
		/**
		 * The actual caches
		 */
		private Collection<Subscription> mAllSubscriptions;
		private HashMap<String, Collection<Subscription>> mSubscriptionsByKnowledgeItem;
		private HashMap<String, Collection<Subscription>> mSubscriptionsBySchedule;
		
		public SubscriptionsCaches(String iMachineName)
		{
			super (iMachineName, "SubscriptionsStub_SubscriptionsCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
			// Initialises the maps, since the fields start out null until ClearCaches runs.
			this.ClearCaches();
		}

		@Override
		public void ClearCaches() 
		{
			// Null marks getAll as unfetched, while the two maps are replaced by empty ones so
			// that lookups simply miss.
			mAllSubscriptions = null;
			mSubscriptionsByKnowledgeItem = new HashMap<>();
			mSubscriptionsBySchedule = new HashMap<>();
		}
	}

	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapper) 
	{
		// Needed after deserialization because the wrapper field is transient.
		mConnectionWrapper = iConnectionWrapper;
	}
}
