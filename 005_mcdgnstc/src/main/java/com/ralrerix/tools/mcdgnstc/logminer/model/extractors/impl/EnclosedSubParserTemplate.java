/*
 * Base for extractor units that read a body enclosed by a prefix regex and a suffix regex, which
 * default to "[" and "]". trimPrefixAndSufix removes the enclosing matches, and
 * validatePatternCompliance then requires the remainder to match the body pattern in full. The
 * body pattern comes from getRecognizablePatternInternal, which subclasses override.
 * getRecognizablePattern joins the prefix, body and suffix into one regex string, and equality
 * compares that string. A null prefix or suffix turns that side off.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEnclosedInfoExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EnclosedSubParserTemplate implements	IEnclosedInfoExtractorUnit {

	protected Pattern mPrefixPattern; 
	protected Pattern mSuffixPattern; 	
	protected String mPattern;
	
	public EnclosedSubParserTemplate(){
		// The lazy ".*?" body accepts any text inside the brackets.
		this(".*?", "\\[", "\\]");
	}	
	
	public EnclosedSubParserTemplate(String pattern){
		this(pattern,"\\[", "\\]");
	}
	
	public EnclosedSubParserTemplate(String pattern,String prefix){
		this(pattern,prefix, "\\]");
	}

	public EnclosedSubParserTemplate(String pattern,String prefix,String sufix){
		mPrefixPattern = prefix != null ? Pattern.compile(prefix) : null;
		mSuffixPattern = sufix != null ? Pattern.compile(sufix) : null;
		mPattern = pattern;
	}
	
	@Override
	public String getPrefix() {
		return mPrefixPattern.pattern();
	}

	@Override
	public void setPrefix(String iPrefix) {
		mPrefixPattern = iPrefix != null ? Pattern.compile(iPrefix) : null;		
	}

	@Override
	public String getSuffix() {
		return mSuffixPattern.pattern();
	}

	@Override
	public void setSufix(String iSuffix) {
		mSuffixPattern = iSuffix != null ? Pattern.compile(iSuffix) : null;
		
	}

	@Override
	public String getPattern() {
		return mPattern;
	}

	@Override
	public void setPattern(String iPattern) {
		mPattern = iPattern;
	}

	
	@Override
	public String getRecognizablePattern() {
		String pattern = getRecognizablePatternInternal();
		// A null body pattern makes the whole pattern null, with no prefix or suffix added.
		if (pattern == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (mPrefixPattern != null) {
			sb.append(mPrefixPattern.pattern());
		}
		sb.append(pattern);
		if (mSuffixPattern != null) {
			sb.append(mSuffixPattern.pattern());
		}
		return sb.toString();
	}
	
	protected String trimPrefixAndSufix(String entryText)
			throws InvalidEntryTextException {
		String lOut = entryText;
		Matcher lm;
		if (mPrefixPattern != null) {
			lm = mPrefixPattern.matcher(lOut);
			// The prefix has to match at index 0; a match found later in the text counts as a
			// mismatch. Since find stopped at index 0, replaceFirst removes that same match, so
			// "[abc]" becomes "abc]".
			if (lm.find() && lm.start() == 0) {
				lOut = lm.replaceFirst("");
			} else {
				throw new InvalidEntryTextException("Prefix \""
						+ mPrefixPattern.pattern() + "\" mismatch on String \""
						+ entryText + "\"");
			}
		}
		if (mSuffixPattern != null) {
			lm = mSuffixPattern.matcher(lOut);
			int lend = 0;
			int lstart = 0;
			// Only the last suffix match is kept, and it has to end at the end of the text, so
			// "abc]" gives "abc". If nothing matches, lend stays 0, so an empty remainder passes
			// and gives "".
			while (lm.find()) {
				lend = lm.end();
				lstart = lm.start();
			}
			if (lend == lOut.length()) {
				lOut = lOut.substring(0, lstart);
			} else {
				throw new InvalidEntryTextException("Sufix \""
						+ mSuffixPattern.pattern() + "\" mismatch on String \""
						+ entryText + "\"");
			}
		}
		return lOut;
	}

	protected void validatePatternCompliance(String trimmedEntryText) throws InvalidEntryTextException {
		// The regex is compiled on every call, and matches() needs the whole trimmed text to fit,
		// not just part of it.
		Pattern lp = Pattern.compile(getRecognizablePatternInternal());
		Matcher lm = lp.matcher(trimmedEntryText);
		if (!lm.matches()) {
			throw new InvalidEntryTextException("\"" + trimmedEntryText
					+ "\" doesn't match the pattern \"" + getRecognizablePatternInternal() + "\" ");
		} 
	}
	
	protected String getRecognizablePatternInternal() {
		return mPattern;
	}

	@Override
	public boolean equals(Object o){
		if ( o != null && o instanceof IEnclosedInfoExtractorUnit) {
			return getRecognizablePattern().equals(((IEnclosedInfoExtractorUnit)o).getRecognizablePattern());
		} else {
			return false;
		}
	}
	
	
	@Override 
	public int hashCode() {
		assert false : "hashCode hasn't been implemented";
		return 42;
	}
}
