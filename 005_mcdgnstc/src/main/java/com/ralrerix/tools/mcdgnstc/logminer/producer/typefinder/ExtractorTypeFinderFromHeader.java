/*
 * Decides whether a log file belongs to one configured extractor type by testing only its first
 * line against a header regular expression. findExtractorType returns that type on a match and
 * UNKNOWN_LOG_TYPE otherwise, so it can sit among other finders that treat UNKNOWN_LOG_TYPE as not
 * matched.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReaderCloserCleanable;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.IExtractorTypeFinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class ExtractorTypeFinderFromHeader implements IExtractorTypeFinder
{
    private final ExtractorType mExtractorType;
    private final String mHeaderRegex;

    public ExtractorTypeFinderFromHeader(ExtractorType iExtractorType, String iHeaderRegExString)
    {
        mExtractorType = iExtractorType;
        mHeaderRegex = iHeaderRegExString;
    }


    public ExtractorType findExtractorType(File iFile) throws IOException
    {
        if (headerExists(iFile))
            return mExtractorType;
        return ExtractorType.UNKNOWN_LOG_TYPE;
    }

    private boolean headerExists(File iFile) throws IOException
    {
        Cleaner lCleaner = new Cleaner();
        try
        {
            // The file is opened through the extractor type's own reader, and the Cleaner closes
            // it in the finally block even after an early return.
            BufferedReader lFileReader = mExtractorType.newBufferedReader(iFile);
            lCleaner.Add(new ReaderCloserCleanable(lFileReader));
            String lLine = null;
            if ((lLine = lFileReader.readLine()) == null)
                return false;
            // Pattern.matches needs the whole first line to match, not just a part of it; an empty
            // file has already returned false above.
            return Pattern.matches(mHeaderRegex, lLine);
        }
        finally
        {
            lCleaner.Clean();
        }
    }
}
