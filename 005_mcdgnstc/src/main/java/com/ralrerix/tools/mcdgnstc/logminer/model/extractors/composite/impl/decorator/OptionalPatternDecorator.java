package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a decorator for optional subparsers. 
 * It parses with the pattern of the directly embedded subparser, without the quantifier,
 * and has the embedded subparser parse the first match.
 */
public class OptionalPatternDecorator extends QuantifierDecoratorTemplate
{


    public OptionalPatternDecorator( String quantifier, IEntryExtractorUnit iExtractorUnit )
    {
        super( iExtractorUnit, quantifier );
    }

    /**
     * Overrides the quantified pattern, so the active pattern is the inner unit's bare pattern
     * while getRecognizablePattern still reports the quantified form. Runs from the superclass
     * constructor, where mExtractorUnit is already assigned.
     */
    @Override
    protected Pattern createActivePattern()
    {
        assert mExtractorUnit != null;
        return Pattern.compile( mExtractorUnit.getRecognizablePattern() );
    }

    public boolean parseString( IEntry e, String text ) throws InvalidEntryTextException
    {
        Matcher m = mRecognizablePattern.matcher( text );
        // Only the first match is handed to the inner unit; no match means false rather than an
        // exception.
        return m.find() ? mExtractorUnit.parseString( e, m.group() ) : false;
    }

    /**
     * Gives access to the pattern used for parsing.
     *
     * @return Pattern, to be used for parsing
     */
    public Pattern getParsingPattern()
    {
        return mRecognizablePattern;
    }
}
