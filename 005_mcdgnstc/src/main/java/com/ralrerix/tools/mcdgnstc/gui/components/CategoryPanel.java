package com.ralrerix.tools.mcdgnstc.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CategoryPanel extends JPanel implements OptionsConstants
{
    private static final long serialVersionUID = 8197569817315106503L;

    /**
     * 
     * @param al The action listener to use on all the buttons
     * @param buttonText An array of text to use on each button, if null no text is added
     * @param actionCommands An array of action commands to use
     * @param buttonIcons An array of icons to use for each button, is null NO icon is added
     */
    public CategoryPanel(ActionListener al,String[] buttonText, String[] actionCommands, Icon[] buttonIcons)
    {
        // Builds one button per index shared by every non-null array, so longer arrays are
        // silently truncated. Example: 4 commands, 3 texts, 5 icons gives 3 buttons.
        int minSize = actionCommands.length;
        if(buttonText != null){
            minSize = Math.min(minSize, buttonText.length);
        }
        if(buttonIcons != null){
            minSize = Math.min(minSize,buttonIcons.length);
        }
        
        
        // One column with a row per button; minSize of zero yields an empty panel.
        setLayout(new GridLayout(minSize,1));

        for (int i = 0; i < minSize; i++)
        {

            JButton button = null;

            if (buttonText != null && buttonIcons != null)
            {

                button = new JButton(buttonText[i], buttonIcons[i]);

            } else if (buttonText != null)
            {
                button = new JButton(buttonText[i]);
            } else if (buttonIcons != null)
            {
                button = new JButton(buttonIcons[i]);

            } else
            { 
                //Button without any text or icons
                button = new JButton();
            }

            button.addActionListener(al);
            button.setActionCommand(actionCommands[i]);
            button.setHorizontalAlignment(SwingConstants.LEFT);

            add(button);

        }

    }

    /**
     * Matches buttons by text, so duplicate labels are all highlighted; a button built without
     * text has null text and getText().equals would throw.
     */
    public void Highlight(String iTextofButtonPushed)
    {

        Component[] lButtons = getComponents();

        for (Component lButton : lButtons)
        {
            if (lButton instanceof JButton)
            {
                JButton lJButton = (JButton) lButton;

                if (lJButton.getText().equals(iTextofButtonPushed))
                {
                    // Only the matching button is tinted; every other one is reset to the default
                    // background.
                    Color lColor = new Color(187, 207, 229);
                    lJButton.setBackground(lColor);
                } else
                {
                    lJButton.setBackground(null);
                }
            }
        }

    }



}
