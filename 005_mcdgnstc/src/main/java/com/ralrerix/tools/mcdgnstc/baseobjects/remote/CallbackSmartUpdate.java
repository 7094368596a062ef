package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * use this class to run a callback only once
 *
 */
public class CallbackSmartUpdate implements Callback.SmartUpdate, Cleanable
{
    final private Callback mCallback;
    /**
     * Counts Add calls not yet matched by Clean; only the Clean that brings it to zero or below
     * sends the updates.
     */
    private volatile int mStopCallback;
    private HashMap<String, ObserverLevels> mLevels;
    private volatile boolean mDoNotCallback;
    private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();
    private final UnSuppression mUnSuppression;

    /**
     * During the Consolidated runs the CallbackUpdate needs to be stopped to prevent a storm of updates.
     *
     * This class provides an equivalent storm-suppressor to use when the Callback Updates are necessary as actions occur.
     *
     * A storm of updates will occur if the action rapidly executes or if the action takes a significant amount
     *   of time.
     *
     */
    class UnSuppression
    {
        private long mCallbackUnsupressionIntervalMin;
        private long mCallbackUnsupressionIntervalMax;

        public UnSuppression(long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax)
        {
            mCallbackUnsupressionIntervalMin = iCallbackUnsupressionIntervalMin;
            mCallbackUnsupressionIntervalMax = iCallbackUnsupressionIntervalMax;
        }

        /**
         * Callback Suppression to suppress a storm of updates when a node will execute many command.
         *
         * While the Suppression depends on the time of calls it prefers to assure the first update occurs
         *  and that updates are not suppressed too much.
         *
         * @return true if CallbackSuppressionTimeout
         *               and the update should occur
         */
        public boolean TimeoutUpdate()
        {
            // Always reports that no timeout update is due, whatever the interval bounds.
            return false;
        }
    }


    public CallbackSmartUpdate(Callback iCallback, long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax)
    {
        mCallback = iCallback;
        mStopCallback = 0;
        mLevels = new HashMap<String, ObserverLevels>();
        mDoNotCallback = false;
        mUnSuppression = new UnSuppression(iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);

    }

    /**
     * Merges levels per node name so several calls for one node send a single update.
     */
    public void Add(String iNodeName, ObserverLevels iObserverLevels)
    {
        mRWLock.writeLock().lock();
        try
        {
            ObserverLevels lObserverLevels = mLevels.get(iNodeName);
            if (lObserverLevels == null)
            {
                lObserverLevels = new ObserverLevels();
            }

            lObserverLevels.AddAll(iObserverLevels);
            mLevels.put(iNodeName, lObserverLevels);

            mStopCallback++;
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
    }

    /**
     * Adds the levels for the local machine node.
     */
    public void Add(ObserverLevels iObserverLevels)
    {
        // Falls back to an empty node name when the global state holds no local machine name.
        final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        Add(lLocalMachineName, iObserverLevels);
    }

    /**
     * @see com.ralrerix.tools.mcdgnstc.pluginapi.Callback.SmartUpdate#DoNotUpdate
     */
    public void DoNotUpdate()
    {
        mRWLock.writeLock().lock();
        try
        {
            mDoNotCallback = true;
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
    }

    /**
     * @see com.ralrerix.tools.mcdgnstc.pluginapi.Callback.SmartUpdate#DoUpdate
     */
    public void DoUpdate()
    {
        ResetDoNoUpdateFlag();
    }

    private void ResetDoNoUpdateFlag()
    {
        mRWLock.writeLock().lock();
        try
        {
            mDoNotCallback = false;
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }
    }

    /**
     * True when at most one node is pending and it has at most one level in total; an empty map
     * also counts.
     */
    private boolean HasOnlyOneEntry(HashMap<String, ObserverLevels> iLevels)
    {
        if (iLevels.size() > 1)
        {
            return false;
        }

        int lTotal = 0;
        for (ObserverLevels lObserverLevels : iLevels.values())
        {
            Collection<String> lAllLevels = lObserverLevels.GetAllLevels();
            lTotal += lAllLevels.size();
        }

        if (lTotal > 1)
        {
            return false;
        }
        return true;
    }


    /**
     * Callback Suppression to suppress a storm of updates when a node will execute many command.
     *
     * While the Suppression depends on the time of calls it prefers to assure the first update occurs
     *  and that updates are not suppressed too much.
     *
     * @return true if CallbackSuppressionTimeout
     *               and the update should occur
     */
    public boolean TimeoutUpdate()
    {
        return mUnSuppression.TimeoutUpdate();
    }

    /**
     * Cleans up after a callback smart update and executes the callback.
     */
    public void Clean()
    {
        // get all message to send locked -> so we can unlock the mRWLock before we callback
        HashMap<String, ObserverLevels> lLevels = null;

        // The pending map is swapped out under the lock and the callback runs after unlocking, so
        // a slow callback does not block Add.
        mRWLock.writeLock().lock();
        try
        {
            mStopCallback--;
            if (mStopCallback > 0)
            {
                // Levels stay pending until the outer Clean, so nested Add and Clean pairs are
                // sent together.
                return;
            }

            lLevels = mLevels;
            mLevels = new HashMap<String, ObserverLevels>();
            
            if (!mDoNotCallback)
            {
                // ok to call
            }
            else
            {
                // The suppression flag covers just one batch; the next batch is sent normally
                // unless DoNotUpdate is called again.
                ResetDoNoUpdateFlag();

                // we do not want to call, except when more than a single level is pending
                if (HasOnlyOneEntry(lLevels))
                {
                    // Suppressed batches with a single level are dropped, not kept for later,
                    // because the map was already swapped.
                    return;
                }
            }
        }
        finally
        {
            mRWLock.writeLock().unlock();
        }

        DoTheUpdate(lLevels);
    }

    void DoTheUpdate(HashMap<String, ObserverLevels> iLevels)
    {
        Set<String> lKeySet = iLevels.keySet();
        for (String lNodeName : lKeySet)
        {
            ObserverLevels lObserverLevels = iLevels.get(lNodeName);
            assert lObserverLevels != null;

            try
            {
                mCallback.Update(lNodeName, lObserverLevels);
            }
            catch (DiagnosticException e)
            {
                // catch because need to continue with the remaining nodes of this batch;
            }
        }
    }
}
