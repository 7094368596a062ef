/*
 * Keeps a most-recent-first list of history entries, capped at a maximum, and passes list changes
 * to one listener. Each init replaces the static instance. Memory mode stores plain Strings, while
 * file mode stores HistoryEntry objects loaded from and saved to a directory. Nothing is added or
 * cleared until setEnabled(true), since the flag starts false.
 */
package com.ralrerix.tools.mautils.controls.history;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Vector;

public class HistoryManager {

	private int m_iMaxEntries;
	private Vector m_oEntries;
	private String m_sPrepend;
	private String m_sExt;
	private File m_oLocation;
	private HistoryListener m_oListener;
	private boolean m_bIsEnabled;
	private static HistoryManager m_oInstance;
	private boolean m_bIsFileEnabled = false;
	
	public static HistoryManager init(File oLocation, String sPrepend, String sExt, int iMaxEntries, HistoryListener oListener) throws IOException {
		m_oInstance = new HistoryManager(oLocation, sPrepend, sExt, iMaxEntries, oListener);
		return m_oInstance;
	}

	public static HistoryManager init(int iMaxEntries, HistoryListener oListener) {
		m_oInstance = new HistoryManager(iMaxEntries, oListener);
		return m_oInstance;
	}

	public static HistoryManager getInstance() {
		return m_oInstance;
	}

	private HistoryManager(final File oLocation, String sPrepend, String sExt, int iMaxEntries, HistoryListener oListener) throws IOException {
		m_iMaxEntries = iMaxEntries;
		m_sPrepend = sPrepend;
		m_sExt = sExt;
		m_oEntries = new Vector(m_iMaxEntries);
		m_oLocation = oLocation;
		m_oListener = oListener;

		m_bIsFileEnabled = true;
		if (!oLocation.isDirectory() && !oLocation.mkdirs()) {
			throw new IOException("location " + oLocation + "should be a directory");
		}

		FileFilter acceptHist = new FileFilter() {
			public boolean accept(File oFile) {
				// Matched as a regex against the whole name, so .tmp files left by saveTemp are
				// not loaded.
				return oFile.getName().matches(HistoryManager.this.m_sPrepend + ".*\\." + HistoryManager.this.m_sExt);
			}
		};

		File[] oFiles = oLocation.listFiles(acceptHist);
		for (int i = 0; i < oFiles.length; i++) {
			try {
				HistoryEntry oEntry = new HistoryEntry(oFiles[i], sPrepend, sExt);
				int iPos = oEntry.getPosition();
				// Files giving no position (-1) or a position at or past the cap are deleted; with
				// cap 10, hist12.txt is removed.
				if (iPos >= 0 && iPos < m_iMaxEntries) {
					while (m_oEntries.size() < iPos + 1)
						m_oEntries.setSize(iPos + 1);
					
					m_oEntries.setElementAt(oEntry, iPos);
				} else {
					oEntry.delete();
				}
			} catch (IllegalArgumentException e) {
			}
		}
		
		// drop the gaps left by missing positions
		while(m_oEntries.remove(null));

		// Fires so the listener sees the loaded list; the memory-mode constructor does not fire.
		fireHistoryChange();
	}

	private HistoryManager(int iMaxEntries, HistoryListener oListener) {
		m_iMaxEntries = iMaxEntries;
		m_oListener = oListener;
		m_bIsFileEnabled = false;
		m_oEntries = new Vector(m_iMaxEntries);
	}

	public void setMaxEntries(int iMaxEntries) {
		// Shrinking deletes the files of the dropped tail; with 5 entries and a new cap of 3,
		// entries 3 and 4 go.
		if (iMaxEntries < m_oEntries.size()) {
			if (m_bIsFileEnabled)
				for (int i = iMaxEntries; i < m_oEntries.size(); i++) {
					((HistoryEntry) m_oEntries.get(i)).delete();
				}
			m_oEntries.setSize(iMaxEntries);
			fireHistoryChange();
		}
		m_iMaxEntries = iMaxEntries;
	}

	public void saveHistory() throws IOException {
		if (!m_bIsFileEnabled) {
			throw new IllegalArgumentException("op not supported in memory-only mode");
		}

		// All files move to .tmp names first and then to final names, so an entry taking a slot
		// never overwrites the file of an entry that has not moved yet; swapping hist0 and hist1
		// directly would delete one of them.
		for (int i = 0; i < m_oEntries.size(); i++)
			((HistoryEntry) m_oEntries.get(i)).saveTemp(i);

		for (int i = 0; i < m_oEntries.size(); i++)
			((HistoryEntry) m_oEntries.get(i)).save();
	}

	public boolean isEnabled() {
		return m_bIsEnabled;
	}

	public boolean isFileMode() {
		return m_bIsFileEnabled;
	}

	public void setEnabled(boolean bEnabled) {
		m_bIsEnabled = bEnabled;
		fireStatusChange();
	}

	public void addEntry(String sEntry) {
		if (!isEnabled() || sEntry == null || sEntry.length() <= 0)
			return;

		sEntry = sEntry.trim();

		Object oEntry = null;
		if (!m_bIsFileEnabled) {
			oEntry = sEntry;
		} else {
			oEntry = new HistoryEntry(sEntry, m_oLocation, m_sPrepend, m_sExt);
		}

		// Vector.indexOf uses equals, which is case-sensitive for Strings in memory mode and
		// case-insensitive for HistoryEntry in file mode; a match moves to the front, keeping the
		// old object and its file.
		int iIndex = m_oEntries.indexOf(oEntry);
		if (iIndex >= 0) {
			oEntry = m_oEntries.remove(iIndex);
		} else {
			// When full, the oldest entry at the end is dropped and its file deleted; with cap 3
			// and [c, b, a], adding d gives [d, c, b].
			if (m_oEntries.size() >= m_iMaxEntries) {
				Object oOlds = m_oEntries.remove(m_oEntries.size() - 1);
				if (oOlds instanceof HistoryEntry)
					((HistoryEntry) oOlds).delete();
			}
		}

		m_oEntries.insertElementAt(oEntry, 0);

		fireHistoryChange();
	}

	public Vector getEntries() {
		return m_oEntries;
	}

	public void clearHistory() {
		if (!isEnabled())
			return;

		if (m_bIsFileEnabled)
			for (int i = 0; i < m_oEntries.size(); i++) {
				((HistoryEntry) m_oEntries.get(i)).delete();
			}

		m_oEntries.clear();
		fireHistoryChange();
	}

	private void fireHistoryChange() {
		if (m_oListener != null) {
			m_oListener.historyChanged(m_oEntries);
		}
	}

	private void fireStatusChange() {
		if (m_oListener != null) {
			m_oListener.setEnabled(isEnabled());
		}
	}

	public void setHistoryListener(HistoryListener oListener) {
		m_oListener = oListener;
	}

	
}
