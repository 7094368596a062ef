/*
 * Builds and runs the command line that restarts an application. GetRestartProperties reads
 * RestarterConfig.xml from the diagnostics install folder through RestartPropertiesHandlerImpl. It
 * passes a macro table from resolveMacros and the current os.name. The returned RestartProperties
 * becomes a command array through toArray, and Execute runs it through MiscUtilities, logging to
 * the RestartService and StartUpTrace channels. No state is kept between calls, so every call
 * rereads the configuration and resolves the macros again.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.restarter;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.restarter.impl.RestartPropertiesHandlerImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.InstallationContextHelper;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.LinkedHashMap;

public abstract class Restarter {
	public static void restart(final String iApplication) throws DiagnosticException {
		RestartProperties lRestartProperties = GetRestartProperties(iApplication);
		restart(lRestartProperties);
	}

	/**
	 * Yields the same array that restart(String) would execute, without running it.
	 */
	public static String[] getrestartcmdln(final String iApplication) throws DiagnosticException {
		RestartProperties lRestartProperties = GetRestartProperties(iApplication);
		return GetStartupCmdLn(lRestartProperties);
	}

	public static RestartProperties GetRestartProperties(final String iApplication) throws DiagnosticException {
		Logger.GetLogger().Log("RestartService", "restart method");
		String iRestarterPropsXMLPath = StringHelpers.CombinePaths(
				InstallationContextHelper.getDiagnosticsInstallPath(),
				"RestarterConfig.xml");
		RestartPropertiesHandler lPropsHandler = new RestartPropertiesHandlerImpl(
				iRestarterPropsXMLPath, resolveMacros());
		Logger.GetLogger().Log("RestartService", "Create a RestartPropertiesHandler with RestarterPropsXMLPath: "
				+ iRestarterPropsXMLPath);
		RestartProperties lRestartProperties = lPropsHandler.getPropertiesFor(
				iApplication, System.getProperty("os.name"));
		return lRestartProperties;
	}

	/**
	 * Maps each macro token to a path taken from the installation context. The LinkedHashMap keeps
	 * insertion order: machine path, install path, bin path, then the library path when present.
	 */
	private static LinkedHashMap<String, String> resolveMacros()
			throws DiagnosticException {
		LinkedHashMap<String, String> lMacros = new LinkedHashMap<String, String>();
		// %DGN_MACHINE_PATH%
		String lMachinePath = InstallationContextHelper.getMachinePath();
		lMacros.put(RestartProperties.Macros.DGN_MACHINE_PATH, lMachinePath);
		Logger.GetLogger().Log("RestartService","resolveMacros: Key: "+RestartProperties.Macros.DGN_MACHINE_PATH+"Value: "+lMachinePath);
		// %DGN_INSTALL_PATH%
		String lDiagnosticsPath = InstallationContextHelper.getDiagnosticsInstallPath();
		lMacros.put(RestartProperties.Macros.DGN_INSTALL_PATH, lDiagnosticsPath);
		Logger.GetLogger().Log("RestartService","resolveMacros: Key: "+RestartProperties.Macros.DGN_INSTALL_PATH+"Value: "+lDiagnosticsPath);
		// %MSTR_BIN_PATH%
		String lBinPath = StringHelpers
				.CombinePaths(
						InstallationContextHelper.getRalreRixHomePath(),
						"bin");
		lMacros.put(RestartProperties.Macros.MSTR_BIN_PATH, lBinPath);
		Logger.GetLogger().Log("RestartService","resolveMacros: Key: "+RestartProperties.Macros.MSTR_BIN_PATH+"Value: "+lBinPath);
		// %MSTR_UNIX_LIB_PATH%
		if (!(System.getProperty("os.name").startsWith("Windows"))) {
			String lLibPath = StringHelpers.CombinePaths(
					InstallationContextHelper.getRalreRixCommonFiles(),
					"lib");
			lMacros.put(RestartProperties.Macros.MSTR_UNIX_LIB_PATH, lLibPath);
			Logger.GetLogger().Log("RestartService", "resolveMacros: Key: "+RestartProperties.Macros.MSTR_UNIX_LIB_PATH+"Value: "+lLibPath);
		}
		return lMacros;
	}

	public static void restart(final RestartProperties iRestartProperties)
			throws DiagnosticException {
		String[] lStartupCmdLn = GetStartupCmdLn(iRestartProperties);
		// Success means only that no DiagnosticException was thrown; the command's output is not
		// examined here.
		Execute(lStartupCmdLn);
	}

	public static String[] GetStartupCmdLn(
			final RestartProperties iRestartProperties) {
		String[] lStartupCmdLn = iRestartProperties.toArray();
		return lStartupCmdLn;
	}

	private static void Execute(final String[] iStartupCmdLn)
			throws DiagnosticException {
		try {
			// The two log channels share one check, so the command array is formatted only when at
			// least one channel is on.
			if (Logger.GetLogger().IsOn("StartUpTrace") || Logger.GetLogger().IsOn("RestartService")) {
				Logger.GetLogger().Log("StartUpTrace","Submitting restart request with parameters :"
						+ java.util.Arrays.toString(iStartupCmdLn));
				Logger.GetLogger().Log("RestartService","Submitting restart request with parameters :"
						+ java.util.Arrays.toString(iStartupCmdLn));
				Logger.GetLogger().Log("RestartService","Start to call JDK Runtime.getRuntime().exec() to restart the service");

			}
			MiscUtilities.ExecuteCommandWithOutput(iStartupCmdLn);
			return;
		} catch (DiagnosticException e) {
			// The failing command is appended to the caught exception's messages, logged on both
			// channels, and then the same exception is rethrown to the caller.
			e.AddMessage("Restart request failed with parameters: "
					+ java.util.Arrays.toString(iStartupCmdLn));
			Logger.GetLogger().Log("StartUpTrace", e.getMessage()); 
			Logger.GetLogger().Log("RestartService", e.getMessage());
			throw e;
		}
	}
}
