package com.ralrerix.tools.mautils.guicontrols.text;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class PortDocument extends PlainDocument implements DocumentListener {

	public enum PortStatus {
		EMPTY(""), INVALID(LocalizedStrings.getString("IDS_MAUTILS_PORT_INVALID")), RESERVED(LocalizedStrings.getString("IDS_MAUTILS_PORT_RESERVED")), USED(LocalizedStrings.getString("IDS_MAUTILS_PORT_USED")), AVAILABLE("");

		private String description;

		PortStatus(String description) {
			this.description = description;
		}

		public String toString() {
			return description;
		}
	}

	public interface PortListener {
		public void statusChanged(PortStatus status);
	}

	private final int defaultPort;
	private final PortListener listener;

	private static final Set<Integer> reservedPorts = new HashSet<Integer>(
			Arrays.asList(443, 1443, 9501, 9999, 34952, 44440, 30172, 39321));

	/**
	 * Shared across all instances: occupiedPorts holds the port each document claims;
	 * candidatePorts holds documents whose port was already claimed by another. Weak keys let a
	 * document of a closed form leave both once it is no longer referenced.
	 */
	private static final Map<PortDocument, Integer> occupiedPorts = new WeakHashMap<PortDocument, Integer>();
	private static final Map<PortDocument, Integer> candidatePorts = new WeakHashMap<PortDocument, Integer>();

	public PortDocument() {
		this(-1, null);
	}

	public PortDocument(int defaultPort, PortListener listener) {
		addDocumentListener(this);
		this.defaultPort = defaultPort;
		this.listener = listener;
	}

	private PortStatus validate(String inputPort) {
		if (inputPort.length() <= 0) {
			// An emptied field gives up its port as one typed over does; the claim on -1 that this
			// leaves is taken out again at once.
			validatePortOccupied(-1);
			occupiedPorts.remove(this);
			return PortStatus.EMPTY;
		}

		int port = 0;
		try {
			port = Integer.parseInt(inputPort);
		} catch (NumberFormatException nfe) {
			// Unparsable input is mapped above 65535 so that it reports INVALID.
			port = 99999;
		}

		// Called before the range checks so the shared claim tables are updated for every edit,
		// including out-of-range values.
		boolean curOccupied = validatePortOccupied(port);
		if (port <= 0 || port > 65535) {
			return PortStatus.INVALID;
		}
		// The default port is exempt, so it can be kept even when it is below 1024 or in the
		// reserved list.
		if ((port < 1024 || reservedPorts.contains(port)) && port != defaultPort) {
			return PortStatus.RESERVED;
		}
		if (isLocalPortInUse(port) || curOccupied) {
			return PortStatus.USED;
		}
		return PortStatus.AVAILABLE;
	}

	/**
	 * Releasing this document's previous port promotes the first candidate waiting on it and tells
	 * that candidate's listener the port is AVAILABLE. Returns true when another document already
	 * claims the port.
	 */
	private boolean validatePortOccupied(int port) {
		candidatePorts.remove(this);
		if (occupiedPorts.containsKey(this)) {
			int curPort = occupiedPorts.get(this);
			if (port == curPort) {
				return false;
			}
			for (Map.Entry<PortDocument, Integer> entry : candidatePorts
					.entrySet()) {
				if (curPort == entry.getValue()) {
					entry.getKey().listener.statusChanged(PortStatus.AVAILABLE);
					occupiedPorts.put(entry.getKey(), curPort);
					candidatePorts.remove(entry.getKey());
					break;
				}
			}
			occupiedPorts.remove(this);
		}
		for (Map.Entry<PortDocument, Integer> entry : occupiedPorts
				.entrySet()) {
			if (port == entry.getValue()) {
				candidatePorts.put(this, port);
				return true;
			}
		}
		occupiedPorts.put(this, port);
		return false;
	}

	/**
	 * Binds and immediately closes a local ServerSocket; any IOException, such as the port being
	 * taken, counts as in use.
	 */
	public boolean isLocalPortInUse(int port) {
		try {
			// ServerSocket try to open a LOCAL port
			ServerSocket ss = new ServerSocket(port);
			boolean inUse = (ss.getLocalPort() != port);
			ss.close();
			return inUse;
		} catch (IOException e) {
			// return true if port is already in use
			return true;
		}
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {

		// Non-digits are stripped, and anything that would push the text past five digits is
		// dropped; 65535 is five digits.
		str = str.replaceAll("\\D", "");

		// Unless the text is null or invalid, add it to the document
		if (str != null && getLength() + str.length() <= 5) {
			super.insertString(offs, str, a);
		}
	}

	/*
	 * Listener method implementations.
	 */

	public void insertUpdate(DocumentEvent e) {
		if (listener != null) {
			listener.statusChanged(validate(getPortText(e)));
		}
	}

	public void removeUpdate(DocumentEvent e) {
		if (listener != null) {
			listener.statusChanged(validate(getPortText(e)));
		}
	}

	public void changedUpdate(DocumentEvent e) {
		if (listener != null) {
			listener.statusChanged(validate(getPortText(e)));
		}
	}

	private static String getPortText(DocumentEvent e) {
		Document doc = e.getDocument();
		try {
			return doc.getText(0, doc.getLength());
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
		return "";
	}
}
