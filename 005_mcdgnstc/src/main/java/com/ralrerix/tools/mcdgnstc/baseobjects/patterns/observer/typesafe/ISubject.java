package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;

/**
 * ISubject Interface implements the 'subject' part of the Subject/Observer pattern. An ISubject
 * (Observed) can be observed by the {@link IObserver} interface.
 *
 * @param <E> Type of Event that is send to Observers
 * @param <O> Type of Observer that can observe
 *
 */
public interface ISubject<E,O extends IObserver> extends Cleanable
{

    /**
     * Handle returned by addObserver; cleaning it removes the single observer it was created for.
     */
    public interface IRelationCleanable extends Cleanable
    {

    }


    /**
     * Add an Observer to the list of current observers. The method returns an IRelationCleanable Object which is used
     *  to remove the Observer after an operation or on Clean().
     *
     * @param iObserver
     *            observer to be added to the ISubject
     * @return the relation
     */
    IRelationCleanable addObserver(O iObserver);

    /**
     * Marks this Subject as changed.
     */
    void hasChanged();

    /**
     * Returns whether this Subject is marked as changed.
     */
    boolean getChanged();

    /**
     * Clears the changed mark of this Subject.
     */
    void clearChanged();

    /**
     * Call update() of each Observer. This method is used to notify Observers on a change Note the
     * obligation of the subclass to ensure that when Observers are notified all changes are already
     * done (it must provide public versions first)
     */
    void notifyChange(E iEvent);

    /**
     * Call update() of each Observer. This method is used to notify Observers on a change Note the
     * obligation of the subclass to ensure that when Observers are notified all changes are already
     * done (it must provide public versions first)
     */
    void notifyChange();

    /**
     * removes a single Observer
     *
     * @param iObserver
     *            observer to be removed from the ISubject
     */
    void removeObserver(O iObserver);

    /**
     * Clears all Observers in the ISubject.
     */
    void clearObservers();

    /**
     * returns the number of Observers.
     *
     * @return size (check) of this ISubject
     */
    int getObserverCount();

}
