/*
 * Strategy that returns an extractor unit to use in place of a given sub parser.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;

public interface IExtractorDecoratorFactory {

    public IEntryExtractorUnit getDecoratedSubParser( IEntryExtractorUnit iEA );

}
