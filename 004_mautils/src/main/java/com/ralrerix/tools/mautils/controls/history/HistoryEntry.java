/*
 * Holds one history text and its file, named prefix, position, dot, extension, with .tmp added
 * between saveTemp and save. It is built either from an existing file or from text with only a
 * directory known, in which case the first saveTemp writes the file.
 */
package com.ralrerix.tools.mautils.controls.history;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

class HistoryEntry {
	
	private StringBuilder m_oEntry = new StringBuilder();
	private File m_oFile;
	private int m_iPosition;
	private String m_sPrepend;
	private String m_sExt;
	
	public HistoryEntry(File oFile, String sPrepend, String sExt) throws IOException {
		BufferedReader oReader = null;
		try {
			oReader = new BufferedReader(new FileReader(oFile));
			
			m_sPrepend = sPrepend; 
			m_sExt = sExt;
			m_oFile = oFile;
			// Needs m_oFile, m_sPrepend and m_sExt set first, since the position is parsed from
			// the file name.
			m_iPosition = getInt();
			
			String s = null;
			boolean bFirst = true;
			while ((s = oReader.readLine()) != null) {
				// Lines are joined with a line break between them, as saveTemp splits them.
				if (!bFirst)
					m_oEntry.append('\n');
				bFirst = false;
				m_oEntry.append(s);
			}
		} finally {
			if (oReader != null)
				oReader.close();
		}
	}

	/**
	 * Nothing is written here; m_oFile keeps the directory and the position stays 0 until
	 * saveTemp.
	 */
	public HistoryEntry(String sEntry, File oLocation, String sPrepend, String sExt) {
		if(!oLocation.isDirectory()){
			throw new IllegalArgumentException("oLocation should be a directory");
		}
		m_oFile = oLocation;
		m_oEntry = new StringBuilder(sEntry);
		m_sPrepend = sPrepend; 
		m_sExt = sExt;
	}
	
	public void saveTemp(int iPosition) throws IOException {
		String sFile = m_sPrepend + iPosition + "." + m_sExt + ".tmp";

		// A directory means nothing is on disk yet, so the text is written out line by line.
		if (m_oFile.isDirectory()) {
			// first time
			String[] sLines = m_oEntry.toString().split("\\n");

			m_oFile = new File(m_oFile, sFile);
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(m_oFile)));
			for (int i = 0; i < sLines.length; i++)
				out.println(sLines[i]);
			out.close();
		} else {
			File oNewName = new File(m_oFile.getParent(), sFile);
			if (oNewName.exists() && !oNewName.delete())
				throw new IOException();

			if (!m_oFile.renameTo(oNewName))
				throw new IOException();

			m_oFile = oNewName;
		}
		m_iPosition = iPosition;
	}

	public void save() throws IOException {
		String sFile = m_sPrepend + m_iPosition + "." + m_sExt;

		File oNewName = new File(m_oFile.getParent(), sFile);

		// drop tmp
		if (!m_oFile.getName().endsWith(".tmp"))
			throw new IllegalArgumentException("temporary file needed, call to savetemp() first");

		// Renaming strips the .tmp suffix, so for prefix hist and extension txt, hist2.txt.tmp
		// becomes hist2.txt.
		if (oNewName.exists() && !oNewName.delete())
			throw new IOException();

		if (!m_oFile.renameTo(oNewName))
			throw new IOException();

		m_oFile = oNewName;

	}

	public void delete() {
		if (m_oFile.isDirectory())
			return;

		m_oFile.delete();
	}

	/**
	 * Case is ignored, so HistoryManager treats "select a" and "SELECT A" as the same entry.
	 */
	public boolean equals(Object o) {
		if (o instanceof HistoryEntry)
			return m_oEntry.toString().equalsIgnoreCase(((HistoryEntry) o).toString());
		return false;
	}
	
	public int getPosition() {
		return m_iPosition;
	}
	
	private int getInt() {
		// Strips the prefix and the extension and parses the rest; for prefix hist and extension
		// txt, hist3.txt gives 3, and any name leaving non-digits gives -1.
		String sNoPrependNoSufixNoExt = m_oFile.getName().replaceFirst(m_sPrepend, "").replaceFirst("\\." + m_sExt, "");
		try {
			return Integer.parseInt(sNoPrependNoSufixNoExt);
		} catch (NumberFormatException ex) {
		}
		return -1;
	}
	
	public String toString() {
		return m_oEntry.toString();
	}
}
