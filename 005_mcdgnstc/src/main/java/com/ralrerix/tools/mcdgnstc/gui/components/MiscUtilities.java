/*
 * Static Swing and process helpers for the diagnostics GUI: layout boxes, text areas, copy popups,
 * number formatting, help display, and command execution through Runtime.exec with optional
 * capture of stdout and stderr. Two modal dialogs either edit a text field's value or pick leaves
 * from a tree. The tree dialog loads its content lazily through a caller-supplied
 * DataCollectionListener, which runs on a PopulateTreeThread. That thread reports progress through
 * a ProgressMonitorWrapper and changes the tree model on the event thread. Both dialogs call
 * setVisible(true) inside their modal constructors, so a constructor returns only after its dialog
 * closes, and results are read after that.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCManager;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapable;
import com.ralrerix.tools.mautils.utilities.CommonUtilities;
import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Holds no instance state; every member is static or a static nested class.
 */
public class MiscUtilities
{
    /**
     * Gap in pixels used for every strut and empty border in this class, so changing it rescales
     * all of that spacing at once.
     */
    private static final int BroadSpace = 5;
    /**
     * Counter that tags the two reader threads of each ExecuteCommandWithOutput call;
     * incrementAndGet gives concurrent calls distinct ids, the first being 1.
     */
    private static AtomicInteger sUniqueId = new AtomicInteger();

    public static boolean isValidPortNumber(int port)
    {
        // Accepts the inclusive range 1024 to 65533: 80 is rejected, 8080 accepted, 65533
        // accepted, and 65534 or 65535 rejected.
        if (port >= 1024 && port <= 65533) {
            return true;
        }
        return false;
    }

    /**
     * Returns the same table it was given, after making the table and its Object-class cells
     * non-opaque so the parent shows through.
     */
    public static JTable transparentTable(JTable iTable)
    {
        // Make the table's background transparent.
        iTable.setOpaque(false);

        // Make the table's cells transparent.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            // Serial version UID is for Serializable, not used.
            private static final long serialVersionUID = 1L;
            {
                // The instance initializer runs once at construction, so every cell painted by
                // this single shared renderer is non-opaque.
                setOpaque(false);
            }
        };
        // Only the Object.class entry is replaced: a column whose model reports a class with its
        // own default renderer, such as Number or Boolean, keeps that renderer.
        iTable.setDefaultRenderer(Object.class, renderer);

        return iTable;
    }

    // Allow right-click to copy text.
    // Use iComp.setTransferHandler() and add the transferHandler.
    // Example:
    // transferHandler = new TransferHandler("stringToCopy");
    // textField.setTransferHandler(transferHandler);
    public static void createCopyPopupMenu(final JComponent iComp)
    {
        // Create the popup menu.
        final JPopupMenu lPopupMenu = new JPopupMenu();

        // Create item of the popup menu
        JMenuItem lMenuItem = new JMenuItem(LocalizedStrings.getString("IDS_CMDMGR_MENU_COPY"));
        // The action command carries the localization key, so the listener matches a fixed string
        // and not the translated label the user sees.
        lMenuItem.setActionCommand("IDS_CMDMGR_MENU_COPY");

        // Listen on item
        lMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // Copying goes through the component's own TransferHandler; if none was installed
                // beforehand, the item does nothing, as the comment above the method implies.
                if (e.getActionCommand().equals("IDS_CMDMGR_MENU_COPY")) {
                    TransferHandler lTransferHandler = iComp.getTransferHandler();
                    if (lTransferHandler != null) {
                        Clipboard lClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        // The COPY action asks the handler to place its data on the system
                        // clipboard without removing anything from the component.
                        lTransferHandler.exportToClipboard(iComp, lClipboard, TransferHandler.COPY);
                    }
                }
            }

        });

        // Add item to the popup menu
        lPopupMenu.add(lMenuItem);

        // Add the popup menu to the desired component
        iComp.addMouseListener(new MouseAdapter() {

            // Both press and release are checked because platforms differ on which of the two
            // events is the popup trigger; showPopup filters out ordinary clicks.
            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }

            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            private void showPopup(MouseEvent e)
            {
                if (e.isPopupTrigger()) {
                    // Shows the menu at the click point, in the coordinates of the component that
                    // received the event.
                    lPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }

        });
    }

    /**
     * GigaBytes = Bytes / (1024 * 1024 * 1024)
     */
    public static double convertBytesToGigaBytes(long bytes)
    {
        // Divides by 1073741824 as a double so the long is never truncated, then rounds through
        // the string form: 1610612736 bytes gives 1.5, and 1073741824 gives "1", which parses back
        // to 1.0.
        double gigaBytes = bytes / (1024.0 * 1024 * 1024);
        String rounded = roundToTwoDecimals(gigaBytes);
        // Parsing works in every locale because roundToTwoDecimals forces '.' as the decimal
        // separator.
        return Double.parseDouble(rounded);
    }

    /**
     * Bytes = GigaBytes * (1024 * 1024 * 1024)
     */
    public static long convertGigaBytesToBytes(double gigaBytes)
    {
        // 1024*1024*1024 is computed in int as 1073741824, which still fits; the double product is
        // truncated toward zero by the cast, so 1.5 gives 1610612736.
        return (long)(gigaBytes * (1024 * 1024 * 1024));
    }

    /**
     * This function returns double value as a String after rounding it to last two digits after the decimal place.
     */
    public static String roundToTwoDecimals(double number)
    {
        // The pattern keeps at most two fractional digits and drops trailing zeros, so 2.50 prints
        // as "2.5" and 3.0 as "3"; rounding follows DecimalFormat's default half-even mode.
        DecimalFormat lDecimalFormat = new DecimalFormat("#.##");
        DecimalFormatSymbols lDecimalFormatSymbols = lDecimalFormat.getDecimalFormatSymbols();
        // Forces '.' even when the default locale uses ',', which Double.parseDouble in
        // convertBytesToGigaBytes could not read.
        lDecimalFormatSymbols.setDecimalSeparator('.');
        lDecimalFormat.setDecimalFormatSymbols(lDecimalFormatSymbols);

        return lDecimalFormat.format(number);
    }

    /**
     * Makes Enter in the text field press the button: a JTextField fires an action event on Enter,
     * and the listener forwards it as a click.
     */
    public static void DiagnosticsJTextFieldConfig(JTextField iTextField, JButton iButton)
    {
        // Pressing enter in the text field clicks the button, if it is enabled.
        final JButton lTheButton = iButton;
        iTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // A disabled button is skipped, so Enter cannot trigger an action the UI currently
                // forbids.
                if (lTheButton.isEnabled()) {
                    lTheButton.doClick();
                }
            }
        });
    }

    /**
     * Convenience method to create a "entry" Box.
     *
     * @param left
     * @param right
     * @return A horizontal Box.
     */
    public static Component createEntryBox(Component left, Component right)
    {
        // Lays out strut, left, strut, right, strut and trailing glue; the glue absorbs spare
        // width, so both components stay packed at the left with 5-pixel gaps.
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(BroadSpace));
        box.add(left);
        box.add(Box.createHorizontalStrut(BroadSpace));
        box.add(right);
        box.add(Box.createHorizontalStrut(BroadSpace));
        box.add(Box.createHorizontalGlue());
        return box;
    }

    /**
     * Creates a JTextArea with a specific look and feel.
     *
     * @param text
     * @param editable
     * @return The wrapping text area, using the JLabel font.
     */
    public static JTextArea createTextArea(String text, boolean editable)
    {
        JTextArea textArea = new JTextArea(text);
        // Word wrap breaks lines at word boundaries rather than mid-word, so long text grows
        // downward instead of widening the layout.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(editable);
        // A read-only area is also made non-opaque and unfocusable so it reads like a wrapped
        // label; an editable one keeps its painted background and can take focus.
        textArea.setOpaque(editable);
        textArea.setFocusable(editable);
        // Ensure the text area uses the JLabel's font
        JLabel label = new JLabel();
        // Borrows the look-and-feel label font from a throwaway JLabel so the area matches the
        // labels around it.
        textArea.setFont(label.getFont());
        return textArea;
    }

    /**
     * Creates a JCheckBox if the text is too long (ie: more than a single line of display) a JCheckBox is limitting and is usually a bad
     * UI. A multiline JCheckBox allows us to display longer text and still place and control using a JCheckBox.
     * <p/>
     * The function returns a JComponent with both checkBox and textArea components.
     * <p/>
     * This function is basically a wrapper. Usually, the a call to this function would be:
     * <p/>
     * JComponent checkbox = MiscUtilities.createMultilineCheckBox(mCheckBox.getJCheckBox(), mCheckBoxWithLongDesc.getJTextArea());
     *
     * @param checkBox
     * @param textArea
     * @return The JComponent containing both parameters as Box.
     */
    public static JComponent createMultilineCheckBox(JCheckBox checkBox, JTextArea textArea)
    {
        // The checkbox comes first, then a 5-pixel gap and the wrapping text area; trailing glue
        // keeps the pair left-aligned when the Box is wider.
        Box box = Box.createHorizontalBox();
        box.add(checkBox);
        box.add(Box.createHorizontalStrut(BroadSpace));
        box.add(textArea);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    /**
     * Inline a component with glue on the right of this component.
     *
     * @param comp
     * @return The Box containing the component.
     */
    public static JComponent alignComponentToTheLeft(JComponent comp)
    {
        // The glue after the component takes all extra width, pushing the component to the left
        // edge.
        Box box = Box.createHorizontalBox();
        box.add(comp);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    /**
     * Inline a component with glue on the left of this component.
     *
     * @param comp
     * @return The Box containing the component.
     */
    public static JComponent alignComponentToTheRight(JComponent comp)
    {
        // Glue placed before the component takes the extra width, pushing it to the right edge.
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(comp);
        return box;
    }

    /**
     * Convert a collection of remote machine names into a human readable list.
     */
    public static String getMachineNames(Collection<String> iMachines)
    {
        // Create a list from the set.
        StringBuilder lSB = new StringBuilder();
        // Every name is followed by a separator, including the last one, which is cut off below.
        for (String lMachine : iMachines) {
            lSB.append(lMachine);
            lSB.append(", "); // We'll remove the last one later.
        }

        String lResult = lSB.toString();
        // lastIndexOf finds the trailing separator: {"a","b"} builds "a, b, ", which is cut at
        // index 4 to "a, b". An empty collection yields "" and index -1, which Math.max turns into
        // 0.
        return lResult.substring(0, Math.max(0, lResult.lastIndexOf(", ")));
    }

    public static void displayHelp(String iHelpURL)
    {
        // Builds the relative path help/english/AdministrationManagement/html/<iHelpURL>, with the
        // platform separator between parts.
        String lHelpPath = "help" + System.getProperty("file.separator") + "english" + System.getProperty("file.separator")
                           + "AdministrationManagement" + System.getProperty("file.separator") + "html"
                           + System.getProperty("file.separator") + iHelpURL;

        StringBuffer lErrorBuffer = new StringBuffer();
        // Reads the Path value under the shown registry key; the first argument and the error
        // buffer are passed through to RegAccess unchanged.
        String mCommonFilesPath = RegAccess.getRegistryData(0, "SOFTWARE\\RalreRix\\Common Files",
                        "Path", lErrorBuffer);

        // The registry value is prefixed, placing the help path under that directory.
        lHelpPath = mCommonFilesPath + System.getProperty("file.separator") + lHelpPath;

        try {
            // An IOException from opening the browser is logged, not rethrown, so callers get no
            // signal that help failed to open.
            CommonUtilities.openURLInBrowser(lHelpPath);
        } catch (IOException e) {
            Logger.GetLogger().Log("GUIDisplayError", "Trouble in MiscUtilities displayHelp: "+e.getLocalizedMessage());
        }
    }

    /**
     * Shows a wait cursor on a window for the length of a task: the constructor saves the current
     * cursor and switches, and Clean puts the saved one back. Construct it before the work and
     * call Clean after it, or the window keeps the wait cursor.
     */
    public static class HourGlassCursor implements Cleanable
    {
        private final Window mWindow;
        private final Cursor mOriginalCursor;

        public HourGlassCursor(Window iWindow)
        {
            assert iWindow != null;
            mWindow = iWindow;
            // Captured before the change so Clean restores exactly what was showing, even a custom
            // cursor.
            mOriginalCursor = iWindow.getCursor();
            final Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
            iWindow.setCursor(hourglassCursor);
        }

        public void Clean()
        {
            mWindow.setCursor(mOriginalCursor);
        }
    }

    /**
     * Result of ExecuteCommandWithOutput: the exit code plus the captured stdout and stderr, each
     * line ending in the platform line separator. A non-zero code is returned here rather than
     * thrown.
     */
    public static class Output
    {
        public final int mErrorCode;
        public final String mStdOut;
        public final String mStdErr;

        public Output(int iErrorCode, String iStdOut, String iStdErr)
        {
            assert iStdOut != null;
            assert iStdErr != null;

            mErrorCode = iErrorCode;
            mStdOut = iStdOut;
            mStdErr = iStdErr;
        }
    }

    /**
     * Executes a command either synchronously or asynchronously; this method will not capture the output that the executed command writes
     * to stdout or stderr.
     */
    public static void ExecuteCommandSynchronously(final String[] iCommand) throws DiagnosticException
    {
        // Blocks until the process exits; a non-zero exit value is only logged.
        ExecuteCommand(iCommand, true); // true = synchronously.
    }

    public static void ExecuteCommandAsynchronously(final String[] iCommand) throws DiagnosticException
    {
        // Returns as soon as the process has started; its exit status is never examined.
        ExecuteCommand(iCommand, false); // false = asynchronously.
    }

    /**
     * Starts the command with the inherited environment, closes its three standard streams, and in
     * synchronous mode waits for it to exit. Each failure, including an interrupt during the wait,
     * is rethrown as a DiagnosticException that carries the command text.
     */
    private static void ExecuteCommand(final String[] iCommand, final boolean iSynchonously) throws DiagnosticException
    {
        try {
            Runtime lRuntime = Runtime.getRuntime();
            // The array form passes each element as one argument with no shell parsing, so quoting
            // is up to the caller.
            Process lExecProcess = lRuntime.exec(iCommand);

            // Close opened streams which will not be used.
            OutputStream lOutputStream = lExecProcess.getOutputStream();
            // All three pipes are closed right away because nothing is written or read; the child
            // sees end of input on stdin.
            lOutputStream.close();
            InputStream lStdInputStream = lExecProcess.getInputStream();
            lStdInputStream.close();
            InputStream lErrInputStream = lExecProcess.getErrorStream();
            lErrInputStream.close();

            if (iSynchonously) {
                // waitFor blocks the calling thread, so calling the synchronous variant on the
                // event thread freezes the UI until the command ends.
                int exitValue = lExecProcess.waitFor();
                // A non-zero exit is logged with the full command and exit value, and the method
                // still returns normally.
                if (exitValue != 0) {
                    Logger.GetLogger().Log("Error", "ExecuteCommand " + Arrays.toString(iCommand) + ". Exit value " + exitValue);
                }
            }
        }
        catch (IOException e) {
            // The original exception's message becomes the first message, and the command text is
            // added so logs show what failed.
            DiagnosticException lDE = new DiagnosticException("IOException: " + e.getLocalizedMessage());
            lDE.AddMessage("Could not run command " + Arrays.toString(iCommand) + ".");
            throw lDE;
        }
        catch (InterruptedException e) {
            DiagnosticException lDE = new DiagnosticException("InterruptedException: " + e.getLocalizedMessage());
            lDE.AddMessage("Could not run command " + Arrays.toString(iCommand) + ".");
            throw lDE;
        }
        catch (Throwable t) {
            DiagnosticException lDE = new DiagnosticException("InterruptedException: " + t.getLocalizedMessage());
            lDE.AddMessage("Could not run command " + Arrays.toString(iCommand) + ".");
            throw lDE;
        }
    }

    public static Output ExecuteCommandWithOutput(final String[] iCmd) throws DiagnosticException
    {
        // A null environment makes GetEnv return null, so the child inherits this process's
        // environment unchanged.
        return ExecuteCommandWithOutput(iCmd, null);
    }

    /**
     * Turns extra NAME=value strings into a complete environment for Runtime.exec. A non-null envp
     * replaces the child's whole environment, so the current variables are copied first and the
     * extras appended after them. Null or empty input returns null, so exec inherits the
     * environment instead.
     */
    private static String[] GetEnv(final String[] iEnv)
    {
        if (iEnv == null || iEnv.length == 0) {
            return null;
        }
        // Retrieve current environment.
        final List<String> lEnvList = new ArrayList<String>();
        Map<String, String> lThisEnv = System.getenv();
        for (Map.Entry<String, String> lEntrySet : lThisEnv.entrySet()) {
            // Each variable is rendered as KEY=VALUE, the form Runtime.exec expects.
            lEnvList.add(lEntrySet.getKey() + "=" + lEntrySet.getValue());
        }

        // Now include any additional variables.
        for (String lString : iEnv) {
            // Extras are appended without removing existing entries, so a name already present
            // appears twice in the array.
            lEnvList.add(lString);
        }

        // The zero-length array only supplies the element type; toArray allocates one of the right
        // size.
        final String[] lEnv = new String[0];
        return lEnvList.toArray(lEnv);
    }

    /**
     * Runs a command and captures both output streams to their end before returning. stderr is
     * drained on a new thread while the calling thread drains stdout, because reading one pipe to
     * the end while the other fills could stall the child. Failures on either thread are gathered
     * and turned into one DiagnosticException; the exit code itself never causes an exception.
     */
    public static Output ExecuteCommandWithOutput(final String[] iCmd, final String[] iEnv) throws DiagnosticException
    {
        final String[] lCmd = iCmd;
        final String[] lEnv = GetEnv(iEnv);

        // The id only makes the reader thread names unique, for example ExecStdReader7 and
        // ExecErrReader7 for the seventh call.
        final int lUniqueId = sUniqueId.incrementAndGet();
        int lErrorCode = 0;
        final StringBuilder lSBOut = new StringBuilder();
        final StringBuilder lSBErr = new StringBuilder();
        // Vectors are synchronized, and the stderr thread's additions are read only after join,
        // which makes them visible to this thread.
        final Vector<DiagnosticException> lStdOutExceptions = new Vector<DiagnosticException>();
        final Vector<DiagnosticException> lStdErrExceptions = new Vector<DiagnosticException>();
        final Vector<DiagnosticException> lMainThreadExceptions = new Vector<DiagnosticException>();
        // Each stream and reader opened below is registered here with the method name close, and
        // the finally block calls Clean on the cleaner whether or not the run succeeded.
        LoggingCleaner lCleaner = new LoggingCleaner();
        try {
            Runtime lRuntime = Runtime.getRuntime();
            // With lEnv null the child inherits this process's environment; otherwise it receives
            // exactly the array GetEnv built.
            Process lExecProcess = lRuntime.exec(lCmd, lEnv);

            // Capturing stdout and stderr at the same time requires reading each on its own thread.
            // A second thread is started for stderr and the current thread reads stdout. So: The current thread:
            // - Reads stdout.
            // - Waits for the error thread to finish.
            // The second thread:
            // - Reads stderr.

            final InputStream lStdInputStream = lExecProcess.getInputStream();
            // Each layer is registered right after it is created, so an exception partway through
            // still leaves every layer created so far with the cleaner.
            lCleaner.Add(lStdInputStream, "close");

            final InputStreamReader lInputStreamReader = new InputStreamReader(lStdInputStream);
            lCleaner.Add(lInputStreamReader, "close");

            final BufferedReader lStdout = new BufferedReader(lInputStreamReader);
            lCleaner.Add(lStdout, "close");

            final InputStream lErrInputStream = lExecProcess.getErrorStream();
            lCleaner.Add(lErrInputStream, "close");

            final InputStreamReader lErrStreamReader = new InputStreamReader(lErrInputStream);
            lCleaner.Add(lErrStreamReader, "close");

            final BufferedReader lStderr = new BufferedReader(lErrStreamReader);
            lCleaner.Add(lStderr, "close");

            // stdin is never written to; it is registered only so the cleaner covers it too.
            final OutputStream lOutputStream = lExecProcess.getOutputStream();
            lCleaner.Add(lOutputStream, "close");

            // Although this object is a Thread, it is never started: its run method is invoked
            // directly below, so stdout is read on the calling thread.
            Thread lStdoutThread = new Thread(null, null, "ExecStdReader" + lUniqueId) {
                public void run()
                {
                    try {
                        String lLine;
                        while ((lLine = lStdout.readLine()) != null) {
                            // readLine strips each line terminator and the platform separator is
                            // appended instead, so LF and CR LF input come out the same way.
                            lSBOut.append(lLine + System.getProperty("line.separator"));
                        }
                    }
                    catch (IOException ie) {
                        // An IO error ends the loop and is recorded instead of propagated, so the
                        // join and the exit-code wait below still run.
                        lStdOutExceptions.add(new DiagnosticException("Could not run command " + Arrays.toString(lCmd) + ". IO exception on stdout: ", ie));
                    }
                }
            };

            Thread lStderrThread = new Thread(null, null, "ExecErrReader" + lUniqueId) {
                public void run()
                {
                    try {
                        String lLine;
                        while ((lLine = lStderr.readLine()) != null) {
                            // Same line handling as stdout, into the separate stderr buffer, which
                            // only this thread writes until join returns.
                            lSBErr.append(lLine + System.getProperty("line.separator"));
                        }
                    }
                    catch (IOException ie) {
                        lStdErrExceptions.add(new DiagnosticException("Could not run command " + Arrays.toString(lCmd) + ". IO exception on stderr: ", ie));
                    }
                }
            };

            // Order matters: the stderr thread must be running before stdout is drained here, and
            // join must finish before waitFor runs and before lSBErr is read.
            lStderrThread.start();
            lStdoutThread.run();
            lStderrThread.join();
            // Called only after both streams reached end of stream, so the exit code is collected
            // last.
            lErrorCode = lExecProcess.waitFor();
        }
        catch (Throwable ex) {
            // Catching Throwable records exec failures, interrupts and runtime errors alike, and
            // the cleaner still runs in finally.
            lMainThreadExceptions.add(new DiagnosticException("Could not run command " + Arrays.toString(lCmd) + ": ", ex));
        }
        finally {
            lCleaner.Clean();
        }

        // Collect whatever exceptions which occurred.
        DiagnosticException lDiagnosticException = new DiagnosticException();

        // lError becomes true when any of the three vectors holds an exception, and then the
        // combined exception is thrown instead of returning an Output.
        boolean lError = ConsolidateExceptions(lDiagnosticException, lStdOutExceptions);
        lError = lError || ConsolidateExceptions(lDiagnosticException, lStdErrExceptions);
        lError = lError || ConsolidateExceptions(lDiagnosticException, lMainThreadExceptions);
        if (lError) {
            throw lDiagnosticException;
        }
        // Reached only when no exception was recorded; the exit code may still be non-zero, and
        // callers must check mErrorCode themselves.
        Output lOutput = new Output(lErrorCode, lSBOut.toString(), lSBErr.toString());
        return lOutput;
    }

    /**
     * @param iResult
     * @param iInputs
     * @return true if exceptions were added iResult.
     */
    private static boolean ConsolidateExceptions(DiagnosticException iResult, Vector<DiagnosticException> iInputs)
    {
        // Copies every input exception's messages into iResult in order; the result is true
        // whenever iInputs is non-empty, even if an input carried no messages.
        boolean lError = false;
        for (DiagnosticException ex : iInputs) {
            Collection<String> lMessages = ex.GetMessages();
            for (String lMessage : lMessages) {
                iResult.AddMessage(lMessage);
            }
            lError = true;
        }
        return lError;
    }

    /**
     * Return collection of services.
     * <p/>
     * Implementation notes: For help on 'sc', enter 'sc /?'.
     *
     * @throws DiagnosticException
     */
    public static Collection<String> getInstalledServices() throws DiagnosticException
    {
        // Returns a Vector, which is empty when no service line is found or the platform is not
        // Windows.
        final Vector<String> lResult = new Vector<String>();

        // Services are only listed on Windows.
        String lOSName = System.getProperty("os.name");
        // Lower-casing makes the check case-insensitive; any OS name without "windows" returns the
        // empty list at once.
        if ((lOSName.toLowerCase()).indexOf("windows") < 0) {
            return lResult;
        }

        // sc runs through cmd.exe /C as a single command string that lists every service in any
        // state; the spaces after type= and state= are part of sc's syntax.
        String[] lCmd = {"cmd.exe", "/C", "sc query type= service state= all"};

        // The exit code is not examined, so the result holds whatever SERVICE_NAME lines stdout
        // contains, possibly none.
        Output lCommandOutput = ExecuteCommandWithOutput(lCmd);

        // Process output.
        final String[] lOutputs = lCommandOutput.mStdOut.split("\n");
        for (final String lOutput : lOutputs) {
            // Only lines beginning with SERVICE_NAME count; the other lines of sc's report are
            // skipped.
            if (lOutput.startsWith("SERVICE_NAME")) {
                // Captured lines end in the platform separator, CR LF on Windows, so splitting on
                // LF leaves a CR that trim removes: "SERVICE_NAME: Foo" plus CR becomes "Foo".
                // replaceAll takes a regex, but this pattern has no special characters.
                lResult.add(lOutput.replaceAll("SERVICE_NAME: ", "").trim());
            }
        }

        return lResult;
    }

    public static JButton createToolbarButton(String name, Icon icon, ActionListener actionListener)
    {
        JButton button = new JButton(icon);
        // The same name is the localization key for the tooltip and the raw action command, so a
        // shared listener can switch on the unlocalized key.
        button.setToolTipText(LocalizedStrings.getString(name));
        button.setActionCommand(name);
        button.addActionListener(actionListener);
        // Minimum, preferred and maximum are all 26 by 26 pixels, so a BoxLayout cannot stretch or
        // shrink the icon button.
        Dimension size = new Dimension(26, 26);
        button.setMinimumSize(size);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        return button;
    }

    public static Window getWindowForComponent(Component parentComponent)
    {
        // Walks up the parent chain and returns the first Frame or Dialog, or null when the
        // argument is null or the chain ends without one.
        if (parentComponent == null) {
            return null;
        }
        // Other Window kinds match neither test, so the walk continues with their getParent
        // result.
        if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
            return (Window)parentComponent;
        }
        return getWindowForComponent(parentComponent.getParent());
    }

    public static Object setPlainFont(String lUIManagerKey)
    {
        // The original value is returned untouched, so the caller can later put it back under the
        // same key and undo the change.
        Object lUIManagerObject = UIManager.get(lUIManagerKey);
        if (lUIManagerObject instanceof Font) {
            Font lBoldFont = (Font)lUIManagerObject;

            // Keeps the family name and size and drops only the style, so a 12-point bold font
            // becomes 12-point plain; a non-Font value leaves UIManager unchanged.
            Font lPlainFont = new Font(lBoldFont.getName(), Font.PLAIN, lBoldFont.getSize());
            UIManager.put(lUIManagerKey, lPlainFont);
        }
        return lUIManagerObject;
    }

    /**
     * Creates iFile afresh and appends iSize blocks of 1024 'A' bytes, so iSize is in kilobytes: 3
     * gives 3072 bytes, and zero or a negative value appends nothing.
     */
    public static void generateTestFile(String iFile, long iSize) throws DiagnosticException
    {
        try {
            StringHelpers.CreateEmptyFile(iFile);

            // Append iSize blocks of 1 KB filled with 'A'.
            byte[] lContent = new byte[1024];
            for (int i = 0; i < lContent.length; i++) {
                lContent[i] = 'A';
            }
            for (int i = 0; i < iSize; i++) {
                // Each block is a separate append call with the append flag set, so iSize equals
                // the number of writes.
                StringHelpers.WriteBinaryToFile(iFile, lContent, true);
            }
        }
        catch (DiagnosticException ex) {
            // The context message is added to the caught exception, and that same object is
            // rethrown.
            ex.AddMessage("Failed to generate test file.");
            throw ex;
        }
    }

    /**
     * Modal editor that shows a text field's value in a wrapping multi-line area. Because the
     * dialog is modal and the constructor shows it, the constructor returns only after OK, Cancel,
     * ESC or the close box ends the dialog. Only OK copies the text back into the field.
     */
    public static class TextAreaDialog extends JDialog implements ActionListener, ESCapable
    {
        // Serial version UID is for Serializable, not used.
        private static final long serialVersionUID = 1L;
        /**
         * Target field: it supplies the initial text and receives the edited text on OK.
         */
        private final JTextField mJTextField;
        private final JTextArea mTextArea;

        public TextAreaDialog(Window iOwner, String iTitle, String iHelpText, JTextField iJTextField)
        {
            super(iOwner);

            mJTextField = iJTextField;

            // Starts from the field's current text; the area is editable, so it is opaque and
            // focusable.
            mTextArea = createTextArea(iJTextField.getText(), true);
            // 50 columns by 5 rows set the preferred size that pack gives the scrollable area.
            mTextArea.setColumns(50);
            mTextArea.setRows(5);

            JScrollPane lLongDescPane = new JScrollPane(mTextArea);

            JPanel lMainPanel = (JPanel)this.getContentPane();

            Box lSouthBox = Box.createVerticalBox();

            JTextArea lHelpPane = createTextArea(iHelpText, false);

            final Box lButtonBox = Box.createHorizontalBox();
            JButton lOkButton = new JButton(OptionsConstants.COMMAND_OK);
            lOkButton.setActionCommand(OptionsConstants.COMMAND_OK);
            lOkButton.addActionListener(this);
            JButton lCancelButton = new JButton(OptionsConstants.COMMAND_CANCEL);
            lCancelButton.setActionCommand(OptionsConstants.COMMAND_CANCEL);
            lCancelButton.addActionListener(this);
            lButtonBox.add(Box.createHorizontalGlue());
            lButtonBox.add(lOkButton);
            lButtonBox.add(Box.createHorizontalStrut(BroadSpace));
            lButtonBox.add(lCancelButton);
            lButtonBox.add(Box.createHorizontalStrut(BroadSpace));

            // A vertical Box stacks its children in insertion order, so the help text sits above
            // the 5-pixel gap and the buttons sit below it.
            lSouthBox.add(lHelpPane, BorderLayout.NORTH);
            lSouthBox.add(Box.createVerticalStrut(BroadSpace));
            lSouthBox.add(lButtonBox, BorderLayout.SOUTH);

            lMainPanel.setLayout(new BorderLayout());
            lMainPanel.add(lLongDescPane, BorderLayout.CENTER);
            lMainPanel.add(lSouthBox, BorderLayout.SOUTH);
            lMainPanel.setBorder(new EmptyBorder(BroadSpace, BroadSpace, BroadSpace, BroadSpace));

            // Registers with ESCManager as an ESCapable; processESCPressed is the callback and
            // disposes without copying text.
            ESCManager.registerESCapable(this);

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Modality makes the final setVisible(true) block until disposal, so every setting
            // must come before that call.
            setModal(true);
            setTitle(iTitle);
            pack();
            setLocationRelativeTo(iOwner);
            // Blocks here until the dialog is disposed.
            setVisible(true);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (e.getActionCommand().equals(OptionsConstants.COMMAND_OK)) {
                // Only OK copies; Cancel reaches dispose without touching the field.
                mJTextField.setText(mTextArea.getText());
            }
            dispose();
        }

        public void processESCPressed()
        {
            // ESC acts like Cancel: the field keeps its old text.
            dispose();
        }
    }

    /**
     * Modal picker for leaf nodes of a tree that is filled lazily. The constructor shows a
     * placeholder root and starts a PopulateTreeThread for the root level, and the first expansion
     * of each folder starts another thread for that folder's children. Selection is limited to
     * leaves; once the constructor returns, GetSelections reports whether OK was pressed and which
     * leaves were chosen.
     */
    public static class TreeAreaDialog extends JDialog implements ActionListener, ESCapable, TreeSelectionListener, TreeExpansionListener
    {
        // Serial version UID is for Serializable, not used.
        private static final long serialVersionUID = 1L;
        private final JTree mJTree;
        @SuppressWarnings("unused")
        private final JScrollPane mLongDescPane;
        @SuppressWarnings("unused")
        private final JPanel mMainPanel;
        private final ConfigurationEntry mCE;
        private final ConfigurationEntries mCEs;
        private final DataCollectionListener mDataCollectionListener;
        /**
         * Paths of the selected leaves, rebuilt on each selection change and read by GetSelections
         * after the dialog closes.
         */
        private final Vector<TreePath> mSelectedTreeNodes;
        /**
         * Set only by the OK button; Cancel, ESC and the close box leave it false.
         */
        private boolean mOk;

        /**
         * Result of one DataCollectionListener call: the nodes to insert and, for a root request,
         * the label for the new root.
         */
        public static class TreeData
        {
            public final String mTopNodeName;
            public final Collection<TreeNode> mTreeNodes;

            /**
             * GET_ROOT rebuilds the whole model under a new root named mTopNodeName;
             * GET_UNDER_SPECIFIED_NODE adds children to an existing node.
             */
            public static enum RETRIEVAL_TYPE {GET_ROOT, GET_UNDER_SPECIFIED_NODE};

            public TreeData(String iTopNodeName, Collection<TreeNode> iTreeNodes)
            {
                mTopNodeName = iTopNodeName;
                mTreeNodes = iTreeNodes;
            }
        }

        /**
         * Caller-supplied source of tree data. It runs on a PopulateTreeThread, not the event
         * thread, so it may block; iParam is the hidden data of the node being loaded, an empty
         * string for the root request.
         */
        public static interface DataCollectionListener
        {
            public TreeData GetData(final ConfigurationEntry iCE, final ConfigurationEntries iCEs, final TreeData.RETRIEVAL_TYPE mRetrievalType, final String iParam) throws DiagnosticException;
        }

        /**
         * Tree node that carries display text, an opaque string passed back to the listener, and a
         * kind; mExpanded marks that its children were already loaded.
         */
        public static class TreeNode extends DefaultMutableTreeNode
        {
            // Serial version UID is for Serializable, not used.
            private static final long serialVersionUID = 1L;
            public final String mText;
            public final String mHiddenData;
            public final TYPE mType;
            public boolean mExpanded;

            public static enum TYPE {FOLDER, LEAF};

            public TreeNode(String iText, String iHiddenData, TYPE iType)
            {
                super(iText);
                mText = iText;
                mHiddenData = iHiddenData;
                mType = iType;
                mExpanded = false;
            }

            @Override
            public boolean isLeaf()
            {
                // Leaf status comes from the kind, not the child count, so an unloaded folder
                // still shows an expand handle, and expanding it is what triggers loading.
                if (mType == TYPE.LEAF) {
                    return true;
                }
                return false;
            }
        }

        public TreeAreaDialog(final Window iOwner, final String iTitle, final String iHelpText, final ConfigurationEntry iCE, final ConfigurationEntries iCEs, DataCollectionListener iDataCollectionListener) throws DiagnosticException
        {
            super(iOwner);

            mDataCollectionListener = iDataCollectionListener;

            mJTree = new JTree();

            // Set the preferred size to null; this way the scrollpane will camber the tree vertically even with few items.
            mJTree.setPreferredSize(null);
            mJTree.addTreeSelectionListener(this);
            mJTree.addTreeExpansionListener(this);

            // Placeholder root shown until the GET_ROOT thread installs a new model; its empty
            // hidden data is what the listener receives as iParam for the root.
            TreeNode lRootNode = new TreeNode("Collecting Data...", "", TreeNode.TYPE.FOLDER);
            mJTree.setModel(new DefaultTreeModel(lRootNode));

            mCE = iCE;
            mCEs = iCEs;
            mSelectedTreeNodes = new Vector<TreePath>();
            // Starts false, so closing by any route other than OK reports a cancelled pick.
            mOk = false;

            mLongDescPane = new JScrollPane(mJTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            mMainPanel = (JPanel)this.getContentPane();

            // Fixed 600 by 600 preferred size, which pack applies no matter how many nodes load
            // later.
            Dimension lDim = new Dimension(600, 600);
            this.setPreferredSize(lDim);

            Box lSouthBox = Box.createVerticalBox();

            JTextArea lHelpPane = createTextArea(iHelpText, false);

            final Box lButtonBox = Box.createHorizontalBox();
            JButton lOkButton = new JButton(OptionsConstants.COMMAND_OK);
            lOkButton.setActionCommand(OptionsConstants.COMMAND_OK);
            lOkButton.addActionListener(this);
            JButton lCancelButton = new JButton(OptionsConstants.COMMAND_CANCEL);
            lCancelButton.setActionCommand(OptionsConstants.COMMAND_CANCEL);
            lCancelButton.addActionListener(this);
            lButtonBox.add(Box.createHorizontalGlue());
            lButtonBox.add(lOkButton);
            lButtonBox.add(Box.createHorizontalStrut(BroadSpace));
            lButtonBox.add(lCancelButton);
            lButtonBox.add(Box.createHorizontalStrut(BroadSpace));

            lSouthBox.add(lHelpPane, BorderLayout.NORTH);
            lSouthBox.add(Box.createVerticalStrut(BroadSpace));
            lSouthBox.add(lButtonBox, BorderLayout.SOUTH);

            mMainPanel.setLayout(new BorderLayout());
            mMainPanel.add(mLongDescPane, BorderLayout.CENTER);
            mMainPanel.add(lSouthBox, BorderLayout.SOUTH);
            mMainPanel.setBorder(new EmptyBorder(BroadSpace, BroadSpace, BroadSpace, BroadSpace));

            ESCManager.registerESCapable(this);

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setModal(true);
            setTitle(iTitle);
            pack();
            setLocationRelativeTo(iOwner);

            // The loader starts before setVisible because the modal show blocks this constructor;
            // the thread then fills the tree while the dialog is open.
            Thread lThread = new PopulateTreeThread(this, //
                            mCE, //
                            mCEs, //
                            TreeData.RETRIEVAL_TYPE.GET_ROOT, //
                            lRootNode, //
                            mJTree, //
                            mDataCollectionListener);
            lThread.start();

            // Blocks until the dialog is disposed, by a button, by ESC, or by the loader after a
            // data error.
            setVisible(true);
        }

        public void valueChanged(TreeSelectionEvent event)
        {
            // Reads the whole current selection from the tree rather than the event's changes, so
            // every change recomputes the leaf list.
            TreePath[] lSelectionPaths = mJTree.getSelectionPaths();
            // A user might have clicked on an empty space, unselecting everything.
            if (lSelectionPaths == null) {
                // Returns before clearing, so an empty selection keeps the previous leaf list for
                // GetSelections.
                return;
            }

            mSelectedTreeNodes.clear();

            for (int i = 0; i < lSelectionPaths.length; i++) {

                Object lastPathComponent = lSelectionPaths[i].getLastPathComponent();
                if (lastPathComponent instanceof TreeAreaDialog.TreeNode) {
                    TreeAreaDialog.TreeNode lTreeNode = (TreeAreaDialog.TreeNode)lastPathComponent;

                    // Only leaves can be selected; folders are dropped from the selection.
                    if (lTreeNode.mType == TreeNode.TYPE.LEAF) {
                        mSelectedTreeNodes.add(lSelectionPaths[i]);
                    }
                }
            }
            // Equal sizes mean every selected path was a leaf. Otherwise the selection is reset to
            // the leaves alone, which fires valueChanged again; that call finds only leaves and
            // stops. If only folders were chosen, the new array is empty and the nested call
            // returns at the null check.
            if (mSelectedTreeNodes.size() != lSelectionPaths.length) {
                // Fix the selection.

                TreePath[] lNewSelectionPathArray = new TreePath[mSelectedTreeNodes.size()];
                int i = 0;
                for (TreePath lTreePath : mSelectedTreeNodes) {
                    lNewSelectionPathArray[i] = lTreePath;
                    i++;
                }
                mJTree.setSelectionPaths(lNewSelectionPathArray);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            if (e.getActionCommand().equals(OptionsConstants.COMMAND_OK)) {
                // Only the OK command sets the flag; every command still disposes.
                mOk = true;
            }
            dispose();
        }

        public void processESCPressed()
        {
            dispose();
        }

        public static class Selections
        {
            public final boolean mOk;
            public final Collection<TreeNode> mTreeNodes;

            public Selections(boolean iOk, Collection<TreeAreaDialog.TreeNode> iTreeNodes)
            {
                mOk = iOk;
                mTreeNodes = iTreeNodes;
            }
        }

        /**
         * Called after the constructor returns; builds a new collection of the selected leaf nodes
         * in selection order and pairs it with mOk.
         */
        public Selections GetSelections()
        {
            Collection<TreeNode> lTreeNodes = new Vector<TreeNode>();
            for (TreePath lTreePath : mSelectedTreeNodes) {
                Object lastPathComponent = lTreePath.getLastPathComponent();
                if (lastPathComponent instanceof TreeAreaDialog.TreeNode) {
                    TreeAreaDialog.TreeNode lTreeNode = (TreeAreaDialog.TreeNode)lastPathComponent;
                    lTreeNodes.add(lTreeNode);
                }
            }

            return new Selections(mOk, lTreeNodes);
        }

        public void treeCollapsed(TreeExpansionEvent event)
        {
            // Collapsing needs no work: loaded children stay in the model, and mExpanded keeps
            // them from being fetched again.
            return;
        }

        public void treeExpanded(TreeExpansionEvent event)
        {
            TreeNode lTreeNode = null;
            TreePath lTreePath = event.getPath();
            DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)lTreePath.getLastPathComponent();
            // Nodes of other classes carry no hidden data to load, so their expansion is ignored.
            if (!(lNode instanceof TreeNode)) {
                return;
            }
            lTreeNode = (TreeNode)lNode;

            // If the node has already been expanded, it will have already been populated.
            if (lTreeNode.mExpanded) {
                // A repeat expansion only refreshes the display; children are fetched once per
                // node.
                mJTree.revalidate();
                mJTree.repaint();
                return;
            }
            // The first expansion loads children off the event thread; that thread sets mExpanded
            // once the nodes are in the model.
            Thread lThread = new PopulateTreeThread(this, //
                            mCE, //
                            mCEs, //
                            TreeData.RETRIEVAL_TYPE.GET_UNDER_SPECIFIED_NODE, //
                            lTreeNode, //
                            mJTree, //
                            mDataCollectionListener);
            lThread.start();

            return;
        }
    }

    /**
     * Loads one level of tree data in the background. It reports progress 1 before calling the
     * listener and 2 once data has arrived, then changes the model on the event thread through
     * invokeAndWait, and reports 3 at the end. Each instance serves one node and one retrieval
     * type.
     */
    private static class PopulateTreeThread extends Thread
    {
        /**
         * The dialog: it owns the progress monitor and is the window disposed when data collection
         * fails.
         */
        private final Window mWindow;
        private final ConfigurationEntry mCE;
        private final ConfigurationEntries mCEs;
        private final TreeAreaDialog.TreeData.RETRIEVAL_TYPE mRetrievalType;
        /**
         * Node whose hidden data is sent to the listener; for GET_ROOT it is the placeholder root,
         * which gets replaced.
         */
        private final TreeAreaDialog.TreeNode mTreeNode;
        private final JTree mJTree;
        private final TreeAreaDialog.DataCollectionListener mDataCollectionListener;
        private final ProgressMonitorWrapper mProgressMonitorWrapper;

        PopulateTreeThread(Window iWindow, //
                        final ConfigurationEntry iCE, //
                        final ConfigurationEntries iCEs, //
                        TreeAreaDialog.TreeData.RETRIEVAL_TYPE iRetrievalType, //
                        TreeAreaDialog.TreeNode iTreeNode, //
                        JTree iJTree, //
                        TreeAreaDialog.DataCollectionListener iDataCollectionListener)
        {
            assert iTreeNode != null;
            mWindow = iWindow;
            mCE = iCE;
            mCEs = iCEs;
            mTreeNode = iTreeNode;
            mRetrievalType = iRetrievalType;
            mJTree = iJTree;
            mDataCollectionListener = iDataCollectionListener;
            // Creating the wrapper already queues the creation of the progress monitor on the
            // event thread.
            mProgressMonitorWrapper = new ProgressMonitorWrapper(mWindow);
        }

        /**
         * Passes progress from the worker thread to a ProgressMonitor that is touched only on the
         * event thread. Each update stores the value and queues run, which creates the monitor on
         * first use and applies the stored value.
         */
        public static class ProgressMonitorWrapper implements Runnable, Cleanable
        {
            private final Component mComponent;
            private int mProgress;
            private ProgressMonitor mProgressMonitor;

            public ProgressMonitorWrapper(Component iComponent)
            {
                mComponent = iComponent;
                mProgressMonitor = null;
                mProgress = 0;
                // The monitor itself is built later, in run on the event thread, not here.
                SwingUtilities.invokeLater(this);
            }

            @Override
            public void Clean()
            {
                // Null means run has not executed yet, so there is no monitor to close.
                if (mProgressMonitor != null) {
                    mProgressMonitor.close();
                }
            }

            void SetProgress(int iProgress)
            {
                mProgress = iProgress;
                // Each call queues one run, and a queued run applies whatever value is stored when
                // it executes, so quick successive calls may show only the latest value.
                SwingUtilities.invokeLater(this);
            }

            int GetProgress()
            {
                return mProgress;
            }

            public void run()
            {
                if (mProgressMonitor == null) {
                    // The range 0 to 3 matches the three steps PopulateTreeThread reports; with
                    // both delays at 0, the monitor pops up at once instead of after the default
                    // wait.
                    mProgressMonitor = new ProgressMonitor(mComponent, "Expanding node", null, 0, 3);
                    mProgressMonitor.setMillisToDecideToPopup(0);
                    mProgressMonitor.setMillisToPopup(0);
                    mProgressMonitor.setMinimum(0);
                    mProgressMonitor.setMaximum(3);
                    mProgressMonitor.setProgress(0);
                }

                // Reaching the maximum of 3 makes ProgressMonitor close itself, which is why the
                // worker skips Clean after full success.
                mProgressMonitor.setProgress(mProgress);
            }
        }

        @Override
        public void run()
        {
            try {
                // Step 1: the listener is about to run and may take long.
                mProgressMonitorWrapper.SetProgress(1);

                TreeAreaDialog.TreeData lData;
                try {
                    // Runs on this worker thread, so a slow listener does not freeze the dialog.
                    lData = mDataCollectionListener.GetData(mCE, mCEs, mRetrievalType, mTreeNode.mHiddenData);
                }
                catch (DiagnosticException ex) {
                    // A data error is shown in a popup owned by the dialog, and then the dialog is
                    // disposed, which ends the modal wait in its constructor; progress stays at 1,
                    // so finally closes the monitor.
                    NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, mWindow);
                    mWindow.dispose();
                    return;
                }

                mProgressMonitorWrapper.SetProgress(2);

                // Copied to a final local so the anonymous Runnable can use it.
                final TreeAreaDialog.TreeData lFinalData = lData;
                try {
                    // invokeAndWait holds this thread until the model has been changed on the
                    // event thread, so progress 3 is reported only after the nodes are in place.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run()
                        {
                            TreeAreaDialog.TreeNode lTreeNode = mTreeNode;
                            DefaultTreeModel lDefaultTreeModel = null;
                            if (mRetrievalType == TreeAreaDialog.TreeData.RETRIEVAL_TYPE.GET_ROOT) {
                                // For a root request the placeholder is discarded: a new folder
                                // root named mTopNodeName gets a fresh model, and the children go
                                // under it.
                                lTreeNode = new TreeAreaDialog.TreeNode(lFinalData.mTopNodeName, "", TreeAreaDialog.TreeNode.TYPE.FOLDER);
                                lDefaultTreeModel = new DefaultTreeModel(lTreeNode);
                                mJTree.setModel(lDefaultTreeModel);
                            }
                            else {
                                TreeModel model = mJTree.getModel();
                                // For a child request the existing model is reused; the cast
                                // relies on the DefaultTreeModel the dialog installed.
                                lDefaultTreeModel = (DefaultTreeModel)model;
                            }

                            int i = 0;
                            for (TreeAreaDialog.TreeNode lDataTreeNode : lFinalData.mTreeNodes) {
                                // insertNodeInto fires model events, so the tree shows the new
                                // children. Index i keeps the listener's order: n nodes land at 0
                                // to n-1, ahead of any children already present.
                                lDefaultTreeModel.insertNodeInto(lDataTreeNode, lTreeNode, i);
                                i++;
                            }

                            // Marks the node as loaded, so treeExpanded only refreshes it next
                            // time; for a root request this is the new root.
                            lTreeNode.mExpanded = true;
                        }
                    });
                }
                catch (Exception ex) {
                    // Failures in the event-thread update, including an interrupted wait, are only
                    // logged; the dialog stays open, and finally closes the monitor.
                    Logger.GetLogger().Log("GUIDisplayError", "Trouble in MiscUtilities PopulateTreeThread: " + ex.getLocalizedMessage());
                    return;
                }

                mProgressMonitorWrapper.SetProgress(3);
            }
            finally {
                // A value below 3 means an early return or an exception before the monitor reached
                // its maximum, so it must be closed explicitly.
                if (mProgressMonitorWrapper.GetProgress() != 3) {
                    mProgressMonitorWrapper.Clean();
                }
            }
        }
    }
}
