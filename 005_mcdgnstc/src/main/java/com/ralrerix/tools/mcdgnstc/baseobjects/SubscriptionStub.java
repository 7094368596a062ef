/*
 * Client-side proxy for a remote subscription: each call sends a command named after the calling
 * method, with the remotable name and the ROID, over the managed connection. Getters for the
 * knowledge item, notification, schedule and ID keep their result in ScheduleDefCaches and reuse
 * it until that cache is cleared. Every setter clears all four cached values before sending its
 * change, so later reads fetch fresh values. The definition itself is always fetched, save and
 * delete are refused, and the connection can be replaced after deserialisation through
 * SetConnectionWrapper.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;

public class SubscriptionStub implements Subscription, Remotable.Stub
{
	static final long serialVersionUID = 1;

	/**
	 * Factory the remoting layer uses to build a stub for a given connection, ROID and machine.
	 */
	public static final transient FunctorAbstract<Subscription, SubscriptionStub> sFunctor = new FunctorAbstract<Subscription, SubscriptionStub>()
	{
		private static final long serialVersionUID = 1;

		@Override
		public SubscriptionStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachine) throws RemoteException
		{
			assert(iConnectionWrapper != null);
			assert(iROID != null);
		
			return new SubscriptionStub(iConnectionWrapper, iROID, iMachine);
		}
	};

	/**
	 * Transient, so a deserialised stub has no connection until SetConnectionWrapper supplies one.
	 */
	private transient ConnectionWrapperManaged mConnectionWrapper;
	/**
	 * The ROID is fixed by the constructor and sent with every command to pick the server-side
	 * object.
	 */
	private final String mROID;
	private final String mMachine;

	/**
	 * Holds the cached getter results; its observer base lets those caches be dropped apart from
	 * the setters here.
	 */
	private final transient ScheduleDefCaches mScheduleDefCaches;
	
	private SubscriptionStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachine) throws RemoteException
	{
		// Besides the assertion, a null connection throws, so no stub exists without a connection
		// even when assertions are off.
		if(iConnectionWrapper == null)
		{
			assert(false);
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
		
		assert(iROID != null);
		mConnectionWrapper = iConnectionWrapper;
		mROID = iROID;
		mMachine = iMachine;
		
		mScheduleDefCaches = new ScheduleDefCaches(iMachine);
	}

	@Override
	public SubscriptionDef getSubscriptionDef() throws DiagnosticException
	{
		// The method name comes from StringHelpers.GetCurrentMethodName(), so renaming a method
		// here changes the command sent; the definition is fetched on every call.
		return (SubscriptionDef) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	@Override
	public KnowledgeItem getKnowledgeItem() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// A value is cached only when it is non-null, so a null reply is asked for again on the
		// next call.
		if(mScheduleDefCaches.mKnowledgeItem != null)
		{
			return mScheduleDefCaches.mKnowledgeItem;
		}
		
		// Unlike the other getters, the reply is built into a KnowledgeItemStub through its
		// factory.
		mScheduleDefCaches.mKnowledgeItem = MultitonMultitonReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID, KnowledgeItemStub.sFunctor);
			
		return mScheduleDefCaches.mKnowledgeItem;
	}

	@Override
	public NotificationParams getNotification() throws DiagnosticException
	{
		if(mScheduleDefCaches.mNotificationParams != null)
		{
			return mScheduleDefCaches.mNotificationParams;
		}
		
		mScheduleDefCaches.mNotificationParams = (NotificationParams) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
			
		return mScheduleDefCaches.mNotificationParams;
	}

	@Override
	public ScheduleDef getScheduleDef() throws DiagnosticException
	{
		if(mScheduleDefCaches.mScheduleDef != null)
		{
			return mScheduleDefCaches.mScheduleDef;
		}
		
		mScheduleDefCaches.mScheduleDef = (ScheduleDef) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
			
		return mScheduleDefCaches.mScheduleDef;
	}

	@Override
	public void setKnowledgeItem(KnowledgeItem iKI) throws DiagnosticException
	{
		// Caches are cleared before the command is sent, so a failed command still leaves the next
		// read fetching from the server.
		mScheduleDefCaches.ClearCaches();
		// The item is sent with the multiton-parameter command, while notification and schedule
		// use the transient-parameter command.
		MultitonVoidCommands.Command1MultitonParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iKI, KnowledgeItem.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	@Override
	public void setNotificationParams(NotificationParams iNotificationParams) throws DiagnosticException
	{
		mScheduleDefCaches.ClearCaches();
		MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iNotificationParams, NotificationParams.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	@Override
	public void setScheduleDef(ScheduleDef iSchedule) throws DiagnosticException
	{
		mScheduleDefCaches.ClearCaches();
		MultitonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, iSchedule, ScheduleDef.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}

	@Override
	public String getID() throws DiagnosticException
	{
		if(mScheduleDefCaches.mID != null)
		{
			return mScheduleDefCaches.mID;
		}
		
		mScheduleDefCaches.mID = (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
			
		return mScheduleDefCaches.mID;
	}

	@Override
	public void delete() throws DiagnosticException
	{
		// Persisting is not offered through the stub: save and delete always throw
		// UnsupportedOperationException.
		assert(false);
		throw new UnsupportedOperationException("delete not supported from SubscriptionStub");
	}

	@Override
	public void save() throws DiagnosticException
	{
		assert(false);
		throw new UnsupportedOperationException("save not supported from SubscriptionStub");
	}

	@Override
	public String ROID()
	{
		return mROID;
	}

	@Override
	public void SetROID(String iID)
	{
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
		return "Subscription";
	}

	@Override
	public String GetMachineName()
	{
		return mMachine;
	}

	@Override
	public void Clean()
	{
		// Delegates to the cache object's Clean, inherited from ObserverCachesAbstract; the
		// connection is left as it is.
		mScheduleDefCaches.Clean();
	}

	private static class ScheduleDefCaches extends ObserverCachesAbstract
	{
		private KnowledgeItem mKnowledgeItem;
		private NotificationParams mNotificationParams;
		private ScheduleDef mScheduleDef;
		private String mID;
		
		public ScheduleDefCaches(String iMachine)
		{
			super(iMachine, "SubscriptionStub_ScheduleDefCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_NO);
			// Starting with every cache null means the first read of each value goes to the
			// server.
			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			// Clears all four values together, since any one setter may change what several
			// getters return.
			mKnowledgeItem = null;
			mNotificationParams = null;
			mScheduleDef = null;
			mID = null;
		}
	}

	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapper)
	{
		// Swaps the connection used by every later command; cached values are kept.
		mConnectionWrapper = iConnectionWrapper;
	}

}
