package com.ralrerix.tools.mautils.controls.find;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides basic funcionality for a find custom dialog.
 * 
 * Usage: 1. Instantiate a Finder object passing an Indexable object. 2. To use different settings
 * such as "Match Case" use the setter functions. 3. Change the Indexable if tabs are added
 * or removed from view after instantiation by using setIndexable(). 4. To search for a string
 * use the same Finder object calling findNext(), replaceAndFindNext() or replaceAll().
 */
public class Finder {
	/**
	 * Result codes of replaceAndFindNext; REPLACED_AND_FOUND means the selection was replaced and
	 * another match got selected.
	 */
	public static final int REPLACED_AND_FOUND = 0;
	public static final int FOUND = 1;
	public static final int REPLACED = 2;
	public static final int NONE = 3;

	private Indexable m_oIndexable;
	/**
	 * Tabs searched without a hit since the last wrap; findNext skips them until it clears the set
	 * on a full miss.
	 */
	private Set m_oVisitedTabs = new HashSet();
	private boolean m_bAllScripts = false;
	private boolean m_bMatchCase = false;
	private boolean m_bWholeWordOnly = false;
	private boolean m_bSearchFromBeggining = false; // in case we let it loop, sort of reset
	private boolean m_bSearchRegularExpression = false;

	public Finder(Indexable oIndexable) {
		m_oIndexable = oIndexable;
	}

	public void setIndexable(Indexable oIndexable) {
		m_oIndexable = oIndexable;
		m_bSearchFromBeggining = false;
		m_oVisitedTabs.clear();
	}

	// Replace all occurrences in one or all tabs

	public int replaceAll(String sStr, String sRepl) {
		int iRet = 0;
		// One compiled pattern is reused across every tab so each uses the same case, word and
		// regex options.
		Pattern pattern = Pattern.compile(constructRegularExpression(sStr));

		// do the current
		iRet = replaceAll(m_oIndexable.getSelectedSearchable(), pattern, sRepl);

		// do the rest, in a ciclic manner starting after the selected one
		if (m_bAllScripts == true) {
			// Visits tabs after the selected one, then wraps to those before it, so the selected
			// tab is counted only once.
			for (int i = m_oIndexable.getSelectedIndex() + 1; i < m_oIndexable.getIndexCount(); i++)
				iRet += replaceAll(m_oIndexable.getSearchableAt(i), pattern, sRepl);

			for (int i = 0; i < m_oIndexable.getSelectedIndex(); i++)
				iRet += replaceAll(m_oIndexable.getSearchableAt(i), pattern, sRepl);
		}

		return iRet;
	}

	private int replaceAll(Searchable oQueryEngine, Pattern oPattern, String sRepl) {
		int iRet = 0;
		// Selecting the whole text lets replaceSelection swap the entire content for the replaced
		// version.
		oQueryEngine.setSelection(0, oQueryEngine.getSearchableText().length());

		Matcher m = oPattern.matcher(oQueryEngine.getSearchableText());
		// Counts matches first so that a tab with no match is left untouched and not exposed.
		while (m.find())
			iRet++;
		// Doubles each backslash so Matcher.replaceAll keeps it literal; a "$" in the replacement
		// is still read as a group reference.
		sRepl = sRepl.replaceAll("\\\\", "\\\\\\\\");

		if (iRet > 0) {
			oQueryEngine.replaceSelection(m.replaceAll(sRepl));
			oQueryEngine.expose();
		}
		return iRet;
	}

	// Replace current selection if present, and find the next.

	public int replaceAndFindNext(String sSerach, String sReplace) {
		Pattern pattern = Pattern.compile(constructRegularExpression(sSerach));
		return replaceAndFindNext(pattern, sReplace);
	}

	private int replaceAndFindNext(Pattern oPattern, String sReplace) {
		// The selection must fully match the pattern before it is replaced, so a stale or partial
		// selection is only searched past.
		boolean bCurrent = replaceCurrentSelection(oPattern.pattern(), sReplace);
		boolean bNext = findNext(oPattern);
		int bRet;

		if (bCurrent) {
			if (bNext)
				bRet = REPLACED_AND_FOUND;
			else
				bRet = REPLACED;
		} else {
			if (bNext)
				bRet = FOUND;
			else
				bRet = NONE;
		}

		// we need to start from beginnign for next find
		if (bNext == false)
			m_bSearchFromBeggining = true;

		return bRet;
	}

	private boolean replaceCurrentSelection(String sRegExpr, String sReqlacement) {
		Searchable oQueryEngine = m_oIndexable.getSelectedSearchable();
		String sSelected = oQueryEngine.getSelectedText();
		if (sSelected == null)
			return false; // no selection here

		// String.matches needs the whole selection to match, for example "foo" fits but "foo bar"
		// does not.
		if (!sSelected.matches(sRegExpr))
			return false; // not matching case or whole word (or reg expr)

		int iCurPos = oQueryEngine.getCaretPosition();
		// Measured before the replace, since afterwards the selected text is different.
		boolean bSameSize = oQueryEngine.getSelectedText().length() == sReqlacement.length();

		oQueryEngine.replaceSelection(sReqlacement);
		// If the caret did not move and the length changed, it is put on the last character of the
		// replacement, e.g. 10 + 3 - 1 = 12 for "abc".
		if (iCurPos == oQueryEngine.getCaretPosition() && bSameSize == false) {
			// keep it within replaced boundary
			oQueryEngine.setCaretPosition(iCurPos + sReqlacement.length() - 1);
		}
		return true;
	}

	public boolean isSearchStrFindable(String sSearchStr, boolean bAllTabs) {
		Pattern pattern = Pattern.compile(constructRegularExpression(sSearchStr));

		// check only current
		if (!bAllTabs)
			return pattern.matcher(m_oIndexable.getSelectedSearchable().getSearchableText())
					.find();

		// check all tabs
		Matcher oMatcher = pattern.matcher("");
		// Stops at the first tab with a match; an Indexable with no tabs yields false.
		for (int i = 0; i < m_oIndexable.getIndexCount(); i++) {
			oMatcher.reset(m_oIndexable.getSearchableAt(i).getSearchableText());
			if (oMatcher.find())
				return true;
		}
		return false;
	}

	// Find Next Methods

	private boolean findNext(Pattern oPattern) {
		Matcher oMatcher = oPattern.matcher("");
		String sScript = m_oIndexable.getSelectedSearchable().getSearchableText();
		oMatcher.reset(sScript);

		// find in the current
		int iStartPos = m_bSearchFromBeggining ? 0 : m_oIndexable.getSelectedSearchable()
				.getCaretPosition();

		if (findInTab(m_oIndexable.getSelectedSearchable(), oPattern, iStartPos))
			return true;

		// The current tab is recorded only after a miss from the caret, so text before the caret
		// is searched once the search wraps.
		m_oVisitedTabs.add(m_oIndexable.getSelectedSearchable());

		// search rest of the tabs
		if (m_bAllScripts == true) {

			// do the rest, in a ciclic manner starting after the selected one
			for (int i = m_oIndexable.getSelectedIndex() + 1; i < m_oIndexable.getIndexCount(); i++) {
				// Tabs already checked in this round are skipped until the wrap clears the set.
				if (!m_oVisitedTabs.contains(m_oIndexable.getSearchableAt(i))) {
					if (findInTab(m_oIndexable.getSearchableAt(i), oPattern, 0))
						return true;

					m_oVisitedTabs.add(m_oIndexable.getSearchableAt(i));
				}
			}

			for (int i = 0; i < m_oIndexable.getSelectedIndex(); i++) {
				if (!m_oVisitedTabs.contains(m_oIndexable.getSearchableAt(i))) {
					if (findInTab(m_oIndexable.getSearchableAt(i), oPattern, 0))
						return true;

					m_oVisitedTabs.add(m_oIndexable.getSearchableAt(i));
				}
			}
		}
		// keep searching from beggining
		m_bSearchFromBeggining = true;
		// Only a full miss ends the round: the next call starts at offset 0 of the selected tab
		// with no tabs skipped.
		m_oVisitedTabs.clear();

		return false;
	}

	private boolean findInTab(Searchable oQueryEngine, Pattern oPattern, int iStartPos) {
		Matcher oMatcher = oPattern.matcher(oQueryEngine.getSearchableText());
		oMatcher.reset(oQueryEngine.getSearchableText());
		// Matcher.find(int) resets the matcher and throws IndexOutOfBoundsException if iStartPos
		// is past the text length.
		if (oMatcher.find(iStartPos)) {
			selectText(oMatcher.start(), oMatcher.end(), oQueryEngine);
			// A hit cancels any pending wrap, so the next call continues from the caret.
			m_bSearchFromBeggining = false;
			return true;
		}

		return false; // not found
	}

	private void selectText(int iStart, int iEnd, Searchable oQueryEngine) {
		// The tab is made current before the selection is set, so later calls read its caret.
		m_oIndexable.setSelectedSearchable(oQueryEngine);
		oQueryEngine.expose();
		oQueryEngine.setSelection(iStart, iEnd);
	}

	public boolean findNext(String sStr) {
		return findNext(Pattern.compile(constructRegularExpression(sStr)));
	}

	// Regular Expression Methods

	private String constructRegularExpression(String sIn) {
		StringBuffer sBuf = new StringBuffer(sIn);

		if (m_bSearchRegularExpression == false) {
			// Quoting with \Q..\E makes regex characters in plain search text literal.
			sBuf.replace(0, sBuf.length(), Pattern.quote(sIn));

			if (m_bWholeWordOnly) {
				// The word boundaries sit outside the quote so they are still read as regex.
				sBuf.insert(0, "\\b");
				sBuf.append("\\b");
			}
			if (m_bMatchCase == false) {
				// In regex mode the case and whole-word options are ignored; the user's pattern
				// decides them.
				sBuf.insert(0, "(?i)");
			}
		}
		// Multiline mode lets ^ and $ match at each line of a tab.
		sBuf.insert(0, "(?m)");

		return sBuf.toString();
	}

	// Getters/Setters for Search Options

	public boolean isUsingAllScripts() {
		return m_bAllScripts;
	}

	public void useAllScripts(boolean bEnabled) {
		// restart the candidates when this is turned off
		if (!bEnabled)
			m_oVisitedTabs.clear();

		m_bAllScripts = bEnabled;
	}

	public boolean isMatchCase() {
		return m_bMatchCase;
	}

	public void setMatchCase(boolean matchCase) {
		m_bMatchCase = matchCase;
	}

	public void reset() {
		m_oVisitedTabs.clear();
		m_bSearchFromBeggining = false;
	}

	public boolean isWholeWordOnly() {
		return m_bWholeWordOnly;
	}

	public void setWholeWordOnly(boolean wholeWordOnly) {
		m_bWholeWordOnly = wholeWordOnly;
	}

	public void setRegularExpression(boolean regularExpression) {
		m_bSearchRegularExpression = regularExpression;
	}
}
