package com.ralrerix.tools.mautils.guicontrols;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu where a mouse event happened.
 */
public class PopupDisplayer {

	private final JPopupMenu mPopup;

	public PopupDisplayer(JPopupMenu popup) {
		mPopup = popup;
	}

	/**
	 * Shows the menu at the event's point, on the component that received the event.
	 */
	public void showPopupMenu(MouseEvent e) {
		mPopup.show(e.getComponent(), e.getX(), e.getY());
	}
}
