/*
 * Builds a split button from left to right in a horizontal Box: a zero-width menu bar holding a
 * drop-down menu, a main button, and a narrow arrow button. The first string is the main button's
 * text and action command, each later string becomes a menu item with the same text and command,
 * and all of them share one ActionListener. Pressing the arrow forwards the mouse event to the
 * menu, and a ChangeListener on both button models mirrors rollover so they highlight together.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button with a pushbutton and a menu button on it.
 */
public class DropDownButton extends Box implements ChangeListener
{

    private static final long serialVersionUID = 1L;

    private final JButton mainButton;

    private final JButton arrowButton;

    private final DropDownMenu dropDownMenu = new DropDownMenu();

    public DropDownButton(String[] buttonText, ActionListener al)
    {
        super(BoxLayout.X_AXIS);

        // Index 0 belongs to the main button, so only the remaining strings become menu items; a
        // one-element array gives an empty menu.
        for (int i = 1; i < buttonText.length; i++)
        {
            JMenuItem menuItem = new JMenuItem(buttonText[i]);
            menuItem.setActionCommand(buttonText[i]);
            menuItem.addActionListener(al);
            dropDownMenu.add(menuItem);
        }

        JMenuBar bar = new JMenuBar();
        bar.add(dropDownMenu);

        //Add a zero-width menu bar holding the drop-down menu to help align buttons
        Dimension dimension = new Dimension(0, 15);
        bar.setMaximumSize(dimension);
        bar.setMinimumSize(dimension);
        bar.setPreferredSize(dimension);

        add(bar);

        mainButton = new JButton(buttonText[0]);
        mainButton.setActionCommand(buttonText[0]);
        mainButton.addActionListener(al);
        mainButton.getModel().addChangeListener(this);
        add(mainButton);

        // Draws a black down-pointing triangle of three rows, 5, 3 and 1 pixels wide, starting at
        // (x, y); the reported 7 by 5 size leaves room around it.
        Icon downArrowIcon = new Icon()
        {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y)
            {
                g.setColor(Color.black);
                g.drawLine(x, y, x + 4, y);
                g.drawLine(x + 1, y + 1, x + 3, y + 1);
                g.drawLine(x + 2, y + 2, x + 2, y + 2);
            }

            @Override
            public int getIconWidth()
            {
                return 7;
            }

            @Override
            public int getIconHeight()
            {
                return 5;
            }
        };

        arrowButton = new JButton(downArrowIcon);
        arrowButton.getModel().addChangeListener(this);
        // JMenu.processMouseEvent is protected, so DropDownMenu exposes it to pass the arrow's
        // press on to the menu.
        arrowButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                dropDownMenu.dispatchMouseEvent(e);
            }
        });

        // Fixing all three sizes keeps the arrow 10 pixels wide when the Box hands out extra
        // space.
        dimension = new Dimension(10, 26);
        arrowButton.setMaximumSize(dimension);
        arrowButton.setMinimumSize(dimension);
        arrowButton.setPreferredSize(dimension);
        add(arrowButton);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setPreferredSize(java.awt.Dimension)
     */
    @Override
    public void setPreferredSize(Dimension preferredSize)
    {
        // Compares references, so any new Dimension passes even with equal values. The growth goes
        // to the main button: if the box prefers 200 wide and 250 is requested, the main button
        // may stretch 50 pixels past its own preferred width.
        if (getPreferredSize() != preferredSize)
        {
            Dimension mainButtonSize = new Dimension(mainButton
                    .getPreferredSize());
            mainButtonSize.width += (preferredSize.width - getPreferredSize().width);
            mainButton.setMaximumSize(mainButtonSize);
            super.setPreferredSize(preferredSize);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        mainButton.setEnabled(enabled);
        arrowButton.setEnabled(enabled);
        dropDownMenu.setEnabled(enabled);
    }

    private static class DropDownMenu extends JMenu
    {

        private static final long serialVersionUID = 7667725841341739088L;

        public void dispatchMouseEvent(MouseEvent e)
        {
            processMouseEvent(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        ButtonModel fromModel;
        ButtonModel toModel;
        if (e.getSource() == mainButton.getModel())
        {
            fromModel = mainButton.getModel();
            toModel = arrowButton.getModel();
        } else
        {
            fromModel = arrowButton.getModel();
            toModel = mainButton.getModel();
        }

        // Copying only when the flags differ ends the echo: setRollover on the other model fires a
        // change back here, which then finds them equal and stops.
        if (fromModel.isRollover() != toModel.isRollover())
        {
            toModel.setRollover(fromModel.isRollover());
        }
    }
}
