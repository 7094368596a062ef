/*
 * Loads a native log-router library when the class loads, trying the plain name first and then the
 * 64-bit name, and offers static Initialize and Finalize calls that run the native routines only
 * if a load succeeded. A shutdown hook finalizes at exit, and the initialized flag turns a second
 * Initialize, or a Finalize without one, into a no-op.
 */
package com.ralrerix.tools.mautils.utilities;

public abstract class LogRouterPlugin
{
	private static boolean mLibraryLoaded = false;
	private static boolean mIsInitialized = false;
	
	static
	{
		try
		{
			System.loadLibrary("MALogRouterPlugin");
			mLibraryLoaded = true;
		}
		catch(Throwable lt)
		{
			try
			{
				System.loadLibrary("MALogRouterPlugin_64");
				mLibraryLoaded = true;
			}
			catch(Throwable lt64)
			{
				mLibraryLoaded = false;
			}
		}
		
		if(mLibraryLoaded)
		{
			Runtime.getRuntime().addShutdownHook(new Thread(
					new Runnable() {
						public void run() 
						{
							LogRouterPlugin.finalizeLogRouter();
						}
					}));
		}
	}
		
	private native static void InitializeRouter();
	private native static void FinalizeRouter();
	
	private static void initializeLogRouter()
	{
		if(mLibraryLoaded && (!mIsInitialized))
		{
			InitializeRouter();
			// Set only after the native call returns, so if InitializeRouter throws, a later
			// Initialize tries again.
			mIsInitialized = true;
		}
	}
	
	private static void finalizeLogRouter()
	{
		if(mLibraryLoaded && mIsInitialized)
		{
			FinalizeRouter();
			mIsInitialized = false;
		}
	}
	
	//initialize log router
	public static void Initialize()
	{
		initializeLogRouter();
	}
	
	//Finalize log router
	public static void Finalize()
	{
		finalizeLogRouter();
	}	
}
