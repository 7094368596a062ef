package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.IExtractorDecoratorFactory;

/**
 * Factory for decorators. We decorate an entrySubParser, adding parsing
 * capacity of multiple elements from a string. For example, we decorate a
 * subParser that parses an IP address, to parse a list of IPs. Or we decorate
 * a subParser for tokens and parse a list of tokens, etc. The multiplicity of
 * the decorator is defined by the quantifier.
 */
public class ExtractorDecoratorFactory implements IExtractorDecoratorFactory
{
    /**
     * May be null, in which case decorated units keep the sub-parser's own pattern.
     */
    protected String mQuantifier;

    public void setQuantifier( String quantifier )
    {
        mQuantifier = quantifier;
    }

    public String getQuantifier()
    {
        return mQuantifier;
    }

    /**
     * Each call wraps the given sub-parser in a new decorator using the quantifier set at that
     * moment; a null quantifier leaves the inner pattern unquantified.
     */
    public IEntryExtractorUnit getDecoratedSubParser( IEntryExtractorUnit subParserToDecorate )
    {
        return new ExtractorDecoSubParser( subParserToDecorate, mQuantifier );
    }

}
