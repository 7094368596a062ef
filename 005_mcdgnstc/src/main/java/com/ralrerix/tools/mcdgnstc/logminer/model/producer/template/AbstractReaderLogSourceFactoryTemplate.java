/*
 * Builds a log source in two steps. A subclass gives a Reader for the model and a new entry
 * extractor. createSource then wraps them in a ReaderSource with no progress subject and without
 * keeping line text. If getReader returns null, createLogSource returns null instead of a source,
 * so callers must check for null.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.template;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSourceFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.ReaderSource;

import java.io.Reader;

public abstract class AbstractReaderLogSourceFactoryTemplate implements ILogSourceFactory {

    public ILogSource createLogSource(ILogModel<?> logModel) throws Exception {
        Reader reader = getReader(logModel);
        if (reader != null)
            return createSource(reader);
        return null;
    }

    protected ILogSource createSource(Reader reader) {
        // Each source gets its own extractor from createEntryExtractor.
        ReaderSource brs = new ReaderSource(reader, createEntryExtractor());
        return brs;
    }

    protected abstract IEntryExtractor createEntryExtractor();

    public abstract Reader getReader(ILogModel<?> logModel) throws Exception;
}
