package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class ObserverCachesAbstract implements Observer
{
    private final String mMachineName;
    private final String mObserverName;
    private final OBSERVER_TYPE mObserverType;
    private final MACHINE_SPECIFIC mMachineSpecific;

    /**
     * Enum that shows if the cache should be machine specific.
     * 
     */
    public enum MACHINE_SPECIFIC
    {
        MACHINE_SPECIFIC_YES,
        MACHINE_SPECIFIC_NO
    }

    public ObserverCachesAbstract(String iMachineName, String iObserverName, OBSERVER_TYPE iObserverType, MACHINE_SPECIFIC iMachineSpecific)
    {
        mMachineName = iMachineName;
        mObserverName = iObserverName;
        mObserverType = iObserverType;
        mMachineSpecific = iMachineSpecific;
        // Registration happens inside the constructor, before any subclass constructor body runs.
        CallbackFactory.Get().Register(this);
    }

    /**
     * Use this when the cache does not need the ability to be machine specific; the machine name is left null. If it IS machine specific, then use the regular constructor with
     * machine name!
     */
    public ObserverCachesAbstract(String iObserverName, OBSERVER_TYPE iObserverType, MACHINE_SPECIFIC iMachineSpecific)
    {
        mMachineName = null;
        mObserverName = iObserverName;
        mObserverType = iObserverType;
        mMachineSpecific = iMachineSpecific;
        CallbackFactory.Get().Register(this);
    }

    /**
     * Unregisters this observer from the callback.
     */
    public void Clean()
    {
        Callback lCallback = CallbackFactory.Get();
        // The factory may return null, so the check lets cleanup proceed without a callback.
        if (lCallback != null)
        {
            lCallback.Unregister(this);
        }
    }

    /**
     * Clears the caches
     */
    public abstract void ClearCaches();

    /**
     * Implementation of Observer
     */
    @Override
    public void Update(String iNodeName, ObserverLevels iLevels)
    {
        // Caches are cleared on every update unless it targets a single other machine.
        if (SkipIt(mMachineName, iLevels, mMachineSpecific))
        {
            return;
        }

        ClearCaches();
    }

    /**
     * Returns true only in this case: the cache is machine specific, "all" is absent, and
     * "OnlyOnMachine" is the sole level with a different machine name. Example: levels
     * {OnlyOnMachine(HostB)} with observer machine "hostA" returns true; with "HOSTB" it returns
     * false.
     */
    public static boolean SkipIt(String iMachineName, ObserverLevels iLevels, MACHINE_SPECIFIC iMachineSpecific)
    {
        // Skip only when the levels name a single other machine through OnlyOnMachine and not "all"
        if (iMachineSpecific == MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES && !iLevels.Contains("all") && iLevels.OnlyContains("OnlyOnMachine"))
        {
            // Both names should be case INsensitive
            String lMachineName = iLevels.GetValue("OnlyOnMachine");
            String lObserversMachineName = iMachineName;
            // An observer with no machine name is never skipped, so it clears its caches on every
            // update.
            if (lObserversMachineName != null && !lObserversMachineName.equals(""))
            {
                if (!lMachineName.equalsIgnoreCase(lObserversMachineName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public OBSERVER_TYPE GetObserverType()
    {
        return mObserverType;
    }

    @Override
    public String GetName()
    {
        return mObserverName;
    }

    @Override
    public String GetMachineName()
    {
        if (mMachineName == null)
        {
            assert (false);
            // With assertions disabled, a missing machine name falls back to an empty string.
            return "";
        }
        return mMachineName;
    }

    /**
     * This class is not really comprehensive for all things, only the ones that are with the Cache Observer class
     */
    public static class NullCacheProtector<T>
    {
        /**
         * The lock is supplied by the caller, so several protectors can share one lock and be
         * updated together.
         */
        private final ReentrantReadWriteLock mLock;
        private T mT;

        public NullCacheProtector(ReentrantReadWriteLock iLock)
        {
            mLock = iLock;
        }

        public void SetT(T iT)
        {
            mLock.writeLock().lock();
            try
            {
                // Stores the reference itself; later changes to that object are not covered by the
                // lock.
                mT = iT;
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

        public T GetT()
        {
            mLock.readLock().lock();
            try
            {
                return mT;
            }
            finally
            {
                mLock.readLock().unlock();
            }
        }

        public void Reset()
        {
            mLock.writeLock().lock();
            try
            {
                mT = null;
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

    }

    /**
     * This class is not really comprehensive for all things, only the ones that are with the Cache Observer class
     */
    public static class CollectionCacheProtector<T extends Collection<U>, U>
    {
        private final ReentrantReadWriteLock mLock;
        private T mT;

        public CollectionCacheProtector(ReentrantReadWriteLock iLock)
        {
            mLock = iLock;
        }

        public void SetT(T iT)
        {
            mLock.writeLock().lock();
            try
            {
                // Merges into the existing collection instead of replacing it. Reset is needed to
                // drop old entries.
                if (mT == null)
                {
                    mT = iT;
                }
                else
                {
                    mT.addAll(iT);
                }
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

        public Collection<U> GetT()
        {
            mLock.readLock().lock();
            try
            {
                // Readers get a Vector snapshot, so they can iterate without holding the lock; it is
                // returned as a Collection, since T may be another collection type.
                Collection<U> iCollection = new Vector<U>();
                if (mT != null)
                {
                    iCollection.addAll(mT);
                }
                return iCollection;
            }
            finally
            {
                mLock.readLock().unlock();
            }
        }

        public void Reset()
        {
            mLock.writeLock().lock();
            try
            {
                if (mT != null)
                {
                    mT.clear();
                }
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

    }

    /**
     * This class is not really comprehensive for all things, only the ones that are with the Cache Observer class
     */
    public static class HashMapCacheProtector<U, V>
    {
        private final ReentrantReadWriteLock mLock;
        private final HashMap<U, V> mHashMap;

        public HashMapCacheProtector(ReentrantReadWriteLock iLock)
        {
            mLock = iLock;
            mHashMap = new HashMap<U, V>();
        }

        public void SetOne(U iU, V iV)
        {
            mLock.writeLock().lock();
            try
            {
                // A shared lock serializes writes across all protectors that use it.
                mHashMap.put(iU, iV);
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

        public void SetHashMap(HashMap<U, V> iHashMap)
        {
            mLock.writeLock().lock();
            try
            {
                // Merges entries: keys in iHashMap overwrite existing ones, and other keys stay.
                mHashMap.putAll(iHashMap);
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

        public HashMap<U, V> GetHashMap()
        {
            mLock.readLock().lock();
            try
            {
                // Returns a copy so callers can read it after the read lock is released.
                HashMap<U, V> lHashMap = new HashMap<U, V>();

                lHashMap.putAll(mHashMap);
                return lHashMap;
            }
            finally
            {
                mLock.readLock().unlock();
            }
        }

        public void Reset()
        {
            mLock.writeLock().lock();
            try
            {
                mHashMap.clear();
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

    }

    /**
     * This class is not really comprehensive for all things, only the ones that are with the Cache Observer class.
     * All this does is protect the map and use a string with retained case for the key
     */
    public static class HashMapStringCaseRetainedCacheProtector<V>
    {
        private final ReentrantReadWriteLock mLock;
        private final HashMap_StringCaseRetained<V> mHashMap;

        public HashMapStringCaseRetainedCacheProtector(ReentrantReadWriteLock iLock)
        {
            mLock = iLock;
            mHashMap = new HashMap_StringCaseRetained<V>();
        }

        public void SetOne(String iKey, V iV)
        {
            mLock.writeLock().lock();
            try
            {
                mHashMap.put(iKey, iV);
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

        public void SetHashMap(HashMap_StringCaseRetained<V> iHashMap)
        {
            mLock.writeLock().lock();
            try
            {
                // Merges, like SetHashMap in HashMapCacheProtector. Call Reset first to replace
                // everything.
                mHashMap.putAll(iHashMap);
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

        public HashMap_StringCaseRetained<V> GetHashMap()
        {
            mLock.readLock().lock();
            try
            {
                // A fresh map of the same type keeps the key-case behaviour in the copy.
                HashMap_StringCaseRetained<V> lHashMap = new HashMap_StringCaseRetained<V>();

                lHashMap.putAll(mHashMap);
                return lHashMap;
            }
            finally
            {
                mLock.readLock().unlock();
            }
        }

        public void Reset()
        {
            mLock.writeLock().lock();
            try
            {
                mHashMap.clear();
            }
            finally
            {
                mLock.writeLock().unlock();
            }
        }

    }

}
