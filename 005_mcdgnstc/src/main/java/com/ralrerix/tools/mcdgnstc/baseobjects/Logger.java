/*
 * Routes log messages by level name to console and file destinations, and reports which
 * destinations are on or off as an HTML table. A Logger keeps a map from level to a list of
 * destinations, guarded by a read-write lock. AddLevel or AddDestination must be called for a
 * level before Log writes anything for it. Log copies the level's destinations under the read lock
 * and writes to them after releasing it, while each destination serializes its own output with its
 * own lock. One shared instance is reachable through GetLogger, and Clean empties the map.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Logger implements Cleanable {
	
	/**
	 * Prints each message as one line on standard output, prefixed with the time and the thread;
	 * the write lock serializes the calls made on this instance.
	 */
	private static class ConsoleDestination implements Destination {
		
		private AtomicBoolean mOn = new AtomicBoolean(true);
		private final ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();
		
		public ConsoleDestination() {
			
		}
		
		@Override
		public void Log(String iLevel, String iMessage) {
			// When the destination is off, messages are dropped without taking the lock.
			if (mOn.get()) {
				mRWLock.writeLock().lock();
				
				try {
					System.out.println(GetNow() + ": " + GetThreadInfo() + ": " + iLevel + ": " + iMessage);
				}
				finally {
					mRWLock.writeLock().unlock();
				}
			}
			
		}

		@Override
		public void TurnOn() {
			mOn.getAndSet(true);
		}

		@Override
		public void TurnOff() {
			mOn.getAndSet(false);
		}

		@Override
		public boolean IsOn() {
			return mOn.get();
		}

		@Override
		public void Clean() {
			
		}

		@Override
		public String GetName() {
			return "Console";
		}
		
	}
	
	/**
	 * Appends messages to a named file, rotating it through a file with ".bak" added to the name
	 * once it grows past 5 MB.
	 */
	private static class FileDestination implements Destination {
		
		private AtomicBoolean mOn;
		private final String mLogFileName;
		private final String mLogFileBackupName;
		private final ReentrantReadWriteLock mRWLock;
		
		public FileDestination(String iLogFileName) {
			assert iLogFileName != null;
			mOn = new AtomicBoolean(true);
			mLogFileName = iLogFileName;
			mLogFileBackupName = mLogFileName + ".bak";
			mRWLock = new ReentrantReadWriteLock();
		}

		@Override
		public void Log(String iLevel, String iMessage) {
			if (mOn.get()) {
				// Each record ends with CRLF, for example "<time>: main(1): LogFile(Error):
				// text\r\n". It is built before locking, which keeps the locked section short.
				String lMessage = GetNow() + ": " + GetThreadInfo() + ": " + iLevel + ": " + iMessage + "\r\n";
				
				mRWLock.writeLock().lock();
				
				try {
					// The size check, the rotation and the append all run under this instance's
					// write lock, so another thread cannot write between the check and the append.
					if (StringHelpers.IsFileOrDirectory(mLogFileName) == StringHelpers.FILE_OR_DIRECTORY.FILE) {
						// 5 * 1024 * 1024 is 5242880 bytes; a file of exactly that size or smaller
						// is only appended to.
						if (StringHelpers.GetFileSize(mLogFileName) > 5 * 1024 * 1024) { // 5 Mb
							// An existing backup is deleted before RenameFile is called with the
							// backup name and the log name.
							if (StringHelpers.IsFileOrDirectory(mLogFileBackupName) == StringHelpers.FILE_OR_DIRECTORY.FILE) {
								StringHelpers.DeleteFile(mLogFileBackupName);
							}
							StringHelpers.RenameFile(mLogFileBackupName, mLogFileName);
						}
					}
					// The true flag makes this an append; the bytes use the platform default
					// charset. A DiagnosticException from any of the helpers ends the call without
					// reaching the caller.
					StringHelpers.WriteBinaryToFile(mLogFileName, lMessage.getBytes(), true);
				}
				catch (DiagnosticException e) {
					
				}
				finally {
					mRWLock.writeLock().unlock();
				}
			}
		}

		@Override
		public void TurnOn() {
			mOn.getAndSet(true);
		}

		@Override
		public void TurnOff() {
			mOn.getAndSet(false);
		}

		@Override
		public boolean IsOn() {
			return mOn.get();
		}

		@Override
		public void Clean() {
			
		}

		@Override
		public String GetName() {
			return "File";
		}
	}
	
	/**
	 * Yields "name(id)", for example "main(1)", or just the id when the thread has no name.
	 */
	private static String GetThreadInfo() {
		String lThreadName = Thread.currentThread().getName();
		String lThreadId =  String.valueOf(Thread.currentThread().getId());
		return (lThreadName == null) ? lThreadId : (lThreadName + "(" + lThreadId + ")");
	}
	
	/**
	 * A per-level output. GetName is the key that TurnOn, TurnOff and the HTML monitor match
	 * against, for example "Console" or "File".
	 */
	public interface Destination extends Cleanable {

		void Log(String iLevel, String iMessage);
		
		void TurnOn();
		
		void TurnOff();
		
		boolean IsOn();
		
		String GetName();
	}
	
	private static Logger sLogger;
	
	/**
	 * Creates the shared logger lazily on the first call; later calls return the same instance.
	 */
	public static Logger GetLogger() {
		if (sLogger == null) {
			sLogger = new Logger();
		}
		return sLogger;
	}
	
	/**
	 * Maps a level name to its destinations. PutIntoVector replaces a destination of the same
	 * class rather than adding a duplicate.
	 */
	private final Map<String, Vector<Destination>> mDestinations;
	private final ReentrantReadWriteLock mRWLock;

	public Logger() {
		mDestinations = new HashMap<String, Vector<Destination>>();
		mRWLock = new ReentrantReadWriteLock();
	}
	
	/**
	 * Replaces the first entry that is an instance of the new destination's class, and appends
	 * only if there is none. For example, calling AddLevel("Error", null) twice leaves one console
	 * destination, while a file destination added later sits beside it.
	 */
	private static void PutIntoVector(Destination iDestination, Vector<Destination> iDestinations) {
		for (int i = 0; i < iDestinations.size(); i++) {
			if (iDestination.getClass().isInstance(iDestinations.get(i))) {
				iDestinations.set(i, iDestination);
				return;
			}
		}
		
		iDestinations.add(iDestination);
	}

	/**
	 * A null base path adds a console destination; otherwise a file named after the level is used.
	 * For example, base "/logs" and level "Error" give Error.log combined with "/logs". An unseen
	 * level gets a new list, which the put then stores.
	 */
	public void AddLevel(String iLevel, String iBasePath) {

		mRWLock.writeLock().lock();
		
		try {
			
			Vector<Destination> lDestinations = mDestinations.get(iLevel);
			if (lDestinations == null) {
				lDestinations = new Vector<Destination>();
			}
			
			
			if (iBasePath == null) {
				PutIntoVector(new ConsoleDestination(), lDestinations);
				mDestinations.put(iLevel, lDestinations);
			}
			else {
				String lFileName = StringHelpers.CombinePaths(iBasePath, iLevel + ".log");
				PutIntoVector(new FileDestination(lFileName), lDestinations);
				mDestinations.put(iLevel, lDestinations);
			}
			
		}
		finally {
			mRWLock.writeLock().unlock();
		}
	}
	
	public void AddDestination(String iLevel, Destination iDestination) {
		
		mRWLock.writeLock().lock();
		
		try {
			
			Vector<Destination> lDestinations = mDestinations.get(iLevel);
			if (lDestinations == null) {
				lDestinations = new Vector<Destination>();
				
			}
			
			PutIntoVector(iDestination, lDestinations);
			mDestinations.put(iLevel, lDestinations);				

		}
		finally {
			mRWLock.writeLock().unlock();
		}
	}
	
	/**
	 * True if any destination of the level is on; an unknown level gives false.
	 */
	public boolean IsOn(String iLevel) {
		mRWLock.readLock().lock();

		try {
			Vector<Destination> lDestinations = mDestinations.get(iLevel);
			if (lDestinations != null) {
				for (Destination lDestination : lDestinations) {
					if (lDestination.IsOn()) {
						return true;
					}
				}
			}
		}
		finally {
			mRWLock.readLock().unlock();
		}
		
		return false;
	}
	
	/**
	 * Destinations are copied under the read lock and written to after it is released. A slow
	 * write therefore does not block AddLevel or TurnOff, and changes made in the meantime do not
	 * affect this call.
	 */
	public void Log(String iLevel, String iMessage) {
		
		Vector<Destination> lDestinationsToLog = new Vector<Destination>();
		
		mRWLock.readLock().lock();
		
		try {
			Vector<Destination> lDestinations = mDestinations.get(iLevel);
			if (lDestinations != null) {
				for (Destination lDestination : lDestinations) { // copy the pointers
					if (lDestination != null) {

						lDestinationsToLog.add(lDestination);
						
					}
				}
			}
		}
		finally {
			mRWLock.readLock().unlock();
		}
		
		for (Destination lDestination : lDestinationsToLog) {
			
			// Destinations receive the level as "LogFile(level)" rather than the bare level name.
			lDestination.Log("LogFile" + "(" + iLevel + ")", iMessage);
			
		}
	}
	
	/**
	 * Appends a CRLF, the word StackTrace, another CRLF and the stack trace text to the message,
	 * then logs the result as a single record.
	 */
	public void Log(String iLevel, String iMessage, Throwable ex) {
		String lMessage = iMessage;
		lMessage += "\r\n" + "StackTrace" + "\r\n";
		lMessage += StringHelpers.GetStackTrace(ex);
		Log(iLevel, lMessage);
	}
	
	/**
	 * Turns off every destination of the level whose GetName equals the given name; an unknown
	 * level or name changes nothing. A null name throws NullPointerException once the level has
	 * any destination to compare.
	 */
	public void TurnOff(String iLevel, String iDestinationName) {
		mRWLock.writeLock().lock();
		
		try {
			
			Vector<Destination> lDestinations = mDestinations.get(iLevel);
			if (lDestinations != null) {
				for (Destination lDestination : lDestinations) {
					if (lDestination != null) {
						if (iDestinationName.equals(lDestination.GetName())) {
							lDestination.TurnOff();
						}
					}
				}
			}
		}
		finally {
			mRWLock.writeLock().unlock();
		}
	}
	
	public void TurnOn(String iLevel, String iDestinationName) {
		mRWLock.writeLock().lock();

		
		try {
			Vector<Destination> lDestinations = mDestinations.get(iLevel);
			if (lDestinations != null) {
				for (Destination lDestination : lDestinations) {
					if (lDestination != null) {
						if (iDestinationName.equals(lDestination.GetName())) {
							lDestination.TurnOn();
						}
					}
				}
			}
		}
		finally {
			mRWLock.writeLock().unlock();
		}
	}

	/**
	 * Builds a new SimpleDateFormat on each call, because that class cannot be shared between
	 * threads.
	 */
	private static String GetNow() {
		Timestamp lNow = new Timestamp(System.currentTimeMillis());
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS a");
		return lDateFormat.format(lNow);
	}

	
	/**
	 * An inner static class which helps for the Log Monitor  
	 */
	private static class Monitor {
		private static List<String> SortByLevel(Set<String> iLevels) {
			List<String> lLevels = new ArrayList<String>();
			lLevels.addAll(iLevels);
			
			Collections.sort(lLevels, String.CASE_INSENSITIVE_ORDER);
			
			return lLevels;
		}

		/**
		 * Keys destinations by GetName, so two destinations with the same name collapse to the
		 * last one.
		 */
		private static HashMap<String, Destination> PutDestinationsIntoAMap(Vector<Destination> lDestinations) {
			HashMap<String, Destination> lDestinationsMap = new HashMap<String, Destination>();
			
			for (Destination lDestination : lDestinations) {
				lDestinationsMap.put(lDestination.GetName(), lDestination);
			}
			return lDestinationsMap;
		}
		
		private static List<String> SortByDestinationName(HashMap<String, Destination> iDestinationsMap) {
			List<String> lDestinationNames = new ArrayList<String>();
			lDestinationNames.addAll(iDestinationsMap.keySet());
			
			Collections.sort(lDestinationNames, String.CASE_INSENSITIVE_ORDER);
			
			return lDestinationNames;
		}

		/**
		 * Builds an HTML snippet: a centered machine name read from the global state
		 * "LocalMachineName" (empty if unset), then a table with one row per level and
		 * destination. Levels and names are both sorted case-insensitively, for example rows
		 * error/Console, error/File, Info/Console.
		 */
		public static String MonitorDestinations(Map<String, Vector<Destination>> iDestinations) {
			StringBuffer lSB = new StringBuffer();
			
			String lNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			
			lSB.append( "<center><b>Machine: " + lNodeName + "</b></center><br>");
			lSB.append("<table border=\"1\"><tr><th align='left'>Level</th><th align='left'>Destination</th><th align='left'>On/Off</th></tr>");
			
			List<String> lLevels = SortByLevel(iDestinations.keySet());
			
			for (String lLevel : lLevels) {
				
				Vector<Destination> lDestinations = iDestinations.get(lLevel);
				
				if (lDestinations != null) {

					HashMap<String, Destination> lDestinationsMap = PutDestinationsIntoAMap(lDestinations);
					
					List<String> lDestinationNames = SortByDestinationName(lDestinationsMap); 
					
					for (String lDestinationName : lDestinationNames) {

						Destination lDestination = lDestinationsMap.get(lDestinationName);
						
						if (lDestination != null) {
							
							lSB.append("<tr>");
							lSB.append( "<th align='left'>" );
							lSB.append(lLevel);
							lSB.append("</th>");

							lSB.append("<th align='left'>");
							lSB.append(lDestination.GetName());
							lSB.append("</th>");
							
							lSB.append("<th align='left'>");
							lSB.append(lDestination.IsOn() ? "On" : "Off");
							lSB.append("</th>");
							lSB.append("</tr>");
							
						}
					}
				}
			}
			
			lSB.append("</table>");
			return lSB.toString();
		}
	}
	
	public String MonitorDestinations() {
		return Monitor.MonitorDestinations(mDestinations);
	}

	/**
	 * Cleans every destination and empties the map, so Log writes nothing until levels are added
	 * again.
	 */
	@Override
	public void Clean() {
		mRWLock.writeLock().lock();

		
		try {
			for (Vector<Destination> lDestinations : mDestinations.values()) {
				for (Destination lDestination : lDestinations) {
					lDestination.Clean();
				}
			}
			mDestinations.clear();
		}
		finally {
			mRWLock.writeLock().unlock();
		}
	}
	
	@Override
	public void finalize() {
		try {
			super.finalize();
			Clean();
			System.out.println("Finalize the logger calling Clean()");
		}
		catch (Throwable t) {
			
		}
	}
}
