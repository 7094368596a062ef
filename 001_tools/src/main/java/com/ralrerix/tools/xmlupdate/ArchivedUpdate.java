/*
 * Provides the shared numeric result codes and stream-copy helpers for subclasses that rewrite
 * entries of zip archives. Every copy goes through copyAll. copyEntry writes one named zip entry,
 * and tempCopy spills a stream to a temporary file. found and debug are per-instance state that
 * subclasses set, and dbgMsg prints only when debug is true.
 */
package com.ralrerix.tools.xmlupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Base class for updates of zip archived files (war/jar/zip)
  * 
  */
public class ArchivedUpdate {

    /**
     * These values serve as method return codes and process exit codes; 0 means success
     * throughout.
     */
    public static final int UNKNOWN_ERROR = 1;                      // Unknown error or incorrect usage
    public static final int PARAMETER_COUNT_ERROR = 2;              // Usage error
    public static final int JAR_FILE_NOT_FOUND_ERROR = 3;           // File specified not found
    public static final int XSL_FILE_NOT_FOUND_ERROR = 4;           // File specified not found
    public static final int REPLACE_JAR_FILE_ERROR = 5;             // Unable to replace jar file at the end
    public static final int XSL_TRANSFORMATION_ERROR = 6;           // Error during XSL transformation
    public static final int FILE_WITHIN_WAR_NOT_FOUND_ERROR = 7;            // File inside archive file not found
    public static final int UNABLE_TO_WRITE_IN_FILE_ERROR = 8;      // File specified not writable

    protected static final int BUFFER_SIZE = 16384;
    /**
     * Set by subclasses while scanning entries to record that the target entry was seen.
     */
    protected boolean found = false;
    protected boolean debug = false;

    protected static void copyFile(File file1, File file2) throws IOException {
        FileInputStream fileInput = new FileInputStream(file1);
        FileOutputStream fileOutput = new FileOutputStream(file2);
        copyAll(fileInput, fileOutput);
    }

    /**
     * Given a ZipInputStream positioned on an entry, read returns -1 at that entry's end, so only
     * that entry is copied. The input stays open so the caller can move to the next entry.
     */
    protected static File tempCopy(InputStream input) throws IOException {
        File tmpFile = File.createTempFile("mstr", ".tmp");
        FileOutputStream fileOutput = new FileOutputStream(tmpFile);
        copyAll(input, fileOutput);
        fileOutput.close();
        return tmpFile;
    }

    protected static void copyEntry(String name, File inputFileName, ZipOutputStream zipOutput) throws IOException {
        FileInputStream fileInput = new FileInputStream(inputFileName);
        copyEntry(name, fileInput, zipOutput);
        fileInput.close();
    }
    
    /**
     * The new entry carries only the name, so metadata of the source entry, such as its time or
     * compression method, is not copied over.
     */
    protected static void copyEntry(String name, InputStream input, ZipOutputStream zipOutput) throws IOException {
        zipOutput.putNextEntry(new ZipEntry(name));
        copyAll(input, zipOutput);
        zipOutput.closeEntry();
    }
    
    /**
     * Neither stream is closed here; closing is left to the caller.
     */
    protected static void copyAll(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while((count = input.read(buffer)) != -1){
            output.write(buffer, 0, count);
        }
    }
    
    /**
     * With debug on, a null msg throws NullPointerException from toString.
     */
    protected void dbgMsg (Object msg) {
        if (debug) {
            System.out.println(msg.toString());
        }
    }

}
