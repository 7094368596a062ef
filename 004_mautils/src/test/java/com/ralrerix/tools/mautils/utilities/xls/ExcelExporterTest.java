package com.ralrerix.tools.mautils.utilities.xls;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelExporterTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void exportsTwiceWithFormattedCells() throws Exception {
        File lFile = new File(mFolder.getRoot(), "out.xls");
        ExcelExporter lExporter = new ExcelExporter(lFile, new JTable(new Object[][] {{"a", "b"}}, new Object[] {"A", "B"}));
        lExporter.setCellFormatter(new XLSCellFormatter() {
            public Object getCellType(int rowNumber, int columnNumber, Object value) {
                return "text";
            }

            public HSSFCellStyle getCellStyleForType(Object cellType, CellStyleFactory factory) {
                return factory.createNewCellStyle();
            }
        });

        lExporter.doExport();
        lExporter.doExport();

        assertTrue(lFile.length() > 0);
    }
}
