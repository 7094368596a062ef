package com.ralrerix.tools.mcdgnstc.logminer.producer.typefinder;

import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.IExtractorTypeFinder;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * <p>This class implements the GOF Composite pattern for it's {@link IExtractorTypeFinder} implementation.</p>
 */
public class ExtractorTypeFinderComposite implements IExtractorTypeFinder
{
    private final Collection<IExtractorTypeFinder> mFinders;

    /**
     * <p>Creates a composite for the Collection of {@link IExtractorTypeFinder}</p>
     *
     * @param iCollectionImpl the collections' implementation to iterate over
     */
    public ExtractorTypeFinderComposite(Collection<IExtractorTypeFinder> iCollectionImpl)
    {
        mFinders = iCollectionImpl;
    }

    /**
     * Finders are asked in the collection's iteration order, and the first answer other than
     * UNKNOWN_LOG_TYPE wins. An empty collection therefore yields UNKNOWN_LOG_TYPE. An IOException
     * from any finder stops the search and propagates, so later finders are not tried.
     */
    public ExtractorType findExtractorType(File iFile) throws IOException
    {
        for (IExtractorTypeFinder lTypeFinder : mFinders)
        {
            ExtractorType lFoundType = lTypeFinder.findExtractorType(iFile);
            if (lFoundType != ExtractorType.UNKNOWN_LOG_TYPE)
                return lFoundType;
        }
        return ExtractorType.UNKNOWN_LOG_TYPE;
    }
}
