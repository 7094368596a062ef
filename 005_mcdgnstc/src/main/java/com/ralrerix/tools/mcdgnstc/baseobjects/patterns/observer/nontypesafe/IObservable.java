package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe;

import java.util.Observer;

/**
 * Mirrors the public methods of java.util.Observable so that a type can expose them through an
 * interface.
 */
public interface IObservable
{
    /**
     * See {@link java.util.Observable#addObserver(Observer)}.
     */
    void addObserver(Observer o);

    /**
     * See {@link java.util.Observable#countObservers()}.
     */
    int countObservers();

    /**
     * See {@link java.util.Observable#deleteObserver(Observer)}.
     */
    void deleteObserver(Observer o);

    /**
     * See {@link java.util.Observable#deleteObservers()}.
     */
    void deleteObservers();

    /**
     * See {@link java.util.Observable#hasChanged()}.
     */
    boolean hasChanged();

    /**
     * See {@link java.util.Observable#notifyObservers()}.
     */
    void notifyObservers();

    /**
     * See {@link java.util.Observable#notifyObservers(Object)}.
     */
    void notifyObservers(Object arg);
}
