/*
 * Gets the file for the file-based factory by showing a Swing open dialog over the parent
 * component.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.template;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public abstract class AbstractFileChooserLogSourceFactoryTemplate extends AbstractFileLogSourceFactory {
    
    public AbstractFileChooserLogSourceFactoryTemplate(Component parent) {
        this.mParent = parent;
    }
    
    public File getFile() {
        JFileChooser lFileChooser = new JFileChooser();
        // Blocks until the dialog closes. Cancel or error returns null, and then getReader gives
        // no reader.
        int lResult = lFileChooser.showOpenDialog(this.mParent);
        
        if (lResult == JFileChooser.APPROVE_OPTION) 
            return lFileChooser.getSelectedFile();
        
        return null;
    }

}
