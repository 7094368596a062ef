package com.ralrerix.tools.mautils.utilities.csv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVBuilderTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void doublesQuotesInCells() throws Exception {
        File lFile = new File(mFolder.getRoot(), "out.csv");
        CSVBuilder lBuilder = new CSVBuilder(lFile.getPath());
        lBuilder.addDataCell(0, new CSVDataItem(0, 0, "say \"hi\""));
        lBuilder.addDataCell(0, new CSVDataItem(0, 1, "x"));
        lBuilder.writeResults();

        assertEquals("\"say \"\"hi\"\"\",\"x\",\n", new String(Files.readAllBytes(lFile.toPath()), "UTF-8"));
    }
}
