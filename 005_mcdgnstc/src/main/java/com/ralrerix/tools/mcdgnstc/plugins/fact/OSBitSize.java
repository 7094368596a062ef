package com.ralrerix.tools.mcdgnstc.plugins.fact;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FactAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.Collection;

/**
 * 
 * Returns the OS bit size expressed as an Integer
 * 
 */
public class OSBitSize extends FactAbstract
{
    /* Constructor */
    public OSBitSize()
    {
        // The name "OSBitSize" must match the PlugInResult name and result key used in Gather.
        super("OSBitSize", "Operating System Bit Size",
                "Returns operating system bit size information.");
    }

    /**
     * @throws DiagnosticException
     */
    public static int getOsBitSize() throws DiagnosticException
    {
        // Failures are not caught here, so a DiagnosticException from the wrapper reaches Gather
        // and its caller; there is no fallback as in OSName.
        return MARegistrationWrapper.OSInfo.getOsBitSize();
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
        PlugInResult lPIR = new PlugInResult("OSBitSize");

        /* Get the bit size and make it available into the Fact */
        int osBitSize = OSBitSize.getOsBitSize();

        // The bit size is stored as its decimal text, for example 64 becomes "64".
        lPIR.AddResult("OSBitSize", String.valueOf(osBitSize));

        /* Success */
        return lPIR;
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
