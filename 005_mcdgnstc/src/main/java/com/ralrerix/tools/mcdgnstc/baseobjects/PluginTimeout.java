/*
 * Watches plugin calls for running too long. Enter records a call in a shared map and schedules a
 * task on a daemon Timer, and the returned token's Clean calls Exit, which cancels that task and
 * removes the entry. If the task fires first, it marks the entry as timed out, logs every call
 * still recorded with its elapsed time, and can ask SystemImpl to shut down the local machine. A
 * read-write lock guards the map between calling threads and the timer thread. A timeout of zero
 * seconds skips the timer and map entirely, and tokens are still handed out.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PluginTimeout
{
	private static PluginTimeout sPluginTimeout = null;
	
	/**
	 * Creates the single instance lazily; the arguments only matter on the first call, and later
	 * calls return that first instance whatever they pass.
	 */
	public static PluginTimeout GetInstance(SystemImpl iSystemImpl, int iSecondsToTimeout, boolean iShutDownOnTimeout)
	{
		if (sPluginTimeout == null)
		{
			sPluginTimeout = new PluginTimeout(iSystemImpl, iSecondsToTimeout, iShutDownOnTimeout);
		}
		
		return sPluginTimeout;
	}
	
	final private ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();
	final private HashMap<TimeoutInfo, Boolean> mMap = new HashMap<TimeoutInfo, Boolean>();
	final private Timer mTimer = new Timer(true);
	final private SystemImpl mSystemImpl;
	
	final private long mMillisecondsToTimeout;
	final private boolean mShutDownOnTimeout;
	
	private PluginTimeout(SystemImpl iSystemImpl, int iSecondsToTimeout, boolean iShutDownOnTimeout)
	{
		mSystemImpl = iSystemImpl;
		// Converts seconds to milliseconds, e.g. 30 becomes 30000; a value of 0 switches off the
		// whole mechanism in Enter and Exit.
		mMillisecondsToTimeout = iSecondsToTimeout * 1000;
		mShutDownOnTimeout = iShutDownOnTimeout; 
	}
	
	/**
	 * The map entry and timer schedule happen together under the write lock so the timer task
	 * cannot list the map between them; the enter time is stamped after the lock is released.
	 */
	private TimeoutToken Enter(TimeoutInfo iTimeoutInfo)
	{
		if (mMillisecondsToTimeout == 0){
    	    //Don't use the timeout mechanism, just return the token.
    		return new TimeoutToken(iTimeoutInfo);
	    }

		mRWLock.writeLock().lock();

		try
		{
			// False means "not yet timed out"; the timer task flips it to true so Exit knows to
			// log the late return.
			mMap.put(iTimeoutInfo, false);
			// A TimerTask can be scheduled only once, so each Enter relies on a freshly built
			// TimeoutInfo, which the public overload supplies through CreateTimeoutInfo.
			mTimer.schedule(iTimeoutInfo.mPluginTimeoutTask, mMillisecondsToTimeout);
		}
		finally
		{
			mRWLock.writeLock().unlock();
		}
		
	    iTimeoutInfo.SetEnterTime();
	    
	    return new TimeoutToken(iTimeoutInfo);
	}
	
	public TimeoutToken Enter(String iName, String iMethodName)
	{
		TimeoutInfo lTimeoutInfo = CreateTimeoutInfo(iName, iMethodName);
		return Enter(lTimeoutInfo);
	}
	
	/**
	 * Cancelling stops a task that has not yet run; the value removed from the map tells whether
	 * it already ran, in which case the finally returning call is logged with its full duration.
	 */
	private void Exit(TimeoutInfo iTimeoutInfo)
	{
		if (mMillisecondsToTimeout == 0)
	    {
		    //Don't use the timeout mechanism.
		    return;
	    }
		
		mRWLock.writeLock().lock();
		
		try
		{
			iTimeoutInfo.mPluginTimeoutTask.cancel();
			
			Boolean lHadTimedOut = mMap.remove(iTimeoutInfo);
			
			//If it had timed out, just log when the method finally finished.
			
			if (lHadTimedOut)
			{
				long lNow = System.currentTimeMillis();
				Log(iTimeoutInfo.LongFormat(lNow) + " returned, even though it had reported as timed out");
			}
		}
		finally
		{
			mRWLock.writeLock().unlock();
		}
	}
	
	/**
	 * Describes one timed call; two instances are equal only when their generated GUIDs match, so
	 * calls with the same plugin and method name stay distinct.
	 */
	public static class TimeoutInfo
	{
		final public String mKIName;
		final public String mMethodName;
		final private String mGUID;
		final private PluginTimeoutTask mPluginTimeoutTask;
		private long mEnterTime;
		
		private TimeoutInfo(String iKIName, String iMethodName, PluginTimeout iPluginTimeout, SystemImpl iSystemImpl)
		{
			mKIName = iKIName;
			mMethodName = iMethodName;
			mGUID = StringHelpers.GenerateGUID();
			
			mPluginTimeoutTask = new PluginTimeoutTask(this, iPluginTimeout, iSystemImpl);
		}
		
		public String ShortFormat()
		{
			return mKIName + ", Method: " + mMethodName;
		}
		
		/**
		 * Duration is whole seconds, truncated: entered at t and asked at t+95500 ms, it reports
		 * 95 seconds.
		 */
		public String LongFormat(long iNow)
		{
			String lFormattedEnterTime = GetFormattedTime(mEnterTime);
			
			long lDuration = iNow - mEnterTime;
			
			return mKIName + ", Method: " + mMethodName + ", Started: " + lFormattedEnterTime + ", Duration: " + (lDuration / 1000) + " seconds";
		}
		
		private void SetEnterTime()
		{
			mEnterTime = System.currentTimeMillis();
		}
		
		@Override
		public boolean equals(Object iObject)
		{
			if (!(iObject instanceof TimeoutInfo))
			{
				return false;
			}
			
			TimeoutInfo lTimeoutInfo = (TimeoutInfo) iObject;
			
			if (!mGUID.equals(lTimeoutInfo.mGUID))
			{
				return false;
			}
			
			return true;
		}
	}
	
	/**
	 * An inner class so that Clean can reach the owning instance's Exit; Clean is what ends the
	 * timed call.
	 */
	public class TimeoutToken implements Cleanable
	{
		private final TimeoutInfo mTimeoutInfo;
		
		private TimeoutToken(TimeoutInfo iTimeoutInfo)
		{
			mTimeoutInfo = iTimeoutInfo;
		}
		
		@Override
		public void Clean()
		{
			Exit(mTimeoutInfo);
		}
	}
	
	private static class PluginTimeoutTask extends TimerTask
	{
		private final TimeoutInfo mTimeoutInfo;
		private final PluginTimeout mPluginTimeout; 
		private final SystemImpl mSystemImpl;
		
		private PluginTimeoutTask(TimeoutInfo iTimeoutInfo, PluginTimeout iPluginTimeout, SystemImpl iSystemImpl)
		{
			mTimeoutInfo = iTimeoutInfo;
			mPluginTimeout = iPluginTimeout; 
			mSystemImpl = iSystemImpl;
		}
		
		@Override
		public void run()
		{
			long lNow = System.currentTimeMillis();
			
			StringBuffer lSB = new StringBuffer();
			
			lSB.append("Plugin Timed Out: " + mTimeoutInfo.ShortFormat() + "\r\n");
			
			mPluginTimeout.mRWLock.readLock().lock();
			
			try
			{
				// Marking the entry true is what makes a later Exit log "returned, even though it
				// had reported as timed out".
				mPluginTimeout.mMap.put(mTimeoutInfo, true);
				
				lSB.append("\tAll tasks currently running (" + mPluginTimeout.mMap.size() + "):\r\n");
				
				int i = 1;
				
				// Lists every call still recorded, numbered from 1, with durations measured
				// against the same lNow.
				for (TimeoutInfo lTimeoutInfo : mPluginTimeout.mMap.keySet())
				{
					lSB.append("\t\t" + i + ": " + lTimeoutInfo.LongFormat(lNow) + "\r\n");
					i++;
				}
			}
			finally
			{
				mPluginTimeout.mRWLock.readLock().unlock();
			}
			
			Log(lSB.toString());
			
			if (mPluginTimeout.mShutDownOnTimeout)
			{
				Log("Shutting down due to timed out plugin");
				
				// Reads the machine name from global state, defaulting to an empty string, and a
				// shutdown failure is only logged.
				String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
				
				try
				{
					mSystemImpl.ShutDown(lLocalMachineName);	
				}
				catch (DiagnosticException ex)
				{
					Log("Couldn't shut down node: " + ex.getLocalizedMessage());
				}
			}
		}
	}
	
	/**
	 * Sends the same prefixed message to four log categories: Error, PluginTimeout, PluginTrace
	 * and PluginError.
	 */
	private static void Log(String iMessage)
	{
		Logger.GetLogger().Log("Error", "PLUGIN TIMEOUT: " + iMessage);
		Logger.GetLogger().Log("PluginTimeout", "PLUGIN TIMEOUT: " + iMessage);
		Logger.GetLogger().Log("PluginTrace", "PLUGIN TIMEOUT: " + iMessage);
		Logger.GetLogger().Log("PluginError", "PLUGIN TIMEOUT: " + iMessage);
	}
	
	private static String GetFormattedTime(long iTime)
	{
		Timestamp lNow = new Timestamp(iTime);

		// A new SimpleDateFormat per call avoids sharing one non-thread-safe formatter between
		// threads; the pattern pairs 24-hour HH with an AM/PM marker, e.g. "13:05:02.123 PM".
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS a");

		return lDateFormat.format(lNow);
	}
	
	/**
	 * Passes this instance and mSystemImpl so the task can reach the map, the lock and the
	 * shutdown call.
	 */
	private TimeoutInfo CreateTimeoutInfo(String iName, String iMethodName)
	{
		return new TimeoutInfo(iName, iMethodName, this, mSystemImpl);
	}
}
