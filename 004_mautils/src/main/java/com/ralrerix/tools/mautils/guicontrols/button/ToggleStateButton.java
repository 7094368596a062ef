/*
 * Button that switches between two fixed states, each with its own action command, text, icon and
 * tooltip. setState applies the matching set and stores the command, and getState reads it back.
 * toggle flips to the other state, and useDefaultToggleBehavior registers toggle to run on each
 * click.
 */
package com.ralrerix.tools.mautils.guicontrols.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class ToggleStateButton extends JButton implements ActionListener{

    private final String sActionCommand1;
    private final String sActionCommand2;
    private final Icon icon1;
    private final Icon icon2;
    private final String tooltip1;
    private final String tooltip2;
    private final String text1;
    private final String text2;

    public ToggleStateButton(String sActionCommand1, String sActionCommand2,
                          Icon icon1, Icon icon2,
                          String tooltip1, String tooltip2,
                          String text1, String text2){
        this.sActionCommand1 = sActionCommand1;
        this.sActionCommand2 = sActionCommand2;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.tooltip1 = tooltip1;
        this.tooltip2 = tooltip2;
        this.text1 = text1;
        this.text2 = text2;
        setState(this.sActionCommand1);
    }

    public void toggle(){
        // Anything other than the first command, including an action command changed elsewhere,
        // flips to the first state.
        if(getState().equals(sActionCommand1)){
            setState(sActionCommand2);
        }
        else {
            setState(sActionCommand1);
        }
    }

    public void setState(String state){
        // Commands are compared with equals on the argument, so a null state throws
        // NullPointerException. If both commands are equal, the first state is always chosen.
        if(state.equals(sActionCommand1)){
            setText(text1);
            setIcon(icon1);
            setActionCommand(sActionCommand1);
            setToolTipText(tooltip1);
        }
        else if (state.equals(sActionCommand2)){
            setText(text2);
            setIcon(icon2);
            setActionCommand(sActionCommand2);
            setToolTipText(tooltip2);
        }
        else {
            throw new IllegalArgumentException("not a valid state command");
        }
    }

    public String getState(){
        return getActionCommand();
    }


  public void actionPerformed(ActionEvent e) {
    toggle();
  }

  /**
   * Adding or removing this button as its own listener turns toggling on each click on or off.
   */
  public void useDefaultToggleBehavior(boolean useIt){
    if(useIt)
      addActionListener(this);
    else
      removeActionListener(this);
  }
}
