/*
 * Wraps a RemoteExecutorInternal, forwards every call to it, and ties its lifetime to a
 * LoggingCleaner. Instances come only from sFunctor, because the constructor is private. The
 * constructor queues cleanup of the wrapped executor and of this wrapper's entry in the functor,
 * then registers the wrapper in RemoteObjectRegistry. Clean, Release and Finalize all run that
 * cleaner, so cleaning the wrapper also cleans the executor it was built with.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr;

import com.ralrerix.macmdmgr.Executor.router.ExecutionResult;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;

public class RemoteExecutorInternalSN 
												implements 	RemoteExecutorInternal, 
																		Remotable.SN<RemoteExecutorInternal>
{
	static final long serialVersionUID = 1L;
	
	private RemoteExecutorInternal mRemoteExecutor;
	private String mROID;
	private final LoggingCleaner mCleaner;
	

	/**
	 * Shared factory: New asserts a non-null executor and calls the private constructor, and
	 * Create goes through CreateWithoutCache.
	 */
	public static final transient FunctorSNAbstract<RemoteExecutorInternal, RemoteExecutorInternalSN> sFunctor =
						new FunctorSNAbstract<RemoteExecutorInternal, RemoteExecutorInternalSN>("RemoteExecutorInternal")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public  RemoteExecutorInternalSN New(	RemoteExecutorInternal iT	) throws RemoteException
		{
			assert (null != iT);
			return new RemoteExecutorInternalSN(iT);
		}
		
		@Override
		public RemoteExecutorInternalSN Create(String iName, RemoteExecutorInternal iT) throws RemoteException
		{
			return CreateWithoutCache(iName, iT);
		}
	};
	
	private RemoteExecutorInternalSN(RemoteExecutorInternal iRemoteExecutor) throws RemoteException
	{
		assert (null != iRemoteExecutor);
		mCleaner  = new LoggingCleaner();
		
		// Stays null until SetROID is called.
		mROID = null;
		mRemoteExecutor = iRemoteExecutor;
		// The executor itself is added, so cleaning this wrapper cleans the executor passed at
		// construction even if Set later replaces the forwarding target.
		mCleaner.Add(mRemoteExecutor);
		mCleaner.Add(new RemoveFromSNCache());

		// Registered last; the value Register returns is added so it is cleaned with the other
		// steps.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}
	
	private class RemoveFromSNCache implements Cleanable
	{
		@Override
		public void Clean()
		{
			try 
			{
				// Looks up the entry by remotable name and the current executor; a
				// DiagnosticException here is ignored.
				sFunctor.Remove(GetRemotableName(), mRemoteExecutor);
			} 
			catch (DiagnosticException e)
			{
				//eat it
			}
		}
	}
		
	@Override
	public void init(String iLocale, String iTimeZoneID) throws DiagnosticException
	{
		mRemoteExecutor.init(iLocale, iTimeZoneID);
	}
    
    @Override
    public ExecutionResult execute(String iCommand, ResultTypeEnum iResultType,
	    Boolean iStopOnErr) throws DiagnosticException {
        return mRemoteExecutor.execute(iCommand, iResultType, iStopOnErr);
    }
	
	@Override
	public String GetClientsMachineName() throws DiagnosticException
	{
		return mRemoteExecutor.GetClientsMachineName();
	}

	@Override
	public void Release() throws DiagnosticException
	{
		Clean();
	}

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
		return "RemoteExecutorInternal";
	}

	@Override 
	public String GetMachineName() 
	{
		return mRemoteExecutor.GetMachineName();
	}

	@Override
	public void Clean() 
	{
		mCleaner.Clean();
	}

	@Override
	public void Set(RemoteExecutorInternal iRemoteExecutor)
	{
		// Replaces only the forwarding target: mCleaner still cleans the executor given at
		// construction, while RemoveFromSNCache uses whichever executor is current.
		mRemoteExecutor = iRemoteExecutor;
	}
}
