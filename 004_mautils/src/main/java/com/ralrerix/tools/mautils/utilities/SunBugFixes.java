package com.ralrerix.tools.mautils.utilities;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;

public class SunBugFixes {

    /**
     * Adds extra key stroke mappings to the button's focus traversal keys so that the left/right
     * arrow keys can be used as tab traversal keys.
     *
     */
    public static void setupLeftRightFocusKeys() {

        InputMap im = (InputMap) UIManager.getDefaults().get("Button.focusInputMap");
        InputMap imn = new InputMap() {
            public InputMap getParent() {
                return im.getParent();
            }

            public Object get(KeyStroke keyStroke) {
                if (keyStroke == AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0, true)) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                } else if (keyStroke == AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0, true)) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
                }
                return super.get(keyStroke);
            }
        };
        KeyStroke[] keys = im.keys();
        for (int i = 0; i < keys.length; i++)
            imn.put(keys[i], im.get(keys[i]));
        UIManager.getDefaults().put("Button.focusInputMap", imn);
    }

    /**
     * Repaints the active window whenever the ALT key state changes, so that mnemonic
     * underlines are rendered properly.
     */
    public static void improveALT() {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.addKeyEventDispatcher(new KeyEventDispatcher() {
            boolean fAltWasDown = false;

            public boolean dispatchKeyEvent(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ALT) {
                    boolean altIsDown = e.isAltDown();
                    if (altIsDown != fAltWasDown) {
                        fAltWasDown = altIsDown;
                        Window w = kfm.getActiveWindow();
                        if (w != null)
                            w.repaint();
                    }
                }
                return false; // let the rest of the dispatching go on
            }
        });
    }

    /**
     * Attempts to scale up the size of a label that contains a string with extra wide characters to
     * maximize character-viewability.
     *
     * @param label
     *            The label to attempt to re-size.
     */
    public static void fixBoldLabelSizes(JLabel label) {
        int width = label.getFontMetrics(label.getFont()).stringWidth(label.getText());
        Dimension preferredDimension = new Dimension(width, label.getPreferredSize().height);
        label.setPreferredSize(preferredDimension);
        label.setMinimumSize(preferredDimension);
        label.setMaximumSize(preferredDimension);
    }

    /**
     * Attempt to resize table headers so that column-locked wide characters are still readable on
     * spars systems.
     *
     * @param table
     *            The table to resize
     * @param newHeaderHeight
     *            The height the headers should be
     */
    public static void fixTableHeaderIssues(JTable table, int newHeaderHeight) {
        table.getTableHeader().setPreferredSize(new Dimension(5000, newHeaderHeight));
    }

    /**
     * Work around setup for different swing/ui issues on different environments
     * @throws Exception
     */
    public static void fixAndSetUIManagerLnF() throws Exception {

		String language = Locale.getDefault().getLanguage();
		if (SystemProperties.isPlatform(SystemProperties.LINUX_ID)
				&& (language.equals(Locale.KOREAN.getLanguage())
						|| language.equals(Locale.JAPANESE.getLanguage()) || language
						.equals(Locale.CHINESE.getLanguage()))) {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} else if (SystemProperties.isRedHat6() || SystemProperties.isSuse11() || SystemProperties.isRedHat7()) {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } else {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
    }

    /**
     * Resets a JPasswordField on Linux because the password field doesn't re-draw properly on linux
     *
     * @param passwordField
     */
    public static void fixLinuxPasswordField(JPasswordField passwordField) {
        if (SystemProperties.isPlatform(SystemProperties.LINUX_ID)) {
            boolean editable = passwordField.isEditable();
            passwordField.setEditable(!editable);
            passwordField.setEditable(editable);
        }
    }

    /**
     * Returns a ready-to-use JTable through an anomonyous inner-class table extension that fixes
     * auto-sizing issues with tables
     *
     * @param model
     *            The table model that the table should use
     */
    public static JTable getTableWithGoodAutoSizing(TableModel model) {
        return new JTable(model) {
            /**
             * Only track the viewport width when the viewport is wider than the table's
             * preferred width.
             */
            public boolean getScrollableTracksViewportWidth() {
                if (this.autoResizeMode == JTable.AUTO_RESIZE_OFF || !(getParent() instanceof JViewport))
                    return super.getScrollableTracksViewportWidth();

                return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
            }

            public Dimension getPreferredSize() {
                if (this.autoResizeMode == JTable.AUTO_RESIZE_OFF || !(getParent() instanceof JViewport)
                        || ((JViewport) getParent()).getWidth() >= super.getPreferredSize().width)
                    return super.getPreferredSize();
                return getMinimumSize();
            }

        };
    }

    /**
     * Sets the text pane background from the look and feel defaults to avoid redrawing issues
     *
     * @param pane
     *            The text pane to fix
     */
    public static void fixPaneBackground(JTextPane pane) {
        try {
            pane.setBackground(UIManager.getColor("TextPane.background"));
        } catch (NullPointerException npe) {
            // just skip the attempted fix then.
        }
    }

    /**
     * Attempts to resolve any possibility of not having write-permissions on the given path.
     *
     * @param filePath
     *            The file path to check for write access
     * @return Whether the path is write accessible
     */
    public static boolean fixcanWrite(String filePath) {
        FileOutputStream fos = null;
        File fileToCreateAndWriteTo = new File(filePath);
        if (!fileToCreateAndWriteTo.isDirectory())
            return true;
        try {
            fos = new FileOutputStream(fileToCreateAndWriteTo.getPath() + File.separator + "");
            fos.close();
            // we got here so it can delete it; now we delete the file
            File filetodelete = new File(filePath + File.separator + "");
            filetodelete.delete();
            return true;
        } catch (IOException ioe) {
            // if we don't have necessary write permission; it is
            return false;
        }
    }

    /**
     * Attempts to resolve any possibility of not having write-permissions on the given file.
     *
     * @param fileToCreateAndWriteTo
     *            The file to check for write permissions
     * @return Whether the file is write accessible
     */
    public static boolean fixcanWriteforfile(File fileToCreateAndWriteTo) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(fileToCreateAndWriteTo, true);
            fileWriter.close();
            return true;
        } catch (IOException ioe) {
            // if we don't have necessary write permission; it is
            return false;
        }
    }

    /* Tree selection listener that scrolls the newly selected row into view */
    public static class TreeSelectorImproved implements TreeSelectionListener {
        public void valueChanged(final TreeSelectionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JTree tree = (JTree) e.getSource();
                    tree.scrollRowToVisible(tree.getRowForPath(e.getNewLeadSelectionPath()));
                }
            });
        }
    }

    /**
     * Attempts to resolve any possibility of not having write-permissions on the given file.
     * @return Whether the file is write accessible
     */
    public static boolean fixcanWritefordeletefile(File fileToCreateAndWriteTo){
    	boolean canwrite = true;
 	  try {
       		int OPEN_ADD_PERMS = 0;
       		FileOutputStream fos = new FileOutputStream(fileToCreateAndWriteTo);
      		fos.write(OPEN_ADD_PERMS);
      		fos.close();
      	} catch (IOException ioe) {
      		canwrite = false;
      	}
      	return canwrite;
     }

}
