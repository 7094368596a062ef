/*
 * Publishes filter view events to observers, deferring each delivery to the Swing event thread.
 * ObserverTemplate filters what an observer sees: an event reaches updateInt only when its
 * component is non-null, the subclass accepts that component, and its type is among those given at
 * construction.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.SwingUtilities;

public class FilterViewEventChannel
extends
	Subject <IFilterViewEventChannel.ViewEvent, IObserver <IFilterViewEventChannel.ViewEvent, ISubject <?, ?>>>
implements
	IFilterViewEventChannel
{
	public static abstract class ObserverTemplate
	implements
		IFilterViewEventChannel.ITypeObserver
	{
		final Collection <IFilterViewEventChannel.EventType> mInterestingEventType =
				new HashSet <IFilterViewEventChannel.EventType> ();

		@Override
		public void update(final ISubject <?, ?> iSubject, final IFilterViewEventChannel.ViewEvent iEvent)
		{
			// With assertions disabled, the null check below still drops the event silently.
			assert iEvent.getComponent() != null : "Input component is null";

			if (iEvent.getComponent() == null || !interestedInComponent(iEvent.getComponent()))
			{
				return;
			}

			if (interestedInEventType(iEvent.getEventType()))
			{
				updateInt (iSubject, iEvent);
			}
		}

		protected abstract boolean interestedInComponent (final Component iComponent);

		protected abstract void updateInt (
				final ISubject <?, ?> iSubject,
				final IFilterViewEventChannel.ViewEvent iEvent);

		public ObserverTemplate (final IFilterViewEventChannel.EventType... iInterestingEventTypes)
		{
			// Duplicate types collapse in the set; passing no types yields an observer that
			// ignores every event.
			mInterestingEventType.addAll (Arrays.asList (iInterestingEventTypes));
		}

		protected boolean interestedInEventType (final IFilterViewEventChannel.EventType iEventType)
		{
			return mInterestingEventType.contains (iEventType);
		}
	}

	@Override
	public void putEvent (final IFilterViewEventChannel.ViewEvent iEvent)
	{
		// Delivery is asynchronous: putEvent returns before observers run, and events posted from
		// one thread arrive in the order they were posted.
		SwingUtilities.invokeLater(new Runnable ()
		{
			@Override
			public void run ()
			{
				// Each queued event runs its own hasChanged, notifyChange, clearChanged sequence
				// on the event thread, so two events never interleave.
				hasChanged ();
				notifyChange (iEvent);
				clearChanged ();
			}
		});
	}

	@Override
	public void putEvent(final Component iComponent, final EventType iEventType)
	{
		putEvent (new IFilterViewEventChannel.ViewEvent (iComponent, iEventType));
	}
}
