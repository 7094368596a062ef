/*
 * Broadcasts selection events, each built from an event type and an index, to the typed observers
 * of the inherited Subject.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementSelectionSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;

public class ElementSelectionSubject<T>
    extends
        Subject<IElementSelectionSubject.Event<T>, IObserver<IElementSelectionSubject.Event<T>, IElementSelectionSubject<T>>>
    implements IElementSelectionSubject<T>
{
    private static final long serialVersionUID = 1L;

    /**
     * hasChanged is called before notifyChange, the same order ElementCatalog uses when it reports
     * its changes.
     */
    public void notifyChanged(EventType iElementType, int iIndex)
    {
        Event<T> lEvent = new Event<T>(iElementType, iIndex);

        hasChanged();
        notifyChange(lEvent);
    }
}
