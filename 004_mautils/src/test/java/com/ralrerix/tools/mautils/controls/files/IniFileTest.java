package com.ralrerix.tools.mautils.controls.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void deleteSubjectKeepsEntryAbove() throws IOException {
        File lFile = mFolder.newFile("odbc.ini");
        Files.write(lFile.toPath(), "[A]\na=1\n[B]\nb=2\n".getBytes(StandardCharsets.US_ASCII));

        IniFile lIni = new IniFile(lFile.getPath());
        lIni.deleteSubject("B");
        lIni.saveFile();

        IniFile lReloaded = new IniFile(lFile.getPath());
        assertEquals("1", lReloaded.getValue("A", "a"));
        assertFalse(lReloaded.subjectExists("B"));
    }
}
