/*
 * Button that cycles through a list of states, each named by an action command with its own icon,
 * tooltip and text. The constructor fills maps from each command to its look. setState applies one
 * look and stores the command, which getState reads back. toggle moves to the next state, wrapping
 * to the first, and useDefaultToggleBehavior can make it run on each click.
 */
package com.ralrerix.tools.mautils.guicontrols.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;

public class MultipleStateToggleButton extends JButton implements ActionListener {

    private final List actionCommands;
    private final Map icons;
    private final Map tooltips;
    private final Map textStrings;

    public MultipleStateToggleButton(String[] actionCommands, Icon[] icons,
                                String[] tooltips, String[] textStrings)
                               throws ArrayIndexOutOfBoundsException {
        super();
        this.actionCommands = Arrays.asList(actionCommands);
        this.icons = new HashMap();
        this.tooltips = new HashMap();
        this.textStrings = new HashMap();
        // The loop runs over the command array's length, so a shorter icon, tooltip or text array
        // throws ArrayIndexOutOfBoundsException. An empty command array fails at get(0).
        for(int i = 0; i < actionCommands.length; i++){
            this.icons.put(actionCommands[i], icons[i]);
            this.tooltips.put(actionCommands[i], tooltips[i]);
            this.textStrings.put(actionCommands[i], textStrings[i]);
        }
        setState(((String) this.actionCommands.get(0)));
    }

    public void toggle(){
        String currentEntry = getState();
        int currentIndex = this.actionCommands.indexOf(currentEntry);
        // With three states, index 2 wraps to 0. An unknown current command gives index -1 and
        // also moves to the first state.
        if(currentIndex == this.actionCommands.size() -1)
            setState(((String) this.actionCommands.get(0)));
        else
            setState(((String) this.actionCommands.get(currentIndex+1)));
    }

    public void setState(String actionCommand){
        setActionCommand(actionCommand);
        setText((String) this.textStrings.get(actionCommand));
        setIcon((Icon) this.icons.get(actionCommand));
        setToolTipText((String) this.tooltips.get(actionCommand));
    }

    public String getState(){
        return getActionCommand();
    }

    public void actionPerformed(ActionEvent e) {
        toggle();
    }

    public void useDefaultToggleBehavior(boolean useIt){
        if(useIt)
            addActionListener(this);
        else
            removeActionListener(this);
    }
}
