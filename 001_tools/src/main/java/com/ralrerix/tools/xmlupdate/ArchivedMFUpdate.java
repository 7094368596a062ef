package com.ralrerix.tools.xmlupdate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;

/** Class to update the Manifest File in a zip archive.
  * 
  * <pre>
  * This program is intended to run from command line.  Usage:
  * 
  * ArchivedMFUpdate archive-file-name manifest-file-name pattern replacement-value
  * </pre>
  * 
  */
public class ArchivedMFUpdate extends ArchivedUpdate {

    /**
     * Reports failures only through the exit code: the code returned by execute.
     */
    public static void main(String args[]) {
        if (args.length != 4)
            System.exit(PARAMETER_COUNT_ERROR);
        try {
            int lReturn = new ArchivedMFUpdate ().execute(args[0], args[1], args[2], args[3]);
            if (lReturn != 0)
                System.exit(lReturn);
        } catch (Exception e) {
            System.exit(UNKNOWN_ERROR);
        }
    }

    public static int updateArchivedFile(String jarPath, String manifesPath, 
                                         String sPattern, String sReplacementValue) {
        ArchivedMFUpdate lArchivedMfUpdate = new ArchivedMFUpdate();
        return lArchivedMfUpdate.execute(jarPath, manifesPath, 
                                         sPattern, sReplacementValue);
    }

    /**
     * Returns 0 or one of the positive ArchivedUpdate codes; it does not throw for I/O problems.
     * The "debug" system property equal to "1" turns on tracing.
     */
    private int execute(String jarPath, String manifesPath,
                                        String sPattern, String sReplacementValue) {
        debug = System.getProperty("debug", "0").equals("1");
        dbgMsg(this);
        dbgMsg("replace(" + jarPath + "," + manifesPath + "," + sPattern + "," + sReplacementValue + ")");
        // Reset on each call because the field lives on the instance.
        found = false;
        File jarFile = new File(jarPath);
        if (!jarFile.exists()) {
            dbgMsg("JAR_FILE_NOT_FOUND_ERROR");
            return JAR_FILE_NOT_FOUND_ERROR;
        }
        try {
            // These streams are not closed on the early returns or on exceptions.
            java.util.zip.ZipInputStream zis = new java.util.zip.ZipInputStream(new FileInputStream(jarFile));
            File tmpJarFile = File.createTempFile("mstr", ".tmp");
            java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(new FileOutputStream(tmpJarFile));
            String name = null;
            java.util.zip.ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                name = ze.getName(); 
                if (name.equals(manifesPath)) {
                    dbgMsg("Found " + name);
                    File tmpManifestFile = tempCopy(zis);
                    int lReturn = replace(tmpManifestFile, sPattern, sReplacementValue);
                    if (lReturn != 0) 
                        return lReturn;
                    // Copied back under the original name, so entry order in the archive is
                    // preserved.
                    copyEntry(name, tmpManifestFile, zos);
                    tmpManifestFile.deleteOnExit();
                    found = true;
                } else {
                    dbgMsg("searching ...  " + name);
                    copyEntry(name, zis, zos);
                }
                zis.closeEntry();
            }
            zis.close();
            zos.close();
            try {
                // The original archive is overwritten only after the whole temporary copy has been
                // written and closed.
                copyFile(tmpJarFile, jarFile);
                tmpJarFile.deleteOnExit();
            } catch (IOException ioe) {
                return REPLACE_JAR_FILE_ERROR;
            }
        } catch (FileNotFoundException fnfe) {
            return JAR_FILE_NOT_FOUND_ERROR;
        } catch (IOException ioe) {
            return UNKNOWN_ERROR;
        }
        // If the entry is not found, the archive has still been rewritten with identical contents.
        if (!found) {
            dbgMsg("not found");
            return FILE_WITHIN_WAR_NOT_FOUND_ERROR;
        }
        return 0;
    }

    /**
     * Returns 0 on success or a positive error code.
     */
    private int replace (File ioFile, String sOrigStr, String sRplStr) {
        String tmpStr = "";
        try{
            tmpStr = findAndReplace(ioFile, sOrigStr, sRplStr);
        } catch (FileNotFoundException fnfe) {
            return FILE_WITHIN_WAR_NOT_FOUND_ERROR;
        } catch (IOException ioe) {
            return UNKNOWN_ERROR;
        }
        try{
            return writeToFile(ioFile, tmpStr);
        } catch (FileNotFoundException fnfe) {
            return FILE_WITHIN_WAR_NOT_FOUND_ERROR;
        } catch (IOException ioe) {
            return UNKNOWN_ERROR;
        }
    }

    /**
     * Take the contents of specified files and replace all instances of 
     * 'OldText' with 'NewText'. 
     * 
     * @param aFile local file
     * @param sOrigStr old text to convert
     * @param sRplStr new text to insert
     * @return the modified contents of the file
     */
    public static String findAndReplace(File aFile, String sOrigStr, String sRplStr) throws IOException {
        // The file is read with the platform default charset and its lines are joined with LF,
        // whatever line endings the input uses.
        StringBuffer contents = new StringBuffer();
        String line = null;
        Reader inner = null;

        try {
            inner = new FileReader(aFile);
            BufferedReader input = new BufferedReader(inner);
            while((line = input.readLine()) != null) {
                contents.append("\n");
                contents.append(line);
            }
            // Drops the leading newline added before the first line. An empty file leaves an empty
            // buffer, and substring(1) throws StringIndexOutOfBoundsException.
            String fileContents = contents.substring(1);
            return parseManifest(fileContents, sOrigStr, sRplStr);
        } finally {
            if (inner != null) inner.close();
        }
    }

    /**
     * Take the previously modified contents of the file and write it back out.
     * 
     * @param aFile local file
     * @param iStr new text to insert
     * @return 0 if the function executed successfully otherwise file validation error codes
     */
    public static int writeToFile(File aFile, String iStr) throws IOException {
        // Returns UNABLE_TO_WRITE_IN_FILE_ERROR without writing anything when the file is
        // read-only.
        if (aFile.canWrite()) {
            BufferedWriter oOutputFile = null;
            try{
                oOutputFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(aFile)));
                oOutputFile.write(iStr);
            } finally {
                if (oOutputFile != null) oOutputFile.close();                  
            }
        } else {
            return UNABLE_TO_WRITE_IN_FILE_ERROR;
        }
        return 0;
    }

    /**
     * Takes the contents of the manifest file and replaces all instances of 
     * 'original' with 'replacement'. Limits all entries to 70 characters,
     * continuation lines start with one space.
     * IMPORTANT: newlines are LF ONLY
     * @param contents contents of the file
     * @param original the original text
     * @param replacement the replacement text 
     * @return the modified text
     */
    private static String parseManifest(String contents, String original, String replacement) {
        StringBuffer lResult = new StringBuffer();
        ArrayList<String> linesList = new ArrayList<String>();

        //remove line continuations
        contents = contents.replaceAll("\\n ", "");
        //replace passed values
        contents = contents.replaceAll(original, replacement);
        String[] lines = contents.split("\\n");
        Collections.addAll(linesList, lines);

        // Each split line is re-wrapped as it is visited: a 150-character line becomes 70
        // characters, then " " plus the next 69, then " " plus the last 11. The inserted tail is
        // examined on the next iteration, so long lines wrap repeatedly.
        for (int i = 0; i < linesList.size(); i++) {
            String aLine = linesList.get(i);
            if (aLine.length() > 70) {
                String correctedLine = aLine.substring(0, 70);
                String nextLine = " " + aLine.substring(70);
                linesList.set(i, correctedLine);
                linesList.add(i + 1, nextLine);
                aLine = correctedLine;
            }
            // Every line ends with LF, including the last one, so the output always has a trailing
            // newline.
            lResult.append(aLine+"\n");
        }
        return lResult.toString();
    }

}
