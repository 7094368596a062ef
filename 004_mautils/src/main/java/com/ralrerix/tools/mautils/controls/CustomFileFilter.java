package com.ralrerix.tools.mautils.controls;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Custom file filter
 * 
 */
public class CustomFileFilter extends FileFilter {

    /** Normally here would be only one extension or a combined ones */
    public String sExtension = null;
    /** If the filter is set with several extensions */
    private String sExtensionArr[] = null;

    /** File description (shown in filter combobox) */
    public String sDescription = null;

    /**
     * The extension keeps everything after its first dot, so "*.sql" becomes "sql" and "tar.gz"
     * becomes "gz"; a null extension leaves the array holding one null.
     */
    public CustomFileFilter(String description, String extension) {
        sDescription = description;
        sExtension = trimExtension(extension);
        sExtensionArr = new String[] { sExtension };
    }

    public CustomFileFilter(String description, String extensions[]) {
        sDescription = description;
        // Each entry is trimmed separately; a null array leaves both fields null, so accept()
        // would fail on any non-directory file.
        sExtensionArr = trimExtensionArray(extensions);
        // The first extension is used as the main one
        if (sExtensionArr != null && sExtensionArr.length > 0) {
            sExtension = sExtensionArr[0];
        }
    }

    /**
     * Cuts the first "." on all the string Array elements
     * 
     * @param sFullExtension
     */
    private String[] trimExtensionArray(String sFullExtension[]) {
        if (sFullExtension == null) {
            return null;
        }
        String[] saTrimmed;
        int i = 0;

        saTrimmed = new String[sFullExtension.length];
        for (i = 0; i < sFullExtension.length; i++) {
            saTrimmed[i] = trimExtension(sFullExtension[i]);
        }
        return saTrimmed;
    }

    private String trimExtension(String sFullExtension) {
        int i = -1;

        if (sFullExtension == null) {
            return null;
        }
        // Only the first dot counts: "a.b.c" yields "b.c".
        i = sFullExtension.indexOf(".");

        if (i >= 0) {
            return sFullExtension.substring(i + 1);
        }
        return sFullExtension;
    }

    /**
     * We accept from all the file filter only those ones having an extension equals to the custom extension
     * 
     */
    public boolean accept(File f) {
        // folders accepted
        if (f.isDirectory()) {
            return true;
        }

        for (String extension : sExtensionArr) {
            // The file name is lower-cased but the extension is not, so an extension given with
            // capitals never matches a plain file. The suffix test has no dot, so "sql" also
            // accepts "mysql".
            if (f.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the description-string, as shown in combobox or filedialog
     */
    public String getDescription() {
        return sDescription;
    }
}
