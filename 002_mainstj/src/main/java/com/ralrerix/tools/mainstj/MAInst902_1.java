/*
 * Attaches one fixed authentication code to each inherited license call. The static methods take
 * the caller's arguments, add this class's code as the last one, and return whatever the
 * base-class overload returns, without needing an instance. The constructor sets the inherited
 * instance field to the same code, then runs initialization and throws on any error result.
 * updateLicense alone answers by itself with a fixed value.
 */
package com.ralrerix.tools.mainstj;

/**
* Class MAInst902_1<P>
* Passes its own authentication code to every license call.
* 
*/
public class MAInst902_1 extends MAInstJniBase
{
     /**
      * Public key-name constants for callers; nothing in this class validates key against them, so
      * any String, including one not listed, is forwarded unchanged.
      */
     public static final String MAC_PLATFORM	= "Platform";
     public static final String MAC_ISERVER	= "ISrvr";
     public static final String MAC_WEB	= "Web";
     public static final String MAC_DESKTOP	= "Desktop";
     public static final String MAC_ADMINISTRATOR	= "Admin";
     public static final String MAC_NARROWCAST_SERVER	= "NCS";
     public static final String MAC_ANALYTICS_MODULES	= "Analytics";
     public static final String MAC_SDK	= "SDK";
     public static final String MAC_ETRAINER	= "eTrainer";
     public static final String MAC_REPORTSERVICES	= "ReportServices";
     public static final String MAC_OLAPSERVICES	= "OlapServices";
     public static final String MAC_OFFICE	= "Office";
     public static final String MAC_TESTER	= "Tester";
     public static final String MAC_MOBILE	= "Mobile";
     public static final String MAC_CMD_MGR_LIGHT	= "CmdMgrLight";
     public static final String MAC_COMMAND_MANAGER	= "CommandManager";
     public static final String MAC_ENTERPRISE_MANAGER	= "EnterpriseManager";
     public static final String MAC_OBJECT_MANAGER	= "ObjectManager";
     public static final String MAC_DISTRIBUTIONSERVICES	= "DistributionServices";
     public static final String MAC_MULTISOURCE	= "MultiSource";
    /**
     * Added as the last argument to each forwarding call and copied into every instance, so this
     * one value decides the code all calls here carry.
     */
    private static final int m_902_1Code = 727035709;

    public static int checkKey( String key )
    {
            return checkKey( key , m_902_1Code );
    }


    /**
     * No argument is read and no base call is made, so every mode, key and value, null included,
     * gives the same return.
     */
    public static int updateLicense( int mode ,  String key ,  String value )
    {
        // always reports error -40
        return -40;
    }

 

 	public static int updateLicense7( int mode ,  String key ,  String value )
    {
            return updateLicense7( mode , key , value , m_902_1Code );
    }


    public static int removeAll()
    {
        return removeAll( m_902_1Code );
    }

    
	public static int installLicense7( int mode,  String key, String param1, String param2 )
    {
            return installLicense7(mode, key ,param1, param2, m_902_1Code );
    }


	/**
	* Constructor - initializes the native library. MAInstException is thrown 
	* if initialization returns an error code.
	*/

	public MAInst902_1() throws MAInstException
	{
		// Set before initialize() so that the inherited field already holds this class's code
		// during that call.
		m_Authentication_code = m_902_1Code;
		int error = initialize(); 
		// Only a zero result lets construction finish; any other value, of either sign, is thrown
		// inside the exception.
		if ( error != 0) throw new MAInstException(error);
    }
};
