/*
 * Binds the DSS log format to the file-chooser source template, which receives the AWT parent
 * component; the only format-specific step is returning a new DSSLogEntryExtractor.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.dsslog;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.template.AbstractFileChooserLogSourceFactoryTemplate;

import java.awt.Component;

public class DSSJFileChooserLogSourceFactory extends AbstractFileChooserLogSourceFactoryTemplate {
    
    public DSSJFileChooserLogSourceFactory(Component parent) {
        super(parent);
    }
    
    protected IEntryExtractor createEntryExtractor() {
        return new DSSLogEntryExtractor();
    }

}
