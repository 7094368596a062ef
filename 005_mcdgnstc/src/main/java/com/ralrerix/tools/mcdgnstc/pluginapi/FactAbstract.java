/*
 * Base class for fact plug-ins. It stores the key, display name and help text given at
 * construction, and the system and configuration that setters inject later.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.util.Collection;

public abstract class FactAbstract implements FactPlugIn
{   
    protected PlugInConfiguration mPIC;
    
    protected final String mKey;
    protected final String mGuiName;
    protected final String mHelpText;
    
    protected SystemAPI mSystem;
	
	public FactAbstract(String iKey, String iGUIName, String iHelpText)
	{
		mKey = iKey;
		mGuiName = iGUIName;
		mHelpText = iHelpText;
		
		mSystem = null;
	}
	
    public void SetSystem(SystemAPI iSystem)
    {
    	mSystem = iSystem;
    }

    /**
     * This empty default leaves the caller's collection unchanged.
     */
    @Override
    public void Facts(Collection<String> ioFactNames)
    {
    }
    
    public String GetGUIName()
    {
        return mGuiName;
    }
    
    public String GetHelpText()
    {
    	return mHelpText;
    }

    public String GetKey()
    {
        return mKey;
    }
    
    public void SetPlugInConfiguration(PlugInConfiguration iPIC)
    {
        mPIC = iPIC;
    }
    
    /**
     * Always throws UnsupportedOperationException, so this base class does not serve the
     * deprecated gather path.
     */
    @Deprecated
    public PlugInResult Gather(StateContainer ioStateContainer) throws DiagnosticException
    {
        throw new UnsupportedOperationException();
    }

}
