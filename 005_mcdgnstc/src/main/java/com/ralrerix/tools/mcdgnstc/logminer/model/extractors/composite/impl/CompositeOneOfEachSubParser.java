/*
 * Builds a recognizable pattern that matches when each sub parser's pattern occurs somewhere
 * ahead, in any order. Every added sub parser is wrapped in ExtractorDecoSubParser.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.DummyInfiniteIterator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator.ExtractorDecoSubParser;

import java.util.Iterator;
import java.util.List;

public class CompositeOneOfEachSubParser
    extends
        CompositeSubParserTemplate {

    public CompositeOneOfEachSubParser(
        String iPrefix,
        String iSufix,
        List<IEntryExtractorUnit> iSubParsersList ) {
        super( iPrefix, iSufix, iSubParsersList );
    }

    public CompositeOneOfEachSubParser( String iPrefix, String iSufix ) {
        super( iPrefix, iSufix );
    }

    public CompositeOneOfEachSubParser( String iPrefix ) {
        super( iPrefix );
    }

    public CompositeOneOfEachSubParser() {
        super();
    }

    @Override
    public String getRecognizablePatternInternal() {
        // Each sub parser adds a lookahead tested from the same start; for example, patterns A and
        // B give (?=.*?A)(?=.*?B).*?, and with no sub parsers only .*? remains. The pattern is
        // built from the undecorated mSubParsers.
        StringBuffer lOut = new StringBuffer();
        for ( IEntryExtractorUnit lSP : this.mSubParsers ) {
            lOut.append( "(?=.*?" );
            lOut.append( lSP.getRecognizablePattern() );
            lOut.append( ")" );
        }
        lOut.append( ".*?" );
        return lOut.toString();
    }

    @Override
    public Iterator<String> subEntryIterator( String iText ) {
        // The template calls next on this iterator once per ready sub parser.
        return new DummyInfiniteIterator<String>( iText );
    }

    @Override
    protected IEntryExtractorUnit getBehaviorDecorator( IEntryExtractorUnit iEA ) {
        // Passes the reluctant quantifier +? to the decorator. This runs inside the template
        // constructor when a list is given, so it must not read subclass fields.
        return new ExtractorDecoSubParser( iEA, "+?" );
    }

}
