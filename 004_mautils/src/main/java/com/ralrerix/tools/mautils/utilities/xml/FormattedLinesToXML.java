package com.ralrerix.tools.mautils.utilities.xml;

import com.ralrerix.tools.mautils.utilities.ILineIterator;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.util.Vector;

/**
* This class dedicates to parsing formatted lines and generate corresponding
* XML file from them. This class cannot stand alone, i.e., It should be
* asscociated with other class such as ExportToXML class. Two identifiers
* are expected to be specified to parse the line: the child identifier, and
* the value identifier, which exist to indicate the depth of hierarchy, and
* to separate node name and node value in a given line.
*/

class FormattedLinesToXML implements IToXMLFactory {

	private ILineIterator m_oLineIterator = null;  // the line iterator.
	private String m_sRootElmName = null;  // the root element.
	/**
	 * Holds, indexed by depth, the last element name written at that depth. Index 0 is the root.
	 */
	private Vector m_oLastAddedElements = null;  // the last access node.
	private String m_sValueIdentifier = null;  // the element-value identifier.
	private String m_sChildIdentifier = null;  // the child identifier.
	private MyXMLBuilder m_oMyBuilder = null;  // the XML output handler.
	private static final String IDENTIFIER_EXCEPTION = "IDS_UTILS_XML_IDENTIFIER_EXCEPTION";

	public FormattedLinesToXML(ILineIterator lineIterator, String rootElmName) {
		m_oLineIterator = lineIterator;
		m_sRootElmName = rootElmName;
	}

	/**
	 * Generates XML from formatted string /files. If the two identifiers
	 * are the same, the string provider should consider providing one formatted
	 * string, rather than two at the moment. In addition, the method also
	 * assumes that the file or string has been formatted correctly and that no
	 * trailing or leading whitespaces are contained in the identifier. If it
	 * fails to generate correct XML, then do check for the format of the string /
	 * file. If both identifier strings are non-whitespaces, and not trimmed (ie,
	 * leading or trailing whitespaces exist), then it is likely that the
	 * generator will fail to do what you want it to do.
	 *
	 * @param targetBuilder output handler.
	 */
	public void generateXML(MyXMLBuilder targetBuilder) throws XMLBuilderException {
		// The identifiers must differ and both must be set. They are used as regular expressions,
		// not literal text.
		if (m_sValueIdentifier != null && m_sChildIdentifier != null &&
		    !m_sValueIdentifier.equals(m_sChildIdentifier)) {
			String value = null;
			int nLastDepth = 0;
			m_oMyBuilder = targetBuilder;
			m_oMyBuilder.addChild(m_sRootElmName);
			// A fresh list makes each generateXML run independent of earlier ones. The line
			// iterator is not reset, though.
			m_oLastAddedElements = new Vector();  // this line will clear the previous data as well.
			m_oLastAddedElements.add(m_sRootElmName);

			while(m_oLineIterator.hasNextLine()) {
				value = m_oLineIterator.getNextLine();
				if (value != null) {
					// Null lines are skipped without changing the depth.
					nLastDepth = parseAndWriteElement(value, nLastDepth);
				}
			}

			// Do the garbage-collecting process.
			m_oMyBuilder.closeAll();
			m_oMyBuilder.closeFile();
		} else {
			throw new XMLBuilderException(LocalizedStrings.getString(IDENTIFIER_EXCEPTION));
		}
	}

	/**
	 * This function parses the given string, and writes its data into the
	 * doc according to the depth of hierachy, last accessed nodes etc.
	 * @param value  formatted string containing value identifier and child identifier
	 * @param lastSkippedDepth  previous accessed node depth.
	 * @return  depth of current node.
	 */
	private int parseAndWriteElement(String value, int lastSkippedDepth) {
		String sOldStr = null;
		// Depth starts at 1 because the root occupies depth 0. Each removed child identifier adds
		// one, so "--Node" with "-" as identifier is depth 3.
		int nTotalSkippedTimes = 1;

		// Count the number of times we skipped in the string data.
		while (value.length() != (sOldStr = value.replaceFirst(m_sChildIdentifier, "")).length()) {
			value = sOldStr;
			nTotalSkippedTimes++;
		}

		// Text after a second value identifier is dropped, because only exactly two parts write
		// text.
		String[] sLines = value.split(m_sValueIdentifier);     // Split the string by the indicator.
		if (sLines.length > 0) {
			sLines[0] = sLines[0].trim();  // in case there is tab, newline, spaces etc.
			// Following cases are possible: 1) Move to the previous sibling node,
			// 2) Move to the previous-previous sibling node, 3) current element
			// node is the sibling node of the last accessed node, 4) current element
			// node is the child node of the last accessed node.
			if (nTotalSkippedTimes < lastSkippedDepth) {
				// Closes only one level even when the depth drops by several. addChildTo then
				// finds the ancestor by its recorded name.
				m_oMyBuilder.closeElement();  // close the previous unclosed node.
				m_oMyBuilder.addChildTo((String)m_oLastAddedElements.get(nTotalSkippedTimes - 1), sLines[0]);
			} else if (nTotalSkippedTimes > lastSkippedDepth) {
				m_oMyBuilder.addChild(sLines[0]);
			} else if (nTotalSkippedTimes == lastSkippedDepth){
				m_oMyBuilder.addSibling(sLines[0]);
			}

			if (sLines.length == 2) {
				sLines[1] = sLines[1].trim();
				if (sLines[1].length() != 0)
					m_oMyBuilder.addText(sLines[1]);
			}

			// Depth can grow by only one over the list size. Jumping two levels deeper makes set
			// go out of range.
			if (m_oLastAddedElements.size() == nTotalSkippedTimes) {
				m_oLastAddedElements.add(sLines[0]);  // add the node into list.
			} else {
				m_oLastAddedElements.set(nTotalSkippedTimes, sLines[0]);
			}
		}  // if
		return nTotalSkippedTimes;
	}  // parseAndWriteElement().

	// Standardized getter and setter.
	public String getChildIdentifier() {
		return m_sChildIdentifier;
	}

	public void setChildIdentifier(String childIdentifier) {
		this.m_sChildIdentifier = childIdentifier;
	}

	public String getValueIdentifier() {
		return m_sValueIdentifier;
	}

	public void setValueIdentifier(String valueIdentifier) {
		this.m_sValueIdentifier = valueIdentifier;
	}
}
