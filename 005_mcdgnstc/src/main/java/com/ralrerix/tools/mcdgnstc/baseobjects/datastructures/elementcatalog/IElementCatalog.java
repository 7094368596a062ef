/*
 * Observable set that can also list its elements, give the element after a given one and expose
 * its ordering comparator. Observers receive Event objects that pair an EventType (added, removed,
 * cleared or selection) with the affected elements.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public interface IElementCatalog<T> extends Set<T>, ISubject<IElementCatalog.Event<T>, IObserver<IElementCatalog.Event<T>, IElementCatalog<T>>> {

	public List<T> list();

	public T getNextElement(T iElement);

	public Comparator<T> getElementComparator();

	public enum EventType {
		ELEMENT_ADDED,
		ELEMENT_REMOVED,
		ELEMENTS_CLEARED,
		ELEMENT_SELECTION
	}

	static public class Event<T> {
		/**
		 * This list starts empty and is never null, so the one-argument constructor yields an
		 * event with no affected elements.
		 */
		private Collection<T> mAffectedElements = new ArrayList<T>();
		private EventType mEventType;

		public Event(EventType iEventType, Collection<?> iAffectedElements) {
			// Each element is cast to T without a runtime check because of erasure, so a wrongly
			// typed element fails only later, where it is used as T.
			for(Object lObject : iAffectedElements) {
				mAffectedElements.add((T)lObject);
			}
			mEventType = iEventType;
		}

		public Event(EventType iEventType, T iAffectedElement) {
			mAffectedElements.add(iAffectedElement);
			mEventType = iEventType;
		}

		public Event(EventType iEventType) {
			mEventType = iEventType;
		}

		public Collection<T> getAffectedElements() {
			return mAffectedElements;
		}

		public EventType getEventType() {
			return mEventType;
		}
	}

	static public interface ITypeObserver<T> extends IObserver<Event<T>, IElementCatalog<T>> {
	}
}
