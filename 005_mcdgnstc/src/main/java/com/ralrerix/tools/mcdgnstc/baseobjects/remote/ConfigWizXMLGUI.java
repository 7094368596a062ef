package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.net.InetAddress;
import java.net.UnknownHostException;

// Purpose:
//     - to store the configuration as read from the ConfigWiz XML
//     - slimmed down version of the System Node's ConfigWizXMLSystemNode class
public class ConfigWizXMLGUI {
    /**
     * Stores the xml format of the config wiz file.
     * */
    public final ConfigWizXMLGeneral.InfoGUI
        mInfoGUI;

    // Purpose:
    //     - to load the ConfigWiz XML
    public ConfigWizXMLGUI(final String iNodeName, final String iWorkingPath) throws DiagnosticException,
            RemoteException {
        // Asserts only fire when the JVM runs with assertions enabled, so a null argument is not
        // otherwise rejected here.
        assert iNodeName != null;
        assert iWorkingPath != null;

        mInfoGUI = new ConfigWizXMLGeneral.InfoGUI(iNodeName, iWorkingPath);

        // Runs after mInfoGUI is built, so a config load failure is thrown before the local
        // address is published to the global state.
        SetUpLocalIPAddress();
    }

    // Purpose:
    //     - to log the entire configuration contained within this object
    public void LogSettings() {
        // Both the Config and ConfigVerbose channels get the marker, so either log shows where
        // this dump begins.
        Logger.GetLogger().Log("Config", "---------------------------Start---------------------------"); //$NON-NLS-1$
        Logger.GetLogger().Log("ConfigVerbose", "---------------------------Start---------------------------"); //$NON-NLS-1$ //$NON-NLS-2$

        mInfoGUI.LogSettings();
    }

    /**
     * Publishes the dotted local address under the "LocalMachineQuartetIP" key; an unresolvable
     * host name becomes a DiagnosticException.
     */
    private void SetUpLocalIPAddress() throws DiagnosticException {
        try {
            final InetAddress lInetAddress = InetAddress.getLocalHost();

            final String lQuartetIP = lInetAddress.getHostAddress();

            StateContainer.GetGlobalState().AddState("LocalMachineQuartetIP", lQuartetIP);
        }
        catch (final UnknownHostException e) {
            throw new DiagnosticException("Could not resolve local ip address: " + e.getLocalizedMessage());
        }
    }
}
