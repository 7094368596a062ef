package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import org.w3c.dom.Node;

// Purpose:
//     - to store the config XML as read from the config XML
public class ConfigXMLSystemNode {
    // Nested classes:
    public static class SmartHost {
        /**
         * NEVER is the default whenever the section, the mode text or the IP address is missing or
         * unrecognised.
         */
        public static enum SMART_HOST_MODE {
            NEVER, ALWAYS, ON_ERROR;
        }

        public final SMART_HOST_MODE mMode;
        public final String mIPAddress;
        public final short mPort;

        public SmartHost(final Node iSmartHostNode) {
            // No SmartHost section means smart hosting is off, with port 25 as the default.
            if (iSmartHostNode == null) {
                mMode = SMART_HOST_MODE.NEVER;
                mIPAddress = ""; //$NON-NLS-1$
                mPort = 25;

                return;
            }

            Node lNode;

            SMART_HOST_MODE lMode = SMART_HOST_MODE.NEVER;
            String lIPAddress = ""; //$NON-NLS-1$
            short lPort = 25;
            try {
                // Matching is case-insensitive; any other value, including an empty one, selects
                // NEVER.
                lNode = XMLHelpers.GetNodeByName(iSmartHostNode.getChildNodes(), "Mode"); //$NON-NLS-1$
                if (lNode != null) {
                    final String lNodeContent = lNode.getTextContent();

                    if (lNodeContent.equalsIgnoreCase("Always")) { //$NON-NLS-1$
                        lMode = SMART_HOST_MODE.ALWAYS;
                    }
                    else if (lNodeContent.equalsIgnoreCase("OnError")) { //$NON-NLS-1$
                        lMode = SMART_HOST_MODE.ON_ERROR;
                    }
                    else {
                        lMode = SMART_HOST_MODE.NEVER;
                    }
                }

                lNode = XMLHelpers.GetNodeByName(iSmartHostNode.getChildNodes(), "IPAddress"); //$NON-NLS-1$
                if (lNode != null) {
                    lIPAddress = lNode.getTextContent().trim();
                }
                else {
                    // Without an IP address the mode is forced to NEVER even if Mode asked for
                    // ALWAYS or ON_ERROR.
                    lMode = SMART_HOST_MODE.NEVER;
                }

                lNode = XMLHelpers.GetNodeByName(iSmartHostNode.getChildNodes(), "Port"); //$NON-NLS-1$
                if (lNode != null) {
                    // Short.parseShort throws NumberFormatException for text that is not a number
                    // or lies outside -32768..32767, e.g. "70000"; that exception leaves this
                    // constructor.
                    lPort = Short.parseShort(lNode.getTextContent().trim());
                }
            }
            finally {
                // The finally block assigns the final fields on every path, but if parseShort
                // throws, the exception still propagates and the object is not created.
                mMode = lMode;
                mIPAddress = lIPAddress;
                mPort = lPort;
            }
        }

        public void LogSettings() {
            Logger.GetLogger().Log("Config", "SmartHost.Mode = " + mMode); //$NON-NLS-1$ //$NON-NLS-2$
            Logger.GetLogger().Log("Config", "SmartHost.IPAddress = " + mIPAddress); //$NON-NLS-1$ //$NON-NLS-2$
            Logger.GetLogger().Log("Config", "SmartHost.Port = " + mPort); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    // Class members:
    final public ConfigXMLGeneral.TestingBackdoor mTestingBackdoor;
    final public ConfigXMLGeneral.Info mInfo;
    final public ConfigXMLGeneral.Encryption mEncryption;
    final public SmartHost mSmartHost;

    // Purpose:
    //     - to load the config XML
    //
    // Arguments:
    //     - lFileName - This is the file name of the config XML.
    //
    // Exceptions:
    //     - throws DiagnosticException if one occurs while reading the config XML
    //     - throws RemoteException if one occurs
    public ConfigXMLSystemNode(final String lFileName) throws DiagnosticException,
            RemoteException {
        // In of itself, a missing config XML is not going to stop the System Node
        // from running, but it is going to stop the System Node from
        // parsing the config XML, which means we are running w/o
        // remote capabilities.
        if (!StringHelpers.DoesFileOrDirectoryExist(lFileName)) {
            mTestingBackdoor = new ConfigXMLGeneral.TestingBackdoor(null);
            mInfo = new ConfigXMLGeneral.Info(null);
            mEncryption = new ConfigXMLGeneral.Encryption(null);
            mSmartHost = new SmartHost(null);

            return;
        }

        // Read the config XML to a string from a text file
        String lConfigXML = null;
        try {
            // The file existed when checked, so a read failure is reported as a RemoteException.
            lConfigXML = StringHelpers.ReadStringFromFile(lFileName, "UTF-8"); //$NON-NLS-1$
        }
        catch (final DiagnosticException ex) {
            final String lErrorMessage = "Cannot set up remote capabilities because there " + //$NON-NLS-1$
                                           "is no " + lFileName + ": " + //$NON-NLS-1$
                                           ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Make sure we retrieved the config XML
        if (lConfigXML == null || lConfigXML.equals("")) { //$NON-NLS-1$
            final String lErrorMessage = "Cannot set up remote capabilities because " + //$NON-NLS-1$
                                         "there is no " + lFileName; //$NON-NLS-1$
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Retrieve Config Settings File as XML
        Node lRootNode = null;
        try {
            lRootNode = XMLHelpers.GetRootNode(lConfigXML);
        }
        catch (final DiagnosticException ex) {
            final String lErrorMessage = "Cannot set up remote capabilities " + //$NON-NLS-1$
                                         "because " + lFileName + " does not contain a root node: " +
                                         ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Retrieve each inner class
        final Node lTestingBackdoorNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "TestingBackdoor"); //$NON-NLS-1$
        mTestingBackdoor = new ConfigXMLGeneral.TestingBackdoor(lTestingBackdoorNode);
        final Node lInfoNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Info"); //$NON-NLS-1$
        mInfo = new ConfigXMLGeneral.Info(lInfoNode);
        Node lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Encryption"); //$NON-NLS-1$
        mEncryption = new ConfigXMLGeneral.Encryption(lNode);
        // A missing SmartHost section yields the NEVER mode with port 25.
        lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "SmartHost"); //$NON-NLS-1$
        mSmartHost = new SmartHost(lNode);
    }

    // Purpose:
    //     - to log the entire configuration contained within this object
    public void LogSettings() {
        mTestingBackdoor.LogSettings();
        mInfo.LogSettings();
        mEncryption.LogSettings();
        mSmartHost.LogSettings();
    }
}
