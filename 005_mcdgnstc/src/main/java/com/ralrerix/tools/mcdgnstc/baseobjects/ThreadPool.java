/*
 * Runs submitted Runnables on a fixed set of daemon threads and logs each new peak in the number
 * of unfinished submissions. The constructor creates the executor, then submits and waits for one
 * naming job per thread, so the threads carry names built from the pool name and an index. Execute
 * submits work and passes its Future to HighWater, which counts the futures not yet done and drops
 * the finished ones. ShutDown stops the executor at once and interrupts running work, while Clean
 * lets queued work finish but refuses new submissions.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class ThreadPool implements Cleanable
{
	/**
	 * Tracks the largest number of unfinished submissions seen so far, with the pool size kept
	 * only for the log line.
	 */
	private static class HighWater
	{
		private final Object mFuturesLock = new Object();
		private final Vector<Future<?>> mFutures = new Vector<Future<?>>();
		private int mHighWater = 0;
		private final String mPoolName;

		private int mThreadPoolCount;


		public HighWater(String iPoolName, int iThreadPoolCount)
		{
			mPoolName = iPoolName;
			mThreadPoolCount = iThreadPoolCount;
		}


		public void AddFuture(Future<?> iFuture)
		{
			// Takes a snapshot under the lock, so the isDone checks below run without holding it.
			Vector<Future<?>> lFutures = new Vector<Future<?>>();
			synchronized(mFuturesLock)
			{
				mFutures.add(iFuture);
				lFutures.addAll(mFutures);
			}

			// Example: the list holds three futures, one of them done, and a new one is added. The
			// snapshot has four, three count toward the mark, and the done one is removed.
			int lHighWater = 0;
			Vector<Future<?>> lFuturesToRemove = new Vector<Future<?>>();
			for(Future<?> lFuture : lFutures)
			{
				if(!lFuture.isDone())
				{
					lHighWater++;
				}
				else
				{
					lFuturesToRemove.add(lFuture);
				}
			}
			synchronized(mFuturesLock)
			{
				mFutures.removeAll(lFuturesToRemove);
			}
			// Only a new peak is logged, as a count over the pool size, for example "3/8".
			if(lHighWater > mHighWater)
			{
				mHighWater = lHighWater;

				Logger.GetLogger().Log("SystemTrace", "ThreadPool " + mPoolName + ": High-Water Mark = " + lHighWater + "/" +
											mThreadPoolCount);
			}
		}
	}


	private static class DaemonThreadFactory implements ThreadFactory
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread lThread = new Thread(r);
			// Daemon threads do not keep the JVM running once other threads have ended.
			lThread.setDaemon(true);

			return lThread;
		}
	}

	/**
	 * Any exception from the job and any interrupt while waiting are swallowed, so the constructor
	 * carries on with the next thread.
	 */
	private void RunAndWaitTillFinished(Runnable iRunnable)
	{
		Future<?> lFuture = mExecutorService.submit(iRunnable);
		try
		{
			lFuture.get();
		}
		catch(InterruptedException e)
		{
		}
		catch(ExecutionException e)
		{
		}
	}


	private final String mPoolName;
	private final ExecutorService mExecutorService;

	private final HighWater mHighWater;
	


	public ThreadPool(String iPoolName, int iTotalNumberOfThreads)
	{
		mPoolName = iPoolName;
		mHighWater = new HighWater(iPoolName, iTotalNumberOfThreads);
		
		DaemonThreadFactory lDaemonThreadFactory = new DaemonThreadFactory();
		mExecutorService = Executors.newFixedThreadPool(iTotalNumberOfThreads, lDaemonThreadFactory);

		// Prestart all the threads, naming each one after the pool
		for (int i = 0; i < iTotalNumberOfThreads; i++){
			// While it is below its core size, a fixed pool starts a new thread for each
			// submission. So each of these jobs runs on a fresh thread, and waiting before the
			// next submission gives the threads names like Work0, Work1 and Work2 for pool "Work"
			// with three threads.
			RunAndWaitTillFinished(new NamedThread(mPoolName + i));
		}	
	}


	
	/**
	 * Submits the runnable to the pool and updates the high-water mark.
	 * @param iRunnable
	 * @throws DiagnosticException if the runnable could not be submitted
	 */
	public void Execute(Runnable iRunnable) throws DiagnosticException
	{
		try
		{

			// Exceptions thrown by the runnable itself stay inside the Future and never reach
			// here. Only submission failures, such as rejection after ShutDown or Clean, are
			// wrapped.
			Future<?> lThisFuture = mExecutorService.submit(iRunnable);
			mHighWater.AddFuture(lThisFuture);
		}
		catch(RejectedExecutionException ex)
		{
			throw new DiagnosticException(ex);
		}
		catch(Throwable t)
		{
			throw new DiagnosticException(t);
		}
	}


	public void ShutDown()
	{
		// Stops accepting work, interrupts running tasks and drops the queued ones.
		mExecutorService.shutdownNow();
	}


	private static class NamedThread implements Runnable
	{
		private final String mThreadName; 

		public NamedThread(String iThreadName){
			mThreadName = iThreadName;
		}
		@Override
		public void run() {
			Thread.currentThread().setName(mThreadName);
		}
	}

	
	@Override
	public void Clean()
	{
		// Unlike ShutDown, this lets work already queued run to completion.
		mExecutorService.shutdown();
	}

}
