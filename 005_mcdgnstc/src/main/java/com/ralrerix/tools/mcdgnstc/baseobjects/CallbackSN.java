/*
 * Fans out diagnostic callbacks from this node to locally registered observers and to every known
 * remote connection. A single update from Update(node, levels) goes to a CallbackThread, while
 * each batch passed to Update(Collection) gets its own UpdateThread. That thread snapshots the
 * observer map and the connection list under mRWLock and then works without the lock. For each
 * parameter set it first acts on special levels: it refreshes node IP addresses, feeds real-time
 * monitoring and alerting values into the System, and runs MHACommand payloads. Unless only
 * real-time levels were present, it then notifies every observer and sends the update out-of-band
 * over every connection. The object registers itself as the "Callback" singleton when constructed,
 * and Clean removes that registration.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CallbackSmartUpdate;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonVoidCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Observers and connections may be added or removed from any thread while update threads are
 * taking their snapshots; mRWLock keeps those changes and the snapshots apart.
 */
public class CallbackSN implements Callback
{
	private static final long serialVersionUID = 1L;

	// All connectivity on the server node; every callback is passed on to each of these connections
	private Vector<ConnectionWrapperManaged> mConnectionWrappers;
	
	// Observers are added and removed explicitly through Register/Unregister
	private final HashMap<Observer, Observer> mObservers;
	/**
	 * Both GetSmartUpdate overloads add to this single instance and return it, so every caller
	 * gets the same object back.
	 */
	private CallbackSmartUpdate mSmartUpdate;
	/**
	 * Guards mConnectionWrappers and mObservers; every access in this class takes the write lock,
	 * including the snapshot in UpdateThread.
	 */
	private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock(); 
	private final CallbackThread mCallbackThread;
	/**
	 * Holds the registry registration made in the constructor so that Clean can undo it.
	 */
	private final LoggingCleaner mCleaner;

	public CallbackSN(long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax)
		throws DiagnosticException, RemoteException, ConnectionClosedException
	{
		mConnectionWrappers = new Vector<ConnectionWrapperManaged>();
		mObservers = new HashMap<Observer, Observer>();
		// CallbackSmartUpdate and CallbackThread both receive this instance and the same minimum
		// and maximum interval bounds.
		mSmartUpdate = new CallbackSmartUpdate(this, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);
		mCallbackThread = new CallbackThread(this, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);
		mCleaner = new LoggingCleaner();
		// Registration comes last, after every field has been assigned.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
	}

	@Override
	public void Initialize() throws DiagnosticException
	{
	}
	
	@Override
	public void AddConnectivity(ConnectionWrapperManaged iConnectionWrapper)
	{
		mRWLock.writeLock().lock();
		try
		{
			// A Vector allows duplicates, so a wrapper added twice receives each update twice
			// until it has been removed twice.
			mConnectionWrappers.add(iConnectionWrapper);
		}
		finally
		{
			mRWLock.writeLock().unlock();
		}
	}
	
	@Override
	public void RemoveConnectivity(ConnectionWrapperManaged iConnectionWrapper)
	{
		mRWLock.writeLock().lock();
		try
		{
			// Removes only the first entry that matches by equals; a wrapper that is not present
			// is ignored.
			mConnectionWrappers.remove(iConnectionWrapper);
		}
		finally
		{
			mRWLock.writeLock().unlock();
		}
	}

	@Override
	public void Register(Observer iObserver)
	{
		mRWLock.writeLock().lock();
		try
		{
			// Because the map is keyed by the observer itself, registering again has no further
			// effect, and the observer is notified once per update.
			mObservers.put(iObserver, iObserver);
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
			// One call removes the observer however many times it was registered; an unknown
			// observer is ignored.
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
		mCallbackThread.Add(iNodeName, iLevels);
	}
	
	/**
	 * A new thread is created for each batch, so the caller of Update(Collection) returns at once
	 * and several batches can run at the same time.
	 */
	private class UpdateThread extends Thread
	{
		private final Collection<UpdateParameterSet> mUpdateParameterSets;
		
		public UpdateThread(Collection<UpdateParameterSet> iUpdateParameterSets)
		{
			super("UpdateThread");
			// The collection is held by reference, so the caller must not change it while this
			// thread is iterating over it.
			mUpdateParameterSets = iUpdateParameterSets;
			start();
		}
		
		@Override
		public void run()
		{
			// Copy the observers and connections under the lock, so they are called without holding it
			Vector<Observer> lObserversCopy = new Vector<Observer>();
			Vector<ConnectionWrapperManaged> lConnectionWrappers = new Vector<ConnectionWrapperManaged>();
			mRWLock.writeLock().lock();
			try
			{
				// Only the values are copied; in this map each key and its value are the same
				// observer.
				lObserversCopy.addAll(mObservers.values());
				lConnectionWrappers.addAll(mConnectionWrappers);
			}
			finally
			{
				mRWLock.writeLock().unlock();
			}
			
			try
			{
				// Example: the levels {RTMonitoring, RTAlerting} leave the flag true, so only the
				// System is fed. RTAlerting together with any other level clears the flag, and
				// observers and connections then receive both levels. An empty level set also
				// leaves the flag true, so nobody is notified.
				for (UpdateParameterSet lUpdateParameterSet : mUpdateParameterSets)
				{
					// stays true only if every level is an RT monitoring or RT alerting level,
					// in which case observers and connections are not notified
					boolean lOnlyActionableCallbacks = true;
					
					for (String lLevelName : lUpdateParameterSet.mLevels.GetAllLevels())
					{
						if (lLevelName.equals("ConnectionStateChange"))
						{
							// Add or associate IPAddresses to the nodes in the global topology on callback
							try
							{
								// Every node in the global topology has its address looked up
								// again, not only the node named in the parameter set; if one
								// lookup fails, that node is left as it was and the loop moves on.
								com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = SystemFactory.GetSystem();
								if (lSystem != null)
								{
									Topology lGlobalTopology = lSystem.GetGlobalTopology();
									for (Topology.Node lNode : lGlobalTopology.GetAllNodes())
									{
										try
										{
											IPAddress lIPAddress = lSystem.GetIPAddressOfNode(lNode.mConnectionInfo.GetNodeName());
											lNode.mConnectionInfo.SetIPAddress(lIPAddress);
										}
										catch (DiagnosticException ex)
										{
											// we will not be able to store the IPAddress
										}
									}	
								}
							}
							catch (DiagnosticException ex)
							{
								// we will not be able to store the IPAddress
							}
							
							lOnlyActionableCallbacks = false;
							continue;
						}
						else if (lLevelName.equals("RTMonitoring"))
						{
							String lCallbackValue = lUpdateParameterSet.mLevels.GetValue(lLevelName);
							// The value is decoded even when no System exists to receive it.
							RTObjects.RTMonitoringValues lRTMonitoringValues = RTObjects.RTMonitoringValues.UnStringize(lCallbackValue);
							
							com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = SystemFactory.GetSystem();
							if (lSystem != null)
							{
								lSystem.AddToRTSlidingQueue(lRTMonitoringValues);
				
								// The per-value trace lines are built only when RealTimeTrace
								// logging is on.
								if (Logger.GetLogger().IsOn("RealTimeTrace"))
								{
									for (RTObjects.RTMonitoringValue lRTCV : lRTMonitoringValues.mRTMonitoringValues)
									{
										String lMessage = "Callback: , Date: " + lRTCV.mDateGMT + 
											", MachineName: " + lRTCV.mRTCounterKey.mMachineName + 
											", Category: " + lRTCV.mRTCounterKey.mCategory + 
											", Instance: " + lRTCV.mRTCounterKey.mInstance + 
											", CounterName: " + lRTCV.mRTCounterKey.mCounterName + 
											", Value: " + lRTCV.mValue;
										Logger.GetLogger().Log("RealTimeTrace", lMessage);
									}
								}
							}
							continue;
						}
						else if (lLevelName.equals("RTAlerting"))
						{
							String lCallbackValue = lUpdateParameterSet.mLevels.GetValue(lLevelName);
							RTObjects.RTAlertingValues lRTAlertingValues = RTObjects.RTAlertingValues.UnStringize(lCallbackValue);
							
							com.ralrerix.tools.mcdgnstc.pluginapi.System lSystem = SystemFactory.GetSystem();
							// If there is no System, the alert is dropped.
							if (lSystem != null)
								lSystem.SendRTAlert(lRTAlertingValues);
				
							continue;
						}
						else if (lLevelName.equals("MHACommand"))
						{
							String lSerializedCallbackCommand = lUpdateParameterSet.mLevels.GetValue(lLevelName);
							// The command runs here on the update thread, before any observer or
							// connection is notified.
							CallbackCommands.RunOnEndNode(lSerializedCallbackCommand);
							lOnlyActionableCallbacks = false; // we still want observers to get this event 
							continue;
						}
						// Any level not matched above counts as an ordinary callback.
						lOnlyActionableCallbacks = false;
					}
				
					if (lOnlyActionableCallbacks == false)
					{
						StringBuffer lObserverNameList = new StringBuffer();
						boolean lFirstTime = true;

						// Observers are called one after another on this thread, so a slow
						// observer delays the later observers, every connection send, and the rest
						// of the batch.
						for (Observer lObserver : lObserversCopy)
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
							// Each observer receives the whole level set, including any RT levels
							// in it.
							lObserver.Update(lUpdateParameterSet.mNodeName, lUpdateParameterSet.mLevels);
						}

						if (Logger.GetLogger().IsOn("CallbackTrace"))
							Logger.GetLogger().Log("CallbackTrace", "Update Observer (" + lObserversCopy.size() + "): NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: " + lUpdateParameterSet.mLevels.GetLoggableString());
						if (Logger.GetLogger().IsOn("CallbackTraceVerbose"))
							Logger.GetLogger().Log("CallbackTraceVerbose", "Update Observer (" + lObserversCopy.size() + "): [" + lObserverNameList.toString() + "], NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: " + lUpdateParameterSet.mLevels.GetLoggableString());

						// Sends go to the snapshot taken at the start of run, so a connection
						// added in the meantime misses this batch.
						for (ConnectionWrapperManaged lConnectionWrapper : lConnectionWrappers)
						{
							if (Logger.GetLogger().IsOn("CallbackTrace"))
								Logger.GetLogger().Log("CallbackTrace", "Sending callback to " + lConnectionWrapper.GetConnectionInfo().GetNodeName() + ", Parameter Set NodeName: " + lUpdateParameterSet.mNodeName + ", Levels: " + lUpdateParameterSet.mLevels.GetLoggableString());
							try
							{
								// the update is sent as an OOB callback
								SingletonVoidCommands.Command2TransientParam.RunCommand(lConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_YES, lUpdateParameterSet.mNodeName, String.class, lUpdateParameterSet.mLevels, ObserverLevels.class, "Update", GetRemotableName());
							}
							catch (DiagnosticException ex)
							{
								// nothing we can really do to tell
							}
						}
					}
				} // end for update parameter sets		
			}
			catch (DiagnosticException ex)
			{
				// can't send the callback - no big deal
			}
		}	// end run () for UpdateThread
	}

	@Override
	public void Update(Collection<UpdateParameterSet> iUpdateParameterSets) throws DiagnosticException
	{
		// The thread starts itself and no reference to it is kept.
		new UpdateThread(iUpdateParameterSets);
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
		// Returns the shared updater's result unchanged.
		return mSmartUpdate.TimeoutUpdate();
	}

	@Override
	public String GetRemotableName()
	{
		// This name is also sent with every out-of-band Update in UpdateThread.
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
		// The callback thread is cleaned before the registry registration is removed.
		mCallbackThread.Clean();
		mCleaner.Clean();	// remove the remotable from the transport
	}
}
