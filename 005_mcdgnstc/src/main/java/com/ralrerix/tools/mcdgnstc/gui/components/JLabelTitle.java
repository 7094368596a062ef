/*
 * A title label with bold white 15-point text in the current font family, drawn over a vertical
 * gradient between two reddish colors, with 5 pixels of empty border on each side. Both
 * constructors apply the same setup.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class JLabelTitle extends JLabel
{

    private static final long serialVersionUID = 1L;

    private static final int BORDER = 5;

    public JLabelTitle()
    {
        super();

        setProperties();

        setBorder(BorderFactory.createEmptyBorder(BORDER, BORDER, BORDER, BORDER));
    }

    public JLabelTitle(String iText)
    {
        super(iText);

        setProperties();

        setBorder(BorderFactory.createEmptyBorder(BORDER, BORDER, BORDER, BORDER));
    }

    private void setProperties()
    {
        Font font = new Font(getFont().getName(), Font.BOLD, 15);

        setFont(font);

        setForeground(Color.WHITE);

        // getWidth is still 0 during construction, so only the preferred height of 30 is
        // meaningful.
        setPreferredSize(new Dimension(getWidth(), 30));
    }

    @Override
    public void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        // The gradient runs from the top edge to getHeight() and is filled before
        // super.paintComponent, so the text is drawn over it.
        GradientPaint gp = new GradientPaint(0, 0, new Color(162, 82, 83), 0, getHeight(),
                new Color(195, 40, 44));
        g2d.setPaint(gp);
        g2d.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
        super.paintComponent(g);
    }

}
