/*
 * Gets the file from a stored path name, which setFileName can replace.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.template;

import java.io.File;

public abstract class AbstractFileLocationSourceFactoryTemplate extends AbstractFileLogSourceFactory {
    
    private String mFileName;
    
    public AbstractFileLocationSourceFactoryTemplate(String fileName) {
        this.mFileName = fileName;
    }
    
    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public File getFile() {
        // Builds a new File on each call, so a changed name applies from the next call on. Whether
        // the file exists is not checked here.
        return new File(this.mFileName);
    }

}
