package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <b>Description:</b> Represents the state of the system in which the Agent is running.<br />
 */
public class StateContainer implements Serializable
{
    /**
     * Default class ID for serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Created lazily on the first GetGlobalState call and then reused for every later call.
     */
    private static StateContainer sStateContainer = null;
    /**
     * A single static lock is shared by all instances, so a write to any container blocks reads on
     * every container.
     */
    private static ReentrantReadWriteLock sRWLock = new ReentrantReadWriteLock();
    
    /**
     * Returns the process-wide container, creating it on first use; later calls get the same
     * object.
     */
    public static StateContainer GetGlobalState()
    {
        if (sStateContainer == null)
        {
            sStateContainer = new StateContainer();
        }
        return sStateContainer;
    }

    private final Properties mStates = new Properties();

    /**
     * <b>Description:</b> This method is used by the system to add the Environment variables to the StateContainer. A Knowledge Item (via a
     * PlugIn) may request Environment Variables as an input to a Fact. Thus, the variables must be added before PlugIns are executed.
     * 
     */
    public void AddState(String iKey, String iValue) throws DiagnosticException
    {
    	if (iKey == null)
    	{
    		// With assertions enabled (-ea) this fails right here; without them the exception
    		// below is still thrown, so callers must handle it.
    		assert(false);
    		throw new DiagnosticException("StateContainer.AddState: Key may not be null");
    	}
    	if (iValue == null)
    	{
    		assert(false);
    		throw new DiagnosticException("StateContainer.AddState: Value may not be null");
    	}
    	
    	// The write lock excludes readers in HasState and GetState while the entry is replaced. An
    	// existing key is overwritten.
    	StateContainer.sRWLock.writeLock().lock();
        try
        {
        	mStates.put(iKey, iValue);
    	}
        finally
    	{
            StateContainer.sRWLock.writeLock().unlock();
        }
    }

    public boolean HasState(String iKey)
    {
        if (iKey == null)
        {
            // A null key is a caller error: it fails under -ea and otherwise just reports that the
            // state is absent.
            assert(false);
            return false;
        }
        StateContainer.sRWLock.readLock().lock();
        try
        {
            // Checks this table only. Any non-null value counts, even one that is not a String.
            return (mStates.get(iKey) != null);
        }
        finally
        {
            StateContainer.sRWLock.readLock().unlock();
        }
    }


    /**
     * <b>Description:</b> Gets a state.<br />
     * 
     * @param iKey
     *            The name of the state. For example: "OS". If iKey was "OS", and the environment variable, "OS", was set to "Windows XP".
     * @param iDefaultString
     *            The value returned when the state is not set.
     * @return The value of the state. In the example above, this would be "Windows XP".
     */
    public String GetState(String iKey, String iDefaultString)
    {
    	if (iKey == null)
    	{
    		assert(false);
    		// A null key yields the default rather than an exception, which matches HasState.
    		return iDefaultString;
    	}
    	
        String lValue = null;
        
        StateContainer.sRWLock.readLock().lock();
    	try
    	{
	        // getProperty returns null for a missing key or a non-String value, and both cases
	        // fall through to the default.
	        lValue = mStates.getProperty(iKey);
	        if (lValue != null)
	        {
	            return lValue;
	        }
    	}
    	finally
    	{
    	    StateContainer.sRWLock.readLock().unlock();
    	}
    	// Reached only when the key is absent, so an empty-string value is returned as it is and
    	// not replaced by the default.
    	return iDefaultString;
    }

    @Override
    public String toString()
    {
        ByteArrayOutputStream lOutputStream = new ByteArrayOutputStream();
        try
        {
            // Writes the entries as properties XML with an empty comment. Fill reads this same
            // format back.
            mStates.storeToXML(lOutputStream, "");
        }
        catch (IOException ex)
        {
            // writing to an in-memory stream; ignored
        }
        // Stays empty if the store failed, so toString never throws.
        return lOutputStream.toString();
    }

    public void Fill(String iStates) throws DiagnosticException
    {
        ByteArrayInputStream lInputStream = new ByteArrayInputStream(iStates.getBytes());
        try
        {
            // loadFromXML merges into the existing entries: loaded keys overwrite, and keys not in
            // the input are kept.
            mStates.loadFromXML(lInputStream);
        }
        catch (InvalidPropertiesFormatException ex)
        {
            throw new DiagnosticException(ex.getLocalizedMessage());
        }
        catch (IOException ex)
        {
            throw new DiagnosticException(ex.getLocalizedMessage());
        }
    }
    
    public void FillByDelimiter(String iInput, String iAssignmentDelimiter, String iPairDelimiter) throws DiagnosticException
    {
    	// Blank input leaves the state unchanged. A null input throws NullPointerException.
    	if(iInput.trim().isEmpty())
    	{
    		return;
    	}
        // Pairs are parsed into a scratch container first, so a malformed pair throws before
        // anything is merged into this one.
        StateContainer lSC = new StateContainer();
    	// Both delimiters are regular expressions; a delimiter such as "|" or "." must be escaped.
    	String[] lPairs = iInput.split(iPairDelimiter);
    	
    	for(String lPair : lPairs)
    	{
    		String[] lKeyVal = lPair.split(iAssignmentDelimiter);
    		// Each pair must yield exactly key and value. For example, "a=b=c" gives 3 parts and
    		// "a=" gives 1 (trailing empties are dropped), so both are rejected.
    		if(lKeyVal.length != 2)
    		{
    			throw new DiagnosticException("State Container invalid format, " + iInput);
    		}
    		lSC.AddState(lKeyVal[0], lKeyVal[1]);
    	}
    	
    	// Merges by serialising the scratch container to XML and loading it here, which overwrites
    	// matching keys.
    	Fill(lSC.toString());
    }
    
}
