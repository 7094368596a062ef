package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HighWater;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * CallbackThread collects updates per node through Add() and delivers them to
 * the Callback on its own thread. Clean() stops the thread.
 */
class CallbackThread extends Thread implements Cleanable {
    private final Callback mCallback;
    private final ReentrantReadWriteLock mRWQueueLock = new ReentrantReadWriteLock();
    // key is Node name
    private final HashMap<String, Callback.UpdateParameterSet> mQueue;
    /**
     * Monitor used only for wait/notify between Add()/Clean() and run(); it does not guard the
     * queue.
     */
    private final Object mThreadLock = new Object();
    private boolean mShutDown;
    // set under mThreadLock when Add() has queued entries that run() has not yet picked up
    private boolean mPending;
    private HighWater mConsolidationHighWater;
    private long mCallbackUnsupressionIntervalMin;
    private long mCallbackUnsupressionIntervalMax;

    public CallbackThread(Callback iCallback, long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax) {
        this.mCallback = iCallback;
        this.mQueue = new HashMap<String, Callback.UpdateParameterSet>();
        this.mShutDown = false;
        this.mConsolidationHighWater = new HighWater("CallbackThread Consolidation");
        this.mCallbackUnsupressionIntervalMin = iCallbackUnsupressionIntervalMin;
        this.mCallbackUnsupressionIntervalMax = iCallbackUnsupressionIntervalMax;
        // The thread starts from the constructor, so run() can begin before a subclass constructor
        // would finish.
        start();
    }

    /**
     * Merges iLevels into any pending entry for the node, so several Add() calls before a delivery
     * become one update.
     */
    public void Add(String iNodeName, ObserverLevels iLevels) {
        // thread safe enqueue
        this.mRWQueueLock.writeLock().lock();
        try {
            Callback.UpdateParameterSet lUpdateParam = this.mQueue.get(iNodeName);

            // Node does not exist in the queue. Create a new UpdateParameterSet
            // in the queue
            if (lUpdateParam == null) {
                lUpdateParam = new Callback.UpdateParameterSet(iNodeName, iLevels);
                this.mQueue.put(iNodeName, lUpdateParam);
            }
            // Node exists. Just add to the levels.
            else {
                lUpdateParam.mLevels.AddAll(iLevels);
                this.mQueue.put(iNodeName, lUpdateParam);
            }
        } finally {
            this.mRWQueueLock.writeLock().unlock();
        }
        // The wake-up is sent after the queue lock is released. mPending records it, so entries
        // added while run() is not waiting are picked up on its next pass.
        synchronized (this.mThreadLock) {
            this.mPending = true;
            this.mThreadLock.notifyAll();
        }
    }

    /**
     * Takes every pending entry and empties the queue in one locked step, so an Add() lands either
     * in this batch or in the next one. The high-water mark records the batch size.
     */
    private Collection<Callback.UpdateParameterSet> GetCallbackParameters() {
        Vector<Callback.UpdateParameterSet> lUpdateParams = new Vector<Callback.UpdateParameterSet>();
        this.mRWQueueLock.writeLock().lock();
        try {

            lUpdateParams.addAll(this.mQueue.values());
            this.mQueue.clear();
            this.mConsolidationHighWater.Set(lUpdateParams.size());
        } finally {
            this.mRWQueueLock.writeLock().unlock();
        }
        return lUpdateParams;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("CallbackThread");
        while (!this.mShutDown) {
            synchronized (this.mThreadLock) {
                try {
                    // This wait has no condition loop, so a spurious wake-up just delivers
                    // whatever is queued, possibly an empty collection.
                    if (!this.mPending && !this.mShutDown) {
                        this.mThreadLock.wait();
                    }
                } catch (InterruptedException e) {
                }
                this.mPending = false;
            }

            Collection<Callback.UpdateParameterSet> lUpdateParams = GetCallbackParameters();

            try {
                // This is called even when the batch is empty, including the final pass after
                // Clean().
                this.mCallback.Update(lUpdateParams);
            } catch (DiagnosticException exception) // swallow
            {
                // errors from the callback are ignored
            }

        }
    }

    @Override
    public void Clean() {
        // mShutDown is not volatile; it is set under mThreadLock, which run() holds when it checks
        // it before waiting, and the notify below goes through that same monitor.
        synchronized (this.mThreadLock) {
            this.mShutDown = true;
            this.mThreadLock.notifyAll();
        }

    };

}
