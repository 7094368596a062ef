/*
 * Declares the settings needed to relaunch an application: a service name, a status file, a
 * library path, an executable, a working directory and a restarter executable, each with a getter
 * and a setter. Restarter fills the Macros tokens with resolved paths, and toArray yields the
 * command line that is actually executed.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.restarter;

public interface RestartProperties {
	/**
	 * Placeholder tokens wrapped in percent signs; Restarter.resolveMacros maps each token to a
	 * concrete path and passes that map to the properties handler.
	 */
	public static interface Macros {
		public static final String DGN_INSTALL_PATH = "%DGN_INSTALL_PATH%";
		public static final String MSTR_BIN_PATH = "%MSTR_BIN_PATH%";
		public static final String MSTR_UNIX_LIB_PATH = "%MSTR_UNIX_LIB_PATH%";
		public static final String DGN_MACHINE_PATH ="%DGN_MACHINE_PATH%";
	}

	public abstract String getServiceName();

	public abstract void setServiceName(String iServiceName);

	public abstract String getStatusFilePath();

	public abstract void setStatusFilePath(String iStatusFilePath);

	public abstract String getApplicationLibraryPath();

	public abstract void setApplicationLibrary(String iApplicationLibrary);

	public abstract String getMSTRExecPath();

	public abstract void setMSTRExecPath(String iExecPath);

	public abstract String getWorkingDirectory();

	public abstract void setWorkingDirectoryPath(String iWorkingPath);

	public abstract String getRestarterExecutablePath();

	public abstract void setRestarterExecutablePath(String iRestarterPath);

	/**
	 * Restarter.GetStartupCmdLn returns this array unchanged, and Restarter.Execute runs it as the
	 * restart command.
	 */
	public abstract String[] toArray();

}
