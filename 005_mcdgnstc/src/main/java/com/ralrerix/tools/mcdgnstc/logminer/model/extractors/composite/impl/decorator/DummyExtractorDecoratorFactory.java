/*
 * Supplies the undecorated extractor unit: getDecoratedSubParser hands back the very instance it
 * receives, so no quantifier or pattern wrapping is applied.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.IExtractorDecoratorFactory;

public class DummyExtractorDecoratorFactory implements IExtractorDecoratorFactory
{
    public IEntryExtractorUnit getDecoratedSubParser(IEntryExtractorUnit subParserToDecorate)
    {
        return subParserToDecorate;
    }
}
