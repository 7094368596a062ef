package com.ralrerix.tools.mautils.utilities;

public class PrivilegesDetector
{
	private static Throwable mLocalException = null;
	private static boolean mIsAvailable = true;
	
	/**
	 * The 64-bit library is tried first here, the reverse of the log router's order. Only the
	 * second failure is kept in mLocalException.
	 */
	static
	{
		try
		{
			System.loadLibrary("MAPrivilegeDetector_64");
		}
		catch(Throwable lt)
		{
			try
			{
				System.loadLibrary("MAPrivilegeDetector");
			}
			catch(Throwable lt64)
			{
				mLocalException = lt64;
				mIsAvailable = false;
			}
		}
    }
	
	//return true if the current process is running with Administrator or Administrators group privileges
    public native static boolean isUserAdmin();
    
    //return true if the current process is running within admin group
    public native static boolean isUserAdminGroup();
    
    //Elevate the current process to run as administrator
    public native static boolean elevateUser();
    
    //check whether the library is loaded
    public static boolean isLibraryAvailable()
    {
    	return mIsAvailable;
    }
}
