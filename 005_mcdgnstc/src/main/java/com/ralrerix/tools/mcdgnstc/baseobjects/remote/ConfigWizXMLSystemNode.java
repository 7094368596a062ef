package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import org.w3c.dom.Node;

// Purpose:
//     - to store the configuration as read from the ConfigWiz XML
public class ConfigWizXMLSystemNode {
    /**
     * Stores the xml format of the config wiz file.
     * */
    public final ConfigWizXMLGeneral.Info
        mInfo;
    /**
     * Stores the Network portion of the config wiz XML.
     * */
    public final ConfigWizXMLGeneral.Network
        mNetwork;
    /**
     * Stores the ServerInfo portion of the config wiz XML.
     * */
    public final ConfigWizXMLGeneral.ServerInfo
        mServerInfo;
    /**
     * Stores the SystemNodeInfo portion of the config wiz XML.
     * */
    public final ConfigWizXMLGeneral.SystemNodeInfo
        mSystemNodeInfo;
    /**
     * Stores the Proxy Info portion of the config wiz XML.
     * */
    public final ConfigWizXMLGeneral.ProxySettings
        mProxySettings;
    /**
     * Stores the TotalDiskSpacePrecentageAllocated portion of the config wiz XML.
     * */
    public final ConfigWizXMLGeneral.DiskSpaceAllocated
        mPrecentageOfTotalDiskSpaceAllocated;
    /**
     * Stores the KIDetectors portion of the config wiz XML.
     * */
    public final ConfigWizXMLGeneral.KIDetectors
    mKIDetectors;

    // Purpose:
    //     - to load the ConfigWiz XML
    public ConfigWizXMLSystemNode(final String iFileName, final String iNodeName, final String iPathToFolder) throws DiagnosticException,
            RemoteException {
        // Only checked when assertions are enabled; iPathToFolder is never checked and goes
        // straight into Info.
        assert iFileName != null;
        assert iNodeName != null;

        // Read the ConfigWiz XML to a string from a text file
        String lConfigWizXML = null;
        try {
            // A read failure is turned into a RemoteException, so callers see one exception type
            // for every load failure.
            lConfigWizXML = StringHelpers.ReadStringFromFile(iFileName, "UTF-8"); //$NON-NLS-1$
        }
        catch (final DiagnosticException ex) {
            final String lErrorMessage = "Cannot start because the configuration file is missing: " +
                                           iFileName + ": " +
                                           ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Make sure we retrieved the ConfigWiz XML
        if (lConfigWizXML == null || lConfigWizXML.equals("")) { //$NON-NLS-1$
            final String lErrorMessage = "Cannot start System Node because there is no ConfigWiz XML. Looking for " + //$NON-NLS-1$
                    iFileName;
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Retrieve Config Settings File as XML
        Node lRootNode = null;
        try {
            // Every failure path logs the message under "Error" before throwing, so the cause is
            // recorded even if the caller swallows it.
            lRootNode = XMLHelpers.GetRootNode(lConfigWizXML);
        }
        catch (final DiagnosticException ex) {
            final String lErrorMessage = "Cannot start System Node because " + iFileName + //$NON-NLS-1$
                                         " does not contain a root node: " +
                                         ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Retrieve each inner class
        mInfo = new ConfigWizXMLGeneral.Info(lRootNode, iNodeName, iPathToFolder);
        // GetNodeByName may find no match; the section classes receive whatever it returns and
        // must cope with a missing section.
        Node lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Network"); //$NON-NLS-1$
        mNetwork = new ConfigWizXMLGeneral.Network(lNode);
        // ServerInfo and SystemNodeInfo take mInfo.mWorkingPath, so mInfo must be built before
        // them.
        mServerInfo = new ConfigWizXMLGeneral.ServerInfo(mInfo.mWorkingPath);
        mSystemNodeInfo = new ConfigWizXMLGeneral.SystemNodeInfo(lRootNode, mInfo.mWorkingPath);
        lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "ProxySettings"); //$NON-NLS-1$
        mProxySettings = new ConfigWizXMLGeneral.ProxySettings(lNode);
        lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "TotalDiskSpacePrecentageAllocated"); //$NON-NLS-1$
        mPrecentageOfTotalDiskSpaceAllocated = new ConfigWizXMLGeneral.DiskSpaceAllocated(lNode);
        lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "KIDetectors"); //$NON-NLS-1$
        mKIDetectors = new ConfigWizXMLGeneral.KIDetectors(lNode);
    }

    // Purpose:
    //     - to log the entire configuration contained within this object
    public void LogSettings() {
        // Both channels get the start marker, then each section logs itself in construction order.
        Logger.GetLogger().Log("Config", "---------------------------Start---------------------------"); //$NON-NLS-1$ //$NON-NLS-2$
        Logger.GetLogger().Log("ConfigVerbose", "---------------------------Start---------------------------"); //$NON-NLS-1$ //$NON-NLS-2$

        mInfo.LogSettings();
        mNetwork.LogSettings();
        mServerInfo.LogSettings();
        mSystemNodeInfo.LogSettings();
        mProxySettings.LogSettings();
        mPrecentageOfTotalDiskSpaceAllocated.LogSettings();
        mKIDetectors.LogSettings();
    }
}
