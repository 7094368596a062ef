/*
 * Parses text that may hold several matches of a wrapped extractor unit. The text is searched with
 * a regex, and each match is handed in turn to the wrapped unit until one parses. The inner
 * OptionalState decides once per instance which regex is used and whether a total miss is an
 * error.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractorDecoSubParser extends QuantifierDecoratorTemplate
{
    private class OptionalState
    {
        private final boolean mIsOptional;
        private final Pattern mPattern;

        OptionalState()
        {
            // An OptionalPatternDecorator contributes its own unquantified parsing pattern and
            // allows misses. Any other unit has its recognizable pattern compiled, and a miss is
            // an error.
            if ( mExtractorUnit instanceof OptionalPatternDecorator )
            {
                mIsOptional = true;
                OptionalPatternDecorator lOptionalPatternDecorator = (OptionalPatternDecorator) mExtractorUnit;
                mPattern = lOptionalPatternDecorator.getParsingPattern();
            }
            else
            {
                mPattern = Pattern.compile( mExtractorUnit.getRecognizablePattern() );
                mIsOptional = false;
            }
        }

        boolean isOptional()
        {
            return mIsOptional;
        }

        Pattern getPatternToUse()
        {
            return mPattern;
        }
    }

    /**
     * A field initializer runs after the superclass constructor has assigned mExtractorUnit, so
     * OptionalState can read it here.
     */
    private final OptionalState mOptionalState = new OptionalState();

    public ExtractorDecoSubParser( IEntryExtractorUnit decoratedEntrySubParser, String quantifier )
    {
        super( decoratedEntrySubParser, quantifier );
    }

    public boolean parseString( IEntry e, String text ) throws InvalidEntryTextException
    {
        Matcher m = mOptionalState.getPatternToUse().matcher( text );

        final boolean lFound = m.find();

        // A miss throws for a required unit but only returns false for an optional one.
        if ( !lFound && !mOptionalState.isOptional() )
        {
            throw new InvalidEntryTextException( text + "doesn't contain pattern " + getRecognizablePattern() );
        }

        if ( !lFound && mOptionalState.isOptional() )
            return false;

        // Each successive match, left to right, goes to the wrapped unit, stopping at the first
        // that returns true; false means no match parsed.
        do
            if ( mExtractorUnit.parseString( e, m.group() ) )
                return true;
        while ( m.find() );

        return false;
    }
}
