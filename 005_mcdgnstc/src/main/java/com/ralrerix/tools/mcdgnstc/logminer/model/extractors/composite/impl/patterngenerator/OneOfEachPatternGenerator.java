/*
 * Builds a regex that matches only if every part of the composite unit occurs after the match
 * start, in any order, by chaining one lookahead per part.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.patterngenerator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;

/**
 * Create a recognizable pattern where all subparsers are recognized.
 * getRecognizablePattern requires the composite subparser.
 *
 */
public class OneOfEachPatternGenerator extends CompositePatternGeneratorTemplate
{

    public String getRecognizablePattern()
    {
        if ( mCompositeSubParser == null )
            throw new NullPointerException( "The composite subparser is null" );

        StringBuffer lOut = new StringBuffer();

        // For parts A and B the result is (?=.*?A)(?=.*?B).*?, and with no parts it is just .*?,
        // which matches anywhere.
        for (IEntryExtractorUnit lSP : mCompositeSubParser )
        {
            lOut.append("(?=.*?");
            lOut.append(lSP.getRecognizablePattern() );
            lOut.append( ")" );
        }

        // The trailing lazy .*? gives the lookaheads a body. Under find() it can match zero
        // characters, since the lookaheads do the recognizing.
        lOut.append(".*?");


        return lOut.toString();
    }
}
