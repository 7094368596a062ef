/*
 * Composite extractor assembled from three replaceable strategies: a pattern generator for the
 * recognizable pattern, a match iterator factory that splits entry text into sub-entry pieces, and
 * a decorator factory that wraps each sub parser.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;

public interface IComponentCompositeSubParser
    extends
        ICompositeExtractorUnit {

    public void setMatchIteratorFactory( IMatchIteratorFactory iMatchIteratorFactory );

    public IMatchIteratorFactory getMatchIteratorFactory();

    public void setCompositePatternGenerator(
        ICompositePatternGenerator iCompositePatternGenerator );

    public ICompositePatternGenerator getCompositePatternGenerator();

    public void setBehavoirDecoratorFactory(
        IExtractorDecoratorFactory iBehavoirDecoratorFactory );

    public IExtractorDecoratorFactory getBehavoirDecoratorFactory();
}
