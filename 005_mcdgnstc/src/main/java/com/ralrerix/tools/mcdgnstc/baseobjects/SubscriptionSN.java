/*
 * Server-side remote wrapper that registers itself with the remote object registry and passes
 * every Subscription call on to the wrapped subscription. Instances are made only through
 * sFunctor, because the constructor is private. Knowledge items returned from here are wrapped in
 * their own KnowledgeItemSN, and Set lets the target be swapped while the registration stays.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;

public class SubscriptionSN implements Subscription, Remotable.SN<Subscription>
{
	static final long serialVersionUID = 1;

	/**
	 * Factory that builds a new wrapper for a given subscription; each New call creates and
	 * registers a fresh SubscriptionSN.
	 */
	public static final transient FunctorSNAbstract<Subscription, SubscriptionSN> sFunctor = new FunctorSNAbstract<Subscription, SubscriptionSN>("Subscription")
	{
		private static final long serialVersionUID = 1;
		
		@Override
		public SubscriptionSN New(Subscription iT) throws RemoteException
		{
			assert(iT != null);
			
			return new SubscriptionSN(iT);
		}
	};

	private String mROID;
	private Subscription mSubscription;
	final private LoggingCleaner mCleaner;
	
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
		return "Subscription";
	}

	@Override
	public String GetMachineName()
	{
		// The machine name comes from the wrapped subscription, so it follows whatever target Set
		// installed last.
		return mSubscription.GetMachineName();
	}

	@Override
	public void Clean()
	{
		// Releases only this wrapper's registration; the wrapped subscription is not cleaned here.
		mCleaner.Clean();
	}

	private SubscriptionSN(Subscription iSubscription) throws RemoteException
	{
		assert(iSubscription != null);

		mROID = null;
		mSubscription = iSubscription;
		mCleaner = new LoggingCleaner();
		// Registration happens during construction, so every instance holds a registration until
		// Clean runs.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	
	@Override
	public SubscriptionDef getSubscriptionDef() throws DiagnosticException
	{
		return mSubscription.getSubscriptionDef();
	}

	@Override
	public KnowledgeItem getKnowledgeItem() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		KnowledgeItem lKI = mSubscription.getKnowledgeItem();
		// The item is passed through KnowledgeItemSN's factory keyed by its own key, so remote
		// callers receive a wrapped item rather than the raw one.
		return KnowledgeItemSN.sFunctor.Create(lKI.GetKey(), lKI);
	}

	@Override
	public NotificationParams getNotification() throws DiagnosticException
	{
		return mSubscription.getNotification();
	}

	@Override
	public ScheduleDef getScheduleDef() throws DiagnosticException
	{
		return mSubscription.getScheduleDef();
	}

	@Override
	public void setKnowledgeItem(KnowledgeItem iKI) throws DiagnosticException
	{
		mSubscription.setKnowledgeItem(iKI);
	}

	@Override
	public void setNotificationParams(NotificationParams iNotificationParams) throws DiagnosticException
	{
		mSubscription.setNotificationParams(iNotificationParams);
	}

	@Override
	public void setScheduleDef(ScheduleDef iSchedule) throws DiagnosticException
	{
		mSubscription.setScheduleDef(iSchedule);
	}

	@Override
	public void delete() throws DiagnosticException
	{
		mSubscription.delete();
	}

	@Override
	public void save() throws DiagnosticException
	{
		mSubscription.save();
	}

	@Override
	public String getID() throws DiagnosticException
	{
		return mSubscription.getID();
	}

	@Override
	public void Set(Subscription iSubscription)
	{
		// Replaces the target without touching the registration or the ROID, so later calls reach
		// the new subscription under the same remote identity.
		mSubscription = iSubscription;
	}
}
