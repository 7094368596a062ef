package com.ralrerix.tools.mcdgnstc.gui.components;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * JMultiLineToolTip fixes the JToolTip so that it actually allows
 * multiple lines (split with new lines) to be shown on a single JToolTip.
 */
public class JMultiLineToolTip extends JToolTip
{
	private static final long serialVersionUID = 1L;
	private int mColumns;
	private int mFixedWidth;

	/**
	 * Constructs a new multi-line tool tip.
	 */
	public JMultiLineToolTip()
	{
		// updateUI runs before the fields are assigned, so the UI must not depend on mColumns or
		// mFixedWidth at install time; sizing reads them later in getPreferredSize.
		updateUI();
		mColumns = 0;
		mFixedWidth = 0;
	}

	/**
	 * Constructs a new multi-line tool tip with a specified initial width.
	 * @param width the initial fixed width of this tool tip.
	 */
	public JMultiLineToolTip(int width)
	{
		updateUI();
		mColumns = 0;
		mFixedWidth = width;
	}
	
	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	public void updateUI()
	{
		setUI(MultiLineToolTipUI.createUI(this));
	}

	/**
	 * Sets the number of columns in the tool tip.
	 * This information is used to break the tool tip up into lines.
	 * Setting this disables any fixed width.
	 * @param columns the number of columns required by this tool tip
	 */
	public void setColumns(int columns)
	{
		// Columns and fixed width are mutually exclusive; setting one resets the other to zero so
		// getPreferredSize picks a single wrapping mode.
		mColumns = columns;
		mFixedWidth = 0;
	}
	
	/**
	 * Returns the number of columns in the tool tip.
	 * @return the number of columns in this tool tip.
	 */
	public int getColumns()
	{
		return mColumns;
	}

	/**
	 * Sets the fixed width of the tool tip.
	 * This information is used to break the tool tip up into lines.
	 * This disables any columns limit. 
	 * @param width the width required by this tool tip
	 */
	public void setFixedWidth(int width)
	{
		mFixedWidth = width;
		mColumns = 0;
	}
	
	/**
	 * Returns the width of the tool tip.
	 * @return the width of this tool tip.
	 */
	public int getFixedWidth()
	{
		return mFixedWidth;
	}
	
	/**
	 * MultiLineToolTipUI does the work of displaying the multiple lines within the tooltip,
	 * initiates via a call to createUI() and linking in to JToolTip's UI mechanism
	 * from JMultiLineToolTip's updateUI().
	 */
	private static class MultiLineToolTipUI extends BasicToolTipUI
	{
		/**
		 * One UI instance is shared by every tool tip, so mRendererPane and mTextArea hold the
		 * state of whichever tool tip was last installed or sized.
		 */
		private static final MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();
		private CellRendererPane mRendererPane;
		private JTextArea mTextArea;

		/**
		 * Returns the Shared Multi Line ToolTip User Interface
		 * @param c the tooltip that needs the UI
		 * @return the Shared ToolTip User Interface
		 */
		public static ComponentUI createUI(final JComponent c)
		{
			return sharedInstance;
		}
		
		/**
		 * @see javax.swing.plaf.ToolTipUI#installUI(javax.swing.JComponent)
		 */
		public void installUI(final JComponent c)
		{
			super.installUI(c);
			// Each install replaces the shared renderer pane, so a tool tip painted after another
			// one was installed uses that other tool tip's pane.
			mRendererPane = new CellRendererPane();
			c.add(mRendererPane);
		}
		
		/**
		 * @see javax.swing.plaf.ToolTipUI#uninstallUI(javax.swing.JComponent)
		 */
		public void uninstallUI(final JComponent c)
		{
			super.uninstallUI(c);
			c.remove(mRendererPane);
			mRendererPane = null;
		}

		/**
		 * @see javax.swing.plaf.ToolTipUI#paint(java.awt.Graphics, javax.swing.JComponent)
		 */
		public void paint(final Graphics g, final JComponent c)
		{
			Dimension size = c.getSize();
			// mTextArea is only created in getPreferredSize, so paint relies on sizing having run
			// first for this tip text.
			mTextArea.setBackground(c.getBackground());
			// Painting starts at offset 1,1 to leave room for the one pixel added to each
			// dimension in getPreferredSize.
			mRendererPane.paintComponent(g, mTextArea, c, 1, 1,
										 size.width - 1, size.height - 1, true );
		}
		
		/**
		 * @see javax.swing.plaf.ToolTipUI#getPreferredSize(javax.swing.JComponent)
		 */
		public Dimension getPreferredSize(final JComponent c)
		{
			// Components that are not JMultiLineToolTip, or have no tip text, get a zero size and
			// show nothing.
			if (!(c instanceof JMultiLineToolTip))
			{
				return new Dimension(0, 0);
			}
			JMultiLineToolTip toolTip = (JMultiLineToolTip)c;
			String toolTipText = toolTip.getTipText();
			if (toolTipText == null)
			{
				return new Dimension(0, 0);
			}
			toolTipText = toolTipText.trim();

			// A fresh text area is built on every size request and becomes the one paint uses,
			// replacing the previous one in the renderer pane.
			mTextArea = new JTextArea(toolTipText);
			mRendererPane.removeAll();
			mRendererPane.add(mTextArea);

			int width = toolTip.getFixedWidth();
			int columns = toolTip.getColumns();
			
			if (columns > 0)
			{
				mTextArea.setLineWrap(true);
				mTextArea.setWrapStyleWord(true);
				mTextArea.setColumns(columns);
				// Sizing to the preferred size lets the next check see whether wrapping at this
				// column count adds lines; if the height does not grow, the text fits and wrapping
				// is turned off so short tips keep their natural width.
				mTextArea.setSize(mTextArea.getPreferredSize());
				if (mTextArea.getPreferredSize().height <= mTextArea.getSize().height)
				{
					mTextArea.setLineWrap(false);
					mTextArea.setColumns(0);
				}
			}
			else if (width > 0)
			{
				mTextArea.setLineWrap(true);
				mTextArea.setWrapStyleWord(true);
				Dimension d = mTextArea.getPreferredSize();
				d.width = width;
				// The width is forced to the fixed width while the height stays the unwrapped
				// preferred height; if the wrapped text still fits in that height, wrapping is
				// dropped.
				mTextArea.setSize(d);
				if (mTextArea.getPreferredSize().height <= mTextArea.getSize().height)
				{
					mTextArea.setLineWrap(false);
					mTextArea.setColumns(0);
				}
			}

			Dimension dimension = mTextArea.getPreferredSize();
			// One extra pixel in each direction covers the 1,1 paint offset.
			dimension.height += 1;
			dimension.width += 1;
			return dimension;
		}
		
		/**
		 * @see javax.swing.plaf.ToolTipUI#getMinimumSize(javax.swing.JComponent)
		 */
		public Dimension getMinimumSize(final JComponent c)
		{
			return getPreferredSize(c);
		}
		
		/**
		 * @see javax.swing.plaf.ToolTipUI#getMaximumSize(javax.swing.JComponent)
		 */
		public Dimension getMaximumSize(final JComponent c)
		{
			return getPreferredSize(c);
		}
	}
}
