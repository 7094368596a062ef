/*
 * Starts, stops, checks and kills a health agent process by running shell commands. Start and
 * ShutDown rewrite a saved command line so its first element names the same file inside a given
 * jar folder; ShutDown also appends "0" and "1". ExecuteCommand then runs the result, either
 * waiting for output or asynchronously. IsRunning and Kill take a process id and use cmd with wmic
 * or tskill on Windows, and ksh with ps or kill -9 elsewhere. Every command line is logged on the
 * "Error" channel before it runs.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.restarter;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.plugins.fact.OSName;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class RestarterCommands {
    /**
     * Chooses whether ExecuteCommand blocks and captures output (YES) or launches the command
     * without waiting (NO).
     */
    public enum WAIT {
        YES, NO
    }

    /**
     * Start always waits for the command, while ShutDown lets the caller choose.
     */
    public static void Start(String[] iCommandLine, String iJarFolder) throws DiagnosticException {
        String[] lConsolidatedCommand = ProcessCommandLine(iCommandLine, iJarFolder, null);
        Logger.GetLogger().Log("Error", "Starting (Master) Health Agent");
        ExecuteCommand(lConsolidatedCommand, RestarterCommands.WAIT.YES);
    }

    public static void ShutDown(String[] iCommandLine, String iJarFolder, WAIT iWait) throws DiagnosticException {
        String[] lConsolidatedCommand = ProcessCommandLine(iCommandLine, iJarFolder, Arrays.asList("0", "1"));
        Logger.GetLogger().Log("Error", "Stopping (Master) Health Agent");
        ExecuteCommand(lConsolidatedCommand, iWait);
    }

    public static boolean IsRunning(int iHCPID) throws DiagnosticException {
        if (OSName.isWindows()) {
            String[] lCommand = { "cmd", "/C", "wmic process where ProcessID=" + iHCPID };
            StringBuffer lSB = new StringBuffer();
            for (int i = 0; i < lCommand.length; i++) {
                lSB.append(lCommand[i]);
                lSB.append(" ");
            }
            Logger.GetLogger().Log("Error", "Command Line: " + lSB.toString());
            MiscUtilities.Output lOutput = MiscUtilities.ExecuteCommandWithOutput(lCommand);
            // On Windows, any non-blank output that does not begin with "No Instance" counts as
            // running; null or blank output yields false.
            if (lOutput.mStdOut != null && !lOutput.mStdOut.trim().isEmpty() && !lOutput.mStdOut.startsWith("No Instance")) {
                return true;
            }
            return false;
        } else {
            String[] lCommand = { "ksh", "-c", "ps -ef | grep " + iHCPID };
            StringBuffer lSB = new StringBuffer();
            for (int i = 0; i < lCommand.length; i++) {
                lSB.append(lCommand[i]);
                lSB.append(" ");
            }
            Logger.GetLogger().Log("Error", "Command Line: " + lSB.toString());
            MiscUtilities.Output lOutput = MiscUtilities.ExecuteCommandWithOutput(lCommand);
            // The output is split on the platform line separator, giving one ps line per element.
            String[] lProgramList = lOutput.mStdOut.split(System.getProperty("line.separator"));
            int lLinesToSkip = 0;

            // lLinesToSkip is 0, so the ps header line is checked too; its second column is the
            // literal header text, which never equals a numeric id.
            for (int i = lLinesToSkip; i < lProgramList.length; i++) {
                if (lProgramList[i] == null || lProgramList[i].isEmpty()) {
                    continue;
                }
                String lALine = lProgramList[i].trim();

                String[] lColumns = lALine.split("\\s+");
                // The second column of "ps -ef" output is the process id
                if (lColumns.length >= 2 && lColumns[1].equalsIgnoreCase(Integer.toString(iHCPID))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Launches the kill command asynchronously and returns at once, so the process may still exist
     * when this method returns; IsRunning can confirm afterwards.
     */
    public static void Kill(int iHCPID) throws DiagnosticException {
        if (OSName.isWindows()) {
            String[] lCommand = { "cmd", "/C", "tskill " + iHCPID };
            StringBuffer lSB = new StringBuffer();
            for (int i = 0; i < lCommand.length; i++) {
                lSB.append(lCommand[i]);
                lSB.append(" ");
            }
            Logger.GetLogger().Log("Error", "Command Line: " + lSB.toString());
            MiscUtilities.ExecuteCommandAsynchronously(lCommand);
        } else {
            String[] lCommand = { "ksh", "-c", "kill -9 " + iHCPID };
            StringBuffer lSB = new StringBuffer();
            for (int i = 0; i < lCommand.length; i++) {
                lSB.append(lCommand[i]);
                lSB.append(" ");
            }
            Logger.GetLogger().Log("Error", "Command Line: " + lSB.toString());
            MiscUtilities.ExecuteCommandAsynchronously(lCommand);
        }
    }

    /**
     * Replaces the directory of the first element with iJarFolder and keeps the other elements as
     * they are, then appends any extra parameters. For example, {"/old/agent.sh", "-x"} with
     * folder "/new" and extras {"0", "1"} becomes {CombinePaths("/new", "agent.sh"), "-x", "0",
     * "1"}. An empty command array yields only the extras, and a null extras list appends nothing.
     */
    private static String[] ProcessCommandLine(String[] iCommandLine, String iJarFolder, List<String> iAdditionalParams) throws DiagnosticException {
        Vector<String> lReturn = new Vector<String>();
        boolean lFirstOne = true;
        for (int i = 0; i < iCommandLine.length; i++) {
            if (lFirstOne) {
                String lFileName = StringHelpers.ExtractFileName(iCommandLine[i]);
                lReturn.add(StringHelpers.CombinePaths(iJarFolder, lFileName));

                lFirstOne = false;
            } else {
                lReturn.add(iCommandLine[i]);
            }
        }

        if (iAdditionalParams != null) {
            for (String lAdditionalParam : iAdditionalParams) {
                lReturn.add(lAdditionalParam);
            }
        }

        return lReturn.toArray(new String[0]);
    }

    /**
     * The logged command line joins the elements with spaces and ends with a trailing space. In
     * the waiting mode, a nonzero exit code is only logged together with stderr and is not raised
     * as an exception here.
     */
    private static void ExecuteCommand(String[] iCommand, WAIT iWait) throws DiagnosticException {
        StringBuffer lSB = new StringBuffer();
        for (int i = 0; i < iCommand.length; i++) {
            lSB.append(iCommand[i]);
            lSB.append(" ");
        }
        Logger.GetLogger().Log("Error", "Command Line: " + lSB.toString());
        if (iWait == RestarterCommands.WAIT.YES) {
            MiscUtilities.Output lOutput = MiscUtilities.ExecuteCommandWithOutput(iCommand);
            if (!lOutput.mStdOut.isEmpty()) {
                Logger.GetLogger().Log("Error", "Ouput: " + lOutput.mStdOut);
            }
            if (lOutput.mErrorCode != 0) {
                Logger.GetLogger().Log("Error", "Error Code: " + lOutput.mErrorCode);
                Logger.GetLogger().Log("Error", "Error: " + lOutput.mStdErr);
            }
        } else {
            MiscUtilities.ExecuteCommandAsynchronously(iCommand);
        }
    }

}
