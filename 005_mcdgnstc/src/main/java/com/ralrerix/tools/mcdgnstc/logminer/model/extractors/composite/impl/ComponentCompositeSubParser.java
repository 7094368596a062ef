/*
 * Composite parser that keeps the template's parse loop and sub-parser lists but hands three steps
 * to injected strategies: the recognizable pattern comes from the pattern generator, the split of
 * entry text into sub-entry pieces comes from the match iterator factory, and the wrapping of each
 * added sub parser comes from the decorator factory. The constructor rejects a null for any of
 * them and passes this parser to the generator and the iterator factory. It calls the no-argument
 * template constructor, which adds no sub parsers, so the decorator hook is not reached before the
 * decorator factory is stored.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.IComponentCompositeSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.ICompositePatternGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.IExtractorDecoratorFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.IMatchIteratorFactory;

import java.util.Iterator;

public class ComponentCompositeSubParser
    extends
        CompositeSubParserTemplate
    implements
        IComponentCompositeSubParser {

    private ICompositePatternGenerator mCompositePatternGenerator;
    private IMatchIteratorFactory mMatchIteratorFactory;
    private IExtractorDecoratorFactory mBehavoirDecoratorFactory;

    public ComponentCompositeSubParser(
        ICompositePatternGenerator iCompositePatternGenerator,
        IMatchIteratorFactory iMatchIteratorFactory,
        IExtractorDecoratorFactory iBehavoirDecoratorFactory ) {
        super();
        if ( iCompositePatternGenerator == null ) {
            throw new NullPointerException( "compositePatternGenerator can not be null" );
        } else {
            mCompositePatternGenerator = iCompositePatternGenerator;
            // This runs before the other two fields are assigned, so the generator receives a
            // parser whose iterator and decorator factories are still null.
            mCompositePatternGenerator.setCompositeSubParser( this );
        }
        // A null here throws after the generator has already been linked to this unfinished
        // parser.
        if ( iMatchIteratorFactory == null ) {
            throw new NullPointerException( "matchIteratorFactory can not be null" );
        } else {
            mMatchIteratorFactory = iMatchIteratorFactory;
            mMatchIteratorFactory.setCompositeSubParser( this );
        }
        if ( iBehavoirDecoratorFactory == null ) {
            throw new NullPointerException( "behavoirDecoratorFactory can not be null" );
        } else {
            mBehavoirDecoratorFactory = iBehavoirDecoratorFactory;
        }

    }

    @Override
    public ICompositePatternGenerator getCompositePatternGenerator() {
        return mCompositePatternGenerator;
    }

    @Override
    public IMatchIteratorFactory getMatchIteratorFactory() {
        return mMatchIteratorFactory;
    }

    /**
     * Only stores the new generator; unlike the constructor, it does not call
     * setCompositeSubParser on it.
     */
    @Override
    public void setCompositePatternGenerator(
        ICompositePatternGenerator iCompositePatternGenerator ) {
        if ( iCompositePatternGenerator == null ) {
            throw new NullPointerException();
        }
        mCompositePatternGenerator = iCompositePatternGenerator;
    }

    @Override
    public void setMatchIteratorFactory( IMatchIteratorFactory iMatchIteratorFactory ) {
        if ( iMatchIteratorFactory == null ) {
            throw new NullPointerException();
        }
        mMatchIteratorFactory = iMatchIteratorFactory;
    }

    @Override
    public Iterator<String> subEntryIterator( String iEntryText ) {
        return mMatchIteratorFactory.getIterator( iEntryText );
    }

    @Override
    public String getRecognizablePatternInternal() {
        return mCompositePatternGenerator.getRecognizablePattern();
    }

    @Override
    public IExtractorDecoratorFactory getBehavoirDecoratorFactory() {
        return mBehavoirDecoratorFactory;
    }

    /**
     * The new factory affects only sub parsers added afterwards, because the template decorates
     * each one once, when it is added.
     */
    @Override
    public void setBehavoirDecoratorFactory(
        IExtractorDecoratorFactory iBehavoirDecoratorFactory ) {
        if ( iBehavoirDecoratorFactory == null ) {
            throw new NullPointerException();
        }
        mBehavoirDecoratorFactory = iBehavoirDecoratorFactory;
    }

    /**
     * Widens the template's protected hook to public; the template's add calls it to build the
     * ready version of each sub parser.
     */
    @Override
    public IEntryExtractorUnit getBehaviorDecorator( IEntryExtractorUnit iEA ) {
        return mBehavoirDecoratorFactory.getDecoratedSubParser( iEA );
    }

}
