/*
 * Turns the registration client's host-information calls into static methods that report every
 * failure as a DiagnosticException. The static initializer builds one CPU-information object and
 * one OS-information object and keeps them in static fields. The nested OSInfo and CPUInfo classes
 * only forward each call to these shared objects. The first use of the outer class runs that
 * initializer, including the first call to any forwarding method, so the objects are created
 * lazily and at most once per class loader. OSBitSize and OSName read OS data through these
 * methods and name this fact in their Facts lists.
 */
package com.ralrerix.tools.mcdgnstc.plugins.fact;

import com.ralrerix.tools.maregclient.RegistrationClientException;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FactAbstract;

/**
 * Exposes the methods offered by MARegistration as static calls.
 */
public class MARegistrationWrapper extends FactAbstract
{
    /* Static members */
    private static com.ralrerix.tools.maregclient.CPUInfo sCPUInfo = null;
    /**
     * Shared by every caller of the nested classes for the life of the class; nothing reassigns
     * either field after the static initializer.
     */
    private static com.ralrerix.tools.maregclient.OSInfo sOSInfo = null;

    /* Static initializer */
    static
    {
        // Both objects are created in one try, CPU information first. A failure in either
        // constructor ends initialization, and after an OS-information failure the already built
        // CPU object is never reachable, because the class never finishes initializing.
        try
        {
            sCPUInfo = new com.ralrerix.tools.maregclient.CPUInfo();
            sOSInfo = new com.ralrerix.tools.maregclient.OSInfo();
        }
        catch (RegistrationClientException e)
        {
            // The wrapped exception is used only to build the logged text; it is not thrown
            // itself.
            DiagnosticException ex = new DiagnosticException("Could not instantiate OSInfo", e);
            Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
            Logger.GetLogger().Log("RegisterTrace", ex.getLocalizedMessage());
            // An unchecked exception leaving a static initializer surfaces as
            // ExceptionInInitializerError at the first use of the class, and later uses get
            // NoClassDefFoundError. In the forwarding methods these errors arise inside the try
            // blocks, so the Throwable clause catches them and callers still receive a
            // DiagnosticException.
            throw new RuntimeException(ex.getLocalizedMessage());
        }
    }

    /* Constructor */
    public MARegistrationWrapper()
    {
        // Passes an identifier, a display name and a description to FactAbstract. The identifier
        // "MARegistrationWrapper" is the same string that OSBitSize and OSName add in their Facts
        // methods.
        super("MARegistrationWrapper", "MARegistration wrapper",
                "provide all methods found in MARegistration");
    }

    /**
     * Static facade over the shared OS-information object. Every method has the same shape:
     * forward the call, then wrap any failure. Results pass through unchanged, so their units and
     * any null strings are whatever the client returns.
     */
    public static class OSInfo
    {
        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#checkUniqueHostIdentifier(java.lang.String)
         */
        public static int checkUniqueHostIdentifier(String ipUniqueMachineId)
                throws DiagnosticException
        {
            // Reading sOSInfo inside the try matters: if that read triggers a failed outer-class
            // initialization, the resulting Error is caught below instead of escaping.
            try
            {
                // The identifier is passed on as given, with no null or format check here, and the
                // client's int result is returned unchanged.
                return sOSInfo.checkUniqueHostIdentifier(ipUniqueMachineId);
            }
            catch (RegistrationClientException e)
            {
                // This clause must come before the Throwable one, because a catch of a subclass
                // placed after a catch of its supertype does not compile.
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                // Everything else is also wrapped, including NullPointerException and Errors such
                // as ExceptionInInitializerError. Callers therefore get a DiagnosticException for
                // any failure of the forwarded call.
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getDefaultCodePage()
         */
        public static String getDefaultCodePage() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getDefaultCodePage();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getDefaultOsLocale()
         */
        public static String getDefaultOsLocale() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getDefaultOsLocale();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getOsBitSize()
         */
        public static int getOsBitSize() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getOsBitSize();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getOsLocale()
         */
        public static String getOsLocale() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getOsLocale();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getOsName()
         */
        public static String getOsName() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getOsName();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getOsVersion()
         */
        public static String getOsVersion() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getOsVersion();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getTotalPhysicalCpuCount()
         */
        public static int getTotalPhysicalCpuCount() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getTotalPhysicalCpuCount();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getTotalPhysicalMemory()
         */
        public static int getTotalPhysicalMemory() throws DiagnosticException
        {
            try
            {
                // The int is returned exactly as the client gives it; this class does no unit
                // conversion or range check.
                return sOSInfo.getTotalPhysicalMemory();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getUniqueHostIdentifier()
         */
        public static String getUniqueHostIdentifier() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getUniqueHostIdentifier();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.OSInfo#getVirtualMemory()
         */
        public static int getVirtualMemory() throws DiagnosticException
        {
            try
            {
                return sOSInfo.getVirtualMemory();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }
    }

    /**
     * Same forwarding pattern over the shared CPU-information object. Its first use also runs the
     * outer static initializer, which builds both objects, so a failure creating the
     * OS-information object also makes every CPU method fail.
     */
    public static class CPUInfo
    {
        /**
         * @see com.ralrerix.tools.maregclient.CPUInfo#countAvailablePhysicalCpus2()
         */
        public static int countAvailablePhysicalCpus2() throws DiagnosticException
        {
            try
            {
                return sCPUInfo.countAvailablePhysicalCpus2();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.CPUInfo#getHyperThreadingSupport()
         */
        public static int getHyperThreadingSupport() throws DiagnosticException
        {
            try
            {
                return sCPUInfo.getHyperThreadingSupport();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.CPUInfo#getProcessorBitSize()
         */
        public static int getProcessorBitSize() throws DiagnosticException
        {
            try
            {
                return sCPUInfo.getProcessorBitSize();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.CPUInfo#getProcessorDescription()
         */
        public static String getProcessorDescription() throws DiagnosticException
        {
            try
            {
                return sCPUInfo.getProcessorDescription();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }

        /**
         * @see com.ralrerix.tools.maregclient.CPUInfo#getProcessorSpeedMHz()
         */
        public static int getProcessorSpeedMHz() throws DiagnosticException
        {
            try
            {
                // The speed passes through as an int with no conversion here.
                return sCPUInfo.getProcessorSpeedMHz();
            }
            catch (RegistrationClientException e)
            {
                throw new DiagnosticException(e);
            }
            catch (Throwable t)
            {
                throw new DiagnosticException(t);
            }
        }
    }
}
