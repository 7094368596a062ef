/*
 * Stands in for a RemoteExecutorInternal on another machine by turning each call into a command
 * sent over a ConnectionWrapperManaged. Every command carries the current method name, the
 * remotable name and this stub's ROID, and arguments travel as value and class pairs. Cleaning
 * removes the stub from sFunctor by ROID and machine and sends a Release command, with failures of
 * either step ignored. GetMachineName answers locally, while GetClientsMachineName, init and
 * execute each go over the connection.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr;

import com.ralrerix.macmdmgr.Executor.router.ExecutionResult;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;

public class RemoteExecutorInternalStub
																implements 	RemoteExecutorInternal, 
																											Remotable.Stub
{
	static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is left out of serialization; SetConnectionWrapper replaces it.
	 */
	private transient ConnectionWrapperManaged mConnectionWrapper;
	/**
	 * Fixed at construction; SetROID does not change it.
	 */
	private final String mROID;
	private final String mMachine;
	private final LoggingCleaner mCleaner;
	
	
	/**
	 * Shared factory: New asserts both the wrapper and the ROID and calls the public constructor,
	 * and Create goes through CreateWithoutCache.
	 */
	public static final transient FunctorAbstract<RemoteExecutorInternal, RemoteExecutorInternalStub> sFunctor =
																new FunctorAbstract<RemoteExecutorInternal, RemoteExecutorInternalStub>()
	{
		private static final long serialVersionUID = 1L;
		
		@Override
		public RemoteExecutorInternalStub New(	ConnectionWrapperManaged iConnectionWrapper,
														    								String iROID,
														    								String iMachineName
														    							)	throws RemoteException
		{
			assert (null != iConnectionWrapper);
			assert (null != iROID);
			
			return new RemoteExecutorInternalStub(iConnectionWrapper, iROID, iMachineName);
		}
		

		@Override
		public RemoteExecutorInternal Create(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
		{
			return CreateWithoutCache(iConnectionWrapper, iROID, iMachineName);
		}
	};
	
	public RemoteExecutorInternalStub(	ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
	{
		if (null == iConnectionWrapper)
		{
			// A null wrapper is rejected with a RemoteException even when assertions are off,
			// whereas a null ROID is caught only by the assertion below.
			assert false;
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
		assert(null != iROID);
		mCleaner  = new LoggingCleaner();
		
		mConnectionWrapper = iConnectionWrapper;
		mROID = iROID;
		mMachine = iMachineName;
		// Two cleanup steps: drop this stub's entry in sFunctor, keyed by ROID and machine, and
		// send Release to the remote object.
		mCleaner.Add(new RemoveFromStubCache());
		mCleaner.Add(new Release());
	}
	
	@Override
	public void Release() throws DiagnosticException
	{
		// Sends a command with no parameters, named from StringHelpers.GetCurrentMethodName, with
		// OOB_NO; unlike Clean, it does not remove the stub from sFunctor.
		MultitonVoidCommands.CommandNoParam.RunCommand(	mConnectionWrapper,
																			CommandAttributes.OOB_ENUM.OOB_NO,
																			StringHelpers.GetCurrentMethodName(),
																			GetRemotableName(),
																			mROID
																	);

	}
	
	/**
	 * Lets cleaning call Release while ignoring any DiagnosticException it throws; the call
	 * resolves to the outer Release method because this class declares none.
	 */
	private class Release implements Cleanable
	{
		@Override
		public void Clean()
		{
			try 
			{
				Release();
			} 
			catch (DiagnosticException e)
			{
				//eat it
			}
		}
	}
	
	private class RemoveFromStubCache implements Cleanable
	{
		@Override
		public void Clean()
		{
			try 
			{
				// Errors while removing the entry are ignored.
				sFunctor.Remove(mROID, mMachine);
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
		// Each argument is sent with its declared class, here String for both the locale and the
		// time zone id.
		MultitonVoidCommands.Command2TransientParam.RunCommand(	mConnectionWrapper,
		    																									CommandAttributes.OOB_ENUM.OOB_NO,
		    																									iLocale,	String.class,
		    																									iTimeZoneID,	String.class,
		    																									StringHelpers.GetCurrentMethodName(),
		    																									GetRemotableName(),
		    																									mROID);
	}
    
    @Override
    public ExecutionResult execute(String iCommand, ResultTypeEnum iResultType,
	    Boolean iStopOnErr) throws DiagnosticException {
	// The command's result is cast to ExecutionResult; the three arguments are sent as String,
	// ResultTypeEnum and Boolean.
	return (ExecutionResult) MultitonTransientReturnCommands.Command3TransientParam
		.RunCommand(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
			iCommand, String.class, iResultType,
			ResultTypeEnum.class, iStopOnErr, Boolean.class,
			StringHelpers.GetCurrentMethodName(), GetRemotableName(),
			mROID);
    }
	
	@Override
	public String GetClientsMachineName() throws DiagnosticException
	{
		// Each call goes over the connection, whereas GetMachineName returns the locally stored
		// machine name.
		return (String) MultitonTransientReturnCommands.CommandNoParam.RunCommand(	mConnectionWrapper,
																														    										CommandAttributes.OOB_ENUM.OOB_NO,
																														    										StringHelpers.GetCurrentMethodName(),
																														    										GetRemotableName(),
																														    										mROID);
	}
	
	@Override
	public String ROID() 
	{
		return mROID;
	}

	@Override
	public void SetROID(String iID) 
	{
		// With assertions off this does nothing, so the ROID keeps the value given at
		// construction.
		assert (false);
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated 
	public void Finalize()
	{
		// Runs the same cleanup as Clean.
		Clean();
	}

	@Override 
	public String GetRemotableName() 
	{
		// Returns the same name as the Impl and SN classes.
		return "RemoteExecutorInternal";
	}

	@Override 
	public String GetMachineName() 
	{
		return mMachine;
	}

	@Override
	public void Clean() 
	{
		// Runs both cleanup steps registered in the constructor.
		mCleaner.Clean();
	}

																														
		@Override
		public void SetConnectionWrapper (ConnectionWrapperManaged iConnectionWrapper) 
		{
			// Lets a new connection wrapper be supplied, for example when the transient field was
			// not serialized.
			mConnectionWrapper = iConnectionWrapper;
		}
}
