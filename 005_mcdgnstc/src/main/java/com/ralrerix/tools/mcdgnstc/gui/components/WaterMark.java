package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.icons.IconUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class displays a logo watermark with a gradient overlay.
 *
 */
@Deprecated
public class WaterMark extends JComponent {
  private static final long serialVersionUID = 1L;
  private float mOpacityImage;
  private float mOpacityGradient;
  private final Component layeredPane;

  // The Image of the Logo
  private Image image;
  private Dimension mOffSet;

  /**
   * Uses the default image, centred, with opacities 0.40 for the image and 0.75 for the gradient.
   */
  public WaterMark(Component iParent) {
    this(iParent, null, null, 0.40f, 0.75f);
  }

  public WaterMark(Component lp, Image iWaterMarkImage, Dimension iOffSet, float iOpacityImage,
      float iOpacityGradient) {
    image = iWaterMarkImage;
    mOffSet = iOffSet;
    mOpacityImage = iOpacityImage;
    mOpacityGradient = iOpacityGradient;
    layeredPane = lp;

    // The cast assumes the icon returned is an ImageIcon.
    if (image == null) { // if no image loaded ask for starsymbol.png
      ImageIcon lImageIcon = ((ImageIcon) IconUtilities.getIconPNG("StarSymbol_dark"));
      image = lImageIcon.getImage();
    }

    // The bounds cover the largest short value so the component spans any parent; painting uses
    // the layered pane's size instead.
    setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
    setVisible(true);
  }

  /**
   * Returns an opaque JPanel with a white background covering the whole area.
   * THIS METHOD MAKES THE ENTIRE PANEL WHITE - AND OPAQUE.
   *
   * @return JPanel
   */
  public JPanel getWhitePanel() {
    JPanel whitePanel = new JPanel();
    whitePanel.setBackground(Color.WHITE);
    whitePanel.setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
    whitePanel.setVisible(true);
    whitePanel.setOpaque(true);
    return whitePanel;
  }

  /**
   * @return the mOpacityImage
   */
  public float getOpacityImage() {
    return mOpacityImage;
  }

  /**
   * @param iOpacityImage
   *          the mOpacityImage to set
   */
  public void setOpacityImage(float iOpacityImage) {
    mOpacityImage = iOpacityImage;
  }

  /**
   * @return the mOpacityGradient
   */
  public float getOpacityGradient() {
    return mOpacityGradient;
  }

  /**
   * @param iOpacityGradient
   *          the mOpacityGradient to set
   */
  public void setOpacityGradient(float iOpacityGradient) {
    mOpacityGradient = iOpacityGradient;
  }

  /**
   * Get the Offset parameter
   *
   * @return the mOffSet
   */
  public Dimension getMOffSet() {
    return mOffSet;
  }

  /**
   * Set the mOffSet object <u>BEFORE</u> calling paintcomponent
   *
   * @param offSet
   *          the mOffSet to set
   */
  public void setMOffSet(Dimension offSet) {
    mOffSet = offSet;
  }

  /**
   * Returns the Image
   *
   * @return image
   */
  public Image getImage() {
    return image;
  }

  /**
   * Sets the Image
   *
   * @param iImage
   *          the image to set
   */
  public void setImage(Image iImage) {
    image = iImage;
  }

  /**
   * Get the Image Opacity
   *
   * @return the opacity
   */
  public float getOpacity() {
    return mOpacityImage;
  }

  /**
   * Set the Image Opacity
   *
   * @param opacity
   *          the opacity to set
   */
  public void setOpacity(float opacity) {
    mOpacityImage = opacity;
  }

  /**
   * Places the image on the Panel Positions is depending on panel size does NOT
   * need a LayoutManager
   */
  @Override
  public void paintComponent(Graphics g) {

    // Size comes from the component passed in, not from this component, so the drawing fits that
    // pane.
    int panelWidth = layeredPane.getWidth();
    int panelHeight = layeredPane.getHeight();
    Graphics2D g2d = (Graphics2D) g;

    // Draw the Image
    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mOpacityImage);
    g2d.setComposite(ac);
    if (mOffSet != null) {
      g2d.drawImage(image, (int) mOffSet.getWidth(), (int) mOffSet.getHeight(), this);
    } else {
      // Centres the image, for example a 100x50 image in a 400x300 pane is drawn at 150,125.
      g2d.drawImage(
          image,
          panelWidth / 2 - image.getWidth(null) / 2,
          panelHeight / 2 - image.getHeight(null) / 2,
          this);
    }

    // Draw the Gradient
    GradientPaint gp = new GradientPaint(0, panelHeight * 0.8f, OptionsConstants.COLOR_OFF_WHITE, 0, panelHeight,
        new Color(185, 185, 185));
    ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mOpacityGradient);
    g2d.setComposite(ac);
    g2d.setPaint(gp); // set the paint to GradientPaint
    g2d.fillRect(0, 0, panelWidth, panelHeight);
  }
}
