package com.ralrerix.tools.mcdgnstc.logminer.model.producer;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IObservable;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

import java.util.Collection;

/**
 * Represents an entity capable of providing entries to the application. It might be a Syslog receiver, a File reader... in essence anything capable of providing a sequence of entries that conform to the expectations of the application. Any "object" which can generate log entries that can be processed by the application should implement this interface. Specializations of LogSource include file readers or real time supervisors
 */
public interface ILogSource extends IObservable {
	/**
	 * Event codes carried by LogEvent.STARTED and LogEvent.FINISHED.
	 */
	int E_STARTED = 1;
	int E_FINISHED = 2;

	void start() throws SourceException;

	/**
	 * Stops log source processing operations.
	 * 
	 * @throws SourceException
	 */
	void stop() throws SourceException;

	/**
	 * Resets the producer to its original state, causing it to be able to return the same log entries one more time.
	 * 
	 * @throws SourceException
	 */
	void reset() throws SourceException;

	/**
	 * Entries produced while the source runs are also added to this collection when it is
	 * non-null.
	 */
	void setBuffer(Collection<IEntry> entries);

	Collection<IEntry> getBuffer();

	/**
	 * Returns a flag indicating if the producer is currently active.
	 */
	boolean isRunning();

	/**
	 * Shared enum constants carry no arguments; setArgs and setCode do nothing, so the code and
	 * arguments cannot change after creation.
	 */
	enum LogEvent implements IEvent {
		STARTED(E_STARTED, null), FINISHED(E_FINISHED, null);

		private Object[] mArgs;

		private int mCode;

		private LogEvent(final int code, final Object[] args) {
			this.mCode = code;
			this.mArgs = args;
		}

		@Override
		public Object[] getArgs() {
			return mArgs;
		}

		@Override
		public int getCode() {
			return mCode;
		}

		@Override
		public void setArgs(final Object[] args) {
		}

		@Override
		public void setCode(final int code) {
		}
	}
}
