package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Server-side holder of the live subscriptions, keyed by subscription ID. Every change is written
 * to the repository and mirrored into the scheduler, so the map, the stored files and the schedule
 * stay in step.
 */
public class SubscriptionsImpl implements Subscriptions
{	
	static final long serialVersionUID = 1L;
	/**
	 * The External (ie, non-deleted objects) data-members
	 */
	private final Map<String,Subscription> mSubscription;
	/**
	 * The internal data members
	 */
	private SystemImpl mSystemImpl; // To allow cleaning.
	private final String mRepositoryInfo;
	private final LoggingCleaner mCleaner;
	private String mROID;
	private final DiagnosticsScheduler mDiagnosticsScheduler;

	public SubscriptionsImpl(SystemImpl iSystemImpl, String iRepositoryInfo, DiagnosticsScheduler iDiagnosticsScheduler)
	{
		assert(iSystemImpl != null);
		assert(iRepositoryInfo != null);
		assert(iDiagnosticsScheduler != null);
		mCleaner = new LoggingCleaner();
		mSystemImpl = iSystemImpl;
		mRepositoryInfo = iRepositoryInfo;
		mSubscription = new HashMap<>();
		mDiagnosticsScheduler = iDiagnosticsScheduler;
		// Only systems that report Register() are exposed remotely. The registration handle goes
		// into mCleaner, so Clean() undoes it.
		if (iSystemImpl.Register()) // only register ones we know we're going to use.
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}
	/**
	 * Interface methods
	 */
	// **********************************************************
	// ************************* SUBSCRIPTIONS ******************
	// **********************************************************
	/**
	 * Creates a new subscription, stores the object to disk, and adds it to the scheduler
	 */
	public Subscription createNewSubscription(ScheduleDef iScheduleDef, NotificationParams iNotificationParams, KnowledgeItem iKI) throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all"); // We're editing the subscription list.
			lLevels.Add("SystemObjectChange"); // We're going to change the system objects.
			// The smart-update handle is released in the finally block, so observers at both
			// levels are notified even if save or scheduling throws.
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			SubscriptionImpl lSubscription = new SubscriptionImpl(iScheduleDef, iNotificationParams, iKI, mSystemImpl, mRepositoryInfo);

			// The save comes first. If it throws, nothing has been scheduled or added to the map,
			// so nothing needs undoing.
			lSubscription.save();
			mDiagnosticsScheduler.addSubscription(lSubscription);
			
			// The subscription is added to the map last, so it only appears in getAll() once it is
			// both stored and scheduled.
			mSubscription.put(lSubscription.getID(), lSubscription);
			return lSubscription;
		}
		finally
		{
			lCleaner.Clean();
		}
	}
	/**
	 * Deletes the subscription, unschedules it, and deletes the underlying file.
	 */
	public void delete(Subscription pSubscription) throws DiagnosticException
	{
		// The caller must pass a subscription this object already holds. With assertions off, an
		// unknown one still goes through delete and unscheduling, and the remove is then a no-op.
		assert(mSubscription.get(pSubscription.getID()) != null);
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all"); // We're editing the subscription list.
			lLevels.Add("SystemObjectChange"); // We're going to change the system objects.
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			pSubscription.delete(); //TODO: Need to verify that deleting worked, and not just assume that it did
			mDiagnosticsScheduler.deleteSubscription(pSubscription);
			mSubscription.remove(pSubscription.getID());
		}
		finally
		{
			lCleaner.Clean();
		}
	}
	/**
	 * Returns a collection of all subscriptions
	 */
	public Collection<Subscription> getAll() throws DiagnosticException
	{
		// Returns a copy, so callers cannot change the map through it, and iterating it is
		// unaffected by later creates or deletes.
		return new Vector<>(mSubscription.values());
	}
	/**
	 * Returns a collection of all subscriptions associated with a given knowledge item.
	 */
	public Collection<Subscription> getByKnowledgeItem(KnowledgeItem iKI) throws DiagnosticException
	{
		Collection<Subscription> lSubscriptionCollection = new Vector<>();
		for (Subscription lSubscription : mSubscription.values())
		{
			// Only SubscriptionImpl exposes the stored definition. Any other Subscription in the
			// map is never matched.
			if (lSubscription instanceof SubscriptionImpl) //todo: if mSubscription were of type SubscriptionImpl, then this wouldn't need to be done
			{
				SubscriptionImpl lSubImpl = (SubscriptionImpl)lSubscription;
				String lCurSubscriptionKIMachineName = lSubImpl.getSubscriptionDef().getKIMachineName();
				String lCurSubscriptionKIProductName = lSubImpl.getSubscriptionDef().getKIProductName();
				String lCurSubscriptionKIKey = lSubImpl.getSubscriptionDef().getKIKey();
				// The match needs all three fields to be equal, ignoring case. A null name, key or
				// product on iKI throws a NullPointerException.
				if (iKI.GetMachineName().equalsIgnoreCase(lCurSubscriptionKIMachineName)
								&&
						iKI.GetKey().equalsIgnoreCase(lCurSubscriptionKIKey)
								&&
						iKI.GetSupportedProductName().equalsIgnoreCase(lCurSubscriptionKIProductName))
				{
					lSubscriptionCollection.add(lSubscription);
				}
			}
		}
		return lSubscriptionCollection;
	}
	/**
	 * Returns a collection of all the subscriptions associated to a particular schedule
	 */
	public Collection<Subscription> getBySchedule(ScheduleDef iScheduleDef) throws DiagnosticException
	{
		Collection<Subscription> lSubscriptionCollection = new Vector<>();
		for (Subscription lSubscription : mSubscription.values())
		{
			// The match is by schedule ID, not by identity, so a ScheduleDef reloaded from the
			// repository still matches.
			if (lSubscription.getScheduleDef().getID().equals(iScheduleDef.getID()))
			{
				lSubscriptionCollection.add(lSubscription);
			}
		}
		return lSubscriptionCollection;
	}
	/**
	 * Updates the subscription; unschedules it and re-schedules it if appropriate
	 */
	public void update(Subscription iSubscription) throws DiagnosticException
	{
		if (mSubscription.get(iSubscription.getID()) != null)
		{
			LoggingCleaner lCleaner = new LoggingCleaner();
			try
			{
				ObserverLevels lLevels = new ObserverLevels();
				lLevels.Add("all"); // We're editing the subscription list.
				lLevels.Add("SystemObjectChange"); // We're going to change the system objects.
				lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

				// The new state is saved before rescheduling. The subscription is always
				// unscheduled first, so an inactive schedule leaves it off the scheduler while it
				// stays in the map.
				iSubscription.save();
				mDiagnosticsScheduler.deleteSubscription(iSubscription);
				if(iSubscription.getScheduleDef().isActive())
				{
					mDiagnosticsScheduler.addSubscription(iSubscription); //scheduler needs to know about changes made to the schedule.
				}
			}
			finally
			{
				lCleaner.Clean();
			}
		}
		else
		{
			assert(false);
			// This is reached only for an ID that is not in the map. With assertions off, callers
			// get the exception instead.
			throw new DiagnosticException("Cannot update the subscription " + iSubscription.getID() + " because it does not exist.");
		}
	}
	/**
	 * restores the subscriptions from the file system
	 */
	public void RestoreSubscriptionsFromFile() throws DiagnosticException
	{
		// This loads three kinds of definition in order: live update, census collection, then
		// ordinary subscriptions. The first DiagnosticException stops the rest, and whatever was
		// already scheduled or added stays.
		try
		{
		/**
		 * Restores the Live Update subscription
		 */
			IDiagnosticsRepository lLiveUpdateRepository = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryInfo);
			List<LiveUpdateSubscriptionDef> lLiveUpdateDefs = lLiveUpdateRepository.findObjectsBySubType(LiveUpdateSubscriptionDef.sFactory);
			for (LiveUpdateSubscriptionDef lDef : lLiveUpdateDefs)
			{
				String lScheduleID = lDef.getScheduleID();
				ScheduleDef lScheduleDef = lLiveUpdateRepository.getObject(lScheduleID, ScheduleDef.sFactory);
				mDiagnosticsScheduler.addLiveUpdateSubscription(lScheduleDef);
			}

		/**
		 * Restores the Collect Census subscription; logs an error if it is missing.
		 */
			IDiagnosticsRepository lCensusRepository = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryInfo);
			List<CollectCensusSubscriptionDef> lCollectCensusDefs = lCensusRepository.findObjectsBySubType(CollectCensusSubscriptionDef.sFactory);
			// A missing census definition is only logged, so the restore goes on to the ordinary
			// subscriptions.
			if (lCollectCensusDefs.size() == 0)
			{
				Logger.GetLogger().Log("Error", "The Collect Census Subscription is missing. Collection of census data and maintanence keys will not happen; you will not be able to use Health Center Update. To fix this, run the Configuration Wizard.");
			}
			else
			{
				for (CollectCensusSubscriptionDef lDef : lCollectCensusDefs)
				{
					String lScheduleID = lDef.getScheduleID();
					ScheduleDef lScheduleDef = lCensusRepository.getObject(lScheduleID, ScheduleDef.sFactory);
					mDiagnosticsScheduler.addCollectCensusSubscription(lScheduleDef);
				}
			}

			IDiagnosticsRepository lSubscriptionRepository = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryInfo);
			List<SubscriptionDef> lSubscriptionDefs = lSubscriptionRepository.findObjectsBySubType(SubscriptionDef.sFactory);
			for (SubscriptionDef lSubscriptionDef : lSubscriptionDefs)
			{
				Subscription lSubscription = new SubscriptionImpl(lSubscriptionDef, mSystemImpl, mRepositoryInfo);
				// Each restored subscription is put in the map under its ID, so a definition with
				// a repeated ID replaces the earlier map entry but still gets scheduled again.
				mSubscription.put(lSubscription.getID(), lSubscription);
				mDiagnosticsScheduler.addSubscription(lSubscription);
			}
		}
		catch (DiagnosticException ex)
		{
			// The context message is added to the same exception before it is logged and rethrown,
			// so callers see both the original detail and this message.
			ex.AddMessage("Could not restore any Subscriptions.");
			Logger.GetLogger().Log("Error", "Could not restore any Subscriptions." + ex.getMessage()); // Detailed info will be in the exception.
			throw ex;
		}
	}
	@Override
	public String ROID()
	{
		return mROID;
	}
	@Override
	public void SetROID(String iID) 
	{
		mROID = iID;
	}
	// **********************************************************
	// ************************* CLEANING ***********************
	// **********************************************************	
	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable#Finalize()
	 */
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
		return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}
	@Override
	public void Clean()
	{
		mCleaner.Clean();
		// The reference is dropped after cleaning. Any create or restore after Clean() then passes
		// a null system to SubscriptionImpl.
		mSystemImpl = null;
	}
	
}
