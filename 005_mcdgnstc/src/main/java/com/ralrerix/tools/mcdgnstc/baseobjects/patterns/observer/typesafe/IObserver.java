package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe;

/**
 * IObserver Interface implements the Observer part of the Subject/Observer pattern.
 *
 * @param <E> type of Event
 * @param <S> type of extended ISubject
 */
public interface IObserver<E, S>
{
    /**
     * Called by {@link ISubject} to notify, that the {@link ISubject} changed and the
     * {@link IObserver} should get the changes from the Subject to reflect his current state.
     * @param iSubject Subject that called the update
     * @param iEvent Event describing the update (can be extended if need be)
     */
    void update(S iSubject, E iEvent);
}
