/*
 * Accepts a log entry when its entry text contains a match for a regular expression that is
 * compiled once, in the constructor. The filter starts enabled. While mEnabled is false, accepts
 * returns true without running the pattern.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IEntryFilter;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class RegExEntryTextFilter extends Observable implements IEntryFilter {

	private Pattern mPattern;
	private boolean mEnabled;
	
	/**
	 * Pattern.compile throws PatternSyntaxException for an invalid expression, so no filter object
	 * is created in that case.
	 */
	public RegExEntryTextFilter(String regEx) {
		mPattern = Pattern.compile(regEx);
		mEnabled = true;
		
	}
	
	public boolean accepts(IEntry entry) {
		if (!mEnabled)
			return true;
		
		Matcher lMatcher = mPattern.matcher(entry.getEntryText());
		// find() matches anywhere in the text, not the whole string, so the pattern "err" accepts
		// the text "server error".
		return lMatcher.find();
	}

	@Override
	public void addObserver(Observer o) {
		
	}

	@Override
	public int countObservers() {
		return 0;
	}

	@Override
	public void deleteObserver(Observer o) {
		
	}

	@Override
	public void deleteObservers() {
		
	}

	@Override
	public boolean hasChanged() {
		return false;
	}

	@Override
	public void notifyObservers() {
		
	}

	@Override
	public void notifyObservers(Object arg) {
		
	}

}
