/*
 * Loads the ConfigWiz XML for an agent node and splits it into the Info, Network, ServerInfo,
 * AgentInfo and KIDetectors sections, held in public final fields. The constructor reads the file
 * and stops with a logged RemoteException if it cannot be read, is empty or has no parseable root.
 * It then builds each section from the root or from a named child node. LogSettings writes start
 * markers to the Config and ConfigVerbose levels and asks each section to log itself.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import org.w3c.dom.Node;

//Note: it does not parse out things such as what nics to run ping on (net info) or what utilities exist since we can dynamically find that.
public class ConfigWizXMLAgent 
{
    public final ConfigWizXMLGeneral.Info mInfo;
    public final ConfigWizXMLGeneral.Network mNetwork;
    public final ConfigWizXMLGeneral.ServerInfo mServerInfo;
    public final ConfigWizXMLGeneral.AgentInfo mAgentInfo;
    public final ConfigWizXMLGeneral.KIDetectors mKIDetectors;

    public ConfigWizXMLAgent(String iFileName, String iNodeName, String iPathToFolder) throws DiagnosticException, RemoteException 
    {
        assert iFileName != null;
        assert iNodeName != null;

        String lConfigWizXML = null;

        try
        {
            lConfigWizXML = StringHelpers.ReadStringFromFile(iFileName, "UTF-8");
        }
        catch (DiagnosticException ex)
        {
            String lErrorMessage = "Cannot start Agent because there is no ConfigWiz XML. Looking for " + iFileName + ": " +  ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage);

            // Read failures are turned into RemoteException; only the cause's message is kept,
            // inside the text.
            throw new RemoteException(lErrorMessage);
        }

        // A null or empty file content ends in the same error as an unreadable file.
        if (lConfigWizXML != null && !lConfigWizXML.equals(""))
        {
           
        }
        else
        {
            String lErrorMessage = "Cannot start Agent because there is no ConfigWiz XML. Looking for " + iFileName;
            Logger.GetLogger().Log("Error", lErrorMessage);
            
            throw new RemoteException(lErrorMessage);
        }

        Node lRootNode = null;
        try
        {
            lRootNode = XMLHelpers.GetRootNode(lConfigWizXML);
        }
        catch (DiagnosticException ex)
        {
            String lErrorMessage = "Cannot start Agent because " + iFileName + " does not contain a root node: " + ex.getLocalizedMessage();
            Logger.GetLogger().Log("Error", lErrorMessage);
            // The full file content is logged with the error, so the malformed text can be found
            // in the log.
            Logger.GetLogger().Log("Error", "Full ConfigWiz.xml: " + lConfigWizXML);

            throw new RemoteException(lErrorMessage);
        }
            
        mInfo = new ConfigWizXMLGeneral.Info(lRootNode, iNodeName, iPathToFolder);

        // There is no null check here: if the root has no Network child, whatever GetNodeByName
        // returns is passed straight to Network.
        Node lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Network");

        mNetwork = new ConfigWizXMLGeneral.Network(lNode);

        // ServerInfo is built from the working path that Info extracted, so Info must be
        // constructed before this line.
        mServerInfo = new ConfigWizXMLGeneral.ServerInfo(mInfo.mWorkingPath);

        mAgentInfo = new ConfigWizXMLGeneral.AgentInfo(lRootNode);

        Node lNode1 = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "KIDetectors");

        mKIDetectors = new ConfigWizXMLGeneral.KIDetectors(lNode1);
    }

    public void LogSettings()
    {
        Logger.GetLogger().Log("Config", "---------------------------Start---------------------------"); 
        Logger.GetLogger().Log("ConfigVerbose", "---------------------------Start---------------------------");
        mInfo.LogSettings();
        mNetwork.LogSettings();
        mServerInfo.LogSettings();
        mAgentInfo.LogSettings();
        mKIDetectors.LogSettings();		
    }
}
