package com.ralrerix.tools.mcdgnstc.gui.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The MCPopupButton class contains a Button that when clicked
 * displays a popup menu.  
 */
public class MCPopupButton extends JPanel
{
	private static final long serialVersionUID = -4868507085008863010L;
	
	/**
	 * Enum controlling the alignment of the popup menu when displayed relative
	 * to the button.
	 */
	public enum Alignment { BOTTOM, RIGHT};
	
	/**
	 * Implements the needed actions for displaying the Popup Menu.
	 */
	protected class DisplayPopupActionListener implements ActionListener
	{
		protected DisplayPopupActionListener()
		{
		}

		/**
		 * Shows the popup menu below or to the right of the button.
		 * 
		 * @param iEvent
		 * @see ActionListener#actionPerformed(ActionEvent)
		 */
		@Override
		public void actionPerformed(final ActionEvent iEvent)
		{
			switch (getAlignment())
			{
				case BOTTOM:
					// BOTTOM places the menu's top left corner at the button's lower left edge;
					// RIGHT places it at the button's upper right edge.
					getPopupMenu().show(MCPopupButton.this, 0, getButton().getHeight());
					break;
				case RIGHT:
					getPopupMenu().show(MCPopupButton.this, getButton().getWidth(), 0);
					break;
				default:
					break;
			}
		}
	}

	private Alignment mAligment = Alignment.BOTTOM;
	private JButton mButton;
	private JPopupMenu mMenu;
	private final DisplayPopupActionListener mActionListener = new DisplayPopupActionListener();

	/**
	 * MCPopupButton
	 *
	 * @param iButton
	 * @param iMenu
	 */
	public MCPopupButton(JButton iButton, JPopupMenu iMenu)
	{
		super(new BorderLayout());
		
		// The menu is set before the button because attaching the button registers the listener
		// that reads the menu.
		setPopupMenu(iMenu);
		setButton(iButton);
	}

	/**
	 * getAlignment
	 *
	 * @return the alignment of the popup menu
	 */
	public Alignment getAlignment()
	{
		return mAligment;
	}

	/**
	 * getButton
	 *
	 * @return the button
	 */
	public JButton getButton()
	{
		return mButton;
	}

	/**
	 * getPopupMenu
	 *
	 * @return the popup menu
	 */
	public JPopupMenu getPopupMenu()
	{
		return mMenu;
	}

	/**
	 * setAlignment
	 * 
	 * @param iNewAlignment
	 */
	public void setAlignment(final Alignment iNewAlignment)
	{
		mAligment = iNewAlignment;
	}

	/**
	 * setButton
	 * 
	 * @param iButton
	 */
	public void setButton(JButton iButton)
	{
		mButton = iButton;
		// Each call adds the listener and the component again; a previously set button is neither
		// detached nor removed.
		mButton.addActionListener(mActionListener);
		add(mButton, BorderLayout.NORTH);
	}

	/**
	 * setPopupMenu
	 *
	 * @param iNewPopupMenu
	 */
	public void setPopupMenu(JPopupMenu iNewPopupMenu)
	{
		mMenu = iNewPopupMenu;
	}
}
