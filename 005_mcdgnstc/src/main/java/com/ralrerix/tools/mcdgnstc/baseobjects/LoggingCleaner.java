/*
 * Adapts a utilities-library cleaner to this package's Cleanable and Dismisser types and logs the
 * cleaner's errors. Each Add overload registers a cleanable, an object with a named clean method,
 * or a class with one, and wraps the dismisser it returns in a DiagnosticsDismisser.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Dismisser;

import java.util.Collection;

public class LoggingCleaner implements Cleanable {
	
	protected final ICleaner mCleaner;
	
	public LoggingCleaner(ICleaner iCleaner) {
		mCleaner = iCleaner;
	}
	
	/**
	 * Without an argument, a new Cleaner from the utilities library is used.
	 */
	public LoggingCleaner() {
		mCleaner = new Cleaner();
	}

	public Dismisser Add(Cleanable iCleanable) {
		
		com.ralrerix.tools.mautils.utilities.cleaner.Dismisser lMAUtilsDismisser = mCleaner.Add(iCleanable);
		
		return new DiagnosticsDismisser(lMAUtilsDismisser);
		
	}
	
	public Dismisser Add(com.ralrerix.tools.mautils.utilities.cleaner.Cleanable iCleanable) {
		com.ralrerix.tools.mautils.utilities.cleaner.Dismisser lMAUtilsDismisser = mCleaner.Add(iCleanable);
		
		return new DiagnosticsDismisser(lMAUtilsDismisser);
	}
	
	public <T> Dismisser Add(T iT, String iCleanMethodName) {
		
		com.ralrerix.tools.mautils.utilities.cleaner.Dismisser lMAUtilsDismisser = mCleaner.Add(iT, iCleanMethodName);
		
		return new DiagnosticsDismisser(lMAUtilsDismisser);
		
	}

	public Dismisser Add(Class<?> iClass, String iCleanMethodName) {

		com.ralrerix.tools.mautils.utilities.cleaner.Dismisser lMAUtilsDismisser = mCleaner.Add(iClass, iCleanMethodName);
		
		return new DiagnosticsDismisser(lMAUtilsDismisser);

	}
	
	/**
	 * Runs the cleaner, then logs each error string under the "CleanerError" level. These entries
	 * are written only if that level has destinations in the shared logger.
	 */
	@Override
	public void Clean() {
		mCleaner.Clean();
		Collection<String> lErrorStrings = mCleaner.GetErrorStrings();
		for (String lString: lErrorStrings) {
			Logger.GetLogger().Log("CleanerError", lString);
		}
	}
	
	public Collection<String> GetErrorStrings() {
		return mCleaner.GetErrorStrings();
	}
	
	public void LogCleanup(String thingBeingCleaned) {
	}
}
