package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import org.w3c.dom.Node;

// Purpose:
//     - to store the config XML as read from the config XML
//     - slimmed down version of the System Node's ConfigXMLSystemNode class
public class ConfigXMLGUI {
    // Class members:
    public final ConfigXMLGeneral.TestingBackdoor mTestingBackdoor;
    public final ConfigXMLGeneral.Info mInfo;
    public final ConfigXMLGeneral.Encryption mEncryption;

    // Purpose:
    //     - to load the config XML
    //
    // Arguments:
    //     - iFileName - This is the file name of the config XML.
    //
    // Exceptions:
    //     - throws DiagnosticException if one occurs while reading the config XML
    //     - throws RemoteException if one occurs
    public ConfigXMLGUI(final String iFileName) throws DiagnosticException,
            RemoteException {
        // A blank file name or a missing config XML means we are running
        // w/o remote capabilities.
        if (iFileName.trim().isEmpty() ||
            !StringHelpers.DoesFileOrDirectoryExist(iFileName)) {
            mTestingBackdoor = new ConfigXMLGeneral.TestingBackdoor(null);
            mInfo = new ConfigXMLGeneral.Info(null);
            mEncryption = new ConfigXMLGeneral.Encryption(null);

            // Every final field is assigned on this path, so returning early leaves a fully built
            // object.
            return;
        }

        // Read the config XML to a string from a text file
        String lConfigXML = null;
        try {
            // The file was found just before this, so a read failure is treated as fatal rather
            // than as the missing-file case.
            lConfigXML = StringHelpers.ReadStringFromFile(iFileName, "UTF-8"); //$NON-NLS-1$
        }
        catch (final DiagnosticException ex) {
            final String lErrorMessage = "Cannot set up remote capabilities because there " + //$NON-NLS-1$
                                           "is no " + iFileName + ": " + //$NON-NLS-1$
                                           ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Make sure we retrieved the config XML
        if (lConfigXML == null || lConfigXML.equals("")) { //$NON-NLS-1$
            final String lErrorMessage = "Cannot set up remote capabilities because " + //$NON-NLS-1$
                                         "there is no " + iFileName; //$NON-NLS-1$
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
                                         "because " + iFileName + " does not contain a root node: " +
                                         ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage); //$NON-NLS-1$
            throw new RemoteException(lErrorMessage);
        }

        // Retrieve each inner class
        final Node lTestingBackdoorNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "TestingBackdoor"); //$NON-NLS-1$
        mTestingBackdoor = new ConfigXMLGeneral.TestingBackdoor(lTestingBackdoorNode);
        final Node lInfoNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Info"); //$NON-NLS-1$
        mInfo = new ConfigXMLGeneral.Info(lInfoNode);
        final Node lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Encryption"); //$NON-NLS-1$
        mEncryption = new ConfigXMLGeneral.Encryption(lNode);
    }

    // Purpose:
    //     - to log the entire configuration contained within this object
    public void LogSettings() {
        mTestingBackdoor.LogSettings();
        mInfo.LogSettings();
        mEncryption.LogSettings();
    }
}
