/*
 * Carries a growing list of text messages and a state container as a diagnostic error passes up
 * through callers. Messages are stored oldest first and read back newest first by getMessage and
 * GetMessages. Wrapping another DiagnosticException copies its list, so context from every layer
 * accumulates.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Vector;

/**
 * Extends Throwable directly, so a catch of Exception does not intercept it.
 */
public class DiagnosticException extends Throwable {
	static final long serialVersionUID = 1L;
	
	/**
	 * Stored oldest first. It never holds null, because every add path either checks for null or
	 * builds a non-null string.
	 */
	private final Vector<String> mMessages;

	private StateContainer mStateContainer;

	public DiagnosticException() {
		mMessages = new Vector<String>();
		mStateContainer = new StateContainer();
	}
	
	public DiagnosticException(String iMessage) {
		mMessages = new Vector<String>();
		if (iMessage != null) {
			mMessages.add(iMessage);
		}
		
		mStateContainer = new StateContainer();
	}
	
	public DiagnosticException(Throwable t) {
		mMessages = createMessagesFromThrowable(t);
		
		mStateContainer = new StateContainer();
	}
	
	/**
	 * The cause's messages go in first and iMessage last, so iMessage becomes the top line of
	 * getMessage.
	 */
	public DiagnosticException(String iMessage, Throwable t) {
		mMessages = createMessagesFromThrowable(t);
		if (iMessage != null) {
			mMessages.add(iMessage);
		}
		
		mStateContainer = new StateContainer();
	}
	
	/**
	 * t must not be null, because null falls through to the last branch and reaches t.getClass().
	 * Unchecked throwables get their stack trace plus a summary line, and checked ones get only
	 * the summary.
	 */
	private Vector<String> createMessagesFromThrowable(Throwable t) {
		Vector<String> lMessages = new Vector<String>();
		
		//if t is a DiagnosticException, copy all of its messages.
		if (t instanceof DiagnosticException) {
			DiagnosticException lDiagnosticException = (DiagnosticException)t;
			lMessages.addAll(lDiagnosticException.mMessages);
		}
		else if (t instanceof RuntimeException) {
			lMessages.add(GetCallStack(t));
			lMessages.add(CreateStringMessageFromThrowable(t));
		}
		else if (t instanceof Error) {
			lMessages.add(GetCallStack(t));
			lMessages.add(CreateStringMessageFromThrowable(t));
		}
		else {
			lMessages.add(CreateStringMessageFromThrowable(t));
		}
		return lMessages;
	}
	
	private String GetCallStack(Throwable t)
	{
		final StringWriter lStringWriter = new StringWriter();
        t.printStackTrace(new PrintWriter(lStringWriter));
        return lStringWriter.toString();
	}
	
	/**
	 * Example: an IOException with message "disk full", caused by an EOFException with no message,
	 * yields "class java.io.IOException: disk full, class java.io.EOFException". Causes deeper
	 * than the direct one are left out.
	 */
	private static String CreateStringMessageFromThrowable(Throwable t) {
		StringBuilder lSB = new StringBuilder();
		lSB.append(t.getClass().toString());
		String lMessage = t.getLocalizedMessage();
		if (lMessage != null && ! lMessage.isEmpty()) {
			lSB.append(": ");
			lSB.append(lMessage);
		}
		
		Throwable lCause = t.getCause();
		if (lCause != null && lCause != t) {
			lSB.append(", ");
			lSB.append(lCause.getClass().toString());
			String lCauseMessage = lCause.getLocalizedMessage();
			if (lCauseMessage != null && ! lCauseMessage.isEmpty()) {
				lSB.append(": ");
				lSB.append(lCauseMessage);
			}
		}
		
		return lSB.toString();
	}
	
	public void AddMessage(String iMessage) {
		if (iMessage != null) {
			mMessages.add(iMessage);
		}
	}

	public void AddMessage(Throwable t) {
		Vector<String> lMessages = createMessagesFromThrowable(t);
		for (String lMessage : lMessages) {
			AddMessage(lMessage);
		}
	}

	public void AddMessage(String iMessage, Throwable t) {
		AddMessage(t);
		if (iMessage != null) {
			AddMessage(iMessage);
		}
	}

	@Override
	public String getMessage() {
		StringBuffer lSB = new StringBuffer();
		boolean lFirstMessage = true;
		// Example: the stored list ["open failed", "load config"] prints as "load config", then a
		// tab and "open failed", each followed by the platform line separator.
		for (int i = mMessages.size() - 1; i >= 0; --i) {
			if (! lFirstMessage) lSB.append("\t");
			lSB.append(mMessages.get(i));
			lSB.append(java.lang.System.getProperty("line.separator"));
			lFirstMessage = false;
		}
		
		return lSB.toString();
	}
	
	@Override
	public String getLocalizedMessage() {
		return getMessage();
	}

	public Collection<String> GetMessages() {
		Vector<String> lV = new Vector<String>();
		for (int i = mMessages.size() - 1; i >= 0; --i) {
			lV.add(mMessages.get(i));
		}
		
		return lV;
	}

	public String GetLastMessage() {
		// Returns the newest message, which is the top line of getMessage. It throws
		// NoSuchElementException on an empty list, as happens after the no-argument constructor.
		return mMessages.lastElement();
	}

	public void SetStateContainer(StateContainer iStateContainer) {
		// A null argument becomes a fresh container, so GetStateContainer never returns null.
		if (iStateContainer == null) {
			mStateContainer = new StateContainer();
		}
		else {
			mStateContainer = iStateContainer;
		}
	}
	
	public StateContainer GetStateContainer() {
		return mStateContainer;
	}
}
