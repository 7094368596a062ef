package com.ralrerix.tools.mautils.utilities.xls;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;

/**
 * Tiny factory object to create cell style objects for HSSF cells.
 * */
public interface CellStyleFactory {
	/**
	 * Each call builds a new style in the workbook being written, so styles are shared only
	 * through the caller's own cache.
	 */
	HSSFCellStyle createNewCellStyle();
	
	/**
	 * Each call adds a new font to the same workbook as the styles.
	 */
	HSSFFont createNewCellFont();
}
