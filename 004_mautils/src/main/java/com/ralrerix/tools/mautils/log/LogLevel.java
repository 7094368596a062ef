package com.ralrerix.tools.mautils.log;

import org.apache.log4j.Level;

/**
 * Wrapper for Log4J's levels so that we don't need to import Log4j library to client's project.
 */
public class LogLevel {
	/**
	 * The wrapped log4j level. It is fixed at construction, and the constants below are the only
	 * public instances.
	 */
	private Level mLevel;
	
	public static final LogLevel TRACE = new LogLevel(Level.TRACE);
	public static final LogLevel DEBUG = new LogLevel(Level.DEBUG);
	public static final LogLevel INFO = new LogLevel(Level.INFO);
	public static final LogLevel WARN = new LogLevel(Level.WARN);
	public static final LogLevel ERROR = new LogLevel(Level.ERROR);
	public static final LogLevel FATAL = new LogLevel(Level.FATAL);
	
	/**
	 * Protected, so only this package and subclasses can create levels beyond the six constants.
	 */
	protected LogLevel(Level level) {
		mLevel = level;
	}
	
	public Level getLevel() {
		return mLevel;
	}
}
