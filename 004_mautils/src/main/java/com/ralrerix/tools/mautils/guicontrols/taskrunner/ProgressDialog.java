package com.ralrerix.tools.mautils.guicontrols.taskrunner;

import com.ralrerix.tools.mautils.guicontrols.progress.Cancelable;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Modal wait dialog showing a message, an optional icon and a progress bar. Registered as a
 * property listener of a SwingWorker, it follows the worker's "progress" and disposes itself
 * when the worker's "state" becomes DONE. Without a worker it is a plain busy dialog that its
 * owner hides.
 */
public class ProgressDialog extends JDialog implements PropertyChangeListener
{
    private final JProgressBar mProgressBar = new JProgressBar(0, 100);

    /**
     * Set once the followed worker is done, so a dialog shown late does not block forever.
     */
    private boolean mDone = false;

    /**
     * @param oParent
     *            the owner window, may be null
     * @param sTitle
     *            the title of the dialog
     * @param sMessage
     *            the message shown above the progress bar
     * @param oIcon
     *            an optional icon shown left of the message
     * @param bIndeterminate
     *            true for a bar that only spins, false for one that shows the progress
     * @param oCancelable
     *            an optional object that cancels the task; without it there is no cancel
     *            button and the dialog cannot be closed by the user
     */
    public ProgressDialog(Window oParent, String sTitle, String sMessage, Icon oIcon,
        boolean bIndeterminate, final Cancelable oCancelable)
    {
        super(oParent, sTitle, ModalityType.APPLICATION_MODAL);

        JPanel oProgressPanel = new JPanel(new BorderLayout());
        Box oBox = Box.createHorizontalBox();

        mProgressBar.setIndeterminate(bIndeterminate);
        mProgressBar.setStringPainted(!bIndeterminate);

        JLabel oMessageLabel = new JLabel(sMessage);
        oMessageLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        if (oIcon != null)
        {
            oBox.add(new JLabel(oIcon));
            oBox.add(Box.createHorizontalStrut(10));
        }

        oProgressPanel.add(oMessageLabel, BorderLayout.NORTH);
        oProgressPanel.add(mProgressBar, BorderLayout.CENTER);

        if (oCancelable == null)
        {
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            final JButton oCancelBtn = GUIUtilities.initButton("IDS_UTILS_CANCEL");
            oCancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Usable once; the dialog goes away when the task ends.
                    oCancelBtn.setEnabled(false);
                    oCancelable.cancel();
                }
            });
            JPanel oButtonPanel = new JPanel();
            oButtonPanel.add(oCancelBtn);
            oProgressPanel.add(oButtonPanel, BorderLayout.SOUTH);
        }

        oBox.add(oProgressPanel);
        oBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(oBox);
        setResizable(false);
    }

    /**
     * Shows the given progress, from 0 to 100, on the bar.
     */
    public void setProgress(int iProgress)
    {
        mProgressBar.setValue(iProgress);
    }

    @Override
    public void setVisible(boolean bVisible)
    {
        if (bVisible && mDone)
        {
            return;
        }
        super.setVisible(bVisible);
    }

    /**
     * Called by the worker on the event dispatch thread.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if ("progress".equals(evt.getPropertyName()))
        {
            setProgress((Integer) evt.getNewValue());
        }
        else if ("state".equals(evt.getPropertyName())
            && evt.getNewValue() == SwingWorker.StateValue.DONE)
        {
            mDone = true;
            setVisible(false);
            dispose();
        }
    }
}
