package com.ralrerix.tools.mautils.utilities.xml;

import com.ralrerix.tools.mautils.utilities.FileLineIterator;
import com.ralrerix.tools.mautils.utilities.FormattedStringIterator;
import com.ralrerix.tools.mautils.utilities.JListLineIterator;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;

/**
* This class is used to export contents of certain GUI elements such as JTable,
* JList, JTree to XML file. Also, it can convert formatted string into XML file
* as long as its child identifier and value identifier are given. The input source
* can be a JTable, plain text or formatted string. The output can be a string
* buffer or XML file. Both input and output must be specified before calling
* processExport() method. The information of input source and output destination
* can be passed to ExportToXML via two sets of corresponding properties. The
* child and value identifier properties can also pass to ExportToXML.
*/

public class ExportToXML {

	private String m_sRootElmName = null;   // root element of XML.
	private IToXMLFactory m_oToXML = null;  // generator of XML elements.
	private MyXMLBuilder m_oMyBuilder = null;  // output handler.
	private String m_sRplmStr = null;

	private static final int BUFFER_SIZE = 1024;
	private static final String FILE_EXTENSION_EXCEPTION = "IDS_UTILS_XML_FILE_EXTENSION_EXCEPTION";
	private static final String ILLEGAL_STATE_EXCEPTION = "IDS_UTILS_XML_STATE_EXCEPTION";

	public ExportToXML(String rootName) {
		m_sRootElmName = rootName;
	}

	/**
	 * Starts processing export job.
	 * @throws XMLBuilderException if specified info are not enough.
	 */
	public void processExport() throws XMLBuilderException{
		// Make sure that input and output were specified.
		if (m_oToXML == null || m_oMyBuilder == null) {
			// Both an input and an output must be set before export. Calling the setters again
			// replaces the earlier choice.
			throw new XMLBuilderException(LocalizedStrings.getString(ILLEGAL_STATE_EXCEPTION));
		}

		// Specify the replacement string.
		if (m_sRplmStr != null) {
			// The replacement only reaches the builder at export time, so the setter may be called
			// in any order relative to setting the output.
			m_oMyBuilder.setIllegalCharsReplacementString(m_sRplmStr);
		}

		// Start to export.
		m_oToXML.generateXML(m_oMyBuilder);
	}

	/**
	 * Sets JTable as input.
	 *
	 * @param targetTbl     target java table
	 * @param rowElmName    row name
	 * @param bNavRowFirst  true if navigate along the row,or navigate along the
	 *                      column
	 */
	public void setJTableAsInput(JTable targetTbl, String rowElmName, boolean bNavRowFirst) {
		// Uses the root name fixed at construction. The row element name is only checked when the
		// XML is generated.
		JTableToXML oRes = new JTableToXML(targetTbl, m_sRootElmName);
		oRes.setNavigateRow(bNavRowFirst);
		oRes.setRowElmName(rowElmName);
		m_oToXML = oRes;
	}

	/**
	 * Sets JTree as input to generate XML.
	 *
	 * @param targetTree the source file tree.
	 */
	public void setJTreeAsInput(JTree targetTree) {
		m_oToXML = new JTreeToXML(targetTree, m_sRootElmName);
	}

	/**
	 * Sets JList as input to generate XML. Note that each line is given a prefix.
	 *
	 * @param targetList the source file list.
	 * @param valueIndicator value identifier.
	 * @param childIndicator child identifier.
	 */
	public void setJListAsInput(JList targetList,
							    String valueIndicator,
							    String childIndicator) {
		JListLineIterator oLineIterator = new JListLineIterator(targetList);
		FormattedLinesToXML oRes = new FormattedLinesToXML(oLineIterator, m_sRootElmName);
		oRes.setChildIdentifier(childIndicator);
		oRes.setValueIdentifier(valueIndicator);
		m_oToXML = oRes;
	}

	/**
	 * Sets plain string as input. The string is formatted by consisting of
	 * a valid non-whitespace child identifier, whitespaces and a valid non-whitespace
	 * value identifier. The length of the child identifier strat expands as
	 * the depth of current line increases by 1. For example, if two lines have
	 * this format:
	 *
	 *	   -- Node1  __ Node2
	 *      <---->   <---->
	 *      childID  valueID   Level 1
	 *
	 *           <---->   <---->
	 *           childID  valueID   Level 2
	 *
	 * @param sourceStr the data source.
	 * @param sLineSeparator line separator.
	 * @param valueIndicator value identifier.
	 * @param childIndicator child identifier.
	 */
	public void setStringAsInput(StringBuffer sourceStr,
								 String sLineSeparator,
								 String valueIndicator,
								 String childIndicator) {
		FormattedStringIterator oLineIterator =
									new FormattedStringIterator(sourceStr, sLineSeparator);
		FormattedLinesToXML oRes = new FormattedLinesToXML(oLineIterator, m_sRootElmName);
		oRes.setChildIdentifier(childIndicator);
		oRes.setValueIdentifier(valueIndicator);
		m_oToXML = oRes;
	}

	/**
	 * Sets external file as input. Refer to setStringAsInput(StringBuffer sourceStr,
	 * String sLineSeparator, String valueIndicator, String childIndicator) for
	 * details.
	 *
	 * @param targetFile the source file.
	 * @param valueIndicator value identifier.
	 * @param childIndicator child identifier.
	 * @throws IOException if a problem occurs.
	 */
	public void setFileAsInput(File targetFile,
							   String valueIndicator,
							   String childIndicator) throws FileNotFoundException, IOException {
		FileLineIterator oLineIterator = new FileLineIterator(targetFile);
		FormattedLinesToXML oRes = new FormattedLinesToXML(oLineIterator, m_sRootElmName);
		oRes.setChildIdentifier(childIndicator);
		oRes.setValueIdentifier(valueIndicator);
		m_oToXML = oRes;
	}

	/**
	 * Sets the IToXML factory.
	 *
	 * @param formatter an instance that implements IToXMLFactory.
	 */
	protected final void setXMLGeneratorFormat(IToXMLFactory formatter) {
		// Replaces whatever input was set earlier.
		m_oToXML = formatter;
	}

	/**
	 * Sets output string buffer.
	 *
	 * @param targetStr the string buffer where the output XML are appended.
	 */
	public void setStringOutput(StringBuffer targetStr) {
		m_oMyBuilder = new MyXMLBuilder(targetStr);
	}

	/**
	 * Sets the destination file, and XML data will be wrote to it in the
	 * BUFFER_SIZE (see above) by default.
	 *
	 * @param sTargetFile the destination file.
	 * @throws XMLBuilderException if the file is invalid.
	 */
	public void setFileOutput(String sTargetFile) throws XMLBuilderException {
		// Validation creates and then deletes a probe file when the target does not exist yet.
		if (!isValidFileExtension(sTargetFile)) {
			throw new XMLBuilderException (LocalizedStrings.getString(FILE_EXTENSION_EXCEPTION));
		}

		m_oMyBuilder = new MyXMLBuilder(sTargetFile, BUFFER_SIZE);
	}

	/**
	 * Sets the destination file, and XML data will be wrote to it in the
	 * specified buffer given by bufferSize.
	 *
	 * @param sTargetFile the destination file.
	 * @param bufferSize buffer size.
	 * @throws XMLBuilderException if the file is invalid.
	 */
	public void setFileOutput(String sTargetFile,
			 				  int bufferSize) throws IOException {
		if (!isValidFileExtension(sTargetFile)) {
			throw new XMLBuilderException (LocalizedStrings.getString(FILE_EXTENSION_EXCEPTION));
		}

		// Only negative sizes fall back to the default. Zero is passed through to MyXMLBuilder as
		// is.
		if (bufferSize < 0) {
			bufferSize = BUFFER_SIZE;
		}
		m_oMyBuilder = new MyXMLBuilder(sTargetFile, bufferSize);
	}


	/**
	 * This is just a temperary solution. In the ideal solution, this method
	 * should allow the caller to specify what characters should be replaced,
	 * and which string should these replaced characters be replaced by. At
	 * the moment, all invalid XML characters will be replaced by a given
	 * string.
	 */
	public void replaceAllIllegalXMLCharsWith(String replacer) {
		m_sRplmStr = replacer;
	}

	/**
	 * Checks if the specified value is a valid, writable XML file name.
	 *
	 * @param value the value to be validated.
	 * @return true if the value is valid.
	 */
	private boolean isValidFileExtension(String value) {
		// Requires ".xml" as a suffix, matched without regard to case, with at least one character
		// before it. For example, "a.XML" passes, while ".xml" and "a.xml.bak" fail. This uses the
		// first occurrence, so "a.xml.xml" fails.
		boolean isExt = (value != null && (value.toLowerCase().indexOf(".xml")) > 0
			     && (value.toLowerCase().indexOf(".xml")) == (value.length() - 4));

		File targetFile = new File(value);
		// Non-short-circuit &, so the File is still built when the name is rejected. A null value
		// throws from new File.
		boolean bIsValid = isExt & !targetFile.isDirectory();

		// Now that we have checked the extension, do some checking in terms of
		// OS file system. If the OS thinks that the file is not valid, we think
		// it is not valid too.
		if (bIsValid) {
			try{
				if (targetFile.exists()) {
					// No need to check any further!
					bIsValid &= targetFile.canWrite();
				} else {
					// Create a probe file to detect file system permission problems.
					bIsValid = targetFile.createNewFile();
					if (bIsValid) {
						bIsValid &= targetFile.canWrite();
						// Remember to get the newly created file removed.
						targetFile.delete();
					}
				}
			} catch (IOException ioe) {
				bIsValid = false;
			}
		}

		return bIsValid;
	}
}
