/*
 * Base for bootstraps whose start and stop logic runs off the caller's thread. start() and stop()
 * each hand a prebuilt runnable to a new thread and return that runnable's future at once; the
 * runnable records any failure in the future and then calls notifyFinish. A non-daemon keep-alive
 * thread, started along with the daemon startup thread, blocks on a one-count latch so the JVM
 * stays up. doStopInt releases that latch after doStop and the cleaner have run, then joins the
 * keep-alive thread. Subclasses supply doStart and may override doStop.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IBootStrapFuture;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IBootstrap;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;

import java.util.concurrent.CountDownLatch;

/**
 * A template to build the easy use bootstrap service.
 */
public abstract class AbstractBootstrapTemplate implements IBootstrap
{
	/**
	 * Runs doOperation and reports on its future. The future's success flag is only written on
	 * failure, so after a normal return it keeps whatever value the future started with.
	 */
	private static abstract class InternalRunnable implements Runnable, Cleanable
	{
		private IBootStrapFuture mBootstrapFuture;
		
		public InternalRunnable(IBootStrapFuture iBootStrapFuture)
		{
			mBootstrapFuture = iBootStrapFuture;
		}
		
		public void run()
		{
			try 
			{
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable call doOperation()"); 
				doOperation();
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable finish call doOperation()"); 
			}
			catch (Throwable t) 
			{
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable call doOperation() exception: " + t.getLocalizedMessage());
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable call mBootstrapFuture.setReason"); 
				mBootstrapFuture.setReason(t);
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable finish call mBootstrapFuture.setReason"); 
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable call mBootstrapFuture.setSuccess"); 
				mBootstrapFuture.setSuccess(false);
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable finish call mBootstrapFuture.setSuccess"); 
			}
			finally
			{
				// Runs on success and failure alike, so await callers are not left blocked by a
				// throwing doOperation; reason and flag are written before this point.
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable call mBootstrapFuture.notifyFinish()"); 
				mBootstrapFuture.notifyFinish();
				Logger.GetLogger().Log("ShutdownService", "InternalRunnable finish call mBootstrapFuture.notifyFinish()"); 
			}
		}
		
		protected abstract void doOperation() throws Throwable;

		/**
		 * Cleans the future and drops it; run must not be called afterwards, since
		 * mBootstrapFuture is then null.
		 */
		public void Clean()
		{
			mBootstrapFuture.Clean();
			mBootstrapFuture = null;
		}
	}

	/**
	 * Cleans the start side through the cleaner and the stop runnable directly, since only
	 * mStartRunnable was added to mFinalizationCleaner.
	 */
	@Override
	public void Clean()
	{
		mFinalizationCleaner.Clean();
		mStopRunnable.Clean();
	}
	
	private class StartRunnable extends InternalRunnable
	{
		public StartRunnable(IBootStrapFuture iStartFuture)
		{
			super(iStartFuture);
		}

		@Override
		protected void doOperation() throws Throwable
		{
			doStart();
		}
	}
	
	private class StopRunnable extends InternalRunnable
	{
		public StopRunnable(IBootStrapFuture iStopFuture)
		{
			super(iStopFuture);
		}
		
		@Override
		protected void doOperation() throws Throwable
		{
			Logger.GetLogger().Log("ShutdownService", "StopRunnable doOperation call doStopInt"); 
			doStopInt();
			Logger.GetLogger().Log("ShutdownService", "StopRunnable doOperation finish call doStopInt"); 
		}
		
	}
	
	private class KeepAliveThread extends Thread
	{
		KeepAliveThread()
		{
			super("KeepAliveThread");
		}
		
		@Override
		public void run()
		{
			try
			{
				// Blocks until doStopInt counts the latch down; as a non-daemon thread it keeps
				// the JVM alive until then.
				mShutDownLatch.await();
			}
			catch (InterruptedException e)
			{
				assert(false) : "We should never get here";
				Logger.GetLogger().Log("ShutdownService", "Keep alive thread was interrupted unexpectedly.");
			}
			finally
			{
				Logger.GetLogger().Log("ShutdownService", "Keep alive thread has been stopped");
			}
		}
	}
	
	/**
	 * Field initializers run in textual order, so each future must be declared before the runnable
	 * that captures it; both futures get this as their bootstrap.
	 */
	private final IBootStrapFuture mStartFuture = new BootstrapFuture(this);
	private final StartRunnable mStartRunnable = new StartRunnable(mStartFuture);
	private final IBootStrapFuture mStopFuture = new BootstrapFuture(this);
	private final StopRunnable mStopRunnable = new StopRunnable(mStopFuture);
	protected final String[] mArgs;
	protected LoggingCleaner mFinalizationCleaner = new LoggingCleaner(
			 new Cleaner()
			 {
					public void LogCleanup(String iThingBeingCleaned)
					{
						Logger.GetLogger().Log("ShutdownService", "Cleaning: " + iThingBeingCleaned);
					}
			 	}
			); 
	private final CountDownLatch mShutDownLatch;
	private final KeepAliveThread mKeepAliveThread;
	
	/**
	 * 
	 * @param iArgs the arguments passed to the bootstrap
	 */
	public AbstractBootstrapTemplate( String[] iArgs )
	{
		mFinalizationCleaner.Add(mStartRunnable);
		mShutDownLatch = new CountDownLatch(1);
		mKeepAliveThread = new KeepAliveThread();
		mArgs = iArgs;
	}
	
	/**
	 * Start the BootStrap operation
	 * It will start a new thread to run the actual operation
	 */
	public IBootStrapFuture start()
	{
		Thread lStartThread = new Thread(mStartRunnable,"Startup Thread");
		// The startup thread is a daemon, so it alone would not keep the JVM running;
		// mKeepAliveThread, started next, does that. start() works once per instance: a second
		// call restarts mKeepAliveThread, which Thread.start rejects with
		// IllegalThreadStateException.
		lStartThread.setDaemon(true);
		lStartThread.start();
		mKeepAliveThread.start();
		return mStartFuture;
	}
	
	public IBootStrapFuture stop()
	{
		Logger.GetLogger().Log("ShutdownService", "StopRunnable stop method"); 
		Logger.GetLogger().Log("ShutdownService", "StopRunnable stop method create a new stop thread"); 
		// Unlike the startup thread, the stop thread is not marked daemon, so it holds the JVM
		// until doStopInt finishes.
		Thread lStopThread = new Thread(mStopRunnable,"Stop Thread");
		Logger.GetLogger().Log("ShutdownService", "StopRunnable stop method finish create a new stop thread"); 
		Logger.GetLogger().Log("ShutdownService", "StopRunnable stop method call start on the newly created stop thread"); 
		lStopThread.start();
		Logger.GetLogger().Log("ShutdownService", "StopRunnable stop method finish call start on the newly created stop thread"); 
		return mStopFuture;
	}
	
	/**
	 * Do the start operation
	 */
	protected abstract void doStart() throws Throwable;
	
	/**
	 * Order matters: doStop runs first, then the cleaner cleans the start runnable and its future,
	 * then the latch frees the keep-alive thread, and the join waits for it to end. If doStop or
	 * the cleaner throws, the later steps are skipped and the throwable is recorded in the stop
	 * future.
	 */
	protected void doStopInt() throws Throwable
	{	
		Logger.GetLogger().Log("ShutdownService", "StopRunnable doStopInt method call doStop"); 
		doStop();
		Logger.GetLogger().Log("ShutdownService", "StopRunnable doStopInt method finish call doStop"); 
		Logger.GetLogger().Log("ShutdownService", "StopRunnable doStopInt method call mFinalizationCleaner.Clean()"); 
		mFinalizationCleaner.Clean();
		Logger.GetLogger().Log("ShutdownService", "StopRunnable doStopInt method finish call mFinalizationCleaner.Clean()"); 
		Logger.GetLogger().Log("ShutdownService", "StopRunnable doStopInt letting go of the shutdown latch"); 
		mShutDownLatch.countDown();
		Logger.GetLogger().Log("ShutdownService", "StopRunnable doStopInt shutdown latch has been let go"); 
		mKeepAliveThread.join();
		Logger.GetLogger().Log("ShutdownService", "Keep alive thread has ended"); 
	}

	/**
	 * This is the template method. 
	 * The actual stop logic should be implemented here. 
	 */
	protected void doStop()
	{
	
	}
}
