/*
 * Rewrites the text with a regex search and replace, then hands it to the wrapped unit. The null
 * quantifier keeps the wrapped unit's recognizable pattern as it is.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;

public class SearchAndReplaceDecorator extends QuantifierDecoratorTemplate {
	protected String mSearch;
	protected String mReplace;
	
	public SearchAndReplaceDecorator( IEntryExtractorUnit entrySubParser, String search, String replace) {
		super( entrySubParser , null );
		mSearch = search;
		mReplace = replace;
	}

	public boolean parseString(IEntry e, String text) throws InvalidEntryTextException {
		String lText = text;
		
		// If search or replace is null the text passes through untouched. replaceAll reads mSearch
		// as a regex, and in mReplace the $ and backslash characters are special.
		if ( mSearch != null && mReplace != null ) {
			lText = lText.replaceAll(mSearch, mReplace);
		}
		return mExtractorUnit.parseString(e, lText);
	}
}
