package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.util.Collection;

/**
 * Base for task plugins holding key, GUI name and help text; subclasses provide Run.
 */
public abstract class TaskAbstract implements TaskPlugIn {


    // The plugin key
    protected final String mKey;

    // The plugin name which is visible in the gui
    protected final String mGuiName;

    // The help text which is visible in the gui
    protected final String mHelpText;

    /**
     * Null until SetSystem is called; Run implementations must not rely on it earlier.
     */
    protected SystemAPI mSystem;

    public TaskAbstract(String iKey, String iGuiName, String iHelpText) {
        mKey = iKey;
        mGuiName = iGuiName;
        mHelpText = iHelpText;
        mSystem = null;
    }


    @Override
    public void SetSystem(SystemAPI iSystem) throws DiagnosticException {
        mSystem = iSystem;
    }


    /**
     * Adds no task names by default; subclasses that offer tasks override this.
     */
    @Override
    public void Tasks(Collection<String> ioTaskNames) {
    }


    // The gui name is the proper name of the plugin shown in the gui.
    @Override
    public String GetGUIName() {
        return mGuiName;
    }


    // The help text is a more detailed description about the functionality of the plugin.
    @Override
    public String GetHelpText() {
        return mHelpText;
    }
    

    // The plugin key
    @Override
    public String GetKey() {
        return mKey;
    }
}
