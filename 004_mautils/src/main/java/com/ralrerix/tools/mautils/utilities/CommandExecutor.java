/*
 * Runs one external command to completion inside the constructor and keeps its results for later
 * reads. Standard output and standard error are each drained by their own InputThread while the
 * constructor blocks in waitFor, then joined, so the full text of both is captured. The getters
 * only read the stored output, errors, exit code and success flag. When the optional command file
 * is missing, or when exec or waiting throws, no output is kept, the error text is set and the
 * exit code stays EXCEPTION_ERROR.
 */
package com.ralrerix.tools.mautils.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommandExecutor 
{
	/**
	 * Passing a non-null environment array to Runtime.exec gives the child only these variables,
	 * so commands run through the one-argument constructor see LANG=C and nothing else.
	 */
	public static final String[] C_LANG_ENV = new String[] 	{ "LANG=C" };
	/**
	 * Sentinel exit code for the case where the process never ran or the wait was interrupted.
	 */
	public static final int EXCEPTION_ERROR = -1000;
	
	private String[] mCommand;
	private String mOutput;
	private String mErrors;
	private int mExitCode;
	private boolean mIsSuccess;

	public CommandExecutor( String[] aCommand )
	{
		this( null, aCommand, C_LANG_ENV );
	}
	
	/**
	 * The file path is only checked for existence and is not what runs; aCommand is executed. A
	 * null env makes the child inherit this process's environment.
	 */
	public CommandExecutor( String pCommandFile, String[] aCommand, String[] env )
	{
		mCommand = aCommand;
		this.mIsSuccess = false;
		this.mExitCode = EXCEPTION_ERROR;		
		
		if ( pCommandFile != null && pCommandFile.length() > 0 ) {
			File lCommandFile = new File( pCommandFile );
			if ( ! lCommandFile.exists() ) {
				mErrors = "Command '" + pCommandFile + "' not found";
			    return;				
			} 
		}
	    final Runtime 	runtime =  Runtime.getRuntime(); 	    
	    Process 		process = null;
	    
	    try {	    	
		    process  =  runtime.exec( this.mCommand, env );	    
		    // Both pipes are read at the same time, so the child cannot block on a full output or
		    // error buffer while waitFor is pending.
		    InputThread iteh1    =  new InputThread( process.getInputStream() );
		    InputThread iteh2    =  new InputThread( process.getErrorStream() );	    
				
			iteh1.start();
			iteh2.start();
			
			int lResult = process.waitFor();
			this.mExitCode = lResult;
			// give the reader threads time to collect the remaining output
			Thread.sleep( 1000 );
			
			// Wait for both readers to reach end of stream, so the whole output is collected
			// before the loop flag is cleared.
			iteh1.join();
			iteh2.join();
			iteh1.shutdown();			
			iteh2.shutdown();
			
			mOutput  =  iteh1.getMessage();
			mErrors  =  iteh2.getMessage();
			// Success means exit code 0 only; the exception paths below leave it false.
			mIsSuccess = lResult == 0;
	    }
	    catch ( IOException ioException ) {	    
	        // mOutput stays null here, so getAll returns null and getLines returns an empty array.
	        mErrors  =  ioException.getMessage();
	    }
	    catch ( InterruptedException e ) {
	    	mErrors  =  e.getMessage();	    	
	    } 

	}

	public String getAll() 
	{
		return mOutput;
	}

	public String[] getLines() 
	{
		if ( mOutput == null ) {
			return new String[ 0 ];
		} else {
			// Splits on \n only, so CRLF output keeps the \r: "a\r\nb" gives ["a\r", "b"].
			// Trailing empty strings are dropped by split.
			return mOutput.split( "\n" );
		}
	}
	
	public boolean isSuccess() 
	{
		return mIsSuccess;
	}
	
	public int getExitCode()
	{
		return this.mExitCode;
	}
	
	public String getError() 
	{
		return mErrors;
	}
	
			
	private static class InputThread extends Thread
	{
		private final InputStream mInputStream;
		private boolean mKeep = true;
		private final StringBuilder mMessageBuffer = new StringBuilder();
		
		public String getMessage()
		{
			return mMessageBuffer.toString();
		}

		public InputThread( InputStream aInputStream ) 
		{
			mInputStream = aInputStream;
		}
		
		public void shutdown()
		{
			mKeep = false;
		}
				
		@Override
		public void run()
		{
			try {
				final BufferedReader reader = new BufferedReader( new InputStreamReader( mInputStream ) );
					
				// The flag is tested only between characters; a read blocked inside reader.read()
				// is not woken by shutdown.
				while ( true && mKeep == true ){
					int c = reader.read();
					if ( c == -1 ) {
						break;
					}
					
					mMessageBuffer.append( (char) c );
				}
				
				reader.close();
			}
			catch ( Exception e) {
				// Read failures become part of the captured text, so they show up through getAll
				// or getError.
				mMessageBuffer.append( "Exception occured: " + e.getMessage() );
			}
		}
	}
}
