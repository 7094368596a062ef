/*
 * Delivers callbacks only to local observers; the connectivity methods do nothing. Observers are
 * kept in two lists according to their type. Single updates are queued on a CallbackThread.
 * Update(Collection) runs on the calling thread: it snapshots both lists under mRWLock, calls the
 * non-GUI observers directly, and passes the GUI observers to the Swing event dispatch thread
 * through a DispatchThread. GUICommand levels are executed immediately, before the GUI dispatch is
 * scheduled. Registration as the "Callback" singleton is optional, and Clean removes it when it
 * was made.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CallbackSmartUpdate;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

public class CallbackStub implements Callback, Remotable.SingletonStub
{
	private static final long serialVersionUID = 1L;

	/**
	 * These observers are called directly on whatever thread runs Update(Collection).
	 */
	private final ArrayList<Observer> mObservers;
		// GUI observers are kept separately; they are notified on the Swing event dispatch thread
	private final ArrayList<Observer> mGUIObservers;
	/**
	 * Both GetSmartUpdate overloads add to this instance and return the same object.
	 */
	private CallbackSmartUpdate mSmartUpdate;
	/**
	 * Guards both observer lists; every access here uses the write lock.
	 */
	private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();
	private final LoggingCleaner mCleaner;
	private final CallbackThread mCallbackThread;

	// iRegister - whether to register this object with the remote object registry
	public CallbackStub(boolean iRegister, long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax)
		throws DiagnosticException, RemoteException, ConnectionClosedException
	{
		mObservers = new ArrayList<Observer>();
		mGUIObservers = new ArrayList<Observer>();
		mSmartUpdate = new CallbackSmartUpdate(this, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);
		mCallbackThread = new CallbackThread(this, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);
		mCleaner = new LoggingCleaner();
		// Without registration nothing is added to mCleaner, so Clean only stops the callback
		// thread.
		if (iRegister)
			mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
	}

	@Override
	public void Initialize() throws DiagnosticException
	{
	}
	
	@Override
	public void AddConnectivity(ConnectionWrapperManaged iConnectionWrapper)
	{
		// This is empty on purpose
	}
	
	@Override
	public void RemoveConnectivity(ConnectionWrapperManaged iConnectionWrapper)
	{
		// This is empty on purpose
	}

	@Override
	public void Register(Observer iObserver)
	{
		mRWLock.writeLock().lock();
		try
		{
			// The observer's type at registration decides its list; Unregister checks the type
			// again to choose which list to remove it from.
			if (iObserver.GetObserverType() == Observer.OBSERVER_TYPE.OBSERVER_GUI)
			{
				// The duplicate check is only an assert; with assertions disabled, a second
				// Register adds the observer again and it is then notified twice per update.
				assert (mGUIObservers.contains(iObserver) == false);
				mGUIObservers.add(iObserver);
			}
			else
			{
				assert (mObservers.contains(iObserver) == false);
				mObservers.add(iObserver);
			}
		}
		finally
		{
			mRWLock.writeLock().unlock();
		}
	}

	@Override
	public void Unregister(Observer iObserver)
	{
		mRWLock.writeLock().lock();
		try
		{
			if (iObserver.GetObserverType() == Observer.OBSERVER_TYPE.OBSERVER_GUI)
				mGUIObservers.remove(iObserver);
			else
				mObservers.remove(iObserver);
		}
		finally
		{
			mRWLock.writeLock().unlock();
		}
	}

	@Override
	public void Update(ObserverLevels iLevels) throws DiagnosticException
	{
		// If "LocalMachineName" is missing from the global state, the node name falls back to an
		// empty string.
		String lNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		Update(lNodeName, iLevels);
	}

	@Override
	public void Update(String iNodeName, ObserverLevels iLevels) throws DiagnosticException
	{
		// The update is queued on mCallbackThread rather than delivered here.
		mCallbackThread.Add(iNodeName, iLevels);
	}

	@Override
	public void Update(Collection<UpdateParameterSet> iUpdateParameterSets) throws DiagnosticException
	{
		// Because the observers run from these copies, a Register or Unregister during the batch
		// does not affect it.
		ArrayList<Observer> lObservers = new ArrayList<Observer>();
		ArrayList<Observer> lGUIObservers = new ArrayList<Observer>();

		mRWLock.writeLock().lock();
		try
		{
			lObservers.addAll(mObservers);
			lGUIObservers.addAll(mGUIObservers);
		}
		finally
		{
			mRWLock.writeLock().unlock();
		}

		for (UpdateParameterSet lUpdateParameterSet : iUpdateParameterSets)
		{

			if (Logger.GetLogger().IsOn("CallbackTrace"))
				Logger.GetLogger().Log("CallbackTrace", "Update Observers (" + (lObservers.size() + lGUIObservers.size()) + "): Parameter Set NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: " + lUpdateParameterSet.mLevels.GetLoggableString());

			StringBuffer lObserverNameList = new StringBuffer();
			boolean lFirstTime = true;

			// Non-GUI observers are called for every parameter set whatever its levels, even when
			// the set is empty.
			for (Observer lObserver : lObservers)
			{
				if (Logger.GetLogger().IsOn("CallbackTraceVerbose"))
				{
					if (lFirstTime)
					{
						lFirstTime = false;
						lObserverNameList.append(lObserver.GetName());
					}
					else
						lObserverNameList.append(", " + lObserver.GetName());
				}
				lObserver.Update(lUpdateParameterSet.mNodeName, lUpdateParameterSet.mLevels);
			}

			if (Logger.GetLogger().IsOn("CallbackTraceVerbose"))
				Logger.GetLogger().Log("CallbackTraceVerbose", "Update Non-GUI Observer (" + lObservers.size() + "): [" + lObserverNameList.toString() + "], NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: " + lUpdateParameterSet.mLevels.GetLoggableString());

			Runnable lDispatchThread = null;
			// Here the flag becomes false as soon as any level exists. For example, {GUICommand}
			// runs the command and still schedules the GUI observers, while an empty set reaches
			// the non-GUI observers but not the GUI ones.
			boolean lOnlyActionableCallbacks = true;

			// GUI observers are called differently, on the Swing event dispatch thread
			for (String lLevelName : lUpdateParameterSet.mLevels.GetAllLevels())
			{
				if (lLevelName.equals("GUICommand"))
				{
					String lSerializedCallbackCommand = lUpdateParameterSet.mLevels.GetValue(lLevelName);
					// Runs on the caller's thread, after the non-GUI observers and before the GUI
					// observers are scheduled.
					CallbackCommands.RunOnEndNode(lSerializedCallbackCommand);
					lOnlyActionableCallbacks = false; // we still want observers to get this event
				}
				else
				{
					lOnlyActionableCallbacks = false;
				}
			}

			if (lOnlyActionableCallbacks == false)
			{
				// All dispatches from one call share the same snapshot list, which is not changed
				// after it has been filled.
				lDispatchThread = new DispatchThread(lGUIObservers, lUpdateParameterSet.mNodeName, lUpdateParameterSet.mLevels);
				// invokeLater returns at once and runs tasks in submission order, so GUI observers
				// see the parameter sets in batch order but only after Update has returned.
				SwingUtilities.invokeLater(lDispatchThread);
			}

		}
	}
	
	/**
	 * Runs as a task on the Swing event dispatch thread and carries one parameter set to the GUI
	 * observers; no thread of its own is created.
	 */
	private static class DispatchThread implements Runnable
	{
		private final ArrayList<Observer> mGUIObservers;
		private final String mNodeName;
		private final ObserverLevels mLevels;

		DispatchThread(ArrayList<Observer> iGUIObservers, String iNodeName, ObserverLevels iLevels)
		{
			mGUIObservers = iGUIObservers;
			mNodeName = iNodeName;
			mLevels = iLevels;
		}

		@Override
		public void run()
		{
			StringBuffer lObserverNameList = new StringBuffer();
			boolean lFirstTime = true;

			for (Observer lObserver : mGUIObservers)
			{
				if (Logger.GetLogger().IsOn("CallbackTraceVerbose"))
				{
					if (lFirstTime)
					{
						lFirstTime = false;
						lObserverNameList.append(lObserver.GetName());
					}
					else
						lObserverNameList.append(", " + lObserver.GetName());
				}
				lObserver.Update(mNodeName, mLevels);
			}
			// The trace lines are written only after every GUI observer has run.
			if (Logger.GetLogger().IsOn("CallbackTrace"))
				Logger.GetLogger().Log("CallbackTrace", "Update GUI Observer (" + mGUIObservers.size() + "): NodeName: " + mNodeName + ", Levels: " + mLevels.GetLoggableString());
			if (Logger.GetLogger().IsOn("CallbackTraceVerbose"))
				Logger.GetLogger().Log("CallbackTraceVerbose", "Update GUI Observer (" + mGUIObservers.size() + "): [" + lObserverNameList.toString() + "], NodeName: " + mNodeName + ", Levels: " + mLevels.GetLoggableString());
		}
	}

	@Override
	public SmartUpdate GetSmartUpdate(String iNodeName, ObserverLevels iObserverLevels)
	{
		mSmartUpdate.Add(iNodeName, iObserverLevels);
		return mSmartUpdate;
	}

	@Override
	public SmartUpdate GetSmartUpdate(ObserverLevels iObserverLevels)
	{
		mSmartUpdate.Add(iObserverLevels);
		return mSmartUpdate;
	}

	@Override
	public boolean SmartTimeoutUpdate()
	{
		return mSmartUpdate.TimeoutUpdate();
	}

	@Override
	public String GetRemotableName()
	{
		return "Callback";
	}

	@Override
	public String GetMachineName()
	{
		return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	@Override
	public void Clean()
	{
		mCallbackThread.Clean();
		// The registration is removed only if the constructor made one.
		mCleaner.Clean(); // remove the remotable from the transport
	}

	/**
	 * Accepts a connection wrapper but keeps nothing, just like the connectivity methods.
	 */
	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged)
	{
		// This is empty on purpose
	}
}
