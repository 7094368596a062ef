package com.ralrerix.tools.xmlupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralrerix.tools.dbms.DBPropertiesXmlUpdaterTest;
import com.ralrerix.tools.utils.OptionsException;

public class ArchivedUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String name, String... entries) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry(entries[i]));
                zos.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
        }
        return file;
    }

    private static Map<String, String> entries(File file) throws Exception {
        Map<String, String> result = new LinkedHashMap<>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null;) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                zis.transferTo(out);
                result.put(e.getName(), out.toString("UTF-8"));
            }
        }
        return result;
    }

    private Path xsl(String text) throws Exception {
        Path xsl = tmp.newFile().toPath();
        Files.write(xsl, text.getBytes(StandardCharsets.UTF_8));
        return xsl;
    }

    @Test
    public void transformsTheEntryInsideTheArchive() throws Exception {
        File war = zip("app.war", "index.html", "<html/>", "WEB-INF/xml/DBProperties.xml", "<DBMSs/>");
        ArchivedXMLUpdate.main(new String[] {war.getPath(), "WEB-INF/xml/DBProperties.xml",
            xsl(DBPropertiesXmlUpdaterTest.ADD_DBMS_XSL).toString()});
        Map<String, String> after = entries(war);
        assertEquals("<html/>", after.get("index.html"));
        assertTrue(after.get("WEB-INF/xml/DBProperties.xml"), after.get("WEB-INF/xml/DBProperties.xml").contains("<DBMS name=\"New\"/>"));
    }

    @Test
    public void aStylesheetThatFailsLeavesTheEntryAsItWas() throws Exception {
        File war = zip("app.war", "WEB-INF/xml/DBProperties.xml", "<DBMSs/>");
        try {
            ArchivedXMLUpdate.execute(war.toPath(), "WEB-INF/xml/DBProperties.xml", xsl("<not-a-stylesheet"));
            fail();
        } catch (OptionsException e) {
            assertEquals(ArchivedUpdate.XSL_TRANSFORMATION_ERROR, e.getCode());
        }
        assertEquals("<DBMSs/>", entries(war).get("WEB-INF/xml/DBProperties.xml"));
    }

    @Test
    public void replacesTheRegexInTheManifest() throws Exception {
        File jar = zip("app.jar", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\nImplementation-Version: 11.1.0\r\n",
            "a.txt", "11.1.0");
        ArchivedMFUpdate.main(new String[] {jar.getPath(), "META-INF/MANIFEST.MF", "11\\.1\\.0", "11.2.0"});
        Map<String, String> after = entries(jar);
        assertTrue(after.get("META-INF/MANIFEST.MF"), after.get("META-INF/MANIFEST.MF").contains("Implementation-Version: 11.2.0"));
        assertEquals("11.1.0", after.get("a.txt"));
    }

    @Test
    public void aMissingArchiveOrEntryGivesItsErrorCode() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.war");
        try {
            ArchivedXMLUpdate.execute(missing.toPath(), "x.xml", xsl(DBPropertiesXmlUpdaterTest.ADD_DBMS_XSL));
            fail();
        } catch (OptionsException e) {
            assertEquals(ArchivedUpdate.JAR_FILE_NOT_FOUND_ERROR, e.getCode());
        }
        assertEquals(ArchivedUpdate.JAR_FILE_NOT_FOUND_ERROR,
            ArchivedMFUpdate.updateArchivedFile(missing.getPath(), "META-INF/MANIFEST.MF", "a", "b"));
        File jar = zip("other.jar", "a.txt", "a");
        assertEquals(ArchivedUpdate.FILE_WITHIN_WAR_NOT_FOUND_ERROR,
            ArchivedMFUpdate.updateArchivedFile(jar.getPath(), "META-INF/MANIFEST.MF", "a", "b"));
    }

    @Test
    public void theXmlToolExitsWithTheCodeOfItsError() throws Exception {
        File war = zip("app.war", "WEB-INF/xml/DBProperties.xml", "<DBMSs/>");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), ArchivedXMLUpdate.class.getName(),
            war.getPath(), "WEB-INF/xml/DBProperties.xml", xsl("<not-a-stylesheet").toString()).inheritIO().start();
        assertEquals(ArchivedUpdate.XSL_TRANSFORMATION_ERROR, p.waitFor());
    }
}
