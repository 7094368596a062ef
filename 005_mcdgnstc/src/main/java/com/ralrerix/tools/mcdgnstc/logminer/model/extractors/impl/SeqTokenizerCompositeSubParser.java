/*
 * Composite sub-parser for fields joined by a delimiter, ":" by default, where the delimiter is
 * treated as a regex. Its recognizable pattern joins each sub-parser's pattern with the delimiter
 * in list order. subEntryIterator splits text on that same delimiter.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.CompositeSubParserTemplate;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SeqTokenizerCompositeSubParser  extends  CompositeSubParserTemplate {

	public static final String DEFAULT_DELIMITER = ":";
	protected String mDelimiter;
	
	public SeqTokenizerCompositeSubParser(String prefix, String sufix, String delimiter,
			List<IEntryExtractorUnit> subParsersList) {
		super(prefix, sufix, subParsersList);
		mDelimiter = delimiter;
	}

	public SeqTokenizerCompositeSubParser(String prefix, String sufix, String delimiter) {
		super(prefix, sufix);
		mDelimiter = delimiter;
		
	}

	public SeqTokenizerCompositeSubParser(String prefix, String sufix) {
		super(prefix, sufix);
		mDelimiter = DEFAULT_DELIMITER;
	}

	public SeqTokenizerCompositeSubParser(String prefix) {
		super(prefix);
		mDelimiter = DEFAULT_DELIMITER;
	}

	public SeqTokenizerCompositeSubParser() {
		mDelimiter = DEFAULT_DELIMITER;
	}
	
	@Override
	public Iterator<String> subEntryIterator(String text){
		// The delimiter is a pattern, as in getRecognizablePatternInternal; the text is split on
		// each match of it and empty fields are kept, so with ":" the text "a::b" yields
		// three sub entries.
		String[] lst = text.split(mDelimiter, -1);
		return Arrays.asList(lst).iterator();
	}

	@Override
	protected String getRecognizablePatternInternal() {
		// lFirst puts the delimiter only between patterns, so units A, B and C give "A:B:C", and
		// an empty list gives "".
		boolean lFirst = true;
		StringBuffer lOut = new StringBuffer();
		for (IEntryExtractorUnit e : mSubParsers) {
			if (!lFirst) {
				lOut.append(mDelimiter);
			}
			lOut.append(e.getRecognizablePattern());
			lFirst = false;
		}
		return lOut.toString();
	}
	
}
