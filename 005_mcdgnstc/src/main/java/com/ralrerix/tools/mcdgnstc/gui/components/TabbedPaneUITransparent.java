package com.ralrerix.tools.mcdgnstc.gui.components;

import java.awt.Graphics;

import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * A tab pane that paints transparently around the selected tab<br>
 * In the end this means that the tabbed pane hides the border line of the tab
 * b/g.<br>
 * This gives the illusion like there is no border around the tab b/g.
 *
 */
public class TabbedPaneUITransparent extends MetalTabbedPaneUI {

  public TabbedPaneUITransparent() {
    super();
  }

  /**
   * Leaving this empty skips the content border, which hides the line under the selected tab.
   */
  @Override
  protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
    // do nothing
  }
}
