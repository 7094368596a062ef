/*
 * Puts a Subscriptions object behind the remote object registry. The private constructor registers
 * the new wrapper and keeps the handle in mCleaner, and each interface call is passed on to the
 * held delegate. Calls that return subscriptions pass each one, with its ID, through
 * SubscriptionSN.sFunctor.Create and return those results instead of the delegate's own objects.
 * Clean releases the registration, and Set swaps the delegate.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;

import java.util.Collection;
import java.util.Vector;

public class SubscriptionsSN implements Subscriptions, Remotable.SN<Subscriptions> 
{
	static final long serialVersionUID = 1L;
	/**
	 * Delegate that does the real work; Set replaces it, so it is not final.
	 */
	private Subscriptions mSubscriptions;
	private String mROID;
	/**
	 * Holds the registration handle taken in the constructor so that Clean can release it.
	 */
	private final LoggingCleaner mCleaner;

	/**
	 * Factory handed to the remote layer under the name "Subscriptions"; within this class, New is
	 * the only caller of the private constructor.
	 */
	public static final transient FunctorSNAbstract<Subscriptions, SubscriptionsSN> sFunctor = new FunctorSNAbstract<Subscriptions, SubscriptionsSN>("Subscriptions")
	{
		private static final long serialVersionUID = 1L;
		public SubscriptionsSN New(Subscriptions iT) throws RemoteException
		{
			assert(iT != null);
			return new SubscriptionsSN(iT);
		}
	};
	@Override
	public String ROID()
	{
		return mROID;
	}
	@Override
	public void SetROID(String iROID)
	{
		mROID = iROID;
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
		// Unlike GetRemotableName, which is fixed here, the machine name comes from the delegate.
		return mSubscriptions.GetMachineName();
	}
	@Override
	public void Clean()
	{
		// Releases only the registration; the delegate stays in place and is not cleaned.
		mCleaner.Clean();
	}
	private SubscriptionsSN(Subscriptions iSubscriptions) throws RemoteException
	{
		assert(iSubscriptions != null);
		mROID = null;
		mSubscriptions = iSubscriptions;
		mCleaner = new LoggingCleaner();
		// Registration happens during construction, so every wrapper made by New is registered
		// before it is returned.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	@Override
	public void delete(Subscription iSubscription) throws DiagnosticException
	{
		// The subscription is passed through unchanged, whatever kind of object the caller holds.
		mSubscriptions.delete(iSubscription);
	}
	@Override
	public void update(Subscription iSubscription) throws DiagnosticException
	{
		mSubscriptions.update(iSubscription);
	}
	@Override
	public Subscription createNewSubscription(ScheduleDef iScheduleDef, NotificationParams iNotificationParams, KnowledgeItem iKnowledgeItem) throws DiagnosticException 
	{
		Subscription lSubscription = mSubscriptions.createNewSubscription(iScheduleDef, iNotificationParams, iKnowledgeItem);
		// The delegate's new subscription is wrapped under its own ID before it goes back to the
		// caller.
		return SubscriptionSN.sFunctor.Create(lSubscription.getID(), lSubscription);
	}
	@Override
	public Collection<Subscription> getAll() throws DiagnosticException 
	{
		Collection<Subscription> lSubscriptions = mSubscriptions.getAll();
		// A new Vector is built on every call, so callers never receive the delegate's collection
		// itself.
		Collection<Subscription> lSubscriptionSNs = new Vector<>();
		for (Subscription lSubscription : lSubscriptions)
		{
			lSubscriptionSNs.add(SubscriptionSN.sFunctor.Create(lSubscription.getID(), lSubscription));
		}
		return lSubscriptionSNs;
	}
	@Override
	public Collection<Subscription> getByKnowledgeItem(KnowledgeItem iKI) throws DiagnosticException
	{
		Collection<Subscription> lSubscriptionImpls = mSubscriptions.getByKnowledgeItem(iKI);
		Collection<Subscription> lSubscriptionSNs = new Vector<>();
		for (Subscription lSubscription : lSubscriptionImpls)
		{
			Subscription lSubscriptionSN = SubscriptionSN.sFunctor.Create(lSubscription.getID(), lSubscription);
			lSubscriptionSNs.add(lSubscriptionSN);
		}
		return lSubscriptionSNs;
	}
	@Override
	public Collection<Subscription> getBySchedule(ScheduleDef iSchedule) throws DiagnosticException
	{
		Collection<Subscription> lSubscriptionImpls = mSubscriptions.getBySchedule(iSchedule);
		Collection<Subscription> lSubscriptionSNs = new Vector<>();
		for (Subscription lSubscription : lSubscriptionImpls)
		{
			Subscription lSubscriptionSN = SubscriptionSN.sFunctor.Create(lSubscription.getID(), lSubscription);
			lSubscriptionSNs.add(lSubscriptionSN);
		}
		return lSubscriptionSNs;
	}
	@Override
	public void Set(Subscriptions iSubscriptions)
	{
		// Retargets this wrapper; mROID and the registration stay as they were.
		mSubscriptions = iSubscriptions;
	}
}
