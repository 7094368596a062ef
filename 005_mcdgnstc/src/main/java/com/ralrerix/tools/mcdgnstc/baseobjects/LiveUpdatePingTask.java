/*
 * Runs one scheduled or manual census-and-update cycle against the system's LiveUpdate object. It
 * fetches census data, opens a session, uploads the census zip and archives it. If uploads are
 * allowed, it also pushes any backed-up census archives. It then asks whether an update is needed.
 * Any failure after the data is fetched is logged, the census zip is backed up and archived as a
 * failure, and the LiveUpdateAvailable smart-update callback is cleaned before the error is
 * rethrown. A LoggingCleaner in a finally block closes the session and releases the LiveUpdate
 * reference on every exit path.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticTask;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LiveUpdatePingTask implements DiagnosticTask {
	
	public enum CHECK_UPDATE {
		CHECK_UPDATE_MANUALLY ,
		CHECK_UPDATE_FROM_SCHEDULE
	}

	
	@SuppressWarnings("unused")
	private final SystemSN mSystemSN;
	
	public LiveUpdatePingTask(SystemSN iSystemSN) 
	{
		mSystemSN = iSystemSN;
	}
	
	@SuppressWarnings("unused")
	public void isUpdateNeed(CHECK_UPDATE iCheckUpdate) throws DiagnosticException 
	{
	    // Cleanup actions are added as each resource is acquired, so the finally block undoes only
	    // what was actually obtained.
	    LoggingCleaner lCleaner = new LoggingCleaner();
	    try
	    {
	    	Logger.GetLogger().Log("SchedulerTrace", "inside isUpdateNeeded ");
	    	       
	        // The cast assumes GetLiveUpdateEx returns a LiveUpdateSN; ArchiveCensusData and
	        // BackupCensusZip are needed later and are called on that concrete type.
	        LiveUpdateSN lLiveUpdateSN = (LiveUpdateSN)mSystemSN.GetLiveUpdateEx();
	        lCleaner.Add(lLiveUpdateSN);
	        
	        Logger.GetLogger().Log("SchedulerTrace", "getting census data");
	        // The returned string is not kept; only the call itself matters to this method.
	        lLiveUpdateSN.GetCensusData();
	        
	        Timestamp  currentTimestamp = new java.sql.Timestamp(System.currentTimeMillis());	        
	        // One timestamp is computed up front so the success archive, the failure backup and
	        // the failure archive of this run all share the same name suffix.
	        DateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss-SSS");
	        String lFormattedDate = formatter.format(currentTimestamp);	        
	        
	        try
	        {	        	
	        	Logger.GetLogger().Log("SchedulerTrace", "starting session");
	        	lLiveUpdateSN.StartSession();
	        	// FinishSession is registered only after StartSession returns, so a failed
	        	// StartSession never leads to a FinishSession call.
	        	lCleaner.Add(lLiveUpdateSN, "FinishSession");
	        
	        	// The permission is read before uploading, and it gates only the backup upload;
	        	// SendCensusData below runs regardless of it.
	        	boolean isAllowedToUpload = lLiveUpdateSN.CanSendCensusData();
	        	        
	        	Logger.GetLogger().Log("SchedulerTrace", "sending census data");
	        	lLiveUpdateSN.SendCensusData("Census.zip");
        
	        	// The returned folder is the path passed to SendAllBackupCensusData.
	        	String lArchiveFolder = lLiveUpdateSN.ArchiveCensusData(true, lFormattedDate);
       
	        	if (isAllowedToUpload)
	        	{
	        		try
	        		{	        		
	        			// Errors here are swallowed so that a failed backup upload does not skip
	        			// the IsUpdateNeeded check or trigger the failure path below.
	        			lLiveUpdateSN.SendAllBackupCensusData(lArchiveFolder);
	        		}
	        		catch (DiagnosticException ex)
	        		{
	        			// failures while uploading backed-up census data are ignored
	        		}
	        	}
	        
	        	Logger.GetLogger().Log("SchedulerTrace", "checking if live update is needed");
	        	// The Boolean result is discarded; callers get no answer back from this method.
	        	lLiveUpdateSN.IsUpdateNeeded();
		
	        }	        
	        catch (Throwable ex)
	        {
	        		// The catch takes Throwable, so runtime exceptions and errors also go through
	        		// the backup-and-archive path, not just DiagnosticException.
	        		String lErrorMessage = "Could not write census data to RalreRix Activation Web Server: " + ex.getClass().getCanonicalName() + " " +ex.getLocalizedMessage();	        		
	        		   	        		
	        		Logger.GetLogger().Log("Error", lErrorMessage);
	        		
			    	// On failure the same timestamp suffix is used, and the zip is archived with
			    	// false instead of true.
			    	lLiveUpdateSN.BackupCensusZip(lErrorMessage, lFormattedDate);
			    	
			    	lLiveUpdateSN.ArchiveCensusData(false, lFormattedDate);    
	        					    		
	        		ObserverLevels lLevels = new ObserverLevels();
	        		lLevels.Add("LiveUpdateAvailable");
	        		// A smart-update callback observing LiveUpdateAvailable is obtained and
	        		// cleaned straight away.
	        		CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
	        		      		
	        		// Wrapping means callers see only DiagnosticException, with the original
	        		// throwable as its cause.
	        		DiagnosticException lDiagnosticException = new DiagnosticException(ex);
	            	throw lDiagnosticException;
	        }//try-catch        
	    	Logger.GetLogger().Log("SchedulerTrace", "finish isUpdateNeeded");
	    	
	    }//try
	    finally
	    {	        
	        // Runs on success and on failure alike, so FinishSession (if registered) and the
	        // LiveUpdate release are not skipped by the rethrow above.
	        lCleaner.Clean();
	    }
	}//isUpdateNeed

	@Override
	public String getTaskID() {
		return "LiveUpdateTask";
	}

	@Override
	public DiagnosticTask.DiagnosticTaskType getTaskType() {
		return DiagnosticTask.DiagnosticTaskType.LIVEUPDATE;
	}

}
