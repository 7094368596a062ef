/*
 * Offers a popup menu with a single copy item that puts the whole text of a CopyAllAble component
 * on the system clipboard. The constructor assigns itself to the inherited m_oActionListener
 * before building the item through createMenuItem, and actionPerformed matches the command string
 * passed there. The text is fetched from the component at click time, so it reflects the content
 * when the item is chosen, and this object is registered as the clipboard owner.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.guicontrols.MenuOpts;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

@SuppressWarnings("nls")
public class CopyAllRMCPopup extends MenuOpts implements ActionListener, ClipboardOwner
{

    private JPopupMenu mPopup = new JPopupMenu();
    private final CopyAllAble mComponent;
	public CopyAllRMCPopup(CopyAllAble iCopyComp)
	{
		mComponent = iCopyComp;
		this.m_oActionListener = this;
		mPopup.add(createMenuItem("IDS_CMDMGR_MENU_COPY", "copy", null));
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{	    
		String lCmd = ae.getActionCommand();
		if (lCmd.equals("IDS_CMDMGR_MENU_COPY"))
		{
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(mComponent.getAllContent()), this);
		}

	}
	
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
    }

	// This method writes a string to the system clipboard.
	public void setClipboardContents(String aString) {
        StringSelection stringSelection = new StringSelection(aString);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, this);
    }
	
    public JPopupMenu getMenu()
	{
		return mPopup;
	}
	
	public interface CopyAllAble{
	    
	    public String getAllContent();
	    
	}
}
