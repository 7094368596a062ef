/*
 * Runs recurring tasks on one daemon timer thread and hands each due run to a separate thread
 * pool. Add wraps an RTTask in an RTInternalTask, schedules it at a fixed rate in seconds, and
 * stores the pair in a map keyed by the task's GUID under a read-write lock. On each tick the
 * wrapper checks whether its task is cancelled or expired; if so it removes itself, otherwise it
 * copies the scheduler-wide pause flag onto the task and queues the task on the pool. Remove and
 * RemoveAll take entries out of the map, cancel their futures, then call Stop on the tasks.
 */
package com.ralrerix.tools.mcdgnstc.rtschedule;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.ThreadPool;
import com.ralrerix.tools.mcdgnstc.baseobjects.TimeHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RTScheduler implements Cleanable {

	/**
	 * Single-threaded, so every tick of every task runs here in turn; ticks only hand work to the
	 * pool, which keeps them short.
	 */
	private final ScheduledExecutorService mTimer;

	private final ThreadPool mRTThreadPool;

	/**
	 * Read on every tick; Pause and Resume only flip it, and tasks keep running but see their
	 * pause mode set.
	 */
	private AtomicBoolean mPause;
	
	/**
	 * Keeps the wrapper and its future together so removal can both cancel the schedule and reach
	 * the RTTask for Cancel and Stop.
	 */
	class TaskBundle {
		public final RTInternalTask mRTInternalTask;
		public final ScheduledFuture<RTInternalTask> mScheduledFutures;
		
		public TaskBundle(RTInternalTask iRTInternalTask, ScheduledFuture<RTInternalTask> iScheduledFutures) {
			assert iRTInternalTask !=null;
			assert iScheduledFutures != null;
			
			mRTInternalTask = iRTInternalTask;
			mScheduledFutures = iScheduledFutures;
		}
	}
	
	private final ReentrantReadWriteLock mFuturesMapLock = new ReentrantReadWriteLock();
	/**
	 * At most one entry per GUID; Add replaces an existing entry. The timer thread also writes
	 * here through Remove when a cancelled task ticks, so every access takes mFuturesMapLock.
	 */
	private final HashMap<String, TaskBundle> mFuturesMap;
	
	// Human-friendly way for a plugin to pass something to RT
	public static abstract class RTTask
		implements Runnable
	{
		/**
		 * Read only when Add schedules the task; changing it alone does not reschedule, which is
		 * why ChangeIntervalInSeconds re-adds the task.
		 */
		private int mIntervalInSeconds;
		private final String mGUID;
		private final String mKIName;
		private final String mLoggableName;
		private boolean mCanceled;
		private Date mStartTime;
		private Date mExpirationTime;
		private boolean mPauseMode;

		// If you pass null to iExpirationTime, then there won't be an expiration
		public RTTask(int iIntervalInSeconds, Date iStartTime, Date iExpirationTime, String iGUID, String iKIName, String iLoggableName) throws DiagnosticException {
			// scheduleAtFixedRate rejects a non-positive period, so this is caught here instead of
			// at Add.
			if(iIntervalInSeconds <= 0) {
				assert false;
				throw new DiagnosticException("RTTask: iIntervalInSeconds may not be 0 or negative");
			}
			
			mIntervalInSeconds = iIntervalInSeconds;
			mGUID = iGUID;
			mKIName = iKIName;
			mLoggableName = iLoggableName;
			mCanceled = false;
			
			// A null start becomes now, so Add computes no delay and the first tick runs at once.
			if(iStartTime == null) {
				mStartTime = new Date();
			} else {
				mStartTime = iStartTime;
			}
			
			SetToExpire(iExpirationTime);
		}
				
		public void SetIntervalInSeconds(int iIntervalInSeconds) {
			mIntervalInSeconds = iIntervalInSeconds;
		}
		
		public int GetIntervalInSeconds() {
			return mIntervalInSeconds;
		}
		
		public void Cancel() {
			mCanceled = true;
		}
		
		/**
		 * Once expired the cancel flag latches, so a later ExtendExpiration cannot revive the
		 * task.
		 */
		public boolean IsCanceled() {
			// Auto-cancel this object, if its time has arrived
			if(IsExpired()) {
				Cancel();
			}
			
			return mCanceled;
		}
		
		public String GetGUID() {
			return mGUID;
		}
		
		public String GetKIName() {
			return mKIName;
		}
				
		public String GetLoggableName() {
			return mLoggableName;
		}
		
		public Date GetStartTime() {
			return mStartTime;
		}
		
		// (Please note that this is not about whether Cancel was called; this only sets the time after which the task cancels itself).
		public void SetToExpire(Date iExpirationTime) {
			mExpirationTime = iExpirationTime;
		}
		
		/**
		 * The new expiration is counted from now, not from the old one: with 60 it becomes now
		 * plus 60 seconds even if the old expiration was an hour away.
		 */
		public void ExtendExpiration(int iSeconds) {
			// Only extend if we're set to expire.
			// If we had never expired, then keep that setting.
			if(mExpirationTime == null) {
				return;
			}
			
			ExtendExpirationExplicity(iSeconds);
		}
		
		public void ExtendExpirationExplicity(int iSeconds) {
			Calendar lNow = Calendar.getInstance();
				
			lNow.add(Calendar.SECOND, iSeconds);
			mExpirationTime = lNow.getTime();
		}
		
		private boolean IsExpired() {
			// If we are null, then there's no such thing as an expiration date.
			if(mExpirationTime == null) {
				return false;
			}
			
			Date lNow = new Date();
			// Strictly after, so at exactly the expiration instant the task is not yet expired.
			if(lNow.after(mExpirationTime)) {
				return true;
			}
			
			return false;
		}
		
		public boolean GetPauseMode() {
			return mPauseMode;
		}
		
		public void SetPauseMode(boolean iPauseMode) {
			mPauseMode = iPauseMode;
		}
		
		public abstract void Start();
		public abstract void Stop();
	}
	
	private class RTInternalTask
		implements Runnable 
	{
		private final RTTask mRTTask;
		
		public RTInternalTask(RTTask iRTTask) throws DiagnosticException {
			if(iRTTask == null) {
				assert false;
				throw new DiagnosticException("Add: iRTTask may not be null");
			}
			
			mRTTask = iRTTask;
		}
		
		public int GetIntervalInSeconds() {
			return mRTTask.GetIntervalInSeconds();
		}
		
		public void Cancel() {
			mRTTask.Cancel();
		}
		
		public boolean IsCanceled() {
			return mRTTask.IsCanceled();
		}
		
		public String GetGUID() {
			return mRTTask.GetGUID();
		}
		
		@Override
		public void run() {
			// A cancelled task's own tick removes its map entry, cancels its future and calls
			// Stop.
			if(IsCanceled()) {
				Remove(mRTTask);
			} else {
				try {
					// Kick off the method
					if (!mPause.get()){
						mRTTask.SetPauseMode(false);
					}
					else {
						mRTTask.SetPauseMode(true);						
					}
								
					// Catching here also matters because a periodic task whose run throws gets no
					// further executions from the executor.
					mRTThreadPool.Execute(mRTTask);
				} catch(Throwable ex) {
					// Swallowed so that an exception does not kill the scheduler thread.
				}
			}
		}
	}
	
	/**
	 * Submitted once from the constructor so the timer thread carries the name "RTScheduler".
	 */
	private static class RTThreadNamingTask implements Runnable
	{
		@Override
		public void run() {
			Thread.currentThread().setName("RTScheduler");
		}
	}
	
	/**
	 * Daemon threads do not keep the JVM alive, so the timer never blocks process exit.
	 */
	private static class DaemonThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable iRunnable) {
			assert iRunnable != null;
			
			Thread lThread = new Thread(iRunnable);
			lThread.setDaemon(true);
			return lThread;
		}
	}
	
	/**
	 * Blocks the caller until the timer thread has run the task; both exceptions are ignored.
	 */
	private void RunNowAndWaitTillFinished(Runnable task) {
		Future<?> lFuture = mTimer.submit(task);
		// Exceptions are ignored; this only waits until the task has run.
		try {
			lFuture.get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		}
	}
	
	public RTScheduler(ThreadPool iRTThreadPool) throws DiagnosticException {
		if(iRTThreadPool==null) {
			throw new DiagnosticException("The thread pool for Real Time Scheduling must not be null.");
		}
		
		Logger.GetLogger().Log("RTSchedulerTrace", "Constructing RTScheduler");
		
		// The timer runs on a daemon thread.
		DaemonThreadFactory lDaemonThreadFactory = new DaemonThreadFactory();	
		mTimer = Executors.newSingleThreadScheduledExecutor(lDaemonThreadFactory);
		
		mRTThreadPool = iRTThreadPool;
		
		mFuturesMap = new HashMap<String, TaskBundle>();
		mPause = new AtomicBoolean(false);
		
		RTThreadNamingTask lRTThreadNamingTask = new RTThreadNamingTask();
		RunNowAndWaitTillFinished(lRTThreadNamingTask);
	}
	
	/**
	 * A GUID already present has its old schedule stopped first, so two schedules never run for
	 * one GUID; the old task is not stopped, and Start is called on the given task even when it is
	 * the same object being re-added.
	 */
	public void Add(RTTask iRTTask) throws DiagnosticException {
		if(iRTTask == null) {
			assert false;
			throw new DiagnosticException("Add: iRTTask may not be null");
		}
		
		Logger.GetLogger().Log("RTSchedulerTrace", "Adding Task: " + iRTTask.GetLoggableName());
		
		TaskBundle lOldTaskBundle = null;
		mFuturesMapLock.readLock().lock();
		try {
			lOldTaskBundle = mFuturesMap.get(iRTTask.GetGUID());
		} finally {
			mFuturesMapLock.readLock().unlock();
		}
		
		if(lOldTaskBundle != null) {
			TemporarilyStopTheSchedule(iRTTask.GetGUID());
		}
		
        RTInternalTask lRTInternalTask = new RTInternalTask(iRTTask);
		
		try {
			
			// Negative counts are clamped to 0, so a start time in the past gives an immediate
			// first tick.
			int lSecondsTillStart = 0;
			Date lStartTime = iRTTask.GetStartTime();
			if(lStartTime == null) {
				lSecondsTillStart = 0;	
			} else {
				lSecondsTillStart = TimeHelpers.GetSecondsFromNow(lStartTime);
	
				if(lSecondsTillStart < 0) {
					lSecondsTillStart = 0;
				}
			}
			
			iRTTask.Start();
			
			// First tick after the delay, then every interval: delay 0 and interval 30 tick at 0,
			// 30, 60 seconds.
			ScheduledFuture<RTInternalTask> lRTInternalTaskFuture = (ScheduledFuture<RTInternalTask>) mTimer.scheduleAtFixedRate(lRTInternalTask, lSecondsTillStart, lRTInternalTask.GetIntervalInSeconds(), TimeUnit.SECONDS);
			
			TaskBundle lTaskBundle = new TaskBundle(lRTInternalTask, lRTInternalTaskFuture);
				
			mFuturesMapLock.writeLock().lock();
			try {
				mFuturesMap.put(iRTTask.GetGUID(), lTaskBundle);
			} finally {
				mFuturesMapLock.writeLock().unlock();
			}
		} catch (RejectedExecutionException ex) {
			throw new DiagnosticException("Task cannot be added to the RTScheduler: " + ex.getLocalizedMessage());
		}
	}
	
	public void Pause() {		
		mPause.set(true);	
	}
	
	public void Resume() {	
		mPause.set(false);		
	}
	
	/**
	 * Returns a snapshot copied under the read lock; later adds and removals are not reflected in
	 * it.
	 */
	public Collection<RTTask> EnumerateRunningTasks() {
		Vector<RTTask> lReturnCollection = new Vector<RTTask>();
		
		// HashMap.values is not a thread-safe call, so lock even for reading.
		mFuturesMapLock.readLock().lock();
		try {
			Collection<TaskBundle> lTBs = mFuturesMap.values();
			for(TaskBundle lTB : lTBs) {
				lReturnCollection.add(lTB.mRTInternalTask.mRTTask);
			}
		} finally {
			mFuturesMapLock.readLock().unlock();
		}
		
		return lReturnCollection;
	}
	
	public void Remove(RTTask iRTTask) {
		if(iRTTask == null) {
			return;
		}
		
		Remove(iRTTask.GetGUID());
	}
	
	/**
	 * Cancel runs before Stop; an unknown GUID only logs.
	 */
	public void Remove(String iGUID) {
		if(iGUID == null) {
			return;
		}
		
		TaskBundle lTaskBundle = TemporarilyStopTheSchedule(iGUID);
		if(lTaskBundle != null) {
			Logger.GetLogger().Log("RTSchedulerTrace", "Removing Task: " + lTaskBundle.mRTInternalTask.mRTTask.GetLoggableName());
			lTaskBundle.mRTInternalTask.Cancel();
			lTaskBundle.mRTInternalTask.mRTTask.Stop();
			
		} else {
			Logger.GetLogger().Log("RTSchedulerTrace", "Removing Task: " + iGUID);
		}
	}
	
	/**
	 * Copies and clears under the write lock, then cancels and stops outside it, so Stop calls
	 * never run while the lock is held.
	 */
	public void RemoveAll() {
		HashMap<String, TaskBundle> lFuturesMapCopy = new HashMap<String, TaskBundle>();
		mFuturesMapLock.writeLock().lock();
		try {
			// Create a copy that is valid while we're iterating
			lFuturesMapCopy.putAll(mFuturesMap);
			
			// clear the old, then do the new.
			mFuturesMap.clear();
		} finally {
			mFuturesMapLock.writeLock().unlock();
		}
		
		for(TaskBundle lTaskBundle : lFuturesMapCopy.values()) {
			lTaskBundle.mScheduledFutures.cancel(false);
			lTaskBundle.mRTInternalTask.Cancel();
			lTaskBundle.mRTInternalTask.mRTTask.Stop();
		}
	}
	
	/**
	 * Takes the entry out and cancels its future but leaves Cancel and Stop to the caller, which
	 * lets Add replace a schedule without ending the task; returns null when the GUID is not
	 * present.
	 */
	private TaskBundle TemporarilyStopTheSchedule(String iGUID) {
		TaskBundle lTaskBundle = null;
		mFuturesMapLock.writeLock().lock();
		try {
			lTaskBundle = mFuturesMap.get(iGUID);
			
			// There's nothing to remove.
			if(lTaskBundle == null) {
				return null;
			}
				
			mFuturesMap.remove(iGUID);
		} finally {
			mFuturesMapLock.writeLock().unlock();
		}
		
		// we are of course free to release the write mutex to the hash table before
		// we cancel this particular future.
		lTaskBundle.mScheduledFutures.cancel(false);
		
		return lTaskBundle;
	}

	// Changing the interval works like this:
	//   Cancel, then re-add
	public void ChangeIntervalInSeconds(RTTask iRTTask, int iIntervalInSeconds) throws DiagnosticException {
		if(iRTTask.GetIntervalInSeconds() != iIntervalInSeconds) {
			iRTTask.SetIntervalInSeconds(iIntervalInSeconds);
			
			// If the task was running, then this will drop it out, and restart the clock on the current milestone
			Add(iRTTask);
		}
	}
	
	public RTTask GetTask(String iGUID) {
		if(iGUID == null) {
			return null;
		}
		
		mFuturesMapLock.readLock().lock();
		try {
			TaskBundle lTaskBundle = mFuturesMap.get(iGUID);
			
			if(lTaskBundle == null) {
				return null;
			}

			return lTaskBundle.mRTInternalTask.mRTTask;
		} finally {
			mFuturesMapLock.readLock().unlock();
		}
	}
	
	/**
	 * True means the GUID has a scheduled entry, not that its body is executing right now.
	 */
	public boolean IsRunning(String iGUID) {
		if(iGUID == null) {
			return false;
		}
		
		mFuturesMapLock.readLock().lock();
		try {
			TaskBundle lTaskBundle = mFuturesMap.get(iGUID);
			
			if(lTaskBundle != null) {
				return true;
			}
			
			return false;
		} finally {
			mFuturesMapLock.readLock().unlock();
		}
	}
	
	/**
	 * After shutdown the periodic ticks stop and later Add calls are rejected; map entries remain
	 * and Stop is not called on them.
	 */
	@Override
	public void Clean() {
		Logger.GetLogger().Log("RTSchedulerTrace", "Cleaning RTScheduler");
		
		mTimer.shutdown();
		mRTThreadPool.Clean();
	}
}
