/*
 * Base for match iterator factories that holds the composite extractor unit they serve through a
 * plain getter and setter. The reference stays null until setCompositeSubParser is called.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.matchiterator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.IMatchIteratorFactory;

public abstract class MatchIteratorFactoryTemplate implements IMatchIteratorFactory
{

    private ICompositeExtractorUnit mCompositeSubParser;

    public ICompositeExtractorUnit getCompositeSubParser()
    {
        return mCompositeSubParser;
    }


    public void setCompositeSubParser(ICompositeExtractorUnit iCompositeSubParser)
    {
        mCompositeSubParser = iCompositeSubParser;
    }

}
