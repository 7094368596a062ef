/*
 * Translucent overlay that paints an image over a host component, then a gray veil whose lower
 * fifth darkens as a gradient. It sizes itself to Short.MAX_VALUE in both directions so it covers
 * any container it is added to, but it places everything from the host's width and height, not its
 * own. getWhitePanel supplies a matching opaque white backdrop to sit beneath it.
 */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WaterMark extends JComponent {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Opacities feed AlphaComposite.getInstance, which rejects values outside 0 to 1 when
	 * painting.
	 */
	protected float mOpacityImage;
	protected float mOpacityGradient;
	protected final Component mLayeredPane;
	protected Image mImage;
	protected Dimension mOffSet;
	protected Color mGradientColor1;
	protected Color mGradientColor2;

	public WaterMark(final Component mjLayeredPane, final Image mjImage, final Dimension mjOffSet, final float mjOpacityImage,
			final float mjOpacityGradient) {
		super();
		assert mjLayeredPane != null;
		assert mjImage != null;
		mImage = mjImage;
		mOffSet = mjOffSet;
		mOpacityImage = mjOpacityImage;
		mOpacityGradient = mjOpacityGradient;
		mLayeredPane = mjLayeredPane;
		mGradientColor1 = new Color(245, 245, 245);
		mGradientColor2 = new Color(185, 185, 185);
		setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
		setVisible(true);
	}

	public static JPanel getWhitePanel() {
		final JPanel jpnlCheck = new JPanel();
		jpnlCheck.setBackground(Color.WHITE);
		jpnlCheck.setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
		jpnlCheck.setVisible(true);
		jpnlCheck.setOpaque(true);
		return jpnlCheck;
	}

	public float getOpacityImage() {
		return mOpacityImage;
	}

	public void setOpacityImage(final float mjOpacityImage) {
		mOpacityImage = mjOpacityImage;
	}

	public float getOpacityGradient() {
		return mOpacityGradient;
	}

	public void setOpacityGradient(final float mjOpacityGradient) {
		mOpacityGradient = mjOpacityGradient;
	}

	public Dimension getOffSet() {
		return mOffSet;
	}

	public void setOffSet(final Dimension mjOffSet) {
		mOffSet = mjOffSet;
	}

	public Image getImage() {
		return mImage;
	}

	public void setImage(final Image mjImage) {
		mImage = mjImage;
	}

	/**
	 * getOpacity and setOpacity are aliases for the image opacity; the gradient opacity has only
	 * its own accessors.
	 */
	public float getOpacity() {
		return mOpacityImage;
	}

	public void setOpacity(final float mjOpacity) {
		mOpacityImage = mjOpacity;
	}

	@Override
	public void paintComponent(final Graphics g) {
		final int width = mLayeredPane.getWidth();
		final int height = mLayeredPane.getHeight();
		// Alpha composite image with the image opacity
		final Graphics2D g2 = (Graphics2D) g;
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mOpacityImage));

		// Draw image at the offset, or in center if there is none
		if (mOffSet != null) {
			g2.drawImage(mImage, (int) (mOffSet.getWidth()), (int) (mOffSet.getHeight()), this);
		} else {
			// Centering example: a host of 800x600 and an image of 200x100 give a top-left corner
			// of (300, 250).
			g2.drawImage(mImage, width / 2 - mImage.getWidth(null) / 2, height / 2 - mImage.getHeight(null) / 2, this);
		}

		// create gradient (create a GradientPaint)
		final GradientPaint gp = new GradientPaint(0, height * 0.8f, mGradientColor1, 0, height, mGradientColor2);
		// Alpha composite gradient with the gradient opacity
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mOpacityGradient));
		// The gradient runs vertically from 80% of the height to the bottom; GradientPaint is
		// acyclic, so everything above that band gets the light color solidly, and the fill covers
		// the whole host area.
		g2.setPaint(gp); // set the Paint to the Graphics2D object
		g2.fillRect(0, 0, width, height); // fill the whole area with the gradient
	}
}
