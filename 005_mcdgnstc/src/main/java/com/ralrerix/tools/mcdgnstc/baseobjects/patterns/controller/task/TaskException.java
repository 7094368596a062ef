package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task;

/**
 * Checked failure of a task's work; TaskTemplate records it as the progress error and sets the
 * progress state to ERROR.
 */
public class TaskException extends Exception {

	private static final long serialVersionUID = 3954032147823566181L;

	public TaskException(Throwable cause) {
		super(cause);
	}

	public TaskException(String message, Throwable cause) {
		super(message, cause);
	}
}
