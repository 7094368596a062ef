/*
 * Runs commands through a LocalExecutor from the command-manager library and ties every resource
 * it acquires to one LoggingCleaner. Each constructor sets the debug log path and client type on
 * ExecutorAppContext, creates the executor, optionally registers this object in
 * RemoteObjectRegistry, and starts a ConnectionDiedObserver. Those steps are collected in a local
 * cleaner that is run only if construction throws; on success it becomes mCleaner, which Clean,
 * Release and Finalize run. The observer cleans this executor when a connection-state update names
 * a machine on its path.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr;

import com.ralrerix.macmdmgr.Executor.ExecutorAppContext;
import com.ralrerix.macmdmgr.Executor.ExecutorException;
import com.ralrerix.macmdmgr.Executor.common.ExecutorClientTypeEnum;
import com.ralrerix.macmdmgr.Executor.router.ExecutionResult;
import com.ralrerix.macmdmgr.Executor.router.LocalExecutor;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;

import java.util.Collection;
import java.util.Locale;

public class RemoteExecutorInternalImpl
														  implements RemoteExecutorInternal
{
	static final long serialVersionUID = 1L;

	/**
	 * Released by LocalExecutorRelease when mCleaner runs.
	 */
	private final LocalExecutor mLocalExecutor;

	private final SystemImpl mSystemImpl;
	private final String mMachineName;
	/**
	 * The observer appends this name to the machine path it checks, so a connection change on the
	 * client's machine also cleans this executor.
	 */
	private final String mClientsMachineName;
	private ConnectionDiedObserver mConnectionDiedObserver;
	/**
	 * Null until SetROID is called.
	 */
	private String mROID;
	/**
	 * Assigned only after every construction step has succeeded; until then cleanup steps live in
	 * the local cleaner.
	 */
	private final LoggingCleaner mCleaner;
	
	public RemoteExecutorInternalImpl (	String iClientsMachineName,
																			String iServerName,
																			Integer iPortNumber,
																			Integer iAuthenticationMode,
																			String iLogin,
																			String iPassword,
																			String iMachineName,
																			Locale iLocale,
																			Integer iApplicationType,
																			SystemImpl iSystemImpl,
																			String  iLogPath)
																				throws RemoteExecutorException, DiagnosticException
	{
		// Defaults the result type to JAVA_JSON.
		this(iClientsMachineName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iMachineName,
				iLocale, ResultTypeEnum.JAVA_JSON, iApplicationType, iSystemImpl, iLogPath);
	}
	
	public RemoteExecutorInternalImpl (	String iClientsMachineName,
								String iServerName,
								Integer iPortNumber,
								Integer iAuthenticationMode,
								String iLogin,
								String iPassword,
								String iMachineName,
								Locale iLocale,
								ResultTypeEnum iResultTypeEnum,
								Integer iApplicationType,
								SystemImpl iSystemImpl,
								String  iLogPath)
									throws RemoteExecutorException, DiagnosticException
	{
		// Checked only when assertions are enabled; with them off, a null SystemImpl fails later
		// at Register.
		assert (null != iSystemImpl);
		mSystemImpl = iSystemImpl;
		mMachineName = iMachineName;
		mClientsMachineName = iClientsMachineName;
		// Each acquired resource is added here as soon as it exists, so if a later step throws,
		// the finally block cleans what was already acquired.
		LoggingCleaner lCleaner = new LoggingCleaner();
        try {
            // Interceptors are always turned off for executors built here.
            final boolean	mMacmdmgrInterceptorsEnabled = false;

            try
            {
                // A failure to set the debug log location is swallowed and construction continues.
                ExecutorAppContext.setDebugLoggerLocation(iLogPath);
            }
            catch (Exception ex)
            {
            	// No action needed;
            }
            // Both settings are static calls on ExecutorAppContext, so they change shared context
            // rather than anything held by this instance.
            ExecutorAppContext.setClientType(ExecutorClientTypeEnum.WEB);
            
            try
            {
	            mLocalExecutor = new LocalExecutor(   iServerName,
	            																			iPortNumber,
	            																			iAuthenticationMode,
	            																			iLogin,
	            																			iPassword,
	            																			iResultTypeEnum,
	            																			iLocale,
	            																			mMacmdmgrInterceptorsEnabled,
	            																			iApplicationType
	            																		);
	            // Added right after creation, so an exception in registration or observer setup
	            // releases the executor.
	            lCleaner.Add(new LocalExecutorRelease());
            }
            catch (ExecutorException ex)
            {
            	//rethrow as a RemoteExecutorException
                RemoteExecutorException lREE = new RemoteExecutorException(ex.getLocalizedMessage());
                // Only the localized message of the ExecutorException is carried into the new
                // exception.
                throw lREE;
            }

            // Registration happens only when the system asks for it; the value Register returns
            // goes into the cleaner so it is cleaned with the rest.
            if (iSystemImpl.Register())
            {
            	lCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
            }
			
			// The observer registers itself for callbacks in its constructor; adding it to the
			// cleaner means cleaning unregisters it.
			mConnectionDiedObserver = new ConnectionDiedObserver(GetMachineName(), this, mSystemImpl);
			lCleaner.Add(mConnectionDiedObserver);
			// Handing the cleaner to mCleaner and nulling the local tells the finally block that
			// construction succeeded, so nothing is cleaned there.
			mCleaner = lCleaner;
			lCleaner = null;
        }
        finally
        {
        	// Non-null here only when an exception escaped the try block, for example Register
        	// throwing after the executor was created; the executor is then released before the
        	// exception propagates.
        	if (null != lCleaner)
        	{
        		lCleaner.Clean();
        	}
        }
	}
	
    public RemoteExecutorInternalImpl (	String iClientsMachineName,
                                        String iMachineName,
                                        Locale iLocale,
                                        SystemImpl iSystemImpl,
                                        String  iLogPath) throws RemoteExecutorException, DiagnosticException{
		// Same defaulting as the first constructor: the result type becomes JAVA_JSON.
		this(iClientsMachineName,
                    iMachineName,
                    iLocale,
                    ResultTypeEnum.JAVA_JSON,
                    iSystemImpl,
                    iLogPath);
    }
	
	/**
	 * Follows the same acquire-and-clean sequence as the full constructor, but builds the
	 * LocalExecutor from result type, locale and the interceptor flag only, with no server, port
	 * or login.
	 */
	public RemoteExecutorInternalImpl (	String iClientsMachineName,
                                        String iMachineName,
                                        Locale iLocale,
                                        ResultTypeEnum iResultTypeEnum,
                                        SystemImpl iSystemImpl,
                                        String  iLogPath) throws RemoteExecutorException, DiagnosticException{
		assert (null != iSystemImpl);
		mSystemImpl = iSystemImpl;
		mMachineName = iMachineName;
		mClientsMachineName = iClientsMachineName;
		LoggingCleaner lCleaner = new LoggingCleaner();
        try {
            final boolean	mMacmdmgrInterceptorsEnabled = false;
            
            try
            {
                ExecutorAppContext.setDebugLoggerLocation(iLogPath);
            }
            catch (Exception ex)
            {
            	// No action needed;
            }

            ExecutorAppContext.setClientType((ExecutorClientTypeEnum.WEB));

            try
            {
                mLocalExecutor = new LocalExecutor(iResultTypeEnum,
                    iLocale,
                    mMacmdmgrInterceptorsEnabled);
                lCleaner.Add(new LocalExecutorRelease());
            }
            catch (ExecutorException ex)
            {
            	//rethrow as a RemoteExecutorException
                RemoteExecutorException lREE = new RemoteExecutorException(ex.getLocalizedMessage());
                throw lREE;
            }
			if (iSystemImpl.Register())
			{
				lCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
			}
			
			mConnectionDiedObserver = new ConnectionDiedObserver(GetMachineName(), this, mSystemImpl);
			lCleaner.Add(mConnectionDiedObserver);
			mCleaner = lCleaner;
			lCleaner = null;
        }
        finally
        {
        	if (null != lCleaner)
        	{
        		lCleaner.Clean();
        	}
        }
	}
	
	/**
	 * An inner class, so it reads the enclosing instance's mLocalExecutor at the moment cleaning
	 * runs.
	 */
	private class LocalExecutorRelease implements Cleanable
	{
		@Override
		public void Clean()
		{
			mLocalExecutor.release();
		}
	}

	@Override
	public void init(String iLocale, String iTimeZoneID) throws DiagnosticException 
	{
		// Any exception, checked or not, trips the assertion when assertions are enabled and is
		// otherwise rethrown wrapped in a DiagnosticException.
		try
		{
			mLocalExecutor.init(iLocale, iTimeZoneID);
		}
		catch (Exception ex)
		{
			assert false;
			throw new DiagnosticException(ex);
		}
	} 

    @Override
    public ExecutionResult execute(String iCommand,
	    ResultTypeEnum iResultType, Boolean iStopOnErr)
	    throws DiagnosticException {
	// The caller picks the result type per call, independently of the type given at construction;
	// failures are wrapped as in init.
	try {
	    return mLocalExecutor.execute(iCommand, iResultType, iStopOnErr);
	} catch (Exception ex)
	{
	    assert false;
	    throw new DiagnosticException(ex);
	}
    }
	
	@Override
	public String GetClientsMachineName() throws DiagnosticException
	{
		return mClientsMachineName;
	}

	@Override
	public void Release() throws DiagnosticException
	{
		// Release and Finalize both just run the cleaner, so they have the same effect as Clean.
		Clean();
	}

	@Override
	public String ROID() {
		return mROID;
	}

	@Override
	public void SetROID(String iID) {
		mROID = iID;
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated 
	public void Finalize()
	{
		Clean();
	}

	@Override 
	public String GetRemotableName() 
	{
		// Returns the same name as the SN and stub classes.
		return "RemoteExecutorInternal";
	}

	@Override 
	public String GetMachineName() 
	{
		return mMachineName;
	}

	@Override
	public void Clean() 
	{
		// Runs every cleanup step collected during construction: executor release, any registry
		// registration, and observer unregistration.
		mCleaner.Clean();
	}
	
	/**
	 * Callback observer that cleans its executor when a connection on the path to the executor's
	 * machine or its client changes.
	 */
	public static class ConnectionDiedObserver implements Observer
	{
		private final String mMachineName;
		private final RemoteExecutorInternalImpl mRemoteExecutorInternalImpl;
		private final SystemImpl mSystemImpl;
		/**
		 * Topology snapshot, refreshed after every update; the previous snapshot is kept if a
		 * refresh fails.
		 */
		com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships mTopologyRelationships = null;
		
		public ConnectionDiedObserver(String iMachineName, RemoteExecutorInternalImpl iRemoteExecutorImpl, SystemImpl iSystemImpl) throws DiagnosticException
		{
			mMachineName = iMachineName;
			mRemoteExecutorInternalImpl = iRemoteExecutorImpl;
			mSystemImpl = iSystemImpl;
			Callback lCallback = CallbackFactory.Get();
			// With no callback available, the observer is never registered and gets no updates.
			if (null != lCallback)
			{
				lCallback.Register(this);
			}
			
			// Initial snapshot used by the first update.
			mTopologyRelationships = mSystemImpl.GetTopology();	
		}

		@Override
		public void Clean() 
		{
			CallbackFactory.Get().Unregister(this);
		}

		@Override
		public void Update(String iNodeName, ObserverLevels iLevels) 
		{
			// Only updates carrying a ConnectionStateChange entry can trigger cleanup; the entry's
			// value is the machine whose connection changed.
			if (iLevels.Contains("ConnectionStateChange"))
			{
				// A DiagnosticException while reading the path or the client name skips cleanup
				// for this update.
				try 
				{
					String lMachineName = iLevels.GetValue("ConnectionStateChange");
					// Path from the master to this executor's machine, with the client's machine
					// appended. Example: path [M, A, B] plus client C; a change on "a" or "C"
					// matches ignoring case and cleans the executor, while a change on D does not.
					Collection<String> lSequence = mTopologyRelationships.GetSequenceFromMasterToNode(mMachineName);
					String lClientsMachineName = mRemoteExecutorInternalImpl.GetClientsMachineName();
					lSequence.add(lClientsMachineName);
					// clean up if the machine whose connection changed lies on the path to this executor
					for (String lMachine : lSequence)
					{
						if (lMachineName.equalsIgnoreCase(lMachine))
						{
							mRemoteExecutorInternalImpl.Clean();
							// Stops at the first match so the executor is cleaned at most once per
							// update.
							break;
						}
					}
				}
				catch (DiagnosticException e1) 
				{
					//eat it
				}
			}
			// Runs for every update, not only connection changes; the current snapshot is saved so
			// it can be restored if GetTopology throws.
			com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships lTopologyRelationships = mTopologyRelationships;
			try
			{
				mTopologyRelationships = mSystemImpl.GetTopology();
			} 
			catch (DiagnosticException e1) 
			{
				mTopologyRelationships = lTopologyRelationships;
			}
		}

		@Override
		public OBSERVER_TYPE GetObserverType() 
		{
			// Marks this observer as not tied to the GUI.
			return Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI;
		}
	
		@Override
		public String GetName() 
		{
			return "RemoteExecutorInternalSN_ConnectionDiedObserver";
		}

		@Override
		public String GetMachineName() 
		{
			return mMachineName;
		}
	}
}
