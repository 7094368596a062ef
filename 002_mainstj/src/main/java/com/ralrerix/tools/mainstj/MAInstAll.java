package com.ralrerix.tools.mainstj;

/**
 * This Class is the way to have access to MAInst.<BR>
 * This class allows your program to use MAInst functions, 
 * such as checkout, checkin, verify, get data, for all versions.<BR>
 * This class includes all features including '<i>Evaluation</i>'.<BR>
 */
public class MAInstAll extends MAInstJniBase {

	/**
	 * Constructor for MA_INSTALL_ALL instances<BR>
	 * IMPORTANT : <UL><LI> Each instance of this class must have a unique .dat file.<LI> You can use more than one instance,
	 * it is mandatory to dedicate one .dat file per instance.<BR>
	 * Please refer to the use manual and the sample code</UL><BR>
	 * @throws MAInstException, with the error number in case of error during the constructor.
	 */
	public MAInstAll() throws MAInstException
	{
		super();
		// Must be assigned before initialize, since jniOpen reads it to choose the license data
		// for this instance.
		m_Authentication_code = 473394363;
		int returnValue = initialize();
		if( returnValue != 0 )
		{
			throw new MAInstException( returnValue );
		}
	}

	/**
	 * Evaluates if the local machine has one of the '<i>POC</i>' product installed
	 * @return 'true' if at least one of the '<i>POC</i>' product is 
	 * installed or 'false' otherwise.
     */
	public boolean isInstallPOC()
	{
    	String [] eval_pocs = { "ISrvrEval", "UISrvrEval", "WebEval", "UWebEval", "DesktopEval",
    							"CmdMgrEval", "EntMgrEval", "ObjMgrEval",
    							"NCSEval", "eTrainerEval", "AnalyticsEval",
    							"TesterEval", "MobileEval" };    	
		for( int i = 0; i < eval_pocs.length; i++ )
		{
			// Only a successful checkout is inspected; a feature that fails checkout is skipped
			// and needs no checkin.
			int returnValue = checkOutFeature( eval_pocs[i] );
			if( returnValue == 0 )
			{
				String result;
				try
				{
					result = getInformation( eval_pocs[i] );
					// A feature counts only when its information is exactly "10"; any other value
					// checks it back in and moves on.
					if( result.compareTo("10") == 0 )
					{
						checkInFeature( eval_pocs[i] );
						return( true );
					}
				}
				catch( MAInstException e )
				{
					// The exception skips the checkin below, so a checked-out feature whose data
					// read fails stays checked out.
					continue;
				}
				checkInFeature( eval_pocs[i] );
			}
		}		
		// Reached when no listed feature both checks out and reports "10", including when every
		// checkout fails.
		return( false );
	}

}
