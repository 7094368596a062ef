package com.ralrerix.tools.mautils.controls.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MAIniFileTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void saveKeepsCommentsAndEncoding() throws Exception {
        File lFile = mFolder.newFile("setup.ini");
        Files.write(lFile.toPath(), "; first\n[A]\n; about a\nname=\u00e9\u20ac\n".getBytes(StandardCharsets.UTF_16));

        MAIniFile lIni = new MAIniFile(lFile.getPath(), false, "UTF-16", true, false);
        assertEquals("\u00e9\u20ac", lIni.getValue("A", "name"));
        lIni.finalizeAndSave();

        String lText = new String(Files.readAllBytes(lFile.toPath()), StandardCharsets.UTF_16);
        assertTrue(lText, lText.contains("; first"));
        assertTrue(lText, lText.contains("; about a"));
        assertTrue(lText, lText.contains("name=\u00e9\u20ac"));
    }
}
