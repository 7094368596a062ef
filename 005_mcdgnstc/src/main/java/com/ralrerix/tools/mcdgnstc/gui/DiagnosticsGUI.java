/*
 * Starts the diagnostics GUI: main loads localized strings, falling back to English on failure,
 * resolves the command-line arguments and schedules createAndShowGUI on the Swing event-dispatch
 * thread. That method sets look-and-feel defaults in UIManager, then builds the MainFrame and
 * starts the program. Failures on either path are logged under GUIDisplayError and shown in a
 * popup.
 */
package com.ralrerix.tools.mcdgnstc.gui;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.CommandLineArgumentResolver;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DiagnosticsGUI
{
    /**
     * Must run on the event-dispatch thread, and every UIManager setting must precede MainFrame
     * construction, because Swing components read these defaults when their UI is installed.
     */
    private static void createAndShowGUI(final String iGUIName, final String iPathToFolder)
    {
        try
        {
            // Only a trace marker; the language resources were already loaded by main before this
            // was scheduled.
            Logger.GetLogger().Log("StartUpTrace", "StartGUI: Language support");

            Logger.GetLogger().Log("StartUpTrace", "StartGUI: Look and feel");
            // Set first so the button input map fetched below comes from the cross-platform look
            // and feel.
            UIManager.setLookAndFeel(UIManager
                                             .getCrossPlatformLookAndFeelClassName());

            final Color lDiagnosticGray = new Color(214, 214, 214);

            final ArrayList<Object> lList = new ArrayList<Object>(5);
            // Gradient list in the form the cross-platform (Metal) look and feel reads, two Double
            // ratios followed by three colors; buttons and scroll bars share this one list.
            lList.add(new Double(0.3));
            lList.add(new Double(0.0));
            lList.add(new Color(225, 225, 225));
            lList.add(new Color(255, 255, 255));
            lList.add(new Color(200, 200, 200));
            UIManager.put("Button.gradient", lList);
            UIManager.put("ScrollBar.gradient", lList);
            UIManager.put("TabbedPane.contentAreaColor", lDiagnosticGray);
            UIManager.put("TabbedPane.selected", lDiagnosticGray);

            UIManager.put("Tree.selectionBackground", lDiagnosticGray);
            UIManager.put("ToolTip.background", lDiagnosticGray);

            // set the margin for the text area
            final int lTextMargin = 10;
            final int lTopMargin = lTextMargin;
            final int lLeftMargin = lTextMargin;
            final int lBottomMargin = lTextMargin;
            final int lRightMargin = lTextMargin;
            UIManager.put("TextArea.margin", new Insets(lTopMargin, lLeftMargin,
                                                        lBottomMargin, lRightMargin));

            // make the background color of the combo box white
            UIManager.put("ComboBox.background", Color.WHITE);

            // Tree expand and collapse icons are taken from the JDK's Windows look-and-feel
            // classes while the cross-platform look and feel stays active.
            UIManager.put("Tree.expandedIcon", new WindowsTreeUI.ExpandedIcon());
            UIManager.put("Tree.collapsedIcon", new WindowsTreeUI.CollapsedIcon());

            // The button focus map is changed in place before any button exists, so buttons built
            // later from these defaults also respond to Enter press and release.
            final InputMap lIM = (InputMap) UIManager.get("Button.focusInputMap");
            lIM.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
            lIM.put(KeyStroke.getKeyStroke("released ENTER"), "released");

            // make some of the bold fonts plain fonts
            MiscUtilities.setPlainFont("List.font");
            MiscUtilities.setPlainFont("ComboBox.font");
            MiscUtilities.setPlainFont("RadioButton.font");
            MiscUtilities.setPlainFont("CheckBoxMenuItem.font");
            MiscUtilities.setPlainFont("PopupMenu.font");
            MiscUtilities.setPlainFont("TabbedPane.font");
            MiscUtilities.setPlainFont("MenuItem.font");
            MiscUtilities.setPlainFont("CheckBox.font");
            MiscUtilities.setPlainFont("Label.font");

            Logger.GetLogger().Log("StartUpTrace", "StartGUI: MainFrame construction");
            // The node name and folder path are the values resolved from the command line in main.
            final MainFrame lMainFrame = MainFrame.initialize(iGUIName, iPathToFolder);

            lMainFrame.initializeProgram();
        }
        catch (final DiagnosticException ex)
        {
            // A DiagnosticException keeps its own messages and gets one more; the two later
            // catches first wrap any other Exception or Error, so every failure here is logged and
            // shown instead of escaping the event-dispatch thread.
            ex.AddMessage("Couldn't initialize the MainFrame.");
            Logger.GetLogger().Log("GUIDisplayError", ex.getLocalizedMessage());
            NarrowOptionPane.createPopupWindow(ex, 0, null);
        }
        catch (final Exception ex)
        {
            final DiagnosticException e = new DiagnosticException(ex);
            e.AddMessage("Fatal Error Launching Diagnostics Tool.");
            Logger.GetLogger().Log("GUIDisplayError", e.getLocalizedMessage());
            NarrowOptionPane.createPopupWindow(e, 0, null);
        }
        catch (final Throwable t)
        {
            final DiagnosticException e = new DiagnosticException(t);
            e.AddMessage("Fatal Error Launching Diagnostics Tool.");
            Logger.GetLogger().Log("GUIDisplayError", e.getLocalizedMessage());
            NarrowOptionPane.createPopupWindow(e, 0, null);
        }
    }

    public static void main(final String[] iArgs)
    {
        try
        {
            // A failure to load the default language does not stop startup; the catch below falls
            // back to English.
            try
            {
                // Loads the language resources for displaying the GUI
                LocalizedStrings.initializeLanguage("com.ralrerix.tools.mcdgnstc.gui.strings.Res");
            }
            catch (final Exception ex)
            {
                // Falls back to the English language resources
                final String lErrorMessage = "Using English Locale because of error in initializing " +
                        "localization: " + (ex.getLocalizedMessage() == null ? "" : ex.getLocalizedMessage());
                // A null exception message is replaced by an empty string so the log text never
                // ends in null.
                Logger.GetLogger().Log("GUIDisplayError", lErrorMessage);

                // Explicit English initialization of the same resource base, used only when the
                // default load above throws.
                LocalizedStrings.Initialize("com.ralrerix.tools.mcdgnstc.gui.strings.Res",
                                            "com.ralrerix.tools.mcdgnstc.gui.strings.Res_mn",
                                            "en",
                                            "");
            }

            // Resolve command line arguments
            final CommandLineArgumentResolver lCommandLineArgumentResolver = new CommandLineArgumentResolver(
                                                                                                             iArgs,
                                                                                                             CommandLineArgumentResolver.NODE_TYPE.GUI);

            // Schedule the creation of the GUI to run in the event-dispatching thread
            Logger.GetLogger().Log("StartUpTrace", "Starting Diagnostic GUI");
            // invokeLater returns at once, so main ends while the GUI is still being built; the
            // outer catch only sees a DiagnosticException raised before scheduling, while
            // createAndShowGUI handles its own failures.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    createAndShowGUI(lCommandLineArgumentResolver.mNodeName,
                                     lCommandLineArgumentResolver.mPathToFolder);
                }
            });
        }
        catch (final DiagnosticException ex)
        {
            ex.AddMessage("Couldn't initialize the MainFrame.");
            Logger.GetLogger().Log("GUIDisplayError", ex.getLocalizedMessage());
            NarrowOptionPane.createPopupWindow(ex, 0, null);
        }
    }
}
