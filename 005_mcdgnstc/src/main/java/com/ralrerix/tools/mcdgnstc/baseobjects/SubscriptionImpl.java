/*
 * Holds one subscription definition on the server side and carries reads and edits to it. A
 * SubscriptionDef is either wrapped as given or built from a knowledge item, a schedule's ID and
 * notification parameters. Setters change the in-memory definition while holding an update object
 * from CallbackFactory. Nothing reaches the repository until save() writes the definition, or
 * delete() removes it, through the repository found from the stored path. When the system asks for
 * it, each instance registers as a remote object, and Clean releases that registration and drops
 * the system reference.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

public class SubscriptionImpl implements Subscription
{
	static final long serialVersionUID = 1;
	
	final private SubscriptionDef mSubscriptionDef;
	private SystemImpl mSystemImpl;
	/**
	 * Repository path handed to DiagnosticsRepositoryFactory on every save and delete, so both
	 * reach the same repository the object was built for.
	 */
	private String mRepositoryPath;

	/**
	 * Holds the remote registration, when there is one, until Clean releases it.
	 */
	final private LoggingCleaner mCleaner;
	/**
	 * Set by the registry through SetROID; it stays null when the system does not ask for
	 * registration.
	 */
	private String mROID;

	public SubscriptionImpl(SubscriptionDef iSubscriptionDef, SystemImpl iSystemImpl, String iRepositoryInfo)
	{
		assert(iSubscriptionDef != null);
		assert(iSystemImpl != null);
		assert(iRepositoryInfo != null);
		
		mCleaner = new LoggingCleaner();
		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryInfo;
		mSubscriptionDef = iSubscriptionDef;
		// Registration happens only when the system's Register() is true, so objects made for
		// local use stay out of the remote registry.
		if(iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}
	
	public SubscriptionImpl(ScheduleDef iScheduleDef, NotificationParams iNotificationParams, KnowledgeItem iKnowledgeItem, SystemImpl iSystemImpl, String iRepositoryInfo) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		assert(iKnowledgeItem != null);
		assert(iScheduleDef != null);
		assert(iNotificationParams != null);
		assert(iSystemImpl != null);
		assert(iRepositoryInfo != null);

		mCleaner = new LoggingCleaner();
		mSystemImpl = iSystemImpl;
		mRepositoryPath = iRepositoryInfo;
		// Only the item's key, machine, product and GUI name are copied, so later changes to the
		// knowledge item do not reach this definition.
		mSubscriptionDef = new SubscriptionDef(iKnowledgeItem.GetKey(), iKnowledgeItem.GetMachineName(), iKnowledgeItem.GetSupportedProductName(), iKnowledgeItem.GetGUIName(), iScheduleDef.getID(), iNotificationParams);
		if(iSystemImpl.Register())
		{
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}
	}
		
	@Override
	public SubscriptionDef getSubscriptionDef()
	{
		return mSubscriptionDef;
	}

	@Override
	public KnowledgeItem getKnowledgeItem() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
        // Looks the item up through the global system by machine and key rather than through
        // mSystemImpl, so this still works after Clean.
        String lMachineName = mSubscriptionDef.getKIMachineName();
        String lKIName = mSubscriptionDef.getKIKey();
        //base plug-in
        PlugInConfiguration lPIC = new PlugInConfiguration("");
        return SystemFactory.GetSystem().GetKnowledgeItem(lMachineName, lKIName, lPIC);
	}

	@Override
	public NotificationParams getNotification() throws DiagnosticException
	{
		return mSubscriptionDef.getNotificationParams();	
	}

	@Override
	public ScheduleDef getScheduleDef() throws DiagnosticException
	{
		// The definition stores only the schedule's ID; the schedule itself is resolved from the
		// system's schedules on each call, so this needs mSystemImpl and must run before Clean
		// sets it to null.
		String lScheduleID = mSubscriptionDef.getScheduleID();
		return mSystemImpl.GetSchedules().getByID(lScheduleID);
	}

	@Override
	public void setKnowledgeItem(KnowledgeItem iKI) throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			// The update object is added to a local cleaner and released in the finally block, so
			// it is let go even when building or setting the definition throws.
			ObserverLevels lLevels = new ObserverLevels(); 
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			// The item's key, machine, product and GUI name replace the old ones, as a new
			// subscription takes them; the schedule and notification stay.
			SubscriptionDef lDef = new SubscriptionDef(iKI.GetKey(), iKI.GetMachineName(), iKI.GetSupportedProductName(), iKI.GetGUIName(), mSubscriptionDef.getScheduleID(), mSubscriptionDef.getNotificationParams());
			mSubscriptionDef.setDefinition(lDef.getDefinition());
		} finally {
			lCleaner.Clean();
		}
	}

	@Override
	public void setNotificationParams(NotificationParams iNotificationParams) throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels(); 
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			mSubscriptionDef.setNotificationParams(iNotificationParams);
		} finally {
			lCleaner.Clean();
		}
	}

	@Override
	public void setScheduleDef(ScheduleDef iSchedule) throws DiagnosticException
	{
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			ObserverLevels lLevels = new ObserverLevels(); 
			lLevels.Add("all");
			lLevels.Add("SystemObjectChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			mSubscriptionDef.setScheduleID(iSchedule.getID());
		} finally {
			lCleaner.Clean();
		}
	}

	@Override
	public void save() throws DiagnosticException
	{
		// A repository is fetched per call from mRepositoryPath; the edits made by the setters are
		// persisted only here.
		IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
		lRepositoryAPI.saveObject(mSubscriptionDef);
	}

	@Override
	public void delete() throws DiagnosticException
	{
		IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
		lRepositoryAPI.deleteObject(mSubscriptionDef);
	}

	@Override
	public String getID() throws DiagnosticException
	{
		return mSubscriptionDef.getID();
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
		// Reads the local machine name from global state, falling back to the given default when
		// that state is unset.
		return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}

	@Override
	public void Clean()
	{
		// Releases the registration before dropping the system reference; getScheduleDef can no
		// longer be used afterwards.
		mCleaner.Clean();
		mSystemImpl = null;
	}
	
}
