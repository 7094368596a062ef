package com.ralrerix.tools.mautils.log;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.Transform;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A reduced form of log4j's XMLLayout: each event is written as a log4j:event element holding only
 * its level and its message (and the stack trace when one is logged), without logger, time,
 * thread or location.
 */
public class XMLLayoutMessageLevel extends Layout {

	public String format(LoggingEvent event) {
		StringBuffer buf = new StringBuffer(256);
		buf.append("<log4j:event level=\"");
		buf.append(Transform.escapeTags(String.valueOf(event.getLevel())));
		buf.append("\">\r\n");

		buf.append("<log4j:message><![CDATA[");
		// A "]]>" inside the message is split so the CDATA section stays well formed.
		Transform.appendEscapingCDATA(buf, event.getRenderedMessage());
		buf.append("]]></log4j:message>\r\n");

		String[] s = event.getThrowableStrRep();
		if (s != null) {
			buf.append("<log4j:throwable><![CDATA[");
			for (int i = 0; i < s.length; i++) {
				Transform.appendEscapingCDATA(buf, s[i]);
				buf.append("\r\n");
			}
			buf.append("]]></log4j:throwable>\r\n");
		}

		buf.append("</log4j:event>\r\n\r\n");
		return buf.toString();
	}

	/**
	 * The stack trace is written inside the event, so the appender must not add it.
	 */
	public boolean ignoresThrowable() {
		return false;
	}

	public void activateOptions() {
	}
}
