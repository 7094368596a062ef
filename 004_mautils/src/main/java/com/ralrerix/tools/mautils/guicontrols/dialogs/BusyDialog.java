/*
 * Shows a non-modal box with an hourglass icon and a one-line message, sized from the longer of
 * title and message. The constructor computes a width, builds the panel through jbInit and shows
 * the dialog only when a parent frame is given. setMessage and setMessageAndTitle hide it,
 * recompute the width, rebuild, re-center, pack and show it again. The close box does nothing, so
 * destroy is the way to take the dialog down.
 */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.icons.IconUtilities;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class BusyDialog extends JDialog
{
	private String m_sTitle = "";

	private String m_sMessage = "";

	/**
	 * Estimated text width in pixels: the character count times 6 in the constructor and times 7
	 * in the setters.
	 */
	private int m_iWidth = 60;

	private JPanel panel1 = new JPanel();

	private FlowLayout flowLayout1 = new FlowLayout();

	private JLabel jLblMessage = new JLabel();

	private Icon oImage = IconUtilities.getIcon("Hourglass");

	private JLabel jLblImage = new JLabel(oImage);

	private Frame m_oFraParent = null;

	private static final long serialVersionUID = 2683824023184095053L;

	/**
	 * On this path jbInit is never called, so no components are laid out.
	 */
	public BusyDialog()
	{
		m_oFraParent = null;
		m_sTitle = "";
		m_sMessage = "";
	}

	public BusyDialog(Frame oParent, String Title, String Message)
	{
		super(oParent, Title, false);
		m_oFraParent = oParent;
		m_sTitle = Title;
		m_sMessage = Message;

		// For example, a 10-character title and a 20-character message give 20 * 6 = 120, making
		// the panel 185 wide and the label 125; a null Message throws here.
		if (m_sTitle.length() >= Message.length())
			m_iWidth = m_sTitle.length() * 6;

		else

			m_iWidth = m_sMessage.length() * 6;
		try
		{
			jbInit();

			// Without a parent the dialog is built but neither centered nor shown.
			if (m_oFraParent != null)
			{
				centerDialog();
				this.pack();
				this.setVisible(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setMessage(String Message)
	{
		this.setVisible(false);
		m_sMessage = Message;

		if (m_sTitle.length() >= Message.length())
			m_iWidth = m_sTitle.length() * 7;

		else

			m_iWidth = m_sMessage.length() * 7;
		try
		{
			jbInit();
			centerDialog();
			this.pack();
			this.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setMessageAndTitle(String Message, String Title)
	{
		this.setVisible(false);
		m_sMessage = Message;
		m_sTitle = Title;

		if (m_sTitle.length() >= Message.length())
			m_iWidth = m_sTitle.length() * 7;
		else
			m_iWidth = m_sMessage.length() * 7;

		try
		{
			jbInit();
			centerDialog();
			this.pack();
			this.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit()
	{
		panel1.setLayout(flowLayout1);
		panel1.setMinimumSize(new Dimension(m_iWidth + 65, 50));
		panel1.setPreferredSize(new Dimension(m_iWidth + 65, 50));

		jLblMessage.setPreferredSize(new Dimension(m_iWidth + 5, 20));
		jLblMessage.setText(m_sMessage);
		flowLayout1.setHgap(10);
		jLblImage.setMaximumSize(new Dimension(30, 30));
		jLblImage.setMinimumSize(new Dimension(30, 30));
		jLblImage.setPreferredSize(new Dimension(30, 30));
		jLblImage.setIconTextGap(0);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		this.setTitle(m_sTitle);
		panel1.add(jLblImage);
		panel1.add(jLblMessage);
		getContentPane().add(panel1);
	}

	private void centerDialog()
	{
		if (m_oFraParent != null)
		{
			Dimension appSize = m_oFraParent.getSize();

			Dimension dialogSize = this.getSize();
			if (dialogSize.height > appSize.height)
				dialogSize.height = appSize.height;
			if (dialogSize.width > appSize.width)
				dialogSize.width = appSize.width;

			// After the dialog size is clamped to the parent's size, the offsets are computed from
			// the two sizes alone, not from the parent's position.
			this.setLocation((appSize.width - dialogSize.width) / 2, (appSize.height - dialogSize.height) / 2);
		}
	}

	public void destroy()
	{
		this.setVisible(false);
		this.dispose();
	}
}
