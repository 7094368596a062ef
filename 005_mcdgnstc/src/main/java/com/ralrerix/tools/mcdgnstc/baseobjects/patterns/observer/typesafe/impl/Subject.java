/*
 * Keeps an ordered list of observers and a changed flag; notifyChange delivers events only while
 * the flag is set, which callers raise with hasChanged and lower with clearChanged. addObserver
 * returns a handle whose Clean removes just that observer, while Clean on the subject drops every
 * observer. All public methods synchronize on the subject, so observers run while its lock is
 * held.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * base class implementing a typesafe ISubject
 * @param <E>
 */

public class Subject<E,O extends IObserver> implements ISubject<E,O>
{

    private class RelationCleanable implements IRelationCleanable
    {
        private O mObserver;

        public RelationCleanable(O iObserver)
        {
           mObserver = iObserver;
        }

        public void Clean()
        {
            // The handle forgets its observer after the first removal, so a second Clean does
            // nothing; if the subject was emptied first the count is 0 and nothing is removed.
            if (mObserver != null && getObserverCount() > 0)
            {
                removeObserver(mObserver);
                mObserver = null;
            }
        }
    }

    private boolean mChanged;
    private List<O> mObservers;

    /**
     * default Constructor
     */
    public Subject()
    {
        mObservers = new ArrayList<O>();
        mChanged = false;
    }

    public synchronized IRelationCleanable addObserver(O iObserver)
    {
        // Duplicates are kept: adding one observer twice makes it receive each event twice, and
        // each removeObserver call takes out one entry.
        mObservers.add(iObserver);

        return new RelationCleanable(iObserver);
    }

    /**
     * Removes all Observers of this ISubject
     */
    public synchronized void Clean()
    {
        clearObservers();
    }


    public synchronized void clearChanged()
    {
        mChanged = false;
    }

    public synchronized void clearObservers()
    {
        mObservers.clear();
    }

    public synchronized boolean getChanged()
    {
        return mChanged;
    }

    public synchronized int getObserverCount()
    {
        return mObservers.size();
    }

    public synchronized void hasChanged()
    {
        mChanged = true;
    }

    public synchronized void notifyChange()
    {
        // Observers receive a null event from this overload.
        notifyChange(null);
    }

    public synchronized void notifyChange(E iEvent)
    {
        // The flag is not cleared after dispatch, so every later call dispatches again until
        // clearChanged runs.
        if (!mChanged)
        {
            return;
        }

        // we copy to avoid synchronization issues
        ArrayList<O> lDispatchToList = new ArrayList<O>(mObservers);

        // Iterating the snapshot lets an observer add or remove observers from inside update,
        // which the same thread may do because the lock is reentrant. Such changes take effect
        // from the next notification.
        for (Iterator<O> iterator = lDispatchToList.iterator(); iterator.hasNext();)
        {
            O observer = iterator.next();
            observer.update(this, iEvent);
        }
    }

    public synchronized void removeObserver(O iObserver)
    {
        mObservers.remove(iObserver);
    }
}
