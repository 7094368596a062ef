package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.patterngenerator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;

/**
 * Simplest implementation that aims to recognize any pattern composed by the same subparsers.
 * It only works with certainty if the composite subparser returns the subparsers in the very same order
 * as it found in the log file.
 *
 */

public class TokenPatternGenerator extends CompositePatternGeneratorTemplate
{
    private String mDelimiter;

    public void setDelimiter(String delimiter)
    {
        mDelimiter = delimiter;
    }

    public String getDelimiter()
    {
        return mDelimiter;
    }

    /**
     * Joins sub-parser patterns with the delimiter in iteration order, e.g. A, B and "," give
     * "A,B". The delimiter is inserted as regex text, and a null delimiter is appended as "null".
     */
    public String getRecognizablePattern()
    {
        boolean lFirst = true;

        StringBuffer lOut = new StringBuffer();
        for ( IEntryExtractorUnit e : mCompositeSubParser  )
        {
            if ( ! lFirst ) lOut.append( mDelimiter );

            lOut.append(e.getRecognizablePattern());

            lFirst = false;
        }

        return lOut.toString();
    }
}
