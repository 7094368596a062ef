package com.ralrerix.tools.mautils.utilities;

public class FormattedStringIterator implements ILineIterator {
	private StringBuffer m_sStrBuf = null;
	private String m_sLineSeperator = null;
	private int m_iCurrIndex = 0;
	private int m_iLength = 0;
	private int m_iLineSeperatorLength = 0;
	
	public FormattedStringIterator(StringBuffer sBuf, String sLineSeperator) {
		this.m_sStrBuf = sBuf;
		this.m_sLineSeperator = sLineSeperator;
		this.m_iLineSeperatorLength = this.m_sLineSeperator.length();
		this.m_iLength = this.m_sStrBuf.length();
	}

	/*
	 * First line is treated as line 1. m_iCurrIndex is set to the beginning of line 1
	 */
	@Override
	public boolean hasNextLine() {
		// With the "length - 1" bound a single trailing character is never returned as its own
		// line, and an empty or one-character buffer has no lines.
		return m_iCurrIndex < m_iLength-1;
	}

	@Override
	public String getNextLine() {
		String sRet = null;
		if (hasNextLine()) {
			int n = m_sStrBuf.indexOf(m_sLineSeperator, m_iCurrIndex);
			// When the separator sits at the current index (an empty line), an empty string is
			// returned and the index moves past the separator.
			if (n>=m_iCurrIndex) {
				sRet = m_sStrBuf.substring(m_iCurrIndex, n);
				m_iCurrIndex = n+m_iLineSeperatorLength;
			} else if (n<0) {
				sRet = m_sStrBuf.substring(m_iCurrIndex, m_iLength);
				if (sRet != null && sRet.trim().length()==m_iLineSeperatorLength)
					sRet = null;
				// Index is parked at length - 1 so hasNextLine turns false after the final
				// unterminated line.
				m_iCurrIndex = m_iLength-1;
			}
		}
		return sRet;
	}
	
	public String getLineSeperator() {
		return this.m_sLineSeperator;
	}
	
	public void setLineSeperator(String sLineSeperator) {
		// The separator length cached by the constructor is not updated, so swapping to a
		// separator of a different length breaks index advancement.
		this.m_sLineSeperator = sLineSeperator;
	}

}
