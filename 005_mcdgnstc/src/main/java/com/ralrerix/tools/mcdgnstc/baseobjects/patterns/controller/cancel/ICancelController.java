package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISynchronousProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.sun.istack.internal.NotNull;

/**
 * Controller that allows to stop an ongoing processing.
 */
public interface ICancelController extends ISubject<ICancelController.Event, ICanceler>{

	/**
	 * Signals the cancel event to the event listeners of this event controller.
	 */
	ISynchronousProgress cancel();
	
	/**
	 * Retrieves the canceler of this controller.
	 * @return the current canceler of this controller 
	 */
	ICanceler getCanceler();
	
	/**
	 * Enumeration of the types of events that this controller can handle.
	 */
	public enum Type{
		/**
		 * Only one event type exists, so observers can treat any event they receive as a
		 * cancellation.
		 */
		CANCEL;	
	}
	
	
	/**
	 * Structure that defines an event, made of its type and its progress.
	 */
	public static class Event{
		/**
		 * Type of event handled
		 */
		@NotNull
		public final Type type;
		/**
		 * Information about the current progress, the information it provides and the result generated.
		 */
		@NotNull
		public final ISynchronousProgress progress;
		
		/**
		 * Fields are final, so an event cannot change after it is passed to observers; null checks
		 * are not made here despite the NotNull markers.
		 */
		public Event(Type iEventType,ISynchronousProgress iProgress){
			this.type = iEventType;
			this.progress = iProgress;
		}
	}
}
