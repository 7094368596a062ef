/*
 * Gives a text component a right-click menu of undo, cut, copy, paste, delete and select-all, and
 * records the undoable edits of its document so that undo has something to revert. addCCPListener
 * registers one instance both as the component's mouse listener and as its document's
 * undoable-edit listener. Edits flow into the UndoManager, while mouse presses and releases go to
 * showPopupMenu. Each popup trigger builds the menu anew, so every item's enabled state is read
 * against the selection, clipboard and undo history of that moment.
 */
package com.ralrerix.tools.mautils.guicontrols.text;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 *          <p>
 *          Attached to a text component through addCCPListener, pops up a menu containing common actions:
 *          undo, cut, copy, paste, delete, select all.
 *          The menu is shown on mouse press or release, whichever the platform reports as the popup trigger.
 *</p>
 **/
public class CCPPopupMenuListener implements UndoableEditListener, MouseListener {

	/**
	 * Fed by undoableEditHappened and read by UndoAction for both its enabled test and the undo
	 * itself; it holds only edits made after registration.
	 */
	private final UndoManager mUndoMgr;
		
	/**
	 * Null until the first popup trigger, then replaced by a fresh menu on each one.
	 */
	private JPopupMenu mPopup = null;

	/**
	 * The one component every inner action works on; the isEnabled checks guard against null, but
	 * the constructor stores whatever it is given.
	 */
	private JTextComponent mTextComp;
	
	/**
	 * 		Registers the popup menu and undo tracking on the given text component.
	 * 		Without it the popup menu does not appear on mouse click.
	 */
	public static void addCCPListener(JTextComponent textComp){
		// A single listener serves both roles, so the history it records belongs to the same
		// component its menu acts on.
		CCPPopupMenuListener listener = new CCPPopupMenuListener(textComp);
		textComp.addMouseListener(listener);
		// Registers on the document the component holds now; a document set on it later is not
		// tracked.
		textComp.getDocument().addUndoableEditListener(listener);
	}
	/**
	 *	constructor
	 * 
	 */
	public CCPPopupMenuListener(JTextComponent comp){
		mTextComp = comp;
		mUndoMgr = new UndoManager();
	}
	
	/**
	 * (non-Javadoc)
	 * @see javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing.event.UndoableEditEvent)
	 */
	public void undoableEditHappened(UndoableEditEvent ude) {
		// Edits are kept in arrival order, so undo reverts the most recent one first.
		mUndoMgr.addEdit(ude.getEdit());
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}
	
	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}
	
	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		showPopupMenu(e);
	}
	
	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		showPopupMenu(e);
	}
	
	/**
	 * Only shown when the platform reports the press or release as the popup
	 * trigger.
	 */
	private void showPopupMenu(MouseEvent e){
		// Both mousePressed and mouseReleased come here, and only the one the platform marks as
		// trigger gets past this check.
		if (!e.isPopupTrigger()) {
			return;
		}
		// Rebuilding on each trigger makes every menu item take its enabled state from its
		// action's isEnabled at this moment; for example, Cut is greyed out when nothing is
		// selected.
		createPopupMenu();
		mPopup.validate();
		// The event's x and y are relative to its source, which is why that source is the invoker
		// passed here.
		mPopup.show((Component)e.getSource(), e.getX(), e.getY());
	}

	/**
	 * Labels come from LocalizedStrings and no action gets an icon; separators split undo, the
	 * four edit actions and select-all into three groups.
	 */
	private void createPopupMenu(){
		UndoAction undoAction = new UndoAction(
				LocalizedStrings.getString("IDS_MAUTILS_UNDO"),null);
		CutAction cutAction = new CutAction(
				LocalizedStrings.getString("IDS_MAUTILS_CUT"),null);
		CopyAction copyAction = new CopyAction(
				LocalizedStrings.getString("IDS_MAUTILS_COPY"),null);
		PasteAction pasteAction = new PasteAction(
				LocalizedStrings.getString("IDS_MAUTILS_PASTE"),null);
		DeleteAction deleteAction = new DeleteAction(
				LocalizedStrings.getString("IDS_MAUTILS_DELETE"),null);
		SelectAllAction selectAllAction = new SelectAllAction(
				LocalizedStrings.getString("IDS_MAUTILS_SELECT_ALL"),null);
		
		mPopup = new JPopupMenu();
		mPopup.add(undoAction);
		mPopup.addSeparator();
		mPopup.add(cutAction);
		mPopup.add(copyAction);
		mPopup.add(pasteAction);
		mPopup.add(deleteAction);
		mPopup.addSeparator();
		mPopup.add(selectAllAction);
	}

	class UndoAction extends AbstractAction{
		public UndoAction(String name, Icon icon){
			super(name, icon);
			KeyStroke ks = KeyStroke.getKeyStroke("ctrl Z");
			putValue(Action.ACCELERATOR_KEY, ks);
		}
		
		public void actionPerformed(ActionEvent e) {
			try {
				// The canUndo test skips the call on an empty history, and the catch below
				// swallows a failed undo, so the click then does nothing.
				if (mUndoMgr.canUndo()){
					mUndoMgr.undo();
				} 
			} 
			catch(CannotUndoException ex){};
			
		}
		
		/**
		 * isEnabled is overridden rather than set, so the value is computed each time it is asked
		 * for.
		 */
		public boolean isEnabled(){
			return mUndoMgr.canUndo();
		}
	};
	
	class CutAction
		extends AbstractAction{
		
		public CutAction(String name, Icon icon){
			super(name, icon);
			KeyStroke ks = KeyStroke.getKeyStroke("ctrl X");
			putValue(Action.ACCELERATOR_KEY, ks);
		}
		
		public void actionPerformed(ActionEvent e) {
			mTextComp.cut();
		}
		
		public boolean isEnabled(){
			// Cut changes the text, so it needs an editable component as well as a selection.
			return mTextComp != null && mTextComp.isEditable()
				&& mTextComp.getSelectedText() != null;
		}
		
	};
	
	class CopyAction
		extends AbstractAction{
		
		public CopyAction(String name, Icon icon){
			super(name, icon);
			KeyStroke ks = KeyStroke.getKeyStroke("ctrl C");
			putValue(Action.ACCELERATOR_KEY, ks);
		}
		
		public void actionPerformed(ActionEvent e) {
			mTextComp.copy();
		}
		
		public boolean isEnabled(){
			// Copy only needs a selection; a read-only component still qualifies.
			return mTextComp != null && mTextComp.getSelectedText() != null;
		}
		
	};
	
	
	class PasteAction 
		extends AbstractAction{
		
		public PasteAction(String name, Icon icon){
			super(name, icon);
			KeyStroke ks = KeyStroke.getKeyStroke("ctrl V");
			putValue(Action.ACCELERATOR_KEY, ks);
		}
		
		public void actionPerformed(ActionEvent e) {
			mTextComp.paste();
		}
		
		public boolean isEnabled() {
			// The system clipboard is read on every call, so the result follows its current
			// contents.
			Toolkit kit = Toolkit.getDefaultToolkit();
			Clipboard clip = kit.getSystemClipboard();
			
			Transferable data = clip.getContents(null);
			
			// Needs an enabled, editable component and clipboard contents that offer the plain
			// string flavor.
			return mTextComp != null && mTextComp.isEnabled()
				&& mTextComp.isEditable()
				&& data != null
				&& data.isDataFlavorSupported(DataFlavor.stringFlavor);
		}
	};
	
	class DeleteAction 
		extends AbstractAction{
		
		public DeleteAction(String name, Icon icon){
			super(name, icon);
			// Built from the key code with no modifiers, i.e. the bare Delete key.
			KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
			putValue(Action.ACCELERATOR_KEY, ks);
		}
		
		public void actionPerformed(ActionEvent e) {
			String text;
			if(mTextComp.getSelectedText() != null){
				text = mTextComp.getText();
				// The selected range is cut out of the full text; for example, "abcdef" with
				// selection start 2 and end 4 gives "ab" + "ef" = "abef", which then replaces the
				// whole text.
				text = text.substring(0, mTextComp.getSelectionStart())
					+ text.substring(mTextComp.getSelectionEnd(), text.length());
				mTextComp.setText(text);
			}
		}
		
		public boolean isEnabled(){
			return mTextComp != null && mTextComp.isEditable()
				&& mTextComp.getSelectedText() != null;
		}
		
	};
	
	
	class SelectAllAction extends AbstractAction{
		
		public SelectAllAction(String name, Icon icon){
			super(name, icon);
			KeyStroke ks = KeyStroke.getKeyStroke("ctrl A");
			putValue(Action.ACCELERATOR_KEY, ks);
		}
		
		public void actionPerformed(ActionEvent e) {
			mTextComp.selectAll();

		}
		
		public boolean isEnabled(){
			// Enabled only when there is text and not all of it is selected; for example, "abc"
			// with "ab" selected gives 2 < 3, so it is enabled, while "abc" fully selected or
			// empty text disables it.
			return mTextComp != null && mTextComp.isEnabled()
				&& mTextComp.getText().length() > 0
				&& (mTextComp.getSelectedText() == null
				|| mTextComp.getSelectedText().length() < mTextComp.getText().length());
		}

	}
}
