/*
 * Extractor unit built from sub parsers: callers add them singly or in bulk, iterate them, and
 * split entry text into per-sub-parser pieces with subEntryIterator.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors;

import java.util.Collection;
import java.util.Iterator;

public interface ICompositeExtractorUnit
    extends
        IEntryExtractorUnit,
        Iterable<IEntryExtractorUnit> {

    public Iterator<String> subEntryIterator( String iEntryText );

    public void add( IEntryExtractorUnit iSubParser );

    public void addAll( Collection<? extends IEntryExtractorUnit> cSubParser );
}
