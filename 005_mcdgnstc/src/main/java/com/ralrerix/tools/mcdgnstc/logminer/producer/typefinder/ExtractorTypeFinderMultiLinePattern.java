/*
 * Recognises a log type from a regular expression that may span several lines. It joins up to a
 * fixed number of leading lines, each ended with a newline, and searches that text. A hit anywhere
 * returns the configured extractor type; otherwise UNKNOWN_LOG_TYPE is returned.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReaderCloserCleanable;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.IExtractorTypeFinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractorTypeFinderMultiLinePattern implements IExtractorTypeFinder
{
    private final int mMinNumberOfLines;
    private final ExtractorType mExtractorType;
    private final Pattern mPattern;

    public ExtractorTypeFinderMultiLinePattern(int iMinNumberOfLines, String iMultiLineRegex, ExtractorType iExtractorType)
    {
        mMinNumberOfLines = iMinNumberOfLines;
        mExtractorType = iExtractorType;
        // Compiled once here and reused on every call.
        mPattern = Pattern.compile(iMultiLineRegex);
    }


    public ExtractorType findExtractorType(File iFile) throws IOException
    {
        StringBuilder lLoadedFile = new StringBuilder();
        Cleaner lCleaner = new Cleaner();
        try
        {
            BufferedReader lFileReader = mExtractorType.newBufferedReader(iFile);
            lCleaner.Add(new ReaderCloserCleanable(lFileReader));
            int lLineNo = 0;
            for (String lLine = lFileReader.readLine();
                 lLine != null && lLineNo < mMinNumberOfLines;
                 lLine = lFileReader.readLine(), lLineNo++)
            {
                lLoadedFile.append(lLine).append("\n");
            }
            Matcher lMatcher = mPattern.matcher(lLoadedFile.toString());
            // find() looks for the pattern anywhere in the joined text, so a match need not start
            // at the first line or cover all loaded lines.
            if (lMatcher.find())
                return mExtractorType;
        }
        finally
        {
            lCleaner.Clean();
        }
        return ExtractorType.UNKNOWN_LOG_TYPE;
    }

}
