/*
 * Contract for writing method entry, exit and error events to a trace, with Type listing the
 * formats.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.tracer;

import java.io.File;

public interface ITracer {
	enum Type {
		XML
	}

	void entering(String iMethod);

	void exiting(String iMethod);

	void error(String iMethod, Throwable iE);

	File getTraceFile();
}
