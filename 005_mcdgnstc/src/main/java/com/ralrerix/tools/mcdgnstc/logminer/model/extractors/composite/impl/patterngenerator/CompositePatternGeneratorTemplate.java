/*
 * Base for pattern generators that holds the composite extractor unit whose parts they combine
 * into one recognizable pattern. Subclasses read mCompositeSubParser directly, so it must be set
 * before a pattern is generated.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.patterngenerator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.ICompositePatternGenerator;

public abstract class CompositePatternGeneratorTemplate implements ICompositePatternGenerator
{
    protected ICompositeExtractorUnit mCompositeSubParser;
    
    public ICompositeExtractorUnit getCompositeSubParser()
    {
        return mCompositeSubParser;
    }
    
    public void setCompositeSubParser( ICompositeExtractorUnit compositeSubParser )
    {
        mCompositeSubParser = compositeSubParser;
    }
}
