/*
 * Opens a FileReader on the file a subclass gives through getFile. Before opening it, the file's
 * absolute path is recorded as the model's entity name.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.template;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

import java.awt.Component;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

public abstract class AbstractFileLogSourceFactory extends AbstractReaderLogSourceFactoryTemplate {
    
    /**
     * Parent component for dialogs. The chooser subclass sets it.
     */
    protected Component mParent;
    
    public Reader getReader(ILogModel<?> logModel) throws Exception {
        File lFile = getFile();
        // A null file means no file was chosen, so no reader is returned.
        if (lFile == null) {
            return null;
        }
        
        logModel.setEntityName(lFile.getAbsolutePath());
        
        // FileReader uses the platform default charset. A missing file throws
        // FileNotFoundException out of getReader, after the entity name has already been set.
        return new FileReader(lFile);
    }
    
    public abstract File getFile();

}
