/*
 * Classifies each exported cell by a type key, then builds one style per distinct key.
 */
package com.ralrerix.tools.mautils.utilities.xls;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

public interface XLSCellFormatter {
	/**
	 * rowNumber counts data rows from zero; an included header row gets -1.
	 */
	Object getCellType(int rowNumber, int columnNumber, Object value);
	
	HSSFCellStyle getCellStyleForType(Object cellType, CellStyleFactory factory);
}
