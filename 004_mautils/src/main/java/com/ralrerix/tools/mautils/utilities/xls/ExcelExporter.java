package com.ralrerix.tools.mautils.utilities.xls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Keeps all low level excel file operations in one single class. The export
 * uses HSSF, which writes the MS Excel workbook (.xls) format. Nested tables
 * found as cell values are exported as indented row blocks.
 */
public class ExcelExporter {
	protected final File mTargetFile;
	protected final JTable mTargetTable;
	protected boolean mIncludeHeaders = false;
	protected XLSCellFormatter mCellFormatter;
	protected final Map<Object, HSSFCellStyle> mStyleCache = new HashMap<Object, HSSFCellStyle>();
	
	protected int mMaxNumberOfCols = 5;
	
	public ExcelExporter(File targetFile, JTable targetTable) {
		mTargetFile = targetFile;
		mTargetTable = targetTable;
	}
	
	public void setIncludeTableHeaders(boolean includeHeaders) {
		mIncludeHeaders = includeHeaders;
	}
	
	public void setCellFormatter(XLSCellFormatter cellFormatter) {
		this.mCellFormatter = cellFormatter;
	}
	
	public void doExport() throws IOException {
		doExport("Untitled");
	}
	
	public void doExport(String sheetName) throws IOException {
		FileOutputStream os = new FileOutputStream(mTargetFile);
		final HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet1 = wb.createSheet(sheetName);
		// Next free sheet row, starting at 0. The header row, when present, takes row 0 and data
		// starts at 1.
		int currentRowNumber = 0; // tracking the table number of the row
		int tableColumnCount = mTargetTable.getModel().getColumnCount();
		
		// Styles and fonts must belong to the workbook they are used in, so the factory captures
		// this export's workbook.
		CellStyleFactory cellStyleFactory = new CellStyleFactory() {
			public HSSFCellStyle createNewCellStyle() {
				return wb.createCellStyle();
			}
			public HSSFFont createNewCellFont() {
				return wb.createFont();
			}
		};
		
		// Reset on each export so a wider earlier export does not widen this one. At least five
		// columns are always auto-sized.
		mMaxNumberOfCols = 5;
		mStyleCache.clear();
		
		if (mIncludeHeaders) {
			HSSFRow tableHeaderRow = sheet1.createRow(currentRowNumber ++);
			for (int colHeaderIndex = 0; colHeaderIndex < tableColumnCount; colHeaderIndex ++) {
				String colName = mTargetTable.getModel().getColumnName(colHeaderIndex);
				HSSFCell headerCell = tableHeaderRow.createCell(colHeaderIndex);
				String formattedHeader = colName == null ? "" : colName;
				headerCell.setCellValue(new HSSFRichTextString(formattedHeader));
				// The row number passed is already one past the header row, which formatCell takes
				// back.
				formatCell(headerCell, currentRowNumber, colHeaderIndex, formattedHeader, cellStyleFactory);
			}
			updateMaxNumofCols(tableHeaderRow);
		}
		
		// Nested tables recurse from depth 0 and may add rows beyond the top model's row count.
		internalExportToXLS(mTargetTable, sheet1, 0, currentRowNumber, cellStyleFactory);
		// Auto-sizing runs after all rows are written, since it measures the cells already
		// present.
		for (int i=0; i<mMaxNumberOfCols; i++) {
			sheet1.autoSizeColumn((short)i);
		}
		// The stream is closed only on success. If write throws, the file handle stays open.
		wb.write(os);
		os.close();
	}
	
	/**
	 * Keeps the widest physical cell count seen. Padding cells for nesting count too, so indented
	 * rows widen the auto-sized range.
	 */
	protected void updateMaxNumofCols(HSSFRow row) {
		int physicalNumberOfCells = row.getPhysicalNumberOfCells();
		mMaxNumberOfCols = (mMaxNumberOfCols >= physicalNumberOfCells) ? mMaxNumberOfCols : physicalNumberOfCells;
	}
	
	/**
	 * Writes each model row from rowStart on, indenting it by depth padding cells. Returns the
	 * next free row, which includes any rows added by nested tables.
	 */
	protected int internalExportToXLS(JTable srcTable,
			HSSFSheet newSheet,
			int depth,
			int rowStart,
			CellStyleFactory cellStyleFactory) {
		TableModel model = srcTable.getModel();
		for (int i=0; i< model.getRowCount(); i++) {
			int tableColumnCount;
			// rowStart is already advanced here, so later formatCell calls get this row's index
			// plus one.
			HSSFRow tableRow = newSheet.createRow(rowStart ++);
			tableColumnCount = model.getColumnCount();
			// Blank padding cells shift nested rows right so they line up under their parent
			// column.
			for (int j=0; j< depth; j++) {
				HSSFCell cell = tableRow.createCell(j);
				cell.setCellValue(new HSSFRichTextString(""));
				formatCell(cell, rowStart, j, "", cellStyleFactory);
			}
			for (int j=0; j< tableColumnCount; j++) {
				Object value = model.getValueAt(i, j);
				if (value instanceof JTable) {
					// export the sub table
					JTable subTable = (JTable) value;
					// A nested table's rows go below the current row, indented by depth + j. Its
					// row is left with no cell at column j.
					rowStart = internalExportToXLS(subTable, newSheet, depth + j, rowStart, cellStyleFactory);
				} else {
					HSSFCell cell = tableRow.createCell(j + depth);
					populateCell(cell, value);
					formatCell(cell, rowStart, j + depth, value, cellStyleFactory);
				}
			}
			updateMaxNumofCols(tableRow);
		}
		return rowStart;
	}
	
	/**
	 * Null becomes an empty string. Other types without a numeric, date or boolean overload are
	 * written as their toString text.
	 */
	protected static void populateCell(HSSFCell targetCell, Object value) {
		if (value == null) {
			targetCell.setCellValue(new HSSFRichTextString(""));
		} else if (value instanceof Date) {
			targetCell.setCellValue((Date) value);
		} else if (value instanceof Calendar) {
			targetCell.setCellValue((Calendar) value);
		} else if (value instanceof Double) {
			targetCell.setCellValue(((Double) value).doubleValue());
		} else if (value instanceof Integer) {
			targetCell.setCellValue(((Integer) value).intValue());
		} else if (value instanceof Boolean) {
			targetCell.setCellValue(((Boolean) value).booleanValue());
		} else {
			String desc = value.toString();
			if (desc == null) desc = "";
			targetCell.setCellValue(new HSSFRichTextString(desc));
		}
	}
	
	protected void formatCell(HSSFCell targetCell, int rowNumber, int columnNumber,
			Object value,
			CellStyleFactory cellStyleFactory) {
		// Without a formatter, cells keep the workbook default style and the style cache is never
		// touched.
		if (mCellFormatter == null) return;
		// reset for format cell
		rowNumber -= 1; // the current row number starts with 1, while the formatter requires the row number starts with 0
		if (mIncludeHeaders) {
			rowNumber -= 1; // this skips the header row
		}
		Object cellType = mCellFormatter.getCellType(rowNumber, columnNumber, value);
		// Styles are cached by cell type because each created style is a new workbook entry.
		// getCellType results need proper equals and hashCode. The cache is cleared at the start
		// of each export, so styles always belong to the current workbook.
		if (!mStyleCache.containsKey(cellType)) {
			mStyleCache.put(cellType, mCellFormatter.getCellStyleForType(cellType, cellStyleFactory));
		}
		targetCell.setCellStyle(mStyleCache.get(cellType));
	}
}
