/*
 * Rewrites one XML entry inside a zip archive by applying an XSLT. Every entry is streamed into a
 * temporary archive, which is then copied back over the original. execute walks the entries,
 * spills the matching one to a temporary file, and can first add a timestamped backup entry
 * holding the untouched content. It then runs applyXsl, which calls transform, and writes the
 * result back under the same name. applyXsl also works on plain files outside any archive.
 * Failures are reported as OptionsException carrying one of the ArchivedUpdate codes.
 */
package com.ralrerix.tools.xmlupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** Class to update the XML files in a zip archive.
  * 
  * <pre>
  * This program is intended to run from command line.  Usage:
  * 
  * ArchivedXMLUpdate archive-file-name xml-file-name xsl-file-name
  * </pre>
  * 
  */
public class ArchivedXMLUpdate extends ArchivedUpdate {

    /**
     * Reports failure only through the exit code, with no message; on success the program returns
     * normally.
     */
    public static void main(String args[]) {
        if (args.length != 3) 
            System.exit(PARAMETER_COUNT_ERROR);
        try{
            execute(Paths.get(args[0]), args[1], Paths.get(args[2]));
        } catch (com.ralrerix.tools.utils.OptionsException e) {
            System.exit(e.getCode());
        } catch (Exception e) { 
            System.exit(UNKNOWN_ERROR); 
        }
    }

    /**
     * Transforms into a temporary file, then copies it over xmlFile, so a failed transformation
     * leaves xmlFile untouched and returns transform's error code.
     */
    public static int applyXsl(File xmlFile, File xlsFile) throws IOException {
        File tempFile = File.createTempFile("mstr", ".tmp");
        int result = transform(xmlFile, tempFile, xlsFile);
        if (result != 0) 
            return result;
        copyFile(tempFile, xmlFile);
        tempFile.deleteOnExit();
        return 0;
    }

    /**
     * Uses the default JAXP TransformerFactory. A stylesheet that fails to compile and a failing
     * transformation both surface as TransformerException and map to XSL_TRANSFORMATION_ERROR.
     */
    private static int transform(File xmlFile, File resultFile, File xlsFile) {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try{
            Transformer transformer = transformerFactory.newTransformer(new StreamSource(xlsFile));
            transformer.transform(new StreamSource(xmlFile), new StreamResult(resultFile));
        } catch (TransformerException te) {
            return XSL_TRANSFORMATION_ERROR;
        }
        return 0;
    }

    /**
     * Same as the four-argument form with no backup entry written.
     */
    public static void execute(Path jarPath, String xmlPath, Path xslPath) throws com.ralrerix.tools.utils.OptionsException {
        execute(jarPath, xmlPath, xslPath, false);
    }

    /**
     * Both files are checked for existence before any temporary file is created, so these errors
     * leave nothing behind.
     */
    public static void execute(Path jarPath, String xmlPath, Path xslPath, boolean backup) throws com.ralrerix.tools.utils.OptionsException {
        boolean wasFound = false;
        File jarFile = jarPath.toFile();
        if (!jarFile.exists()) {
            throw new com.ralrerix.tools.utils.OptionsException("File not found: " + jarPath, JAR_FILE_NOT_FOUND_ERROR);
        }
        File xslFile = xslPath.toFile();
        if (!xslFile.exists()) {
            throw new com.ralrerix.tools.utils.OptionsException("File not found: " + xslPath, XSL_FILE_NOT_FOUND_ERROR);
        }
        File tmpJarFile;
        try {
            tmpJarFile = File.createTempFile("mstr", ".tmp");
        } catch (IOException e) {
            throw new com.ralrerix.tools.utils.OptionsException("Unable to create a temporary file. " + e.getMessage(), UNKNOWN_ERROR);
        }
        try {
            // try-with-resources closes both zip streams before the copy below, so the temporary
            // archive is complete when it replaces the original.
            try (
                java.util.zip.ZipInputStream zis = 
                    new java.util.zip.ZipInputStream(new FileInputStream(jarFile));
                java.util.zip.ZipOutputStream zos = 
                    new java.util.zip.ZipOutputStream(new FileOutputStream(tmpJarFile));
            ) {
                String name = null;
                java.util.zip.ZipEntry ze = null;
                while((ze = zis.getNextEntry()) != null) {
                    name = ze.getName(); 
                    // The match is exact and case-sensitive against the stored entry name, for
                    // example "WEB-INF/xml/DBProperties.xml", which uses forward slashes.
                    if (name.equals(xmlPath)) {
                        File tmpXMLFile = tempCopy(zis);
                        if (backup) {
                            // The copy is made before applyXsl overwrites tmpXMLFile, so the
                            // backup keeps the original content. It is written as a separate entry
                            // named like "WEB-INF/xml/DBProperties.xml.bak" plus 14 digits, placed
                            // ahead of the transformed entry.
                            Path backupFile = tmpXMLFile.toPath().resolveSibling(tmpXMLFile.getName() + "1");
                            Files.copy(tmpXMLFile.toPath(), backupFile, StandardCopyOption.REPLACE_EXISTING);
                            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            copyEntry(name + ".bak" + timeStamp, backupFile.toFile(), zos);
                        }
                        // A failed transformation ends the run before the archive is replaced.
                        int lReturn = applyXsl(tmpXMLFile, xslFile);
                        if (lReturn != 0) 
                            throw new com.ralrerix.tools.utils.OptionsException("The XSL transformation of " + xmlPath + " in " + jarPath + " with " + xslPath + " failed.", lReturn);
                        // The transformed entry takes the original entry's place in the sequence.
                        copyEntry(name, tmpXMLFile, zos);
                        tmpXMLFile.deleteOnExit();
                        wasFound = true;
                    } else {
                        // Reads straight from zis, which yields only the current entry's bytes.
                        copyEntry(name, zis, zos);
                    }
                    zis.closeEntry();
                }
            } 
            // Reached only after every entry has been written; an exception earlier leaves the
            // original archive untouched.
            copyFile(tmpJarFile, jarFile);
            tmpJarFile.deleteOnExit();
        } catch (FileNotFoundException fnfe) {
            // FileNotFoundException must be caught before IOException, its superclass, to keep its
            // distinct code.
            throw new com.ralrerix.tools.utils.OptionsException(fnfe.getMessage(), JAR_FILE_NOT_FOUND_ERROR);
        } catch (IOException ioe) {
            throw new com.ralrerix.tools.utils.OptionsException(ioe.getMessage(), UNKNOWN_ERROR);                    
        }
        // This check runs after the archive has already been replaced, so a missing entry still
        // leaves the archive rewritten with its re-zipped copy.
        if (!wasFound) {
            throw new com.ralrerix.tools.utils.OptionsException(
                "The file " + jarPath + " does not contain the " + xmlPath + " entry.", 
                FILE_WITHIN_WAR_NOT_FOUND_ERROR);
        }
    }
}
