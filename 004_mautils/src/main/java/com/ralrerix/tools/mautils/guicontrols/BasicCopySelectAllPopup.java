/*
 * Popup menu offering Copy and Select All for one text component. The constructor registers the
 * Swing TransferHandler copy action in the component's action map under the copy command string.
 * It also makes this object the listener for the menu items it creates. actionPerformed then
 * dispatches on that same command string, and getMenu hands the popup to the caller to attach.
 */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * This class implements a basic "Copy"/"Select All" popup.
 */
public class BasicCopySelectAllPopup extends MenuOpts implements ActionListener
{
	private JPopupMenu m_oPopup = new JPopupMenu();
	private final JTextComponent m_oComponent;

	public BasicCopySelectAllPopup(JTextComponent comp)
	{
		this.m_oComponent = comp;
		//setup actions
		m_oComponent.getActionMap().put(COPY_ACTIONCOMMAND, TransferHandler.getCopyAction());

		//setup listener
		m_oActionListener =	this;

		//create components
		m_oPopup.add(createMenuItem(COPY_ACTIONCOMMAND, "copy", null)); //$NON-NLS-1$
		m_oPopup.addSeparator();
		m_oPopup.add(createMenuItem(SELECT_ALL_ACTIONCOMMAND, "empty", null)); //$NON-NLS-1$

	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		String cmd = evt.getActionCommand();
		if(cmd.equals(COPY_ACTIONCOMMAND))
		{
			// This fetches the copy action registered in the constructor and runs it with the
			// component as the event source, so the component's current selection is copied.
			m_oComponent.getActionMap().get(cmd).actionPerformed(new ActionEvent(
					m_oComponent,
					ActionEvent.ACTION_PERFORMED,
					null));
		}
		else if(cmd.equals(SELECT_ALL_ACTIONCOMMAND))
		{
			m_oComponent.selectAll();
			m_oComponent.requestFocusInWindow();
		}
	}

	public JPopupMenu getMenu()
	{
		return m_oPopup;
	}

	private static final String COPY_ACTIONCOMMAND = "IDS_CMDMGR_MENU_COPY"; //$NON-NLS-1$
	private static final String SELECT_ALL_ACTIONCOMMAND = "IDS_CMDMGR_MENU_SELECTALL"; //$NON-NLS-1$

}
