/*
 * Declares a filter that decides whether a log entry is accepted. Its condition is a tree of
 * boolean symbols over entries, keyed by K and reached through one root node. The filter is also
 * an observable subject: observers register for Event notifications that carry an EventType. It
 * can be released through Cleanable.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

public interface IEntryFilter<K>
        extends ISubject<IEntryFilter.Event, IObserver<IEntryFilter.Event, IEntryFilter<K>>>, Cleanable
{
    /**
     * Kinds of change a filter reports; CHANGE is the only value so far.
     */
    public enum EventType
    {
        CHANGE
        // Add type if required.
    }

    /**
     * @param iEntry The entry to check
     * @return If the entry is accepted depending on the filter.
     */
    boolean accepts(IEntry iEntry) throws InvalidExpressionTreeStructureException;

    INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getFilterRootNode();

    void setFilterRootNode(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iRootNode);

    boolean isEmpty();

    /**
     * Notification passed to observers; it carries only the event type given at construction.
     */
    class Event
    {
        private final EventType mEventType;

        public Event(EventType iEventType)
        {
            mEventType = iEventType;
        }

        @SuppressWarnings("unused")
        public EventType getEventType()
        {
            return mEventType;
        }
    }

    /**
     * Shorthand type for an observer of one filter's events.
     */
    interface ITypeObserver<K>
            extends IObserver<Event, IEntryFilter<K>>
    {
    }
}
