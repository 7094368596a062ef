/*
 * Binds the Escape key on a dialog to its processESCPressed callback. registerESCapable is the
 * only way to create an instance. It maps Escape in the root pane's focused-window input map to
 * the key ESCAPE and stores a new manager under that key in the action map. Objects that are not
 * JDialogs are ignored.
 */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class ESCManager extends AbstractAction
{
	private static final long serialVersionUID = -5701073382946344439L;

	private ESCapable m_oDialog = null;

	private ESCManager(ESCapable oDialog)
	{
		m_oDialog = oDialog;
	}

	public static void registerESCapable(ESCapable i_oDialog)
	{
		KeyStroke oStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

		if (i_oDialog instanceof JDialog)
		{
			JDialog oDiag = (JDialog) i_oDialog;
			ESCManager oManager = new ESCManager(i_oDialog);

			oDiag.getRootPane()
					.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.put(oStroke, "ESCAPE");
			oDiag.getRootPane().getActionMap().put("ESCAPE", oManager);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		m_oDialog.processESCPressed();
	}
}
