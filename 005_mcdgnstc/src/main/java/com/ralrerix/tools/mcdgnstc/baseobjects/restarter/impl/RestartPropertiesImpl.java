/*
 * Mutable holder for the six restart values: restarter executable, service name, application
 * library, exec path, status file and working directory. When RestartPropertiesHandlerImpl builds
 * it, each value already has its macros replaced and the quote_paths text at both ends. Getters
 * return the stored strings unchanged, setters overwrite them without logging, and toArray lists
 * the values in a fixed positional order that differs from the constructor's.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.restarter.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties;

/**
 * RestartPropertiesImpl is a data object that should hold the values read
 * from the properties file. Here values should be processed and set into the
 * fields
 * 
 */
public class RestartPropertiesImpl implements RestartProperties {

	/**
	 * Each field pairs with one getter and setter, even where the method names differ, such as
	 * setApplicationLibrary and getApplicationLibraryPath, or setWorkingDirectoryPath and
	 * getWorkingDirectory.
	 */
	private String mServiceName;
	private String mApplicationLibrary;
	private String mExecPath;
	private String mStatusFilePath;
	private String mWorkingPath;
	private String mRestarterPath;

	/**
	 * The restarter path comes first here, unlike the field order. All six parameters are Strings,
	 * so swapped arguments compile without error and only show up in the values.
	 */
	public RestartPropertiesImpl(String iRestarterPath, String iServiceName,
			String iApplicationLibrary, String iExecPath,
			String iStatusFilePath, String iWorkingPath) {
		mServiceName = iServiceName;
		mApplicationLibrary = iApplicationLibrary;
		mExecPath = iExecPath;
		mStatusFilePath = iStatusFilePath;
		mWorkingPath = iWorkingPath;
		mRestarterPath = iRestarterPath;
		
		// Logging happens only at construction, so the log shows the initial values and not any
		// later setter changes.
		Logger.GetLogger().Log("RestartService", "RestartPropertiesImpl Initialization.");
		Logger.GetLogger().Log("RestartService", "RestartPropertiesImpl Initialization, ServiceName: "+mServiceName);
		Logger.GetLogger().Log("RestartService", "RestartPropertiesImpl Initialization, ApplicationLibrary: "+mApplicationLibrary);
		Logger.GetLogger().Log("RestartService", "RestartPropertiesImpl Initialization, ExecPath: "+mExecPath);
		Logger.GetLogger().Log("RestartService", "RestartPropertiesImpl Initialization, StatusFilePath: "+mStatusFilePath);
		Logger.GetLogger().Log("RestartService", "RestartPropertiesImpl Initialization, WorkingPath: "+mWorkingPath);
		Logger.GetLogger().Log("RestartService", "RestartPropertiesImpl Initialization, RestarterPath: "+mRestarterPath);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #getApplicationLibraryPath()
	 */
	@Override
	public String getApplicationLibraryPath() {
		return mApplicationLibrary;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #getMSTRExecPath()
	 */
	@Override
	public String getMSTRExecPath() {
		return mExecPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #getServiceName()
	 */
	@Override
	public String getServiceName() {
		return mServiceName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #getStatusFilePath()
	 */
	@Override
	public String getStatusFilePath() {
		return mStatusFilePath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #getWorkingDirectory()
	 */
	@Override
	public String getWorkingDirectory() {
		return mWorkingPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #setApplicationLibrary(java.lang.String)
	 */
	@Override
	public void setApplicationLibrary(String iApplicationLibrary) {
		// Updates the value that getApplicationLibraryPath returns and that toArray puts at index
		// 3.
		mApplicationLibrary = iApplicationLibrary;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #setMSTRExecPath(java.lang.String)
	 */
	@Override
	public void setMSTRExecPath(String iExecPath) {
		mExecPath = iExecPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #setServiceName(java.lang.String)
	 */
	@Override
	public void setServiceName(String iServiceName) {
		mServiceName = iServiceName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #setStatusFilePath(java.lang.String)
	 */
	@Override
	public void setStatusFilePath(String iStatusFilePath) {
		mStatusFilePath = iStatusFilePath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties
	 * #setWorkingDirectoryPath(java.lang.String)
	 */
	@Override
	public void setWorkingDirectoryPath(String iWorkingPath) {
		// Updates the value that getWorkingDirectory returns and that toArray puts last.
		mWorkingPath = iWorkingPath;
	}

	@Override
	public String getRestarterExecutablePath() {
		return mRestarterPath;
	}

	@Override
	public void setRestarterExecutablePath(String iRestarterPath) {
		mRestarterPath = iRestarterPath;
	}

	@Override
	public String[] toArray() {
		// The positional order is restarter, service name, status file, library, exec path,
		// working directory, so the status file comes before the library, unlike the constructor.
		// Code that reads this array by index depends on this order. The values are read through
		// the getters, so a subclass overriding a getter changes the array too.
		return new String[] { getRestarterExecutablePath(), getServiceName(),
				getStatusFilePath(), getApplicationLibraryPath(),
				getMSTRExecPath(), getWorkingDirectory(), };
	}

}
