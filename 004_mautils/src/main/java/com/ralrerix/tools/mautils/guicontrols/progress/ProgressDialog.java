package com.ralrerix.tools.mautils.guicontrols.progress;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal progress window that mirrors a ProgressMonitor. It closes itself once current equals
 * total.
 */
class ProgressDialog extends JDialog implements ChangeListener
{
    private JLabel statusLabel = new JLabel();

    private JProgressBar progressBar = new JProgressBar();

    private ProgressMonitor monitor;

    private JButton cancelBtn;

    // Stores a reference to the object which can cancel the current task.
    private Cancelable mCancelable;

    // The listener to detect if the user attempted to cancel the progress dialog.
    private final WindowListener mWindowListener = new WindowAdapter() {

        @Override
        public void windowClosing(final WindowEvent e)
        {
            ProgressDialog.this.cancelAction(ProgressDialog.this.mCancelable);
            super.windowClosing(e);
        }

    };

    /**
     * Constructor for the ProgressDialog object
     * 
     * @param oParent
     *            parent window
     * @param sTitle
     *            title of the dialog
     * @param oMonitor
     *            - The progress monitor associated with this dialog
     * @param oIcon
     *            - the icon to display on the dialog
     */
    public ProgressDialog(Frame oParent, String sTitle, ProgressMonitor oMonitor, Icon oIcon)
    {
        super(oParent, sTitle, true);
        init(oMonitor, oIcon);
    }

    /**
     * This constructor adds the cancel monitor to the progress dialog.
     * 
     * @param oParent
     *            Window - The parent of this dialog
     * @param sTitle
     *            String - The title of the dialog
     * @param oMonitor
     *            ProgressMonitor - The progress monitor associated with this dialog
     * @param oIcon
     *            Icon - The icon to display on the dialog
     * @param oCancelable
     *            The object which can cancel the current task
     */
    public ProgressDialog(Window oParent, String sTitle, ProgressMonitor oMonitor, Icon oIcon,
        Cancelable oCancelable)
    {
        // Application modal, so the rest of the UI is blocked while the task runs.
        super(oParent, sTitle, Dialog.ModalityType.APPLICATION_MODAL);
        mCancelable = oCancelable;

        init(oMonitor, oIcon);
    }

    /**
     * Constructor for the ProgressDialog object
     * 
     * @param oParent
     *            parent window
     * @param sTitle
     *            title of the dialog
     * @param oMonitor
     *            - The progress monitor associated with this dialog
     * @param oIcon
     *            - the icon to display on the dialog
     */
    public ProgressDialog(Dialog oParent, String sTitle, ProgressMonitor oMonitor, Icon oIcon)
    {
        super(oParent, sTitle, true);
        init(oMonitor, oIcon);
    }

    /**
     * Called from the constructor of this dialog to load it.
     * 
     * @param oMonitor
     *            - The progress monitor associated with this dialog
     * @param oIcon
     *            - the icon to display on the dialog
     */
    private void init(ProgressMonitor oMonitor, Icon oIcon)
    {
        JPanel oProgressPanel = new JPanel(new BorderLayout());
        Box oBox = Box.createHorizontalBox();
        // build the progress bar
        monitor = oMonitor;

        // The bar's range comes from the monitor's total at creation. Later totals are applied in
        // stateChanged.
        this.progressBar = new JProgressBar(0, oMonitor.getTotal());

        if (oMonitor.isIndeterminate())
        {
            this.progressBar.setIndeterminate(true);
        }
        else
        {
            this.progressBar.setValue(oMonitor.getCurrent());
            this.progressBar.setStringPainted(true);
        }

        // Builds a label at the top of the dialog
        statusLabel.setText(oMonitor.getStatus());
        statusLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        // Adds the icon if the user passed one.
        if (oIcon != null)
        {
            oBox.add(new JLabel(oIcon), BorderLayout.WEST);
            oBox.add(Box.createHorizontalStrut(10));
        }

        // Without a Cancelable the user cannot close or cancel the dialog. It only goes away when
        // progress completes.
        if (mCancelable == null)
        {
            // progress bar without a cancel button
            oProgressPanel.add(this.progressBar, BorderLayout.SOUTH);
            // if there is no cancel button, attempting to close the dialog should be disabled.
            this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            // The progress monitor should be a non-interactive wait cursor
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            // Adds a listener for when the user attempts to close the dialog.
            addWindowListener(mWindowListener);

            // progress bar with a cancel button
            cancelBtn = new JButton("Cancel");

            cancelBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent arg0)
                {
                    // Hides the button so that it can only be used once.
                    cancelBtn.setVisible(false);

                    cancelAction(mCancelable);
                }
            });

            Panel oButtonPanel = new Panel();
            oButtonPanel.add(cancelBtn);
            oProgressPanel.add(oButtonPanel, BorderLayout.SOUTH);
            oProgressPanel.add(progressBar, BorderLayout.CENTER);

        }

        // add the label and panel to the dialog
        oProgressPanel.add(statusLabel, BorderLayout.NORTH);
        oBox.add(oProgressPanel);
        // add the panel with the progress bar to the dialog
        oBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        getContentPane().add(oBox);
        setResizable(false);

        // listen to events from the monitor
        oMonitor.addChangeListener(this);

    }

    /**
     * Actions to be taken when the user hits the button to cancel.
     * 
     * @param oCancelable
     *            The cancelable object.
     */
    private void cancelAction(final Cancelable oCancelable)
    {
        // Both callers pass mCancelable, which is non-null whenever the listener or button exists.
        if (oCancelable == null)
        {
            throw new IllegalArgumentException("cancelable object can't be null");
        }

        statusLabel.setText(LocalizedStrings.getString("IDS_MAUTILS_CANCELLING"));

        oCancelable.cancel();

        // Hides the dialog without disposing it. Disposal waits for completion in stateChanged.
        setVisible(false);

        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(final ChangeEvent e)
    {

        // All gui work should happen on the event dispatch thread even
        // though we are now on the worker thread
        if (!SwingUtilities.isEventDispatchThread())
        {
            // Monitor events can come from the worker thread, so Swing work is re-posted to the
            // event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    stateChanged(e);
                }
            });
            return;
        }

        // Locks on the same monitor as MonitorListener, so showing the dialog and updating it do
        // not interleave.
        synchronized (monitor)
        {
            // If the window has a cancel button, display it based off
            // if the task can be canceled.
            if (cancelBtn != null)
            {
                cancelBtn.setVisible(monitor.isCancelable());

                if (!monitor.isCancelable())
                {
                    // If the task can't be canceled, removes the listener that listens for when the
                    // user attempts to close the dialog during tasks that can be canceled.
                    removeWindowListener(mWindowListener);
                    pack();
                    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                }
                else
                {
                    // When cancelable, the listener is removed before being re-added on every event,
                    // so it stays registered only once.
                    removeWindowListener(mWindowListener);
                    addWindowListener(mWindowListener);
                    pack();
                    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                }
            }

            // update the progress bar or close the dialog
            if (monitor.getCurrent() != monitor.getTotal())
            {
                statusLabel.setText(monitor.getStatus());
                if (!monitor.isIndeterminate())
                {
                    progressBar.setValue(monitor.getCurrent());
                    progressBar.setMaximum(monitor.getTotal());
                }
            }
            else
            {
                // Completion is detected as current == total. For example, TaskRunner's total of 1
                // closes the dialog once finished sets current to 1.
                dispose();
            }
        }
    }
}
