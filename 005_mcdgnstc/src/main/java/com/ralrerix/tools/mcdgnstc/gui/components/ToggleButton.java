package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

public class ToggleButton extends JButton {

  private static final long serialVersionUID = 1L;

  private final Icon[] icons;
  private final String[] tooltips;
  private final int maximumIndex;

  /**
   * A special button that can change which picture is used and has the tooltips
   * set for it based on the user clicking it. For example, the user can click
   * the button and it will change from "+" to "-". Each time it is clicked it
   * will switch.
   */
  public ToggleButton(Icon[] iIcons, String[] iTooltips) {
    // Both arrays must hold at least one element or this index throws.
    super(iIcons[0]);
    setActionCommand(iTooltips[0]);
    setToolTipText(LocalizedStrings.getString(iTooltips[0]));
    setPreferredSize(new Dimension(25, 25));
    setMaximumSize(new Dimension(25, 25));
    setMinimumSize(new Dimension(25, 25));
    icons = iIcons;
    tooltips = iTooltips;

    // Uses minimum size of arrays to avoid index out of bounds exception
    if (iTooltips.length > iIcons.length) {
      maximumIndex = iIcons.length;
    } else {
      maximumIndex = iTooltips.length;
    }
  }

  /**
   * Selects the entry whose tooltip key equals actionCommand; with no match index stops at
   * maximumIndex, which is out of bounds when the arrays are the same length.
   */
  public void updateState(String actionCommand) {
    int index = 0;
    while (index < maximumIndex && !actionCommand.equals(tooltips[index])) {
      index++;
    }
    setIcon(icons[index]);
    setActionCommand(tooltips[index]);
    setToolTipText(LocalizedStrings.getString(tooltips[index]));
  }
}
