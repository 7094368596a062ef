/*
 * Strategy that splits entry text into the pieces handed to a composite's sub parsers, with a
 * settable link back to that composite.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;

import java.util.Iterator;

public interface IMatchIteratorFactory {

    public Iterator<String> getIterator( String iEntryText );

    public void setCompositeSubParser( ICompositeExtractorUnit iCompositeSubParser );

    public ICompositeExtractorUnit getCompositeSubParser();

}
