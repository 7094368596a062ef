package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISynchronousProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.sun.istack.internal.NotNull;

/**
 * A subject that notifies its pausers of pause and resume operations.
 *
 */
public interface IPauseController extends
		ISubject<IPauseController.Event, IPauser> {

	public enum Type {
		PAUSE, RESUME
	}

	/**
	 * Carries the operation type and a progress that pausers advance as they react.
	 */
	public class Event {
		@NotNull
		public final Type type;
		@NotNull
		public final ISynchronousProgress progress;

		public Event(Type iType, ISynchronousProgress iProgress) {
			this.type = iType;
			this.progress = iProgress;
		}
	}

	/**
	 * Returns a progress sized to the pausers registered at the time of the call.
	 */
	public ISynchronousProgress pause();

	public ISynchronousProgress resume();
	
	/**
	 * @param iProgress a progress tracing pause operation progress
	 * @return a Pauser observing PauseController
	 */
	public IPauser getPauser(IProgress iProgress);
}
