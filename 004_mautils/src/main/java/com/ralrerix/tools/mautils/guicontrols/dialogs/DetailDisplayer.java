/*
 * Reusable pop-up that shows read-only detail text under a labeled icon, with a Close button. Both
 * constructors build the same layout through loadGUI, then pack it and place it relative to the
 * parent, so it is ready before showDetails is first called. showDetails loads the text and shows
 * the dialog. Close clears the text and only hides the dialog, so the same instance can be shown
 * again.
 */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class DetailDisplayer extends ESCapableJDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Single text pane shared by showDetails and clearDataAndHide.
	 */
	private JTextPane oData = new JTextPane();
	private JButton oBtnClose;

	public DetailDisplayer(Dialog parent, boolean i_bIsModal)
	{
		// always created non-modal; the flag only controls resizability
		super(parent, false);

		this.setTitle(LocalizedStrings.getString("IDS_MAUTILS_DETAILS"));

		loadGUI();

		this.setResizable(i_bIsModal);

		//Resize and centralize
		this.pack();

		// Packing first gives the dialog its real size, which setLocationRelativeTo needs in order
		// to center it.
		this.setLocationRelativeTo(parent);
	}

	public DetailDisplayer(Frame parent, boolean i_bIsModal)
	{
		// always created non-modal; the flag only controls resizability
		super(parent, false);

		this.setTitle(LocalizedStrings.getString("IDS_MAUTILS_DETAILS"));

		loadGUI();

		this.setResizable(i_bIsModal);

		//Resize and centralize
		this.pack();

		this.setLocationRelativeTo(parent);
	}

	private void loadGUI()
	{
		JPanel oMainPanel = new JPanel(new BorderLayout());
		JPanel oNorthWestPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		JPanel oCenterPanel = new JPanel(new GridLayout(1, 1));
		JPanel oSouthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

		JLabel oLblDataText = GUIUtilities.initLabel("IDS_MAUTILS_DETAILS_COLON");
		oLblDataText.setIcon(IconUtilities.getIcon("details"));

		JScrollPane oScrollPane;
		// The fixed preferred size is set on the scroll pane so long text scrolls within the
		// viewport.
		oScrollPane = new JScrollPane(oData, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		oScrollPane.setPreferredSize(new Dimension(300, 100));

		oNorthWestPanel.add(oLblDataText);
		oData.setBorder(BorderFactory.createLineBorder(Color.black));
		oData.setEditable(false);
		oCenterPanel.add(oScrollPane);

		oBtnClose = GUIUtilities.initButton("IDS_MAUTILS_CLOSE");
		oBtnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clearDataAndHide();
			}
		});
		oSouthPanel.add(oBtnClose);

		oMainPanel.add(oNorthWestPanel, BorderLayout.NORTH);
		oMainPanel.add(oCenterPanel, BorderLayout.CENTER);
		oMainPanel.add(oSouthPanel, BorderLayout.SOUTH);
		getContentPane().add(oMainPanel);

		// Close is the default button, so Enter hides the dialog too.
		getRootPane().setDefaultButton(oBtnClose);
	}

	public void showDetails(String str)
	{
		oData.setText(str);
		// Moves the caret to the start so a long text is shown from its top rather than scrolled
		// to its end.
		oData.setCaretPosition(0);
		this.setVisible(true);
	}

	private void clearDataAndHide()
	{
		// Clearing on hide means a later showDetails never shows stale text; the dialog is hidden,
		// not disposed.
		oData.setText("");
		this.setVisible(false);
	}
}
