package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilitiesTest {

    @Test
    public void deletesAgainAfterAnItemThatCannotBeWritten() throws Exception {
        File lDir = Files.createTempDirectory("mautils-").toFile();
        try {
            // its folder is gone, so it cannot be opened for writing
            StringBuilder lSkipped = new StringBuilder();
            boolean lFirst = FileUtilities.deleteResourcewithPermission(new File(lDir, "gone/a.txt"), lSkipped);

            File lFile = new File(lDir, "b.txt");
            assertTrue(lFile.createNewFile());
            assertTrue(FileUtilities.deleteResourcewithPermission(lFile, new StringBuilder()));
            assertFalse(lFile.exists());
            assertFalse(lFirst);
            assertTrue(lSkipped.toString().contains("a.txt"));
        } finally {
            new File(lDir, "b.txt").delete();
            lDir.delete();
        }
    }
}
