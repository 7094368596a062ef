/*
 * Keeps a static registry of fact plug-ins, keyed by each plug-in's own key. RegisterFact
 * instantiates a plug-in by name, stores it, then recursively registers every fact name the
 * plug-in reports. GetRegisteredFactNames lists the stored names, and GetFact builds a fact
 * without consulting the registry.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FactPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class FactFactory 
{
	/**
	 * Created lazily by GetFactPackages, so it is read only through that method.
	 */
	private static HashMap<String, FactPackage> mFactPackages = null;
	
	private static class FactPackage
	{
		final String mFactPlugInName;
		final FactPlugIn mFactPlugIn;
		FactPackage(String iFactPlugInName, FactPlugIn iFactPlugIn)
		{
			mFactPlugInName= iFactPlugInName;
			mFactPlugIn = iFactPlugIn;
			// These checks run only when assertions are enabled.
			assert(mFactPlugInName != null);
			assert(!mFactPlugInName.equals(""));
			assert(iFactPlugIn != null);
		}
	}
	
	private static HashMap<String, FactPackage> GetFactPackages()
	{
		if (mFactPackages == null)
		{
			mFactPackages = new HashMap<String, FactPackage>();
		}
		return mFactPackages;
	}
	
	public static Fact GetFact(String iFactName, PlugInConfiguration iPIC, SystemImpl iSystemImpl) throws DiagnosticException
	{
		return new FactImpl(iFactName, iPIC, iSystemImpl);
	}

	public static void RegisterFact(String iFactPlugInName, SystemAPI iSystem) throws DiagnosticException
	{
		// This early return looks up the requested name, but entries are stored under GetKey, so
		// instantiation is skipped only when the two match.
		FactPackage lFactPackage = GetFactPackages().get(iFactPlugInName);
		if (lFactPackage != null)
		{
			return;
		}
		// Errors from instantiation fall outside the try below, so they reach the caller without
		// this method's rollback or logging.
		FactPlugIn lFactPlugIn = ClassInstantiator.InstantiateFact(iFactPlugInName, iSystem);
		try 
		{
			// The entry is stored before recursing, so a plug-in that lists itself, or a cycle of
			// plug-ins naming each other, does not loop forever.
			if (GetFactPackages().containsKey(lFactPlugIn.GetKey()) == false)
			{
			    lFactPackage = new FactPackage(lFactPlugIn.GetKey(), lFactPlugIn);
			    GetFactPackages().put(lFactPlugIn.GetKey(), lFactPackage);
            
                Collection<String> lFactNames = new Vector<String>();
			    lFactPlugIn.Facts(lFactNames);
			    for (String lFactName : lFactNames)
			    {
			    	RegisterFact(lFactName, iSystem);
			    }
			}
			return;
		}
		catch (DiagnosticException e)
		{
			// Rollback happens at every level: if A lists B and C and C fails, C's entry (if
			// stored) and A's entry are removed, while B stays registered.
			String lKey = lFactPlugIn.GetKey();
			if (GetFactPackages().containsKey(lKey))
		    {
		    	GetFactPackages().remove(lKey);
		    }
			e.AddMessage("Error registering Fact: " + iFactPlugInName);				
			Logger.GetLogger().Log("PluginTrace",e.getLocalizedMessage());
			Logger.GetLogger().Log("PluginError",e.getLocalizedMessage());
			Logger.GetLogger().Log("RegisterTrace",e.getLocalizedMessage());
			Logger.GetLogger().Log("RegisterTraceVerbose",e.getLocalizedMessage());
			throw e;
		}
	}
	public static Collection<String> GetRegisteredFactNames()
	{
		ArrayList<String> lFactNames = new ArrayList<String>();
        for (FactPackage lFactPackage: GetFactPackages().values())
		{
        	lFactNames.add(lFactPackage.mFactPlugInName);
		}
		return lFactNames;
	}
}
