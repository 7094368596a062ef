/*
 * Wraps one TaskPlugIn that ClassInstantiator creates from a plug-in name. At construction it
 * copies the plug-in's key, GUI name and help text and gives the instance a new GUID. Run
 * delegates to the plug-in and records a timestamp before and after the run. When the system asks
 * for registration, the constructor registers the object remotely; Clean releases that
 * registration and drops the system reference.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import com.ralrerix.tools.mcdgnstc.pluginapi.TaskPlugIn;

import java.sql.Timestamp;

/**
 * Task Record.
 */
public class TaskImpl implements Task
{
	/**
	 *  Automatically generated serialVersionUID
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Inner {@link TaskPlugIn}
	 */
	private transient TaskPlugIn mInnerTask;

	/**
	 * Task plug in name.
	 */
	private final String mTaskPlugInName;
	
	/**
	 * Not final because Clean sets it to null.
	 */
	private SystemImpl mSystemImpl;
	
	/**
	 * Task key.
	 */
	private final String mKey;

	/**
	 * Task gui name.
	 */
	private final String mGUIName;

	/**
	 * Task help text.
	 */
	private final String mHelpText;



	/**
	 * Pre Gather Date
	 */
	private Timestamp mPreGatherDate;


	/**
	 * Post Gather Date
	 */
	private Timestamp mPostGatherDate;

	/**
	 * Internal GUID.
	 */
	private final String mGUID;

	
	/**
	 * Holds the remote registration so that Clean can release it.
	 */
	private final LoggingCleaner mCleaner;

	/**
	 * Constructor
	 * @param iTaskPlugInName
	 * @param iSystemImpl
	 * @throws DiagnosticException 
	 */
	public TaskImpl(String iTaskPlugInName, SystemImpl iSystemImpl) throws DiagnosticException
	{
		assert iSystemImpl != null;
		
		
		mSystemImpl = iSystemImpl;
		mCleaner = new LoggingCleaner();	
		
		mTaskPlugInName = iTaskPlugInName;

		// If instantiation fails, the DiagnosticException leaves the constructor before
		// registration, so nothing is registered.
		mInnerTask = ClassInstantiator.InstantiateTask(mTaskPlugInName, mSystemImpl);
		mKey = mInnerTask.GetKey();
		mGUIName = mInnerTask.GetGUIName();
		mHelpText = mInnerTask.GetHelpText();
		// Each instance gets its own GUID, so two tasks built from the same plug-in name share a
		// key but not a GUID.
		mGUID = StringHelpers.GenerateGUID();

		if (iSystemImpl.Register())
		{
			this.mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
		}

	}
	
	@Override
	public void Run(PlugInConfiguration iPIC, StateContainer ioStateContainer) throws DiagnosticException
	{
		// If the plug-in throws, the pre date is already updated but the post date keeps its
		// earlier value, which is null on a first run.
		mPreGatherDate = new Timestamp(System.currentTimeMillis());
		try{
			mInnerTask.Run(iPIC, ioStateContainer);
		}catch(DiagnosticException e){
			// Adds the plug-in key to the exception, for example "Failed K.Run()" for key K, and
			// rethrows the same exception.
			e.AddMessage("Failed "+mInnerTask.GetKey()+".Run()");
			throw e;
		}
		mPostGatherDate = new Timestamp(System.currentTimeMillis());
	}



	@Override
	public Timestamp GetPreDate() 
	{
		// This is null until Run is first called.
		return mPreGatherDate;
	}

	@Override
	public Timestamp GetPostDate() 
	{
		return mPostGatherDate;
	}

	@Override
	public String GetKey() 
	{
		return mKey;
	}

	@Override
	public String GetGUIName() 
	{
		return mGUIName;
	}

	@Override
	public String GetHelpText() 
	{
		return mHelpText;
	}

	@Override
	public String GetGUID() 
	{
		return mGUID;
	}
	
	/*
	 * The following block encapsulates Diagnostics System Remote Object functionality.
	 */
	private String mROID;
	@Override
	public String ROID(){
		return mROID;
	}
	@Override
	public void SetROID(String iID){
		mROID = iID;
	}
	
	@Override
	@Deprecated
	public void Finalize(){
		Clean();
	}
	
	/**
	 * @see RemoteObjectRegistry#Register(Remotable)
	 */
	@Override
	public String GetRemotableName(){
		return "Task";
	}
	
	@Override
	public String GetMachineName(){
		StateContainer lGlobalState = StateContainer.GetGlobalState();
		String retVal = lGlobalState.GetState("LocalMachineName", "");
		return retVal;
	}
	
	@Override
	public void Clean(){
		mCleaner.Clean();
		// After Clean the task no longer holds a reference to the system.
		mSystemImpl = null;
	}
}
