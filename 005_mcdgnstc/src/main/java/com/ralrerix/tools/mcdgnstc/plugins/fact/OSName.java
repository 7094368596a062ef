package com.ralrerix.tools.mcdgnstc.plugins.fact;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FactAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.Collection;

/**
 * 
 * Returns the OS name; it falls back to System.getProperty("os.name") if
 * MARegistration is not able to produce a name.
 * 
 */
public class OSName extends FactAbstract
{
    /* Constructor */
    public OSName()
    {
        // The name "OSName" must match the PlugInResult name and result key used in Gather.
        super("OSName", "Operating System Name", "Returns operating system name information.");
    }

    /**
     * Return the OS name or, if that is not possible,
     * System.getProperty("os.name");
     */
    public static String getOSName()
    {
        // This method never throws; any failure from the wrapper, including class initialization
        // errors, falls back to the JVM property.
        String name;
        try
        {
            name = MARegistrationWrapper.OSInfo.getOsName();
        }
        catch (Throwable t)
        {
            // The JVM's os.name property is used whenever the native lookup fails.
            name = System.getProperty("os.name");
        }
        // If the native call succeeds but returns null, that null is returned as is, and the
        // fallback is not applied.
        return name;
    }

    /**
     * Facts Gather method
     * 
     * Warning: this overrides a deprecated method.
     * 
     * @return PlugInResult
     * @throws DiagnosticException
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public PlugInResult Gather(StateContainer ioStateContainer) throws DiagnosticException
    {
        /* Prepare the result object which we will return */
        PlugInResult lPIR = new PlugInResult("OSName");

        /* Get the OS name and make it available into the Fact */
        String osName = getOSName();

        // The stored value may differ in spelling between the native name and the os.name
        // fallback.
        lPIR.AddResult("OSName", osName);
        
        /* Success */
        return lPIR;
    }

    /**
     * Small convenience method. It always returns either true or false;
     * 
     */
    public static boolean isWindows()
    {
        // The test ignores case, so "Windows 10" and "WINDOWS" both count as Windows; a null name
        // from the native call would throw a NullPointerException here.
        String name = getOSName().toLowerCase();
        return name.startsWith("windows");
    }

    /*
     * Facts method
     */
    @Override
    public void Facts(Collection<String> ioFactNames)
    {
        // Declares a dependency on the wrapper fact by the name given in its constructor.
        ioFactNames.add("MARegistrationWrapper");
    }
}
