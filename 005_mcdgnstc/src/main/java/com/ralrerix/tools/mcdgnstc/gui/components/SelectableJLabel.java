package com.ralrerix.tools.mcdgnstc.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This class will be used to make JLabels selectable. It uses a regular text
 * field and changed it to work like a label.
 *
 */
public class SelectableJLabel {

  /**
   * Unused here, since this class is not Serializable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The wrapped field; getJLabel returns it for adding to a layout.
   */
  private JTextField lTextLabel;

  public SelectableJLabel(String iLabelText) {
    super();
    // Not editable or focusable, with no border and transparent, so the text looks like a label
    // while still allowing selection.
    lTextLabel = new JTextField(iLabelText);
    lTextLabel.setEditable(false);
    lTextLabel.setFocusable(false);
    lTextLabel.setBorder(null); // Remove the default border
    lTextLabel.setOpaque(false); // Keep the background clear
    lTextLabel.setForeground(UIManager.getColor("Label.foreground")); // Change
                                                                      // color
                                                                      // to
                                                                      // match
                                                                      // label
    lTextLabel.setFont(UIManager.getFont("Label.font"));
    lTextLabel.setVisible(true);

  }

  /**
   * The font set here is not what getFont returns; getFont always reports the UIManager label
   * font.
   */
  public void setFont(Font iFont) {
    lTextLabel.setFont(iFont);
  }

  /**
   * Returns the default label font.
   */
  public Font getFont() {
    return UIManager.getFont("Label.font");
  }

  /**
   * Returns the default label foreground color.
   */
  public Color getForeground() {
    return UIManager.getColor("Label.foreground");
  }

  /**
   * Returns the default label background color.
   */
  public Color getBackground() {
    return UIManager.getColor("Label.background");
  }

  /**
   * Sets the foreground color of the field.
   */
  public void setForeground(Color iColor) {
    lTextLabel.setForeground(iColor);
  }

  /**
   * Sets the background color of the field.
   */
  public void setBackground(Color iColor) {
    lTextLabel.setBackground(iColor);
  }

  /**
   * Returns the JTextField at its correct representation.
   */
  public JTextField getJLabel() {
    return lTextLabel;
  }

  /**
   * Sets the border of the Jlabel.
   */
  public void setBorder(Border iBorder) {
    lTextLabel.setBorder(iBorder);
  }

  /**
   * Returns the border of the Jlabel.
   */
  public Border getBorder() {
    return lTextLabel.getBorder();
  }

  /**
   * Sets the size of the Jlabel.
   */
  public void setSize(Dimension iSize) {
    lTextLabel.setSize(iSize);
  }

  /**
   * Returns the size of the Jlabel.
   */
  public Dimension getSize() {
    return lTextLabel.getSize();
  }
}
