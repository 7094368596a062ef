/*
 * Client-side proxy for a Task held in another process and identified by a remote object id. Each
 * Task method becomes a command on the managed connection wrapper. The command carries the
 * caller's own method name from StringHelpers.GetCurrentMethodName, the remotable name "Task" and
 * the id. Key, GUI name, help text and GUID are cached after the first non-null reply, while the
 * pre and post dates are fetched on every call. The wrapper and the caches are transient, so a
 * stub that has been serialized and read back has empty caches and needs SetConnectionWrapper
 * before any remote call.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;

import java.sql.Timestamp;

public class TaskStub implements Task, Remotable.Stub
{
	static final long serialVersionUID = 1L;

	private transient ConnectionWrapperManaged mConnectionWrapper;
	private final String mROID;
	private final String mMachine;

	/**
	 * These caches are empty at first and are filled lazily by the matching getters.
	 */
	private transient String mKey;
	private transient String mGUIName;
	private transient String mHelpText;
	private transient String mGUID;

	/**
	 * Builds a stub from a wrapper, an id and a machine name. Only the wrapper and the id are
	 * asserted, so the machine name may be null.
	 */
	public static final transient FunctorAbstract<Task, TaskStub> sFunctor = new FunctorAbstract<Task, TaskStub>()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public TaskStub New(ConnectionWrapperManaged iConnectionWrapper,
							String iROID, String iMachineName) throws RemoteException
		{
			assert iConnectionWrapper != null;
			assert iROID != null;
			return new TaskStub(iConnectionWrapper, iROID, iMachineName);
		}
	};

	public TaskStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
	{
		super();

		// A null wrapper is rejected whether or not assertions are enabled: the assert trips under
		// -ea, and the RemoteException covers runs without it.
		if(iConnectionWrapper == null)
		{
			assert false;
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
		assert iROID != null;

		mConnectionWrapper = iConnectionWrapper;
		mROID = iROID;
		
		// The machine name is kept locally, so GetMachineName never goes over the connection.
		mMachine = iMachineName;

		mKey = null;
		mGUIName = null;
		mHelpText = null;
		mGUID = null;
	}


	@Override
	public void Run(PlugInConfiguration iPIC, StateContainer ioStateContainer) throws DiagnosticException
	{
		assert iPIC != null;
		assert ioStateContainer != null;

		// The configuration and state container go along with their declared interface classes,
		// and the method name sent is "Run", taken at runtime from this method.
		MultitonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO, iPIC, PlugInConfiguration.class, ioStateContainer,
				StateContainer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
	}


	@Override
	public Timestamp GetPreDate() throws DiagnosticException {
		// Nothing is cached here, so every call is a round trip. A reply that is not a Timestamp
		// throws ClassCastException at this cast.
		return (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand
				(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
						GetRemotableName(), mROID);
	}

	@Override
	public Timestamp GetPostDate() throws DiagnosticException {
		return (Timestamp) MultitonTransientReturnCommands.CommandNoParam.RunCommand
				(mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(),
						GetRemotableName(), mROID);
	}

	@Override
	public String GetKey() throws DiagnosticException
	{
		// Only a non-null value counts as cached, so a task whose key really is null is asked
		// again on every call.
		if(mKey != null)
		{
			return mKey;
		}

		// The first non-null reply is stored. Later calls return it without touching the
		// connection, even if the remote task would now answer differently.
		mKey = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return mKey;
	}


	@Override
	public String GetGUIName() throws DiagnosticException
	{
		if(mGUIName != null)
		{
			return mGUIName;
		}

		mGUIName = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return mGUIName;
	}


	@Override
	public String GetHelpText() throws DiagnosticException
	{
		if(mHelpText != null)
		{
			return mHelpText;
		}

		mHelpText = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);

		return mHelpText;
	}


	@Override
	public String GetGUID() throws DiagnosticException
	{
		if(mGUID != null)
		{
			return mGUID;
		}

		mGUID = (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper, CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(), mROID);
		return mGUID;
	}


	@Override
	public String ROID()
	{
		return mROID;
	}

	@Override
	public void SetROID(String iID){
		// The id is final and set only by the constructor. Calling this on a stub trips an
		// assertion, or does nothing when assertions are off.
		assert false; 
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
		return "Task";
	}


	@Override
	public String GetMachineName()
	{
		return mMachine;
	}
	
	
	/**
	 * The stub registers nothing, so it has nothing to release. Finalize is therefore a no-op here
	 * as well.
	 */
	@Override
	public void Clean()
	{
	}


	/**
	 * Needed after deserialization, because the transient wrapper field comes back null and every
	 * remote call would use it.
	 */
	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged)
	{
		mConnectionWrapper = iConnectionWrapperManaged;
	}
}
