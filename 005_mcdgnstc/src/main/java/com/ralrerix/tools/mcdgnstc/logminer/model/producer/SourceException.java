/*
 * Checked failure of log source operations; stop wraps exceptions from interrupting or joining the
 * worker thread in it.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer;

public class SourceException extends Exception {

	private static final long serialVersionUID = -982111242623528245L;

	public SourceException() {
		super();
	}

	public SourceException(final String arg0) {
		super(arg0);
	}

	public SourceException(final Throwable arg0) {
		super(arg0);
	}

	public SourceException(final String arg0, final Throwable arg1) {
		super(arg0, arg1);
	}

}
