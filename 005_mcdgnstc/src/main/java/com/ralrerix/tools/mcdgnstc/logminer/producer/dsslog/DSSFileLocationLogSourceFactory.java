/*
 * Binds the DSS log format to the file-name source template: the inherited constructor takes the
 * file name, and this subclass only supplies the line parser through the createEntryExtractor
 * hook.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.dsslog;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.template.AbstractFileLocationSourceFactoryTemplate;

public class DSSFileLocationLogSourceFactory extends AbstractFileLocationSourceFactoryTemplate {

    /**
     * @param fileName - file name   
     */
    public DSSFileLocationLogSourceFactory(String fileName) {
        super(fileName);
    }

    /**
     * Each call returns a new DSSLogEntryExtractor instance.
     */
    protected IEntryExtractor createEntryExtractor() {
        return new DSSLogEntryExtractor();
    }

}
