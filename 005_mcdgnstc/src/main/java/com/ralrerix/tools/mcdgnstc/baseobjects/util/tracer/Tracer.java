/*
 * Base of the tracers: it writes one line per event to a PrintStream, tab-indented by the current
 * call depth, while subclasses supply each line's text and the temporary file's prefix and suffix.
 * newTracer builds a tracer for a Type that writes into a new temporary file in the working
 * directory.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.tracer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class Tracer implements ITracer {
	public static ITracer newTracer(Type iType) {
		switch (iType) {
		case XML:
			return new XMLTracer();
		default:
			throw new IllegalArgumentException(iType.toString() + " is not supported.");
		}
	}

	private int mIndent;
	private PrintStream mStream;
	private File mTraceFile;

	// Traces into a new temporary file in the working directory
	protected Tracer() {
		mIndent = 0;
		try {
			mTraceFile = File.createTempFile(generatePrefix(), generateSuffix(),
					new File(System.getProperty("user.dir")));
			mStream = new PrintStream(mTraceFile);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stream-backed tracers never set a file, so getTraceFile returns null for them.
	 */
	protected Tracer(PrintStream iStream) {
		mStream = iStream;
	}

	private void printIndent() {
		for (int i = 0; i < mIndent; i++) {
			mStream.print("	");
		}
	}

	@Override
	public void entering(String iMethod) {
		printIndent();
		mStream.println(generateEntering(iMethod));
		mIndent++;
	}

	@Override
	public void exiting(String iMethod) {
		// Depth drops before printing so each exit line lines up with its entry: entering a,
		// entering b, exiting b gives -->a, then a tab and -->b, then a tab and <--b with
		// PlainTextTracer.
		mIndent--;
		printIndent();
		mStream.println(generateExiting(iMethod));
	}

	@Override
	public void error(String iMethod, Throwable iE) {
		printIndent();
		mStream.println(generateError(iMethod, iE));
	}

	@Override
	public File getTraceFile() {
		return mTraceFile;
	}

	protected abstract String generateEntering(String iMethod);

	protected abstract String generateError(String iMethod, Throwable iE);

	protected abstract String generateExiting(String iMethod);

	protected abstract String generatePrefix();

	protected abstract String generateSuffix();
}
