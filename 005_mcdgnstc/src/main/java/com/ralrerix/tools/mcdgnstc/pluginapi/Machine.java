/*
 * Declares a machine as a Remotable.Multiton: its names and connection info, the products on it
 * and their creation or copying, warning levels per system-check type, an XML dump and discovery
 * of other machines. Methods that declare them can also fail with ConnectionClosedException or
 * RemoteException. ExMethodsHelper chooses between the integer-typed and enum-typed forms of a
 * call based on the peer's version number. For peers at version 0 or below it either falls back to
 * the older call or refuses.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.util.Collection;
import java.util.HashMap;

public interface Machine extends Remotable.Multiton
{
    public String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    public String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    public ConnectionInfo GetConnectionInfo() throws ConnectionClosedException, RemoteException,
            DiagnosticException;

    public String GetNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException;

    public Product CreateNewProduct(String iProductName) throws DiagnosticException;

    public Collection<Product> GetAllProducts() throws ConnectionClosedException, RemoteException,
            DiagnosticException;

    /**
     * System here resolves to a type in this package, because java.lang.System has no
     * SystemCheckTypes member.
     */
    public Collection<Product> GetAllProductsOfType(System.SystemCheckTypes iSystemCheckTypes) throws ConnectionClosedException,
            RemoteException, DiagnosticException;

    @Deprecated 
    public System.SystemCheckTypes GetSystemCheckTypes() throws ConnectionClosedException,
            RemoteException, DiagnosticException;

    public void GetXML(StringBuffer iXML) throws DiagnosticException;

    public System.WARNING_LEVEL GetWarningLevel(System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException;

    @Deprecated 
    public void SetWarningLevel(System.WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException;

    public void SetWarningLevelEx(System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException;

    public Collection<System.DiscoveredMachine> DiscoverMachines() throws DiagnosticException;

    public HashMap<String, String> CopyProducts(Strings iMachineNameTos,
            Strings iProductNames) throws DiagnosticException;

    class ExMethodsHelper
    {
        /**
         * Version 1 or higher passes the integer type straight to SetWarningLevelEx. Lower
         * versions first convert it with SystemCheckIntToEnum, and if that conversion throws, the
         * method returns without error and sets nothing.
         */
        public static void SetWarningLevel(int iVersion, Machine iMachine, System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException
        {
            if (CanUseExMethods(iVersion))
            {
                iMachine.SetWarningLevelEx(iWarningLevel, iSystemCheckType);
                return;
            }

            KnowledgeItem.SYSTEM_CHECK_TYPE lSystemCheckType;
            try
            {
                lSystemCheckType = KnowledgeItem.BasicInfo.SystemCheckIntToEnum(iSystemCheckType);
            }
            catch (DiagnosticException ex)
            {
                // types unknown to the old interface are skipped
                return;
            }
            iMachine.SetWarningLevel(iWarningLevel, lSystemCheckType);
        }

        /**
         * Older peers get no fallback: at version 0 or below this always throws
         * DiagnosticException naming the target machine.
         */
        public static HashMap<String, String> CopyProducts(int iVersion, Machine iMachine, Strings iMachineNameTos,
                Strings iProductNames) throws DiagnosticException
        {
            if (CanUseExMethods(iVersion))
            {
                return iMachine.CopyProducts(iMachineNameTos, iProductNames);
            }

            throw new DiagnosticException("CopyProducts cannot be called on that machine: " + iMachine.GetMachineName() + ". That machine is running an older version that does not support this feature.");
        }

        /**
         * Any positive version enables the Ex paths, the same rule the LiveUpdate helpers use.
         */
        private static boolean CanUseExMethods(int iVersion)
        {
            if (iVersion > 0)
            {
                return true;
            }
            return false;
        }
    }

}
