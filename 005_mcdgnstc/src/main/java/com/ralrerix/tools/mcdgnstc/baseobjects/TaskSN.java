/*
 * Makes a local Task callable from another process. The constructor registers the wrapper with the
 * RemoteObjectRegistry and hands the value that Register returns to a LoggingCleaner, which Clean
 * and the deprecated Finalize later run. Every Task method is passed straight to the wrapped task,
 * and Set can swap that task out later. The remote object id starts null and holds whatever
 * SetROID last stored.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;

import java.sql.Timestamp;

public class TaskSN implements Task, Remotable.SN<Task>
{
	static final long serialVersionUID = 1L;

	private final LoggingCleaner mCleaner;
	private Task mTask;
	private String mROID;

	/**
	 * Factory for the "Task" remotable. The constructor is private, so outside code creates a
	 * wrapper only through this functor.
	 */
	public static final transient FunctorSNAbstract<Task, TaskSN> sFunctor = new FunctorSNAbstract<Task, TaskSN>("Task")
	{
		private static final long serialVersionUID = 1L;

		@Override
		public TaskSN New(Task iT) throws RemoteException
		{
			assert iT != null;
			return new TaskSN(iT);
		}
	};

	private TaskSN(Task iTask) throws RemoteException
	{
		super();

		assert iTask != null;

		mROID = null;
		mTask = iTask;
		mCleaner = new LoggingCleaner();
		// Registration happens during construction, so every wrapper is in the registry before it
		// is returned, and its cleaner already holds what Clean must process.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
	}


	@Override
	public void Run(PlugInConfiguration iPIC, StateContainer ioStateContainer) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		assert iPIC != null;
		assert ioStateContainer != null;

		mTask.Run(iPIC, ioStateContainer);
	}


	@Override
	public Timestamp GetPreDate() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mTask.GetPreDate();
	}

	@Override
	public Timestamp GetPostDate() throws ConnectionClosedException, RemoteException, DiagnosticException {
		return mTask.GetPostDate();
	}


	@Override
	public String GetKey() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mTask.GetKey();
	}


	@Override
	public String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mTask.GetGUIName();
	}


	@Override
	public String GetHelpText() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mTask.GetHelpText();
	}


	@Override
	public String GetGUID() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		return mTask.GetGUID();
	}
 

	@Override
	public String ROID()
	{
		return mROID;
	}

	/**
	 * The id comes from outside. Until this is called, ROID returns null.
	 */
	@Override
	public void SetROID(String iROID) {
		mROID=iROID;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}


	/**
	 * This returns the same "Task" name the functor is built with, and TaskStub sends that name
	 * with every call.
	 */
	@Override
	public String GetRemotableName()
	{
		return "Task";
	}


	@Override
	public String GetMachineName()
	{
		return mTask.GetMachineName();
	}

	
	@Override
	public void Clean()
	{
		mCleaner.Clean();
	}


	/**
	 * Replaces the target of all forwarded calls. Unlike the constructor, it does not assert that
	 * the new task is non-null.
	 */
	@Override
	public void Set(Task iTask) {
		mTask = iTask;	
	}

}
