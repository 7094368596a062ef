package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import com.ralrerix.tools.mcdgnstc.pluginapi.TaskPlugIn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static registry of task plug-ins keyed by GetKey; it is not synchronized.
 */
public class TaskFactory
{
	/**
	 * A collection of all task packages that have been successfully loaded.
	 */
	private static HashMap<String, TaskPackage> mTaskPackages;

	/**
	 * This struct is used to associate a {@link TaskPlugIn} with an instance of the 
	 * class derived from it.
	 */
	private static class TaskPackage
	{
		/**
		 *  A mapping to the key of {@link #mTaskPlugIn}.
		 */
		public final String mTaskPlugInName;
		
		/**
		 *  The registered TaskPlugIn object.
		 */
		public final TaskPlugIn mTaskPlugIn;
		
		/**
		 * Constructor: Initializes data members.
		 * @param iTaskPlugInName
		 * @param iTaskPlugIn
		 */
		TaskPackage(String iTaskPlugInName, TaskPlugIn iTaskPlugIn)
		{
			mTaskPlugInName = iTaskPlugInName;
			mTaskPlugIn = iTaskPlugIn;
			
			assert mTaskPlugInName != null;
			assert !mTaskPlugInName.equals("");
			assert iTaskPlugIn != null;
		}
	}
	
	/**
	 * Gets the collection of task packages, creating it on first use.
	 * @return the task packages keyed by task key
	 */
	private static HashMap<String, TaskPackage> GetTaskPackages()
	{
		if (mTaskPackages == null)
		{
			mTaskPackages = new HashMap<String, TaskPackage>();
		}
		
		return mTaskPackages;
	}
	/**
	 * Returns a new Task without adding it to the internal lists of available Tasks.
	 * @param iTaskName
	 * @param iSystemImpl
	 * @return A new Task
	 * @throws DiagnosticException
	 */
	public static Task GetTask(String iTaskName,SystemImpl iSystemImpl) throws DiagnosticException{
		// Creates a new plug-in instance each time; nothing is added to the registry.
		return new TaskImpl(iTaskName,iSystemImpl);
	}

	/**
	 * Registers a task plug-in and, recursively, the tasks it depends on.
	 * @param iTaskPlugInName
	 * @param iSystem
	 * @throws DiagnosticException
	 */
	public static void RegisterTask(String iTaskPlugInName, SystemAPI iSystem) throws DiagnosticException
	{
		// The lookup uses the plug-in name while entries are stored under GetKey, so a name that
		// differs from its key is instantiated again on each call.
		TaskPackage lTaskPackage = GetTaskPackages().get(iTaskPlugInName);
		
		if (lTaskPackage != null)
		{
			//Already Registered
			return;
		}
		final TaskPlugIn lTaskPlugIn = ClassInstantiator.InstantiateTask(iTaskPlugInName, iSystem);
		try
		{
			// The plug-in is added before its dependencies are registered, so dependency cycles
			// end instead of recursing forever.
			if (!GetTaskPackages().containsKey(lTaskPlugIn.GetKey()))
			{
				lTaskPackage = new TaskPackage(lTaskPlugIn.GetKey(),lTaskPlugIn);
				GetTaskPackages().put(lTaskPlugIn.GetKey(), lTaskPackage);
				Collection<String> lTaskNames = new Vector<String>();
				lTaskPlugIn.Tasks(lTaskNames);
				for (String lTaskName : lTaskNames)
				{
					RegisterTask(lTaskName, iSystem);
				}
			}
		}
		catch(DiagnosticException e)
		{
			/*
			 * Error in dependent task registration.
			 */
			String key = lTaskPlugIn.GetKey();
			// A failure in this plug-in or any dependency removes this plug-in's entry;
			// dependencies that registered earlier stay.
			if (GetTaskPackages().containsKey(key)){
				GetTaskPackages().remove(key);
			}
			e.AddMessage("Error registering Task: "+iTaskPlugInName);
			Logger.GetLogger().Log("PluginTrace", e.getLocalizedMessage());
			Logger.GetLogger().Log("PluginError", e.getLocalizedMessage());
			Logger.GetLogger().Log("RegisterTrace", e.getLocalizedMessage());
			Logger.GetLogger().Log("RegisterTraceVerbose", e.getLocalizedMessage());
			throw e;
		}
		
	}

	/**
	 * @return A collection of task names that have successfully been registered.
	 */
	public static Collection<String> GetRegisteredTaskNames()
	{
		ArrayList<String> lTaskNames = new ArrayList<String>();
		for (TaskPackage lTaskPackage : GetTaskPackages().values())
		{
			lTaskNames.add(lTaskPackage.mTaskPlugInName);
		}
		return lTaskNames;
	}
}
