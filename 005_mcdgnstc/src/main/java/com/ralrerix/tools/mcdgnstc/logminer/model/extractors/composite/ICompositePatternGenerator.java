/*
 * Strategy that builds the recognizable pattern for a composite extractor; the composite is set
 * through setCompositeSubParser and can be read back.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;

public interface ICompositePatternGenerator {

    public String getRecognizablePattern();

    public ICompositeExtractorUnit getCompositeSubParser();

    public void setCompositeSubParser( ICompositeExtractorUnit iCompositeSubParser );

}
