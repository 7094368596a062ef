/*
 * Command-line tool that pauses or resumes machine-level alerts on a list of nodes.
 * CommandLineResolver reads seven positional arguments into fields and echoes them to the console.
 * main then builds a GUI-to-MHA connector from the GUI name and working path, and connects it with
 * the address, port and access code. It passes the connector's system and the resolved arguments
 * to DoTheWork. The connector and the connection share one cleaner that runs in finally, so both
 * are released on success, on a DiagnosticException and on any other throwable that leaves main.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;

import java.util.Vector;

public class AlertPauseCmd {


	public static void main( String[] iArgs ) throws Throwable {


		// Created before the try so the finally block can always reach it, even when argument
		// parsing fails before anything is registered.
		ICleaner lCleaner = new Cleaner();

		try {

			System.out.println( "Processing command-line" );

			CommandLineResolver lCLR = new CommandLineResolver( iArgs );
			
			
			System.out.println( "Initializing" );

			HealthCenterConnectors.GUIToMHAConnector lGUIToMHAConnector = new HealthCenterConnectors.GUIToMHAConnector( lCLR.mGUIName, lCLR.mWorkingPath );

			// Registered as soon as it exists, so a failure inside Connect still releases the
			// connector.
			lCleaner.Add( lGUIToMHAConnector );

			
			System.out.println( "Connecting" );

			HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection lConnection = lGUIToMHAConnector.Connect( lCLR.mMHAAddress, lCLR.mMHAPort, lCLR.mMHAAccessCode );

			lCleaner.Add( lConnection );
			
			
			System.out.println( "Working" );
			DoTheWork( lGUIToMHAConnector.GetSystem(), lCLR );
			
			
			System.out.println( "Done - Success" );

		} catch ( DiagnosticException ex ) {
			// Only DiagnosticException is reported here; any other throwable propagates out of
			// main after the cleaner has run.
			System.out.println( "Failed: " + ex.getLocalizedMessage() );

		} finally {

			lCleaner.Clean();
		}

	}



	/**
	 * Copies the node names into a Strings list and passes it to MachineLevelAlertPause or
	 * MachineLevelAlertResume, chosen by mode. It then prints one line per returned state, and a
	 * state whose error is set gets a second line with the error message.
	 */
	public static void DoTheWork( com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, CommandLineResolver iCLR ) throws DiagnosticException {
		
		Strings lNodeNames = new Strings();
		
		for (String lNodeName : iCLR.mNodeNames) {
			lNodeNames.AddString(lNodeName);
		}
		
		com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lMLAPStates = null;
		if (iCLR.mMode == CommandLineResolver.MODE.PAUSE) {
			lMLAPStates = iSystem.MachineLevelAlertPause(lNodeNames);
		}
		else {
			lMLAPStates = iSystem.MachineLevelAlertResume(lNodeNames);
		}
		
		// Report the pause state each node now has, and the error of a node that failed.
		for (com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState lMLAPS : lMLAPStates.mMLAPStates) {
			// Any value other than On is printed as Off.
			System.out.println( "    " + lMLAPS.mNodeName + " alert pause = " + (lMLAPS.mOnOff == com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On ? "On" : "Off") );
			if (lMLAPS.mDiagnosticException != null) {
				System.out.println( "    " + lMLAPS.mNodeName + " error: " + lMLAPS.mDiagnosticException.getLocalizedMessage() );
			}
		}
		
	}


	/**
	 * Resolves positional arguments: 0 GUI name, 1 working path, 2 MHA address, 3 MHA port, 4
	 * access code, 5 mode, 6 node names. The constructor fills the fields in index order, so the
	 * first missing argument decides the error message.
	 */
	public static class CommandLineResolver {

		
		enum MODE {
			PAUSE,
			RESUME
		}
		

		private final String[] mArgs;

		public final String mGUIName;
		public final String mWorkingPath;
		public final String mMHAAddress;
		public final int mMHAPort;
		public final String mMHAAccessCode;
		public final MODE mMode;

		final int INDEX_GUINAME             = 0;
		final int INDEX_WORKING_PATH        = 1;
		final int INDEX_MHA_ADDRESS         = 2;
		final int INDEX_MHA_PORT            = 3;
		final int INDEX_MHA_ACCESS_CODE     = 4;
		final int INDEX_MODE                = 5; 
		final int INDEX_NODE_NAMES          = 6;
		
		public final Vector<String> mNodeNames;



		public CommandLineResolver( String[] iArgs ) throws DiagnosticException {

			mArgs = iArgs;

			mGUIName          = GetGUIName();
			mWorkingPath      = GetWorkingPath();
			mMHAAddress       = GetMHAAddress();
			mMHAPort          = GetMHAPort();
			mMHAAccessCode    = GetMHAAccessCode();
			mMode             = GetMode();
			mNodeNames        = GetNodeNames();
			

			System.out.println( "    GUI Name = " + mGUIName );
			System.out.println( "    Working Path = " + mWorkingPath );
			System.out.println( "    MHA Address = " + mMHAAddress );
			System.out.println( "    MHA Port = " + mMHAPort );
			// The access code is masked rather than echoed with the other values.
			System.out.println( "    MHA Access Code = ***" );			
			System.out.println( "    Mode = " + ((mMode == MODE.PAUSE) ? "pause" : "resume") );
			
			// Joins the names with ", " for display, e.g. a list of n1 and n2 prints as n1, n2.
			StringBuffer lNodeNames = new StringBuffer();
			boolean lFirstTime      = true;
			for (String lNodeName: mNodeNames) {
				if (lFirstTime) {
					lFirstTime = false;
				}
				else {
					lNodeNames.append( ", ");
				}
				lNodeNames.append(lNodeName);
			}
			System.out.println( "Node Names = " + lNodeNames.toString() );

		}



		/**
		 * An index past the end of the array or a null entry counts as missing; the message is
		 * printed and then thrown.
		 */
		private void ValidateIndex( int iIndex, String iErrorMessage ) throws DiagnosticException {

			if (mArgs.length <= iIndex || mArgs[iIndex] == null) {

				System.out.println( iErrorMessage );
				throw new DiagnosticException( iErrorMessage );
			}
		}



		private String GetGUIName() throws DiagnosticException {

			ValidateIndex( INDEX_GUINAME, "You must specify the GUI Name" );	

			return mArgs[INDEX_GUINAME];
		}



		private String GetWorkingPath() throws DiagnosticException {

			ValidateIndex( INDEX_WORKING_PATH, "You must specify the Working Path" );	

			return mArgs[INDEX_WORKING_PATH];
		}



		private String GetMHAAddress() throws DiagnosticException {

			ValidateIndex( INDEX_MHA_ADDRESS, "You must specify the MHA Address" );	

			return mArgs[INDEX_MHA_ADDRESS];
		}



		private int GetMHAPort() throws DiagnosticException {

			ValidateIndex( INDEX_MHA_PORT, "You must specify the MHA Port" );	

			String lPortString = mArgs[INDEX_MHA_PORT];

			try {

				// Accepts any text Integer.parseInt accepts, e.g. "8080" gives 8080; anything else
				// is rethrown as DiagnosticException with the parse error as its cause.
				return Integer.parseInt( lPortString );

			} catch ( NumberFormatException ex ) {

				throw new DiagnosticException( "Cannot parse MHA Port", ex );
			}
		}



		private String GetMHAAccessCode() throws DiagnosticException {

			ValidateIndex( INDEX_MHA_ACCESS_CODE, "You must specify the MHA Access Code" );	

			return mArgs[INDEX_MHA_ACCESS_CODE];
		}



		private MODE GetMode() throws DiagnosticException {

			ValidateIndex( INDEX_MODE, "You must specify the mode \"pause\" or \"resume\"" );	

			// The match is case-insensitive, so "PAUSE" or "Pause" select PAUSE, and every other
			// value selects RESUME.
			if (mArgs[INDEX_MODE].equalsIgnoreCase("pause")) {
				return MODE.PAUSE;
			}
			return MODE.RESUME;
		}

		
		
		private Vector<String> GetNodeNames() throws DiagnosticException {

			ValidateIndex( INDEX_NODE_NAMES, "You must specify the Node Names" );	

			// Splits on semicolons or commas, so "n1;n2,n3" gives three names; String.split keeps
			// inner empty pieces ("a,,b" gives a, empty, b) and drops trailing ones.
			String[] lNodeNamesArray = mArgs[INDEX_NODE_NAMES].split("[;,]");
			Vector<String> lNodeNames = new Vector<String>();
			for (String lNodeName : lNodeNamesArray) {
				lNodeNames.add(lNodeName);
			}
			
			return lNodeNames;
		}
	}
}
