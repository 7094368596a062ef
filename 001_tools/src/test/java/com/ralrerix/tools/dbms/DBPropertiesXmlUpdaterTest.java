package com.ralrerix.tools.dbms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBPropertiesXmlUpdaterTest {

    public static final String ADD_DBMS_XSL =
        "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>"
        + "<xsl:template match=\"DBMSs\"><xsl:copy><xsl:apply-templates/><DBMS name=\"New\"/></xsl:copy></xsl:template>"
        + "</xsl:stylesheet>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsTheDbmsToTheDeployDirectoryAndKeepsABackup() throws Exception {
        File web = tmp.newFolder("web");
        Path xml = web.toPath().resolve("WEB-INF/xml/DBProperties.xml");
        Files.createDirectories(xml.getParent());
        Files.write(xml, "<DBMSs><DBMS name=\"Old\"/></DBMSs>".getBytes(StandardCharsets.UTF_8));
        Path xsl = tmp.newFile("add.xslt").toPath();
        Files.write(xsl, ADD_DBMS_XSL.getBytes(StandardCharsets.UTF_8));

        DBPropertiesXmlUpdater.main(new String[] {"--TARGET", web.getPath(), "-f", xsl.toString()});

        String updated = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
        assertTrue(updated, updated.contains("name=\"Old\"") && updated.contains("name=\"New\""));
        File[] backups = xml.getParent().toFile().listFiles((d, n) -> n.startsWith("DBProperties.xml.bak"));
        assertEquals(1, backups.length);
        assertEquals("<DBMSs><DBMS name=\"Old\"/></DBMSs>", new String(Files.readAllBytes(backups[0].toPath()), StandardCharsets.UTF_8));
    }
}
