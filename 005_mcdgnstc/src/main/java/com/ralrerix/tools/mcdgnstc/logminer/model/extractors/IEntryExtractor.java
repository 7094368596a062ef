/*
 * Top-level composite extractor that turns a whole entry text into an IEntry or throws
 * InvalidEntryTextException, and lists the attribute specs it recognizes.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

public interface IEntryExtractor
    extends
        ICompositeExtractorUnit {

    public IEntry parseString( String iEntryText ) throws InvalidEntryTextException;

    public IAttributeSpec[] getRecognizedAttributes();
}
