/*
 * Common base for decorators around one extractor unit. At construction it wraps the unit's
 * recognizable pattern in the quantifier and compiles the active pattern that subclasses use in
 * parseString.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;

import java.util.regex.Pattern;

public abstract class QuantifierDecoratorTemplate implements IEntryExtractorUnit
{
    protected final IEntryExtractorUnit mExtractorUnit;
    protected final String mQuantifier;
    protected final Pattern mRecognizablePattern;
    protected final String mRecognizablePatternString;

    /**
     * A null unit throws NullPointerException. The pattern string is set before
     * createActivePattern runs, so an override may read it and mExtractorUnit.
     */
    public QuantifierDecoratorTemplate( IEntryExtractorUnit entrySubParser, String quantifier )
    {
        if ( entrySubParser == null )
            throw new NullPointerException();

        mExtractorUnit = entrySubParser;
        mQuantifier = quantifier;
        mRecognizablePatternString = generateQuantifiedPattern( mQuantifier, mExtractorUnit.getRecognizablePattern() );
        mRecognizablePattern = createActivePattern();
    }

    protected Pattern createActivePattern()
    {
        return Pattern.compile( mRecognizablePatternString );
    }

    /**
     * With pattern \d+ and quantifier + this yields (\d+)+, while a null quantifier returns the
     * pattern unchanged.
     */
    private static String generateQuantifiedPattern( String iQuantifier, String iInputPattern )
    {
        return ( iQuantifier != null ) ? '(' + iInputPattern + ')' + iQuantifier : iInputPattern;

    }

    public String getRecognizablePattern()
    {
        return mRecognizablePatternString;
    }
}
