/*
 * Command-line tool that moves real-time alerts between repository storage and database storage
 * for one node. main loads the JDBC driver, parses the arguments and reads ConfigWiz.xml from the
 * given folder. It then reads Config.xml from the working path that ConfigWiz.xml names. Both
 * storages are built with the same row governor, and SystemSN.TransferRTAlerts is called in the
 * chosen direction with the delete flag. Every failure is caught at the top, printed and logged,
 * and the registered storages are released in the finally block.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.MADbJniDriver.MADbJniDriver;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.SystemSN;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class TransferAlerts {
    /**
     * The fields are set once here and read by main; missing optional arguments fall back to
     * REPOSIT_TO_DATABASE and no delete.
     */
    public static class CommandLineArgumentResolver {
        public final String mNodeName;
        public final String mPathToFolder;
        public final DIRECTION mDirection;
        public final boolean mDelete;

        public static enum DIRECTION {DATABASE_TO_REPOSIT, REPOSIT_TO_DATABASE};

        public CommandLineArgumentResolver(String[] iArgs) throws DiagnosticException {
            if (iArgs.length <= 0) {
                throw new DiagnosticException("Error starting Alerts Transfer. PARAMETERS: (1) Required: NodeName to get the database connectivity, (2) Optional: DATABASE_TO_REPOSIT, REPOSIT_TO_DATABASE (default), (3) Optional: DELETE, <blank> (default) deletes the Alerts from the source");
            }

            String lFirstArgument = iArgs[0].trim();
            // The full first argument is kept as the folder path, and the node name is derived
            // from it by ExtractFileName.
            mNodeName = StringHelpers.ExtractFileName(lFirstArgument);
            mPathToFolder = lFirstArgument;

            if (iArgs.length < 2) {
                mDirection = DIRECTION.REPOSIT_TO_DATABASE;
                mDelete = false;
                return;
            }

            String lSecondArgument = iArgs[1].trim();
            // Only DATABASE_TO_REPOSIT, in any letter case, selects that direction; any other
            // text, including a misspelling, silently means REPOSIT_TO_DATABASE.
            if (lSecondArgument.equalsIgnoreCase("DATABASE_TO_REPOSIT")) {
                mDirection = DIRECTION.DATABASE_TO_REPOSIT;
            } else {
                mDirection = DIRECTION.REPOSIT_TO_DATABASE;
            }

            if (iArgs.length < 3) {
                mDelete = false;
                return;
            }

            String lThirdArgument = iArgs[2].trim();
            // For example, the arguments folder, database_to_reposit, delete set
            // DATABASE_TO_REPOSIT with delete true; any third word other than DELETE leaves delete
            // false.
            if (lThirdArgument.equalsIgnoreCase("DELETE")) {
                mDelete = true;
            } else {
                mDelete = false;
            }
        }
    }

    public static void main(String[] iArgs) {
        LoggingCleaner lCleaner = new LoggingCleaner();
        try {
            try {
                // Constructing the driver class loads it before any connection is opened. A
                // failure is logged under the Error level and rethrown, so the outer catch also
                // reports it.
                new MADbJniDriver();
            } catch (Throwable t) {
                DiagnosticException ex = new DiagnosticException("Fatal Error. Could not load the MicroStategy JniDriver (MADbJniDriver)", t);
                Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
                throw t;
            }
            
            CommandLineArgumentResolver lCommandLineArgumentResolver = new CommandLineArgumentResolver(iArgs);

            // We're using the ConfigWiz file to get the path to our database.
            String lConfigFileName = StringHelpers.CombinePaths(lCommandLineArgumentResolver.mPathToFolder,
                    "ConfigWiz.xml");

            System.out.println("Transferring Alerts using config file: " + lConfigFileName);
            ConfigWizXMLSystemNode lConfigWiz = new ConfigWizXMLSystemNode(lConfigFileName,
                    lCommandLineArgumentResolver.mNodeName,
                    lCommandLineArgumentResolver.mPathToFolder);
            lConfigWiz.LogSettings();

            // We're using the Config file to get the total alert row governor.
            String lConfigXML = StringHelpers.CombinePaths(lConfigWiz.mInfo.mWorkingPath, "Config.xml");

            ConfigXMLSystemNode lConfig = new ConfigXMLSystemNode(lConfigXML);
            lConfig.LogSettings();

            // We will use the ConfigWiz working path for our logging files.
            Logger.GetLogger().AddLevel("AlertTransferTrace", null);
            // The trace level must exist before the connectivity check, because that check reports
            // its error under it.
            Logger.GetLogger().AddLevel("AlertTransferTrace", lConfigWiz.mInfo.mWorkingPath);

            // Returning here still runs the finally block; nothing has been registered with the
            // cleaner yet, so Clean has nothing to release.
            if (lConfigWiz.mSystemNodeInfo.mAlertDBInfo == null) {
                Logger.GetLogger().Log("AlertTransferTrace", "Error: No connectivity information to the database");
                return;
            }

            AlertStorage lAlertStorageRepository = new AlertStorageRepository(null,
																		lConfigWiz.mSystemNodeInfo.mRepositoryRTAlertPath,
																		lConfigWiz.mSystemNodeInfo.mRepositoryRTAlertHistoryPath,
																		lConfig.mTestingBackdoor.mTotalAlertRowGovernor);
            // Each storage is registered as soon as it is built, so if building the database
            // storage throws, the repository storage is still cleaned.
            lCleaner.Add(lAlertStorageRepository);

            AlertStorage lAlertStorageDatabase = new AlertStorageDatabase(null,
                    lConfigWiz.mInfo.mInstallationPath,
                    lConfigWiz.mSystemNodeInfo.mAlertDBInfo,
                    lConfig.mTestingBackdoor.mTotalAlertRowGovernor);
            lCleaner.Add(lAlertStorageDatabase);

            switch (lCommandLineArgumentResolver.mDirection) {
                case DATABASE_TO_REPOSIT:
                    Logger.GetLogger().Log("AlertTransferTrace", "Direction: Database to Repository");
                    // The repository storage is passed first and the database second here, and the
                    // reverse in the other branch; keep this argument order in step with the
                    // direction named in the log line.
                    SystemSN.TransferRTAlerts(lAlertStorageRepository, lAlertStorageDatabase, lCommandLineArgumentResolver.mDelete);
                    break;
                case REPOSIT_TO_DATABASE:
                    Logger.GetLogger().Log("AlertTransferTrace", "Direction: Repository to Database");
                    SystemSN.TransferRTAlerts(lAlertStorageDatabase, lAlertStorageRepository, lCommandLineArgumentResolver.mDelete);
                    break;
            }

            Logger.GetLogger().Log("AlertTransferTrace", "Done");
        } catch (Throwable ex) {
            // Argument errors, configuration errors and transfer errors all end up here; they are
            // printed to standard output and logged, and main does not rethrow.
            DiagnosticException lDE = new DiagnosticException("Error transferring data: ", ex);
            System.out.println(lDE.getLocalizedMessage());
            Logger.GetLogger().Log("AlertTransferTrace", lDE.getLocalizedMessage());
        } finally {
            lCleaner.Clean();
        }
    }
}
