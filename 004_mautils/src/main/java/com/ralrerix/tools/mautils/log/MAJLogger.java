package com.ralrerix.tools.mautils.log;

import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.admin.serverconfig.DiagnosticsConfiguration;
import com.ralrerix.web.objects.admin.serverconfig.DiagnosticsDispatcher;
import com.ralrerix.web.objects.admin.serverconfig.DiagnosticsLogger;
import com.ralrerix.web.objects.admin.serverconfig.FileLogDestination;
import com.ralrerix.web.objects.admin.serverconfig.IntelligenceServerInstances;
import com.ralrerix.web.objects.admin.serverconfig.LogDestination;
import com.ralrerix.web.objects.admin.serverconfig.ServerConfigException;
import com.ralrerix.web.objects.admin.serverconfig.ServerControlSource;
import com.ralrerix.web.objects.admin.serverconfig.ServerMachine;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.varia.DenyAllFilter;
import org.apache.log4j.varia.LevelMatchFilter;
import org.apache.log4j.xml.XMLLayout;

/**
 * A wrapper of log4J for use in a tool. 
 */
public class MAJLogger implements MAToolLoggers {
	private Logger mLogger;
	/**
	 * Set only by initRealConfigurableLogging and shared by all loggers in the JVM.
	 */
	private static IntelligenceServerInstances mServerInstances = null;
	
	private static final String TRACE = "Trace";
	private static final String DEBUG = "Debug";
	private static final String INFO = "Info";
	private static final String WARNING = "Warning";
	private static final String ERROR = "Error";
	private static final String FATAL = "Fatal";
	private static final String SQL = "SQL";
	private static final String PROGRESS = "Progress";
	private static final int MAX_FILE_BACK_UP = 5;
	
	/**
	 * Stays null until initRealConfigurableLogging finds a default server instance;
	 * getDefaultServerLogger depends on it.
	 */
	private static String mDefaultInstanceName = null;
	
	/**
	 * Maps server dispatcher names to log4j levels. Dispatchers whose names are not listed here
	 * are skipped when server appenders are built.
	 */
	private static Map<String, Level> mAvailableDispatchers = new HashMap<String, Level>();
	
	static {
		mAvailableDispatchers.put(TRACE, Level.TRACE);
		mAvailableDispatchers.put(DEBUG, Level.DEBUG);
		mAvailableDispatchers.put(INFO, Level.INFO);
		mAvailableDispatchers.put(WARNING, Level.WARN);
		mAvailableDispatchers.put(ERROR, Level.ERROR);
		mAvailableDispatchers.put(FATAL, Level.FATAL);
		mAvailableDispatchers.put(SQL, SQLLevel.SQL);
		mAvailableDispatchers.put(PROGRESS, ProgressLevel.PROGRESS);
	}
	
	/**
	 * Each line shows elapsed milliseconds, the date, the thread, the category, the level and the
	 * message.
	 */
	private static final String LOG_PATTERN = "%-4r %d [%t] [%10c] [%-5p] [%m] %n";
	
	/**
	 * Constructor which takes the name which will be associated with the file in the server's log registry
	 * @param loggerName
	 */
	private MAJLogger(String loggerName) {
		// log4j returns the same Logger for the same name, so every MAJLogger with a given name
		// shares its appenders.
		mLogger = Logger.getLogger(loggerName);
	}
	
	
	/**
	 * Logs to an xml file named after the logger in the default log folder
	 * @param levels Set of log level this JLogger will log under. If levels is null, all messages of any level will be logged.
	 */
	public static void initLogging(String loggerName, Set<LogLevel> levels) {
		// If the registry value is missing, the path begins with the text "null".
		initLogging(getDefaultLogFolder() + loggerName + ".xml", loggerName, levels);
	}
	
	/**
	 * Use this method to log to an xml file with a default size of 2048000 bytes
	 * @param path full path to the log file
	 * @param loggerName
	 * @param levels Set of log level this JLogger will log under. If levels is null, all messages of any level will be logged.
	 */
	public static void initLogging(String path, String loggerName, Set<LogLevel> levels) {
		initLogging(path, loggerName, new XMLLayout(), levels);
	}
	
	/**
	 * Use this method to log to an xml file with a customised size
	 * @param path full path to the log file
	 * @param loggerName
	 * @param levels Set of log level this JLogger will log under. If levels is null, all messages of any level will be logged.
	 * @param fileSize Maximum file size until log file is rolled over; 2048000 bytes if not positive.
	 */
	public static void initLogging(String path, String loggerName, Set<LogLevel> levels, long fileSize) {
		// Unlike the overload without a size, this one uses XMLLayoutMessageLevel rather than
		// XMLLayout.
		initLogging(path, loggerName, new XMLLayoutMessageLevel(), levels, fileSize);
	}
	
	/**
	 * Logs to a .log file in the default log folder with a simple layout
	 */
	public static void initSimpleLogging(String loggerName, Set<LogLevel> levels) {
		initLogging(getDefaultLogFolder() + loggerName + ".log", loggerName, new SimpleLayout(), levels);
	}
	
	public static void initTTCCLogging(String loggerName, Set<LogLevel> levels) {
		TTCCLayout layout = new TTCCLayout("MM/dd/yyyy HH:mm:ss:SSS");
		layout.setThreadPrinting(false);
		layout.setContextPrinting(false);
		initLogging(getDefaultLogFolder() + loggerName + ".log", loggerName, layout, levels);
	}
	
	/**
	 * @param path full path to log file
	 * @param loggerName
	 * @param layout
	 * @param levels Set of log level this JLogger will log under. If levels is null, all messages of any level will be logged.
	 */
	public static void initLogging(String path, String loggerName, Layout layout, Set<LogLevel> levels) {
		// 2048000 bytes is the default rollover size.
		initLogging(path, loggerName, layout, levels, 2048000L);
	}

	/**
	 * @param path full path to log file
	 * @param loggerName
	 * @param layout
	 * @param levels Set of log level this JLogger will log under. If levels is null, all messages of any level will be logged.
	 */
	public static void initLogging(String path, String loggerName, Layout layout, Set<LogLevel> levels, long fileSize) {
		// Each call adds another appender. Calling it twice with the same name writes every
		// message twice.
		Logger logger = Logger.getLogger(loggerName);
		try {
			// Opened in append mode, so an existing log file is continued rather than truncated.
			RollingFileAppender fa = new RollingFileAppender(layout, path, true);
			// Keeps up to 5 rolled backups. When a sixth rollover happens, the oldest backup is
			// deleted.
			fa.setMaxBackupIndex(5);
            if(fileSize <= 0)
            	fa.setMaximumFileSize(2048000L);
            else
            	fa.setMaximumFileSize(fileSize);
			
			// With filters, a level that matches one of the given levels is accepted and stops the
			// chain. Any other level reaches the DenyAllFilter at the end and is dropped. The
			// DenyAllFilter must stay last.
			if(levels != null) {
				for(LogLevel level : levels) {
					fa.addFilter(getLevelMatchFilter(level.getLevel()));
				}
				//No other messages of other levels can be logged by this logger
				fa.addFilter(new DenyAllFilter());
			}
			logger.addAppender(fa);
		} catch (IOException e) {
			// Failing to open the file is reported on stderr and not rethrown, so the logger is
			// left without this appender.
			System.err.println(LocalizedStrings.localizeMessage("IDS_UTILS_LOG_FILE_WRITE_ERROR", new String[] {loggerName}));
			System.err.println(e.getMessage());
		}
	}
	
	
	/**
	 * Initiate a RalreRix server component to log to DIS server logs. The method will connect to where DIS is installed to configure logging. 
	 * 
	 * After this method is called, logging messages will go to both the user's pre-defined log file as well as the server component's log files as configured.
	 * 
	 * @param loggerName
	 */
	public static void initRealConfigurableLogging(String loggerName) {
		Logger logger = Logger.getLogger(loggerName);
		String localName = null;
		ServerControlSource cspace = null;
		try {
			localName = InetAddress.getLocalHost().getHostName();
			cspace = ServerControlSource.getInstance();
			ServerMachine sm = cspace.connectLocal();
			
			// Server type 1 must exist locally. Without it, no server appenders are added and the
			// default instance name stays unchanged.
			if(!sm.serverExists(1)){
				System.err.println(LocalizedStrings.localizeMessage("IDS_UTILS_LOG_INIT_FAILED_COMPONENT_NOT_FOUND", new String[] {loggerName}) + 
						LocalizedStrings.getString("IDS_DIAGS_ERROR_NO_ISERVER"));
				return;
			}
			
			mServerInstances = sm.getInstances(1);
			// Recorded before the appenders are built, so getDefaultServerLogger can use the
			// instance name even if building the appenders fails.
			mDefaultInstanceName = mServerInstances.getDefault() != null ? mServerInstances.getDefault().getName() : null;
			
			if(localName != null) {
				DiagnosticsConfiguration diagsConfig = mServerInstances.getDefaultDiagnosticsConfiguration();
				try {
					// getItemByName throws IllegalArgumentException when the configuration has no
					// logger with this name; that is caught below and ignored.
					Set<Appender> appenders = setDispatchersAndDestinations(diagsConfig.getLoggers().getItemByName(loggerName));
					for(Appender appender : appenders) {
						logger.addAppender(appender);
					}
				} catch (IllegalArgumentException iae) {
					//no logger by the given name is found in the confguration
				}
			}
			
		} catch (ServerConfigException e) {
			System.err.println(LocalizedStrings.localizeMessage("IDS_UTILS_LOG_INIT_SERVER_LOGGINGS_FAILED", new String[] {loggerName}) + e.getLocalizedMessage());
		} catch (IOException e) {
			System.err.println(LocalizedStrings.getString("IDS_DIAGS_ERROR_GETTING_LOCAL_NAME"));
		} finally {
			// The control source is released on every path, including the early return.
			if(cspace != null)
				cspace.release();
		}
	}
	
	/**
	 * Returns a named JLogger instance 
	 * @param loggerName
	 * @return
	 */
	public static MAJLogger getLogger(String loggerName) {
		// Each call returns a new wrapper, but wrappers with the same name share one underlying
		// log4j Logger.
		return new MAJLogger(loggerName);
	}
	
	/**
	 * This method looks for the default instance configured on the system and return a MAJLogger associated with it.
	 * If there is no default instance, a regular MAJLogger is returned.
	 * @param loggerName
	 * @return
	 */
	public static MAJLogger getDefaultServerLogger(String loggerName) {
		// Falls back to the plain name when initRealConfigurableLogging has not run or found no
		// default instance.
		if(mDefaultInstanceName == null) {
			System.err.println(LocalizedStrings.localizeMessage("IDS_UTILS_LOG_INIT_FAILED_SERVER_LOGGER_NOT_FOUND", new String[] {loggerName}));
			return new MAJLogger(loggerName);
		}
		// The result has the form "<instance>.<loggerName>", which makes it a child of a logger
		// named after the instance in log4j's dot hierarchy.
		return new MAJLogger(mDefaultInstanceName + "." + loggerName);
	}
	
	/**
	 * Logs the message with the standard level. Provation from log4j's Logger class
	 * 
	 * @param level
	 * @param message
	 */
	public void log(LogLevel level, String message) {
		mLogger.log(level.getLevel(), message);
	}
	
	public void log(LogLevel level, String message, Throwable t) {
		mLogger.log(level.getLevel(), message, t);
	}
	
	/**
	 * This method can be used to communicate important messages to the user. They are for example, messages such as SQL submission, or important status messages
	 */
	public void warn(String message) {
		mLogger.warn(message);
	}
	
	public void warn(String message, Throwable t) {
		mLogger.warn(message, t);
	}

	/**
	 * Use this methoed to write messages for development only.
	 */
	public void trace(String message) {
		mLogger.trace(message);
	}
	
	public void trace(String message, Throwable t) {
		mLogger.trace(message, t);
	}

	/**
	 * Use this method to write any messages for development only.
	 * @param message
	 */
	public void debug(String message) {
		mLogger.debug(message);
	}
	
	public void debug(String message, Throwable t) {
		mLogger.debug(message, t);
	}
	
	/**
	 * Use this method to write any informative messages that may be needed during debugging. 
	 * @param message
	 */
	public void info(String message) {
		mLogger.info(message);
	}
	
	/**
	 * Use this method to communicate SQL that is to be executed to the server.
	 */
	public void sql(String message) {
		mLogger.log(SQLLevel.SQL, message);
	}
	
	/**
	 * Use this method to log progress messages.
	 */
	public void progress(String message) {
		mLogger.log(ProgressLevel.PROGRESS, message);
	}
	
	public void info(String message, Throwable t) {
		mLogger.info(message, t);
	}
	
	/**
	 * Fatal message should only be used for irrecovarable cases where the tool is going to terminate.
	 * @param message
	 */
	public void fatal(String message) {
		mLogger.fatal(message);
	}
	
	public void fatal(String message, Throwable t) {
		mLogger.fatal(message, t);
	}
	
	/**
	 * Use this method to log any unexpected behaviours.
	 * @param message
	 */
	public void error(String message) {
		mLogger.error(message);
	}
	
	public void error(String message, Throwable t) {
		mLogger.error(message, t);
	}
	
	private static String getDefaultLogFolder() {
		// Reads the LogPath value under the given registry key; the first argument selects the
		// registry root.
		return RegAccess.getRegistryData(3,
                "SOFTWARE\\RalreRix\\DSS Suite",
                "LogPath",
                null)  + File.separator;
	}
	
	/**
	 * Go through the destinations associated with this logger and create appenders from these destinations
	 * @param logger 
	 * @return the created appenders
	 */
	private static Set<Appender> setDispatchersAndDestinations(DiagnosticsLogger logger) {
		Set<Appender> appenders = new HashSet<Appender>();
		Enumeration e = logger.elements();
		// A single console appender is shared by every dispatcher, so a message matching any of
		// their levels goes to the console once.
		ConsoleAppender cAppender = new ConsoleAppender(new PatternLayout(LOG_PATTERN));
		FileAppender fAppender = null;
		while(e.hasMoreElements()) {
			DiagnosticsDispatcher disp = (DiagnosticsDispatcher) e.nextElement();
			
			// Dispatchers with names not in mAvailableDispatchers are skipped.
			if(!mAvailableDispatchers.containsKey(disp.getName()))
				continue;
			
			Level level = mAvailableDispatchers.get(disp.getName());
			try {
				SimpleList dests = disp.getDestinations();
				for(int destIndx = 0; destIndx < dests.size(); destIndx++) {
					LogDestination destination = (LogDestination) dests.item(destIndx);
					switch(destination.getType()) {
					case 3:
						//Only create one rolling file appender for the same path even if multiple destinations with this path are configured for this component
						fAppender = createFileAppender(destination);
						// Null when the file could not be opened.
						if(fAppender != null) {
							removeDenyAllFilter(fAppender);
							fAppender.addFilter(getLevelMatchFilter(level));
							appenders.add(fAppender);
						}
						break;
					case 1:
						cAppender.addFilter(getLevelMatchFilter(level));
						appenders.add(cAppender);
						break;
					}
				}
			} catch (ServerConfigException e1) {
				System.err.println(LocalizedStrings.localizeMessage("IDS_UTILS_LOG_ERROR_GETTING_LOG_DESTINATIONS", new String[] {disp.getName(), logger.getName()}));
			}
		}
		// Runs after all level filters are added, so messages of unconfigured levels are dropped
		// rather than passed through to the appender.
		for(Appender appender : appenders) {
			appender.addFilter(new DenyAllFilter());
		}
		
		return appenders;
	}
	
	/**
	 * Creates a log appender for a specific destination. Cache appenders by name to reduce io access
	 * @param destination
	 * @return null if no file appender can be created
	 * @throws IllegalArgumentException
	 */
	private static FileAppender createFileAppender(LogDestination destination) throws IllegalArgumentException {		
		// 3 is the destination type that the file-destination cast below depends on.
		if(destination.getType() != 3) {
			throw new IllegalArgumentException("Wrong log destination type!");
		}
		
		//fileName would be the log destination's file path
		FileLogDestination fdest = (FileLogDestination) destination;
		String fileName = fdest.getName();
		
		// Reusing an appender for the same file name keeps several appenders from writing to and
		// rolling over one file.
		if(msAppendersCache.containsKey(fileName)) {
			return msAppendersCache.get(fileName);
		}
		
		/* Max file size of the log file in bytes. DIS's log size is configured in KB but the RollingFileAppender expects bytes
		 * therefore we multiply the size with 1000
		 */
		long fileSize = fdest.getMaxSize() * 1000;
		RollingFileAppender rfa = null;
		try {
			String fullPath = getDefaultLogFolder() + fileName + ".xml";
			rfa = new RollingFileAppender(new XMLLayout(), fullPath, true);
			rfa.setMaximumFileSize(fileSize); 
			rfa.setMaxBackupIndex(MAX_FILE_BACK_UP);
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		
		// Failures are cached as null too, so later calls for the same file return null without
		// trying again.
		msAppendersCache.put(fileName, rfa);
		return rfa;
	}
	
	/**
	 * Drops any DenyAllFilter from the appender's filter chain, keeping the other filters in order.
	 */
	private static void removeDenyAllFilter(Appender appender) {
		Filter f = appender.getFilter();
		appender.clearFilters();
		while(f != null) {
			Filter next = f.getNext();
			f.setNext(null);
			if(!(f instanceof DenyAllFilter))
				appender.addFilter(f);
			f = next;
		}
	}
	
	/**
	 * Convert the level to LevelMatch filter for use by the appenders
	 * @param level
	 * @return
	 */
	private static LevelMatchFilter getLevelMatchFilter(Level level) {
		LevelMatchFilter lmFilter = new LevelMatchFilter();
		// Matches on the level's string form, which for SQL and Progress includes their "#class"
		// suffix.
		lmFilter.setLevelToMatch(level.toString());
		// A match accepts the event immediately and skips the later filters, including the final
		// DenyAllFilter.
		lmFilter.setAcceptOnMatch(true);
		
		return lmFilter;
	}
	
	/**
	 * Removes all appenders of the named logger
	 */
	public static void removeAppenders(String loggerName) {
		// Also removes and closes appenders added by initRealConfigurableLogging; their cached
		// file appenders are dropped from msAppendersCache.
		Logger logger = Logger.getLogger(loggerName);
		msAppendersCache.values().removeAll(Collections.list(logger.getAllAppenders()));
		logger.removeAllAppenders();
	}
	
	/* File appenders cached by file name and reused for the same name. 
	 * This cache is static so all file appenders are live for the life of the jvm.*/
	private static Map<String, FileAppender> msAppendersCache = new HashMap<String, FileAppender>();
	
}
