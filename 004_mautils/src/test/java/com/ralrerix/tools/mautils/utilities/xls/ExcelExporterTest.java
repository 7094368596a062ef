package com.ralrerix.tools.mautils.utilities.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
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

    @Test
    public void headerFollowsTheRowsWhenColumnsAreMoved() throws Exception {
        File lFile = new File(mFolder.getRoot(), "moved.xls");
        JTable lTable = new JTable(new Object[][] {{"a", "b"}}, new Object[] {"A", "B"});
        lTable.moveColumn(0, 1);
        ExcelExporter lExporter = new ExcelExporter(lFile, lTable);
        lExporter.setIncludeTableHeaders(true);
        lExporter.doExport();

        try (FileInputStream lIn = new FileInputStream(lFile)) {
            HSSFSheet lSheet = new HSSFWorkbook(lIn).getSheetAt(0);
            assertEquals("A", lSheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("a", lSheet.getRow(1).getCell(0).getStringCellValue());
        }
    }
}
