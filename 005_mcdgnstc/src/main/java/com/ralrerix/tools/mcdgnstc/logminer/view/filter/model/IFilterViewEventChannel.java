/*
 * Defines a subject through which filter view components post events that name a Swing component
 * and one of three event kinds; observers receive each event as a ViewEvent.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;

import java.awt.Component;

public interface IFilterViewEventChannel
extends
	ISubject <IFilterViewEventChannel.ViewEvent, IObserver <IFilterViewEventChannel.ViewEvent, ISubject <?, ?>>>
{
	/**
	 * Shorthand type for observers of this channel, so implementers need not repeat the generic
	 * signature.
	 */
	public interface ITypeObserver
	extends
		IObserver <ViewEvent, ISubject <?, ?>>
	{
	}

	public enum EventType
	{
		OPERAND_ADDED,
		OPERAND_FOCUS,
		OPERAND_LOST_FOCUS,
	}

	public static class ViewEvent 
	{
		private final Component mComponent;
		private final EventType mEventType;

		public ViewEvent (final Component iComponent, final EventType iEventType)
		{
			mComponent = iComponent;
			mEventType = iEventType;
		}

		public Component getComponent()
		{
			return mComponent;
		}

		public EventType getEventType()
		{
			return mEventType;
		}
	};

	/**
	 * Posts an event to the registered observers; the second form builds the ViewEvent from its
	 * two parts.
	 */
	void putEvent (final ViewEvent iEvent);
	void putEvent (final Component iComponent, final EventType iEventType);
}
