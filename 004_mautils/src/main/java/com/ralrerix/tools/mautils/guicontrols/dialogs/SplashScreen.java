package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.guicontrols.ImagePanel;
import com.ralrerix.tools.mautils.guicontrols.SizeTextArea;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;

/**
 * Splash screen for window applications.
 */
public class SplashScreen extends JWindow
{
    /**
     * Shared by the version label and every text block.
     */
    private static final Color oFontColor = new Color(64,64,64);

    /** Width when the image is rendered. Used to set the width of the texts. **/
    private static final int WIDTH = 431;

    /**
     * Constructor with the version text.
     *
     * @param version version text to be displayed.
     */
    private SplashScreen(String version)
    { 
        jbInit(version);

        GUIUtilities.centerOnScreen(this);
    }

    private void jbInit(String version)
    {
        JPanel    backgroundPanel      = new ImagePanel(
                (ImageIcon)IconUtilities.getIconJPG("splash"));
        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder());
        JLabel          version_label       = new JLabel(version);
        JPanel        versionLineLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));

        backgroundPanel.setLayout(new BoxLayout(backgroundPanel, BoxLayout.Y_AXIS));

        version_label.setFont(new Font("Dialog", Font.BOLD, 16));
        version_label.setForeground(oFontColor);
        versionLineLabelPanel.add(version_label);
        versionLineLabelPanel.setOpaque(false);

        // RalreRix image at the top, then version number, then copyright text
        backgroundPanel.add(Box.createRigidArea(new Dimension(431,150)));
        backgroundPanel.add(versionLineLabelPanel);
        backgroundPanel.add(createText("IDS_UTILS_ABOUT_RALRERIX_INC"));
        backgroundPanel.add(Box.createVerticalStrut(20));
        backgroundPanel.add(createText("IDS_UTILS_FORMULA_ONE_COPYRIGHT"));
        backgroundPanel.add(Box.createVerticalStrut(20));
        backgroundPanel.add(createText("IDS_UTILS_DATA_DIRECT_COPYRIGHT"));

        backgroundPanel.add(Box.createVerticalStrut(20));
        backgroundPanel.add(createText("IDS_UTILS_ABOUT_TEXT2"));

        // Adding some vertical strut under the description.
        backgroundPanel.add(Box.createVerticalStrut(40));


        backgroundPanel.setBorder(BorderFactory.createCompoundBorder(compoundBorder,
                BorderFactory.createEmptyBorder(0,10,0,10)));
        setContentPane(backgroundPanel);
    }

    private static JComponent createText(String key)
    {
        String value = LocalizedStrings.getString(key);
        // Turns linefeed character into single blank space, making this a 1-line String.
        value = value.replace('\n',' ');

        JTextArea textComponent = new SizeTextArea(value);
        // Fixes the width so wrapping happens at 431 pixels; the zero height is left for the text
        // area to size.
        textComponent.setPreferredSize(new Dimension(WIDTH, 0));
        textComponent.setFont(new Font("Dialog", Font.PLAIN, 10));

        textComponent.setForeground(oFontColor);
        textComponent.setOpaque(false);
        // Wraps at word boundaries within the fixed width rather than mid-word.
        textComponent.setWrapStyleWord(true);
        textComponent.setLineWrap(true);
        textComponent.setEditable(false);

        return textComponent;
    }

   /**
    * Creates a splash screen object, shows it and returns it.
    *
    * @param version version text to be displayed.
    */

    public static SplashScreen createAndShow(String version)
     {
        SplashScreen splash = new SplashScreen (version);
        splash.setVisible(true);
        // Raises the window above others already open.
        splash.toFront();
        return splash;
    }
}
