package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.utils.registry.RegistryException;
import com.ralrerix.utils.registry.RegistryKey;
import com.ralrerix.utils.registry.RegistrySource;
import com.ralrerix.utils.registry.RegistryValue;
import com.ralrerix.utils.registry.RegistryValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Reg Access class contains utilities for reading and writing the registry on the local system
 * through the RalreRix RegistrySource.
 * 
 */
public class RegAccess 
{
    /**
     * These are caller-facing ids. resolveRoot maps them to the registry source's root codes: 0
     * becomes 3 and 1 becomes 2.
     */
    public static final int EnumLocalMachine = 0 ;
    public static final int EnumCurrentUser = 1 ;
    public static final String sUNKNOWN = "UNKNOWN";
    public static final String VER_KEY = "SOFTWARE\\RalreRix\\DSS Suite";
    public static final String COMMON_HOMEPATH_KEYPATH = "SOFTWARE\\RalreRix\\DSS Suite";
    public static final String FEATURE_FLAGS = "SOFTWARE\\RalreRix\\Feature Flags";
    public static final String ISERVER_HOMEPATH_KEYPATH = "SOFTWARE\\RalreRix\\DSS Server";
    public static final String HEATH_CENTER_PATH_KEYPATH = "SOFTWARE\\RalreRix\\HealthCenter";
    public static final String HEATH_CENTER_INSTANCE_PATH_KEYPATH = "SOFTWARE\\RalreRix\\HealthCenterInstance";
    
    public static boolean checkIfRegKeyExists(int winRegRoot, String lpSubKey, boolean isCreateIfNeeded, StringBuffer errsb)
    {
    	boolean retVal = false;
    	
    	// If we don't care about getting the error messages.
    	if(errsb == null)
    	{
    		// A local buffer lets the code below append without null checks. The caller sees
    		// nothing it writes.
    		errsb = new StringBuffer("");
    	}
    	
    	int hKey = 0;
    	int winRegRootMapped = resolveRoot(winRegRoot);
    	RegistrySource rs = null;
    	try
    	{
    		// get the registry source
    		rs = RegistrySource.getInstance();
    		
    		// create, if needed, the new key
    		RegistryKey rootKey = rs.openKeyFromRoot(winRegRootMapped,lpSubKey,isCreateIfNeeded);
    		
    		// if we got back a key (regardless of the fact that we created it or it already existed)
    		if (rootKey != null)
    		{
    			// save the registry source (write the key).
    			rs.save();
    			
    			//we succeeded in checking for actually creating the registry key
    			retVal = true;
    		}
    		else
    		{
    			if(isCreateIfNeeded)
    			{
    				errsb.append("Error creating registry key");
    			}
    		}
    	}
        catch (RegistryException re)
        {
        	errsb.append(re.getMessage());
        }
        finally
        {
        	try
        	{
        		// release the source. Note, we do this as often as possible.
	        	if(rs != null)
	        	{
	        		rs.releaseSource();
	        	}
        	}
        	catch (RegistryException re)
	        {
	        	// catch something locally, as we've got a succeeded value, and 
        		// errsb would get confused if set (erroneously)
	        }
        }
        
        return retVal;
    }

    public static String getRegistryData(int regRoot, String keyPath, String value, StringBuffer err_sb)
    {
        RegistryValue oData = null;
        String returnString = "";
        // If we don't care about getting the error messages.
        if(err_sb == null)
        {
            err_sb = new StringBuffer("");
        }
        
        int RootValue = resolveRoot(regRoot);
        RegistrySource rs = RegistrySource.getInstance();
        
        try 
        {
            // Refreshes before reading so the values come from the current registry state rather
            // than a cached one.
            rs.refresh();
        	
            // A missing key is raised as a RegistryException so it falls back to UNKNOWN.
            RegistryKey rs2 = rs.openKeyFromRoot(RootValue,keyPath);
            if (rs2 == null)
            {
                throw new RegistryException("Registry key does not exist.");
            }
            
            RegistryValues rvs = rs2.getValues();
            if(rvs.contains(value))
            {
                oData = rvs.getItemByName(value);
            }
            else
            {
                // A missing value, a missing key or a registry error all return the literal
                // "UNKNOWN", the same text as sUNKNOWN. Callers cannot tell these cases apart.
                returnString = "UNKNOWN";
            }
            
            if (oData != null)
            {
                returnString = oData.getValue();
            }
            else
            {
                returnString = "UNKNOWN";
            }
        }catch(RegistryException re)
        {
            err_sb.append(re.getMessage());
            returnString = "UNKNOWN";
        }
        finally
        {
        	try{
        		rs.releaseSource();
        	} catch (RegistryException e) {}
        }
        
        return returnString;
    }
    
	/**
	 * Unlike getRegistryData, regRoot is passed through unmapped and must already be a source root
	 * code. No refresh is done first.
	 */
	public static String getRegistryDataForRoot(int regRoot, String keyPath, String value, StringBuffer err_sb)

	{

		RegistryValue oData = null;
        String returnString = "";
        // If we don't care about getting the error messages.
        if(err_sb == null)
        {
            err_sb = new StringBuffer("");
        }
        
        int RootValue = regRoot;
        RegistrySource rs = RegistrySource.getInstance();
        
        try
        {
        	
            RegistryKey rs2 = rs.openKeyFromRoot(RootValue,keyPath);
            
            if (rs2 == null)
            {
                throw new RegistryException("Registry key does not exist.");
            }
            RegistryValues rvs = rs2.getValues();
            if(rvs.contains(value))
            {
                oData = rvs.getItemByName(value);
            }else
            {
                returnString = "UNKNOWN";
            }
            
            if (oData != null)
                returnString = oData.getValue();
            else
            	throw new RegistryException("Registry item does not exist.");
        }catch(RegistryException re)
        {
            err_sb.append(re.getMessage());
            returnString = "UNKNOWN";
        }
        finally
        {
        	try{
        		rs.releaseSource();
        	} catch (RegistryException e) {}
        }

        return returnString;
	}
    
    public static boolean setRegistryValue(int regRoot, String keyPath, String valName, String value, StringBuffer err_sb)
    {
    	boolean retVal = false;
    	
    	// If we don't care about getting the error messages.
    	if(err_sb == null)
    	{
    		err_sb = new StringBuffer("");
    	}
    	
    	int RootValue = resolveRoot(regRoot);
    	
        RegistrySource rs = RegistrySource.getInstance();
        
        try
        {
            // Opens the key with creation on, so missing keys are created before the value is
            // written.
            RegistryKey rs2 = rs.openKeyFromRoot(RootValue,keyPath,true);
            
            RegistryValues rvs = rs2.getValues();
            
            if(rvs.contains(valName))
            {
                RegistryValue rv = rvs.getItemByName(valName);
                
                // If the value is listed but cannot be fetched, nothing is written, yet the method
                // still saves and returns true.
                if (rv != null)
                {
                	rv.setValue(value);
                }
            }
            else
            {
            	rvs.add(valName, value);
            }
               	
            rs.save();

            //we succeeded in setting the registry key
            retVal = true;
        }
        catch(RegistryException re)
        {
        	err_sb.append(re.getMessage());
        }
        finally
        {
        	try
        	{
	        	rs.releaseSource();
        	}
        	catch(RegistryException rex)
        	{
        		//release registry value err
        		System.out.println("Error releasing RegistrySource");
        	}
        }
    	
    	return retVal;
    }
    
    /*
	 * remove a value from the registry
	 */
	public static boolean removeRegistryValue(int regRoot, String keyPath, String valName, StringBuffer err_sb) 
	{
		boolean retVal = false;

		// If we don't care about getting the error messages.
		if(err_sb == null)
		{
			err_sb = new StringBuffer("");
		}
		
		int intRoot = resolveRoot(regRoot);

		RegistrySource rs = RegistrySource.getInstance();
		
		try
		{
			RegistryKey rs2 = rs.openKeyFromRoot(intRoot, keyPath, true);
			RegistryValues rvs = rs2.getValues();
			if(rvs.contains(valName))
			{
				//only remove and save when the value can actually be retrieved
				RegistryValue rv = rvs.getItemByName(valName);
				if (rv != null)
				{
					rvs.remove(valName);
					rs.save();
					retVal = true;
				}
			}
		}
		catch(RegistryException re)
		{
			err_sb.append(re.getMessage());
		}
		finally
		{
			try
			{
				rs.releaseSource();
			}
			catch(RegistryException rex)
			{
				System.out.println("Error releasing RegistrySource");
			}
		}
		return retVal;
	}
	
	public static boolean setRegistryValue(int regRoot, String keyPath, String valName, long value, StringBuffer err_sb)
	{
		boolean retVal = false;
		
	// If we don't care about getting the error messages.
		if(err_sb == null)
		{
			err_sb = new StringBuffer("");
		}
		
		int intRoot = resolveRoot(regRoot);
		
		RegistrySource rs = RegistrySource.getInstance();
		
		try
		{
			RegistryKey rs2 = rs.openKeyFromRoot(intRoot,keyPath,true);
			RegistryValues rvs = rs2.getValues();
			
			if(rvs.contains(valName))
			{
				RegistryValue rv = rvs.getItemByName(valName);
				if (rv != null)
				{
					rv.setValue(value);
				}
			}
			else
			{
				rvs.add(valName, value);
			}
			
			rs.save();
			
			retVal = true;
		}
		catch(RegistryException re)
		{
			err_sb.append(re.getMessage());
		}
		finally
		{
			try
			{
			rs.releaseSource();
			}
			catch(RegistryException rex)
			{
				System.out.println("Error releasing RegistrySource");
			}
		}
		
		return retVal;
	}
	
    public static String getReleaseVersionInfo()
    {
    	return RegAccess.getRegistryData(EnumLocalMachine, VER_KEY, "RVersion", null);
    }
    
    public static String getVersionInfo()
    {
    	String strVersion = RegAccess.getRegistryData(EnumLocalMachine, VER_KEY, "Version", null);
    	// Any lookup failure puts "UNKNOWN" into the formatted version text.
    	return LocalizedStrings.localizeMessage("IDS_UTILS_VERSION_BUILD", getReleaseVersionInfo(), strVersion);
    }
    
    public static String getCommonPath()
    {
    	return RegAccess.getRegistryData(EnumLocalMachine, VER_KEY, "Common Path", null);
    }
    
    public static String getEKMFeatureFlag()
    {
    	return RegAccess.getRegistryData(EnumLocalMachine, FEATURE_FLAGS, "KE/EncryptionKeyManager",null);
    }
    
    public static String getCommonGUIPath()
    {
    	return getRegistryData(RegAccess.EnumLocalMachine, COMMON_HOMEPATH_KEYPATH, "CommonGUIPath", null);
    }
    
    public static String getSeverHomePath()
    {
    	return getRegistryData(RegAccess.EnumLocalMachine, ISERVER_HOMEPATH_KEYPATH, "HomePath", null);
    }
    public static String getMasterKeyPath()
    {
    	return getRegistryData(EnumLocalMachine, VER_KEY, "Key Path", null);
    }
    
    public static void setMasterKeyPath(String path)
    {
    	setRegistryValue(EnumLocalMachine, VER_KEY, "Key Path", path, null);
    }
    
    public static String getKeyStorePath()
    {
    	return getRegistryData(EnumLocalMachine, VER_KEY, "KeyStore Path", null);
    }
    
    public static void setKeyStorePath(String path)
    {
    	setRegistryValue(EnumLocalMachine, VER_KEY, "KeyStore Path", path, null);
    }   
    
    public static String getHealthCenterPath()
    {
    	return getRegistryData(EnumLocalMachine, HEATH_CENTER_PATH_KEYPATH  , "InstallPath", null);
    }
    
    public static String getHealthCenterInstancePath()
    {
    	String hcInstancePath = null;
    	// On Windows the path comes from its own key. Elsewhere it is a named value under the
    	// HealthCenter key.
    	if (SystemProperties.isWindowsPlatform())
    		hcInstancePath = getRegistryData(EnumLocalMachine, HEATH_CENTER_INSTANCE_PATH_KEYPATH, "InstallPath", null);
    	else
    		hcInstancePath = getRegistryData(EnumLocalMachine, HEATH_CENTER_PATH_KEYPATH, "HealthCenterInstancePath", null);
    	return hcInstancePath;
    }
    
    public static String getMSTRHomePath()
    {
    	return getRegistryData(EnumLocalMachine, VER_KEY, "HomePath", null);
    }
    
    public static String getBinaryUNIXInstallPath()
    {
    	if(!SystemProperties.isWindowsPlatform())
    	{
    		// If HomePath is missing, this gives "UNKNOWN/bin" rather than null.
    		return getMSTRHomePath() + "/bin";
    	}
    	else
    	{
    		//If the binary path is called in windows, return null
    		return null;
    	}
    	
    }
    
	public static String getDefaultLogPath()
	{
		return RegAccess.getRegistryData(EnumLocalMachine, VER_KEY, "LogPath", null);
	}
	
	public static Map<String, String> getKeyData(int regRoot, String keyPath, StringBuffer errBuf)
	{
		Map<String, String> keyData = new HashMap<String, String>();
		RegistrySource rs = RegistrySource.getInstance();
		
		// The root is mapped here, then passed to checkIfRegKeyExists, which maps it again. Codes
		// 2 and 3 fall outside the switch cases, so they pass through unchanged.
		int RootValue = 3;
		if(regRoot == EnumCurrentUser)
		{
			RootValue = 2;
		}
		
        try
        {
            // errBuf is used here without a null check, unlike the other methods.
            if(checkIfRegKeyExists(RootValue, keyPath, false, null))
            {
            	String strValName;
            	// checkIfRegKeyExists releases the source before this call reopens it on the same
            	// instance.
            	RegistryKey rs2 = rs.openKeyFromRoot(RootValue,keyPath);
            	RegistryValues rvs = rs2.getValues();
            	
            	int iValCount = rvs.size();
            	RegistryValue rv;
            	for(int i=0; i<iValCount; i++)
            	{
            		rv = rvs.get(i);
            		strValName = rv.getName();
            		keyData.put(strValName, rv.getValue());
            	}
            }
        }
        catch(RegistryException re)
        {
        	errBuf.append(re.getMessage());
        }
        finally
        {
        	try
        	{
	        	rs.releaseSource();
        	}
        	catch(RegistryException rex)
        	{
        		/* Ignore Release error... */
        	}
        }
        
        return keyData;
	}
	
	/**
	 * Retrieves all the sub keys from a registry key path.
	 * 
	 * @param regRoot - the registry root
	 * @param keyPathNode - the subkey root path
	 * @param keyPath - the key path
	 * @return the keys
	 */
	public static List<String>  getRegistryKeys(int regRoot, String keyPathNode, String keyPath)
	{
		List<String> keysList = new ArrayList<String>();
		
		RegistrySource rs = RegistrySource.getInstance();
		
		//Convert the registry path that is passed in to match our internal values
		int intVal = 3;
		if(regRoot == EnumCurrentUser)
		{
			intVal = 2;
		}
		
    	try
    	{
    		// keyExists creates the subkey when it is missing, so this test is false only on a
    		// registry error. A newly created key gives an empty list.
    		if(keyExists(intVal, keyPathNode, keyPath))
    		{
    			// The full path is the node and the subkey joined with a backslash.
    			RegistryKey rs2 = rs.openKeyFromRoot(intVal, keyPathNode + "\\" + keyPath);
    			String [] subKeyNames = rs2.getSubKeyNames();
    			for(String name : subKeyNames)
    			{
    				keysList.add(name);
    			}
    		}
    	}
    	catch(RegistryException rex)
    	{
    		System.out.println(rex.getMessage());
    	}
    	finally
    	{
    		try
    		{
    			rs.releaseSource();
    		}
    		catch(RegistryException rex)
    		{
    			System.err.println("Could not release the registry source.");
    		}
    	}
		
		return keysList;
	}
	
	/**
	 * Checks and returns true/false if the Registry Key exists.  If it does not exist,
	 * then it creates the key. 
	 * 
	 * @param intRoot - the registry root value
	 * @param keyPathNode - the key location
	 * @param keyPath - the subkeys under the keyPathNode
	 * @return - true if succeeds in creating the key
	 */
	private static boolean keyExists(int intRoot, String keyPathNode, String keyPath)
	{
		// Despite the name, this returns true after creating a missing subkey, and false only when
		// the parent key cannot be opened.
		boolean returnValue = true;
		RegistrySource rs = RegistrySource.getInstance();
		try
		{
			// Open the parent key path
			RegistryKey rs2 = rs.openKeyFromRoot(intRoot, keyPathNode);
			//Check if the subkey exists
			if(!rs2.hasSubKey(keyPath))
			{
				//If it does not, then create it
				rs2.createSubKey(keyPath);
			}
		}
		catch(RegistryException rex)
		{
			System.out.println(rex.getMessage());
			returnValue = false;
		}
		finally
		{
			try
			{
				rs.releaseSource();
			}
			catch(RegistryException rex)
			{
				System.err.println("Could not release the registry source.");
			}
		}
		
		return returnValue;
	}
	
	private static int resolveRoot(int rootId)
	{
		int iResolved = rootId;

		// Ids other than 0 and 1 are returned unchanged, so raw root codes also work.
		switch (rootId) 
		{
		case EnumLocalMachine:
			iResolved = 3;
			break;
		case EnumCurrentUser:
			iResolved = 2;
			break;
		}

		return iResolved;
	}
}
