/*
 * Wraps a given extractor unit in an OptionalPatternDecorator that carries the configured
 * quantifier. A quantifier left null is passed on unchanged, and the decorator then compiles the
 * wrapped unit's pattern as it stands.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.IExtractorDecoratorFactory;

public class OptionalPatternDecoratorFactory implements IExtractorDecoratorFactory
{
    protected String mQuantifier;

    public void setQuantifier( String quantifier )
    {
        mQuantifier = quantifier;
    }

    public String getQuantifier()
    {
        return mQuantifier;
    }

    public IEntryExtractorUnit getDecoratedSubParser( IEntryExtractorUnit subParserToDecorate )
    {
        return new OptionalPatternDecorator( mQuantifier, subParserToDecorate );
    }
}
