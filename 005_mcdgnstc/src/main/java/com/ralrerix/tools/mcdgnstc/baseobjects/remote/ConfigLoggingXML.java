package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and set up the Logger Levels for Diagnostics to use
 * 
 *
 */
public class ConfigLoggingXML
{
    /**
     * Looks for the Logging.xml file and turns on the specified logs
     * @param iWorkingPath DiagnosticsPath
     * @throws DiagnosticException
     * Parses the Xml and adds logger levels
     */
    public static void Initialize(String iWorkingPath) throws DiagnosticException
    {
        // Checked only when assertions are enabled; without them a null path reaches CombinePaths.
        assert iWorkingPath != null;

        // search for Logging.xml
        String lLoggingXML = StringHelpers.CombinePaths(iWorkingPath, "Logging.xml");

        // A missing file, an unparsable file and a file without a Logging node all fall back to
        // the default log folder and the default levels only.
        if (StringHelpers.DoesFileOrDirectoryExist(lLoggingXML) == false)
        {
            // we could not find the Logging.xml file under the path of Diagnostics
            // just create the Logging directory
            String lLogPath = SetUpDefaultLogLocation(iWorkingPath);
            TurnOnDefaultLogs(lLogPath);
            return;
        }

        // Log File exists, read into a string
        String lLogSettings = StringHelpers.ReadStringFromFile(lLoggingXML, "UTF-8");

        // Now we need to read our config file
        // first the root node
        Node lRootNode = null;
        try
        {
            lRootNode = XMLHelpers.GetRootNode(lLogSettings);
        }
        catch (DiagnosticException ex)
        {
            String lLogPath = SetUpDefaultLogLocation(iWorkingPath);
            TurnOnDefaultLogs(lLogPath);
            return;
        }

        // search for the Logging Node
        Node lLoggingNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Logging");

        if (lLoggingNode == null)
        {
            String lLogPath = SetUpDefaultLogLocation(iWorkingPath);
            TurnOnDefaultLogs(lLogPath);
            return;
        }

        //grab LogLocation node
        String lLogPath = null;
        Node lLogLocationNode = XMLHelpers.GetNodeByName(lLoggingNode.getChildNodes(), "LogLocation");
        if (lLogLocationNode == null)
        {
            lLogPath = SetUpDefaultLogLocation(iWorkingPath);
        }
        else
        {
            // A LogLocation from the file is used as given; only the default Logs folder is
            // created when missing.
            lLogPath = lLogLocationNode.getTextContent();
        }

        NodeList lLoggingNodes = lLoggingNode.getChildNodes();
        for (int i = 0; i < lLoggingNodes.getLength(); i++)
        {
            Node lLogNode = lLoggingNodes.item(i);
            
            // get child Node name
            String lLoggingNodeName = lLogNode.getNodeName();

            // turn it on
            if (!lLoggingNodeName.equalsIgnoreCase("Log"))
            {
                continue;
            }

            // check level attribute
            String lLogLevel = XMLHelpers.GetAttributeByName(lLogNode, "level");

            // check onoff attribute
            String lOnOff = XMLHelpers.GetAttributeByName(lLogNode, "onoff");

            // check Destination attribute
            // if there is a listener to cover the destination
            String lDestination = XMLHelpers.GetAttributeByName(lLogNode, "destination");

            // if no listener covers the destination, send to default log
            String lBasePath = null;

            // Only the destination "file" gets a path; any other value passes null, the same base
            // path the default levels use alongside their file entries.
            if (lDestination.equalsIgnoreCase("file"))
            {
                lBasePath = lLogPath;
            }

            // now add the Logging Level to the Logger
            if (lOnOff.equalsIgnoreCase("On"))
            {
                Logger.GetLogger().AddLevel(lLogLevel, lBasePath);
            }
        }
        
        // The default levels are added even when the file lists them, so they cannot be turned off
        // through Logging.xml.
        TurnOnDefaultLogs(lLogPath);
        // The start marker is written only on this path, not on the fallback paths above.
        SetRestartLineInLog();
        

    }

    /**
     * Returns the Logs folder under the working path, creating it when it does not exist yet.
     */
    private static String SetUpDefaultLogLocation(String iWorkingPath) throws DiagnosticException
    {
        // create Logging
        String lLogPath = StringHelpers.CombinePaths(iWorkingPath, "Logs");

        // see if it exists, otw create it
        if (!StringHelpers.DoesFileOrDirectoryExist(lLogPath))
        {
            StringHelpers.MakeDirectory(iWorkingPath, "Logs");
        }
        return lLogPath;
    }

    /**
     * Turns on the default logs even if they weren't specified in the Logging.xml
     * @param iLogPath - DiagnosticsPath
     */
    public static void TurnOnDefaultLogs(String iLogPath)
    {
        //Turn on Error and GUI Display
        Logger.GetLogger().AddLevel("Error", null);
        Logger.GetLogger().AddLevel("Error", iLogPath);
        Logger.GetLogger().AddLevel("GUIDisplayError", null);
        Logger.GetLogger().AddLevel("GUIDisplayError", iLogPath);
        Logger.GetLogger().AddLevel("WizardError", null);
        Logger.GetLogger().AddLevel("WizardError", iLogPath);
        Logger.GetLogger().AddLevel("PluginError", null);
        Logger.GetLogger().AddLevel("PluginError", iLogPath);
        Logger.GetLogger().AddLevel("RepositoryCensus", null);
        Logger.GetLogger().AddLevel("RepositoryCensus", iLogPath);
        Logger.GetLogger().AddLevel("PluginTimeout", null);
        Logger.GetLogger().AddLevel("PluginTimeout", iLogPath);
    }
    
    public static void SetRestartLineInLog()
    {
        Logger.GetLogger().Log("Error", "Starting Health Center");
        Logger.GetLogger().Log("PluginError", "Starting Health Center");
        Logger.GetLogger().Log("PluginTrace", "Starting Health Center");
        Logger.GetLogger().Log("PluginTimeout", "Starting Health Center");
    }
    
}
