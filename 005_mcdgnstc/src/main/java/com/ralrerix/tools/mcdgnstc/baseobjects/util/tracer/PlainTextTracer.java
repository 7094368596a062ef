/*
 * Formats trace events as plain arrows: entering run prints -->run, exiting prints <--run, and an
 * error prints a tab-separated line with the exception class, method and message. The no-arg
 * constructor traces into a temporary file named with the prefix and suffix below.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.tracer;

import java.io.PrintStream;

public class PlainTextTracer extends Tracer {
	public PlainTextTracer(PrintStream iStream) {
		super(iStream);
	}

	protected PlainTextTracer() {
	}

	protected String generateEntering(String iMethod) {
		return "-->" + iMethod;
	}

	protected String generateError(String iMethod, Throwable iE) {
		return "[!]EXCEPTION" + "\t[" + iE.getClass().getCanonicalName() + "]\t" + "@["
				+ iMethod + "]:" + "\t " + iE.getMessage();
	}

	protected String generateExiting(String iMethod) {
		return "<--" + iMethod;
	}

	protected String generatePrefix() {
		return "XMLTrace";
	}

	protected String generateSuffix() {
		return ".xtrace";
	}

}
