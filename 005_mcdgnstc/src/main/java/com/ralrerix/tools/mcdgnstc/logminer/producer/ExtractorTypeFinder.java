/*
 * Finds a file's ExtractorType by giving a fixed, ordered list of detection strategies to a
 * composite finder and handing each request to it. The list is DE header, DSS header, a multi-line
 * web record pattern, then trial parsing. The numeric arguments are passed as they stand.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

import com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder.ExtractorTypeFinderComposite;
import com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder.ExtractorTypeFinderFromHeader;
import com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder.ExtractorTypeFinderMultiLinePattern;
import com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder.ExtractorTypeFinderTryToParse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class ExtractorTypeFinder implements IExtractorTypeFinder
{
	public ExtractorTypeFinder()
	{
		// The order in which finders are added here is the order the composite receives them; the
		// header-based checks come before trial parsing.
		Collection<IExtractorTypeFinder> lFinders = new ArrayList<IExtractorTypeFinder>();
		lFinders.add(new ExtractorTypeFinderFromHeader(ExtractorType.DE_LOG_TYPE, ExtractorType.DE_LOG_HEADER_REGEX));
		lFinders.add(new ExtractorTypeFinderFromHeader(ExtractorType.DSS_LOG_TYPE, ExtractorType.DSS_HEADER_REGEX));
		lFinders.add(new ExtractorTypeFinderMultiLinePattern(20, ExtractorType.WEB_MULTILINE_HEADER_PATTERN, ExtractorType.WEB_LOG_TYPE));
		lFinders.add(new ExtractorTypeFinderTryToParse(5L));
		mFinder = new ExtractorTypeFinderComposite(lFinders);
	}
	
	@Override
	public ExtractorType findExtractorType(File pFile) throws IOException
	{
		return mFinder.findExtractorType(pFile);
	}

	final IExtractorTypeFinder mFinder;
}
