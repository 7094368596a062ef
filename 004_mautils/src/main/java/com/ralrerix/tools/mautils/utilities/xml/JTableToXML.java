package com.ralrerix.tools.mautils.utilities.xml;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * This class handles the conversion from JTable to XML.
 */

class JTableToXML implements IToXMLFactory{
	private JTable m_oTable = null;  // the JTable that holds all the data.
	private String m_sRootElmName = null;  // the root node name.
	private String m_sRowElmName = null;  // the row name.
	private boolean m_bNavigateRow = true;  // if navigate row first or column first.
	private MyXMLBuilder m_oMyBuilder = null;  // the XML output handler.

	private static final String ROW_NAME_NOT_SET = "IDS_UTILS_XML_ROW_NAME_EXCEPTION";

	public JTableToXML(JTable table, String rootName) {
		m_oTable = table;
		m_sRootElmName = rootName;
	}

	/**
	 * Generates XML from JTable. The JTable must have row and column name. Those
	 * coming from tree table may not have those names, and it may not be processed
	 * correctly by this method.
	 */
	public void generateXML(MyXMLBuilder targetBuilder) throws XMLBuilderException{
		m_oMyBuilder = targetBuilder;

		TableModel tableModels = m_oTable.getModel();

		// Get the dimension of the table model.
		int nRowCount = tableModels.getRowCount();
		int nColCount = tableModels.getColumnCount();

		// Check for the name of the columns and rows.
		if (m_sRowElmName == null || m_sRowElmName.trim().length() == 0) {
			// A missing or blank row name fails before anything is written to the builder.
			throw new XMLBuilderException(LocalizedStrings.getString(ROW_NAME_NOT_SET));
		} else {
			m_sRowElmName = m_sRowElmName.trim();
		}

		m_oMyBuilder.addChild(m_sRootElmName);

		String[] sColumnNames = new String[nColCount];
		for (int i=0; i<sColumnNames.length; i++) {
			// A null column name throws here.
			sColumnNames[i] = tableModels.getColumnName(i).trim();
		}

		String sCurrentRowName = null;
		String sCurrentColName = null;

		if (m_bNavigateRow) {
			// Navigate the data row by row.
			for (int row=0; row<nRowCount; row++) {
				// Indicate the row name.
				if (row == 0) {
					// Row elements are numbered by appending the index, for example "row0",
					// "row1".
					m_oMyBuilder.addChild(m_sRowElmName + row);
				} else {
					m_oMyBuilder.addSibling(m_sRowElmName + row);
				}

				// Start dealing with the columns in the current row.
				for (int col=0; col<nColCount; col++) {
					if (col == 0) {
						m_oMyBuilder.addChild(sColumnNames[col]);
					} else {
						m_oMyBuilder.addSibling(sColumnNames[col]);
					}

					Object currentObject = tableModels.getValueAt(row, col);
					String sContent = null;
					if (currentObject != null) {
						sContent = currentObject.toString().trim();
					}
					// A null cell passes null text to the builder.
					m_oMyBuilder.addText(sContent);
				}

				// Move up to the row level, waiting for the next row.
				m_oMyBuilder.closeElement();  // ready for the next child
			}
		} 
		else 
		{
			// Navigate the data column by column.
			for (int col=0; col<nColCount; col++) {
				// Indicate the column name.
				if (col == 0) {
					m_oMyBuilder.addChild(sColumnNames[col]);
				} else {
					m_oMyBuilder.addSibling(sColumnNames[col]);
				}

				// Start dealing with the rows in the current column.
				for (int row=0; row<nRowCount; row++) {
					// Indicate the row name.
					if (row == 0) {
						m_oMyBuilder.addChild(m_sRowElmName + row);
					} else {
						m_oMyBuilder.addSibling(m_sRowElmName + row);
					}

					// Get contents by row and column index.
					Object currentObject = tableModels.getValueAt(row, col);
					String sContent = null;
					if (currentObject != null) {
						sContent = currentObject.toString().trim();
					}
					m_oMyBuilder.addText(sContent);
				}

				// Move up to the column level, waiting for the next column.
				m_oMyBuilder.closeElement();  // ready for the next child
			}
		}
					  
		//Garbage clearing
		m_oMyBuilder.closeAll();
		m_oMyBuilder.closeFile();
	}


	// Getters and setters. Standardized.
	public String getRowElmName() {
		return m_sRowElmName;
	}

	public void setRowElmName(String rowElmName) {
		this.m_sRowElmName = rowElmName;
	}

	public boolean isNavigateRow() {
		return m_bNavigateRow;
	}

	public void setNavigateRow(boolean navigateRow) {
		this.m_bNavigateRow = navigateRow;
	}
}
