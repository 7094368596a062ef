/*
 * Modal message box with an optional icon and a button that expands or collapses a scrolled pane
 * of detail text below the message. Each constructor builds the layout through jbInit, packs the
 * dialog and centers it on the parent. The detail pane is created once in jbInit but is only added
 * to the content pane by actionPerformed. The toggle button's action command records the state:
 * after an expand it holds the collapse key, and the next click removes the pane and packs again.
 */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DetailsDialog extends JDialog implements ActionListener
{
	public final static int enumIconNone = 0;
	public final static int enumIconExclamation = 1;
	public final static int enumIconCritical = 2;
	public final static int enumIconQuestion = 3;

	private JScrollPane details;
	/**
	 * These are localization keys; the two detail keys also serve as action commands for the
	 * toggle button.
	 */
	private final static String okCaption = "IDS_CMDMGR_ABOUT_OK";
	private final static String detailCaption = "IDS_CMDMGR_DETAILSEXPAND";
	private final static String detailCaptionReverse = "IDS_CMDMGR_DETAILSCOLLAPSE";

	public DetailsDialog(Dialog parent, String title, String msg, String detail, Icon icon)
	{
		// A null parent is replaced by a fresh, never-shown JDialog as owner, while
		// setLocationRelativeTo still receives null and so centers the dialog on the screen.
		super(parent == null ? new JDialog() : parent, title, true);

		jbInit(msg, detail, icon);

		pack();
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
	}

	public DetailsDialog(Frame parent, String title, String msg, String detail, Icon icon)
	{
		super(parent == null ? new JFrame() : parent, title, true);

		jbInit(msg, detail, icon);

		pack();
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
	}

	public DetailsDialog(Frame parent, String title, String msg, String detail, Icon icon, boolean i_bIsResizable)
	{
		super(parent == null ? new JFrame() : parent, title, true);

		jbInit(msg, detail, icon);

		pack();
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(i_bIsResizable);
	}

	private void jbInit(String msg, String detail, Icon icon)
	{
		JButton ok = GUIUtilities.initButton(okCaption);
		JButton toggleDetail = GUIUtilities.initButton(detailCaption);
		JLabel oLblMessage = new JLabel();

		JPanel oBodyPanel = new JPanel(new BorderLayout());
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel miscPanel = new JPanel(new BorderLayout());

		// button panel
		JPanel btnPanel = new JPanel(new GridLayout(1, 4, 5, 5));

		JLabel jLabel1 = new JLabel();

		JTextPane main_txt = new JTextPane();
		// The message is split with a limit of 85 and passed through toHTMLTag before it goes into
		// the label.
		oLblMessage.setText(StringUtilities.toHTMLTag(StringUtilities.splitString(msg, 85)));
		oLblMessage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		miscPanel.add(oLblMessage, BorderLayout.CENTER);

		if (icon != null)
		{
			jLabel1.setIcon(icon);
		}

		jLabel1.setVerticalAlignment(SwingConstants.CENTER);
		miscPanel.add(jLabel1, BorderLayout.WEST);

		mainPanel.add(miscPanel, BorderLayout.CENTER);

		// The two glue fillers take the first two of the four equal grid cells, which pushes OK
		// and the toggle into the right half.
		btnPanel.add(Box.createHorizontalGlue());
		btnPanel.add(Box.createVerticalGlue());
		btnPanel.add(ok);
		btnPanel.add(toggleDetail);
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		toggleDetail.addActionListener(this);

		mainPanel.add(btnPanel, BorderLayout.SOUTH);

		main_txt.setText(detail);

		main_txt.setEditable(false);
		// Built here but kept out of the layout until the first expand.
		details = new JScrollPane(main_txt);
		details.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createLoweredBevelBorder()));
		details.validate();

		oBodyPanel.add(mainPanel, BorderLayout.NORTH);
		oBodyPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setContentPane(oBodyPanel);
	}

	public void actionPerformed(ActionEvent e)
	{

		JButton btn = (JButton) e.getSource();
		// Any command other than the collapse key counts as collapsed, so the first click expands
		// whatever command initButton set.
		if (e.getActionCommand().equals(detailCaptionReverse))
		{
			btn.setText(LocalizedStrings.getString(detailCaption));
			btn.setActionCommand(detailCaption);
			getContentPane().remove(details);
			pack();
		}

		else
		{
			btn.setText(LocalizedStrings.getString(detailCaptionReverse));
			btn.setActionCommand(detailCaptionReverse);

			// Height is fixed at 150 pixels and width is the pane's current width; pack then
			// resizes the dialog around it.
			details.setPreferredSize(new Dimension(details.getWidth(), 150));
			getContentPane().add(details, BorderLayout.CENTER);
			pack();
		}
	}

}
