package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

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

    @Test
    public void csvHeaderFollowsTheRowsWhenColumnsAreMoved() throws Exception {
        JTable lTable = new JTable(new DefaultTableModel(new Object[][] {{"1", "2"}}, new Object[] {"A", "B"}));
        lTable.moveColumn(0, 1);
        File lFile = File.createTempFile("mautils-", ".csv");
        try {
            FileUtilities.doExportToCSV(lFile, lTable, true);
            assertEquals("\"A\",\"B\",\n\"1\",\"2\",\n", new String(Files.readAllBytes(lFile.toPath())));
        } finally {
            lFile.delete();
        }
    }
}
