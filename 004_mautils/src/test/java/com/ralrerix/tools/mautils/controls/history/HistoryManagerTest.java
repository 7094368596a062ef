package com.ralrerix.tools.mautils.controls.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saves the history to disk and reads it back as a new start does.
 */
public class HistoryManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private HistoryManager start(File oDir) throws IOException {
        HistoryManager lHistory = HistoryManager.init(oDir, "hist", "sql", 5, null);
        lHistory.setEnabled(true);
        return lHistory;
    }

    @Test
    public void multiLineEntryIsReadBack() throws IOException {
        File lDir = mFolder.newFolder();
        HistoryManager lHistory = start(lDir);
        lHistory.addEntry("select 1\nfrom t");
        lHistory.saveHistory();

        assertEquals("select 1\nfrom t", start(lDir).getEntries().get(0).toString());
    }

    @Test
    public void clearedRepeatedEntryStaysGone() throws IOException {
        File lDir = mFolder.newFolder();
        HistoryManager lHistory = start(lDir);
        lHistory.addEntry("a");
        lHistory.addEntry("b");
        lHistory.saveHistory();
        lHistory.addEntry("a");
        lHistory.clearHistory();

        assertTrue(start(lDir).getEntries().isEmpty());
    }
}
