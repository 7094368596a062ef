/*
 * Selects all of a text component's text whenever focus is gained, so typing replaces it. It must
 * be added as focus listener by the caller.
 */
package com.ralrerix.tools.mautils.guicontrols.text;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

public class HighlightFocusListener implements FocusListener {
	
	private final JTextComponent mField;
	
	/**
	 * Constructor
	 */
	public HighlightFocusListener(JTextComponent field) {
		mField = field;
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// Acts on the stored component, not the event's source.
		mField.selectAll();
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
	}
}
