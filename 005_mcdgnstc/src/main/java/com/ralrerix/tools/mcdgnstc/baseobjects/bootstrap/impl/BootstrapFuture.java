/*
 * One-shot completion handle backed by a one-count latch. The worker writes the reason and success
 * flag, then notifyFinish tells observers and opens the latch, and await returns once the latch is
 * open. Success starts as true and only changes through setSuccess. Observers added after the
 * finish event get that stored event straight away.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IBootStrapFuture;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IBootstrap;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BootstrapFuture extends
		Subject<IBootStrapFuture.IEvent, IBootStrapFuture.IObserver> implements
		IBootStrapFuture {
	/**
	 * These are plain fields; a thread returning from await sees values written before
	 * notifyFinish, because countDown happens-before a returning await.
	 */
	private Throwable mReason = null;
	private boolean mSuccess = true;
	private CountDownLatch mCountdownLatch = new CountDownLatch(1);
	private IBootstrap mBootstrap;
	private Event mFinishEvent;
	
	public BootstrapFuture(IBootstrap iBootstrap)
	{
		mBootstrap = iBootstrap;
	}

	/**
	 * Default implement of IEvent
	 */
	public static class Event implements IBootStrapFuture.IEvent {}

	public Throwable getReason() {
		return mReason;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public void setReason(Throwable reason) {
		mReason = reason;

	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	public void await() throws InterruptedException {
		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture call mCountdownLatch.await"); 
		mCountdownLatch.await();
		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture finish call mCountdownLatch.await"); 
	}

	public void await(long iTimeoutValue, TimeUnit iTimeoutUnit)
			throws InterruptedException {
		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture call mCountdownLatch.await with timeout: " + iTimeoutValue); 
		// The latch's boolean result is dropped, so this returns after the timeout even if
		// notifyFinish was never called, and isSuccess would then still report true.
		mCountdownLatch.await(iTimeoutValue, iTimeoutUnit);
		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture finish call mCountdownLatch.await with timeout: " + iTimeoutValue); 
	}

	public void notifyFinish() {
		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture notify event"); 
		hasChanged();
		mFinishEvent = new Event();
		notifyChange(mFinishEvent);
		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture notify event with event:" + mFinishEvent); 

		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture notify event with event call countdown mCountdownLatch.countDown()"); 
		// Counting down last means a second notifyFinish notifies observers again, while the
		// latch, already at zero, simply stays open.
		mCountdownLatch.countDown();
		Logger.GetLogger().Log("ShutdownService", "BootstrapFuture notify event with event finish call countdown mCountdownLatch.countDown()"); 
	}

	@Override
	public synchronized ISubject.IRelationCleanable addObserver(IBootStrapFuture.IObserver iObserver)
	{
		ISubject.IRelationCleanable lAddObserverCleanable = super.addObserver(iObserver);
		// Observers added after the finish event still receive it
		if(getChanged())
		{
			iObserver.update(this, mFinishEvent);
		}
		return lAddObserverCleanable;
	}

	@Override
	public IBootstrap getBootstrap()
	{
		return mBootstrap;
	}

	@Override
	public synchronized void Clean()
	{
		super.Clean();
		// After Clean, getBootstrap returns null.
		mBootstrap = null;
	}
}
