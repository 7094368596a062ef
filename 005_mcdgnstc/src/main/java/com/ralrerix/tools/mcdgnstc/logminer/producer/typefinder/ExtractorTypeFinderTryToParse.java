/*
 * Identifies a plain-text log by trial: for each plain-text extractor type except EM_LOG_TYPE, in
 * the order getExtractors returns them, it builds that type's entry extractor and feeds it the
 * file's first lines one at a time. The first type whose extractor accepts any one of those lines
 * wins; if none does, UNKNOWN_LOG_TYPE is returned.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReaderCloserCleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.LineIterator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.IExtractorTypeFinder;
import com.ralrerix.tools.mcdgnstc.logminer.producer.LogFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

/**
 * <p>This type finder tries to parse the first lines of the input file, up to the line tolerance.
 * When successful, it returns the ExtractorType that can read the file.</p>
 */
public class ExtractorTypeFinderTryToParse implements IExtractorTypeFinder
{
    /**
     * Most lines tried per extractor type; 0 or less makes every test fail, so the result is
     * UNKNOWN_LOG_TYPE.
     */
    private long mLineTolerance;

    public ExtractorTypeFinderTryToParse(long iLineTolerance)
    {
        mLineTolerance = iLineTolerance;
    }

    public ExtractorType findExtractorType(File iFile) throws IOException
    {
        for (ExtractorType lExType : ExtractorType.getExtractors(LogFormat.PLAIN_TEXT))
        {
            // EM_LOG is not tested here
            if (lExType != ExtractorType.EM_LOG_TYPE)
            {
                if (runTest(lExType, iFile))
                {
                    return lExType;
                }
            }
        }
        return ExtractorType.UNKNOWN_LOG_TYPE;
    }

    private boolean runTest(ExtractorType lExType, File iFile) throws IOException
    {
        Cleaner lCleaner = new Cleaner();
        try
        {
            // The extractor is created before the reader is opened, so a failed instantiation
            // leaves no reader to close.
            IEntryExtractor lExtractor = lExType.newPlainTextEntryExtractorInstance();
            BufferedReader lReader = lExType.newBufferedReader(iFile);
            lCleaner.Add(new ReaderCloserCleanable(lReader));
            LineIterator lLineIterator = new LineIterator(lReader);
            for (long i = 0; i < mLineTolerance && lLineIterator.hasNext(); i++)
            {
                try
                {
                    lExtractor.parseString(lLineIterator.next());
                    return true;
                }
                catch (InvalidEntryTextException e) {}
            }
            return false;
        }
        catch (InstantiationException e)
        {
            assert false: "this shouldn't happen";
            // Reflection failures while creating the extractor surface as IllegalStateException;
            // the assert only trips when assertions are enabled.
            throw new IllegalStateException(e);
        }
        catch (IllegalAccessException e)
        {
            assert false: "this shouldn't happen";
            throw new IllegalStateException(e);
        }
        finally
        {
            // Closes the reader whether a line parsed, none did, or an exception escaped.
            lCleaner.Clean();
        }
    }
}
