package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * InstallationContextHelper class contains a group of static methods used to retrieve different installation paths.
 * Paths set through Initialize are used as is; otherwise they are read from the registry and cached.
 */
public abstract class InstallationContextHelper {
	/**
	 * An empty string means not yet set or read; every getter treats empty as "fetch and cache",
	 * so a cached value is never replaced once non-empty.
	 */
	private static String sInstallPath = "";
	private static String sHomePath = "";
	private static String sHealthCenterInstancePath = "";
	private static String sCommonPath = "";
    private static String sMachinePath = "";

	/**
	 * Overrides registry lookup for all paths; the machine path is not asserted and may be empty,
	 * in which case getMachinePath derives it on first use.
	 */
	public static void Initialize(String iInstallPath, String iHomePath, String iCommonPath, String iMachinePath) {
        assert !iInstallPath.isEmpty();
        assert !iHomePath.isEmpty();
        assert !iCommonPath.isEmpty();
        
		sInstallPath = iInstallPath;
		sHomePath = iHomePath;
		sCommonPath = iCommonPath;        
        sMachinePath = iMachinePath;
	}
	
    //////////////////////////////////////////////////////////////////////////////
    /// \fn     getDiagnosticsInstallPath
    ///
    /// \brief  Get Diagnosis folder path from registry
    ///         If needed the function not only get the value from registry,
    ///         but also creates it
    ///
    /// \return Install path of Diagnosis
    ///////////////////////////////////////////////////////////////////////////////
    public static String getDiagnosticsInstallPath() throws DiagnosticException {
    	// A path set through Initialize or cached by an earlier call wins over the registry.
    	if(!sInstallPath.isEmpty()) return sInstallPath;
    	StringBuffer lSBuff = new StringBuffer();
        try {
            // RegAccess reports problems through lSBuff, so the buffer is passed to
            // getAndVerifyRegKey as the error description after the read completes.
            return getAndVerifyRegKey(RegAccess.getRegistryData(   0,
	                                                               "SOFTWARE\\RalreRix\\HealthCenter",
	                                                               "InstallPath",
	                                                               lSBuff),
	                                                               lSBuff.toString());
		}
		catch(DiagnosticException ex) {	
	        // Any read failure, including a missing or "UNKNOWN" value, falls back to a default
	        // path which is then written back to the registry so later runs find it.
	        Logger.GetLogger().Log("SystemTrace", "Error reading installation path of Health Center: " + ex.getLocalizedMessage());
			
			String lInstallPath;
			
			// The Windows default lives under the common files folder, other systems under the
			// RalreRix home path.
			if(System.getProperty("os.name").startsWith("Windows")) {
				lInstallPath = RegAccess.getCommonPath() + "\\HealthCenter";
			}
			else {
				lInstallPath = RegAccess.getMSTRHomePath() + "/HealthCenter";
			}
	        // The same buffer that held the read error is reused here, so any write error text is
	        // appended to it and ignored.
	        RegAccess.setRegistryValue(0,
                    "SOFTWARE\\RalreRix\\HealthCenter", "InstallPath", lInstallPath,
                    lSBuff);	
	        sInstallPath = lInstallPath;
			return sInstallPath;
		}
    }

    //////////////////////////////////////////////////////////////////////////////
    // getRalreRixHealthCenterInstancePath
    //////////////////////////////////////////////////////////////////////////////
    public static String getRalreRixHealthCenterInstancePath() throws DiagnosticException {
    	// Unlike the install path, there is no fallback: a missing value throws and nothing is
    	// cached, so the next call retries the registry.
    	if(!sHealthCenterInstancePath.isEmpty()) return sHealthCenterInstancePath;
        StringBuffer lSBuff = new StringBuffer();	
    	sHealthCenterInstancePath = getAndVerifyRegKey(RegAccess.getRegistryData(0, "SOFTWARE\\RalreRix\\HealthCenter", "HealthCenterInstancePath", lSBuff),  lSBuff.toString());
    	return sHealthCenterInstancePath;
    }

    //////////////////////////////////////////////////////////////////////////////
    // getRalreRixCommonFiles
    //////////////////////////////////////////////////////////////////////////////
    public static String getRalreRixCommonFiles() {
    	if(!sCommonPath.isEmpty()) return sCommonPath;
    	// Cached without verification; whatever RegAccess returns, if non-empty, is kept for later
    	// calls.
    	sCommonPath = RegAccess.getCommonPath();
    	return sCommonPath;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// \fn     getMachinePath
    ///
    /// \brief  Get Machine folder path
    ///         using the local machine name stored in the global state
    ///
    /// \return Machine folder path
    ///////////////////////////////////////////////////////////////////////////////
    public static String getMachinePath() throws DiagnosticException {
        if(!sMachinePath.isEmpty()) return sMachinePath;
        
        // The machine path is the install path joined with the node name, e.g. "C:\HC" and "NODE1"
        // give a path under "C:\HC" named "NODE1"; it depends on LocalMachineName being in the
        // global state before the first call.
        String lDiagnosticsInstallPath = getDiagnosticsInstallPath();
    	String lNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        sMachinePath = StringHelpers.CombinePaths(lDiagnosticsInstallPath, lNodeName);
        return sMachinePath;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// \fn     getRalreRixHomePath
    ///
    /// \brief  Get RalreRix home folder path from registry.
    ///
    /// \return RalreRix home folder path
    ///////////////////////////////////////////////////////////////////////////////
    public static String getRalreRixHomePath() throws DiagnosticException {
        if(!sHomePath.isEmpty()) return sHomePath;
        
        StringBuffer lSBuff = new StringBuffer();
        sHomePath = getAndVerifyRegKey(RegAccess.getRegistryData(  0,
	                                                               "SOFTWARE\\RalreRix\\DSS Suite",
	                                                               "HomePath",
	                                                               lSBuff), lSBuff.toString());
        return sHomePath;
    }

	/**
	 * An error description takes precedence over the value; otherwise null, empty or the literal
	 * "UNKNOWN" is rejected with a description-less exception.
	 */
	private static String getAndVerifyRegKey(String iText, String iDescription) throws DiagnosticException {
        if(iDescription != null && iDescription.length() > 0) {
        	throw (new DiagnosticException(iDescription));
        }
        if(iText == null || iText.length() <= 0 || iText.equals("UNKNOWN")) {
        	throw (new DiagnosticException());
        }
        return iText;
    }
}
