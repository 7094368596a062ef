/*
 * Base for composite parsers. The parse loop strips the enclosing prefix and suffix, checks the
 * remainder against the pattern, splits it with the subclass's subEntryIterator, and feeds one
 * piece to each decorated sub parser in order. Subclasses supply the split and the pattern, and
 * they can override the decorator hook.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.EnclosedSubParserTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeSubParserTemplate
    extends
        EnclosedSubParserTemplate
    implements
        ICompositeExtractorUnit {

    /**
     * Sub parsers as they were added, exposed by iterator(); index i here pairs with index i in
     * mReadySubParsers.
     */
    protected List<IEntryExtractorUnit> mSubParsers =
        new ArrayList<IEntryExtractorUnit>();

    /**
     * Decorated forms that parseString actually runs.
     */
    protected List<IEntryExtractorUnit> mReadySubParsers =
        new ArrayList<IEntryExtractorUnit>();

    public CompositeSubParserTemplate(
        String iPrefix,
        String iSufix,
        List<IEntryExtractorUnit> iSubParsersList ) {
        super( null, iPrefix, iSufix );
        this.addAll( iSubParsersList );
    }

    public CompositeSubParserTemplate( String iPrefix, String iSufix ) {
        this( iPrefix, iSufix, new ArrayList<IEntryExtractorUnit>() );
    }

    public CompositeSubParserTemplate( String iPrefix ) {
        this( iPrefix, null );
    }

    public CompositeSubParserTemplate() {
        // Adds no sub parsers, so getBehaviorDecorator is not called during construction.
        super( null, null );
    }

    @Override
    public boolean parseString( IEntry iEntry, String iEntryText )
        throws InvalidEntryTextException {
        String t = this.trimPrefixAndSufix( iEntryText );
        this.validatePatternCompliance( t );

        Iterator<String> lEntries = this.subEntryIterator( t );
        boolean lOut = false;
        for ( IEntryExtractorUnit ies : this.mReadySubParsers ) {
            try {
                // If there are fewer pieces than sub parsers, next throws NoSuchElementException
                // under the Iterator contract, and the catch below rewraps it.
                String lNext = lEntries.next();
                // Non-short-circuit OR: every sub parser runs, and the result is true if any of
                // them returned true; with zero sub parsers the method returns false.
                lOut |= ies.parseString( iEntry, lNext );
            } catch ( InvalidEntryTextException ex ) {
                throw ex;
            } catch ( Exception ex ) {
                throw new InvalidEntryTextException( ex );
            }
        }
        return lOut;
    }

    protected IEntryExtractorUnit getBehaviorDecorator( IEntryExtractorUnit iEA ) {
        return iEA;
    }

    @Override
    public void add( IEntryExtractorUnit iSubParser ) {
        this.mSubParsers.add( iSubParser );
        // Each sub parser is decorated once here, so later changes to the decoration hook leave
        // existing entries unchanged.
        this.mReadySubParsers.add( this.getBehaviorDecorator( iSubParser ) );
    }

    @Override
    public void addAll( Collection<? extends IEntryExtractorUnit> cSubParser ) {
        for ( IEntryExtractorUnit lSubParser : cSubParser ) {
            this.add( lSubParser );
        }
    }

    @Override
    public Iterator<IEntryExtractorUnit> iterator() {
        return this.mSubParsers.iterator();
    }
}
