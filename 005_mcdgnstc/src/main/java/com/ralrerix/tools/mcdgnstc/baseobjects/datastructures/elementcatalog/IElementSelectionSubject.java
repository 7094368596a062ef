/*
 * Observable subject that reports a selection by index through notifyChanged, sending Event
 * objects that carry an EventType and the affected index.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;

public interface IElementSelectionSubject<T> extends ISubject<IElementSelectionSubject.Event<T>, IObserver<IElementSelectionSubject.Event<T>, IElementSelectionSubject<T>>> {
	
	public void notifyChanged(EventType iEventType, int iIndex);

	public enum EventType {
		ELEMENT_SELECTION
	}

	static public class Event<T> {
		/**
		 * -1 stays as the index when the one-argument constructor is used, meaning no index was
		 * given.
		 */
		private int mIndex = -1;
		private EventType mEventType;

		public Event(EventType iEventType) {
			mEventType = iEventType;
		}

		public Event(EventType iEventType, int iAffectedIndex) {
			mEventType = iEventType;
			mIndex = iAffectedIndex;
		}

		public int getAffectedIndex() {
			return mIndex;
		}

		public EventType getEventType() {
			return mEventType;
		}
	}

	static public interface ITypeObserver<T> extends IObserver<Event<T>, IElementSelectionSubject<T>> {
	}
}
