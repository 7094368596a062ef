package com.ralrerix.tools.mautils.guicontrols.taskrunner;

import com.ralrerix.tools.mautils.guicontrols.progress.Cancelable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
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
     *            an object that cancels the task; every caller passes null, so the dialog has no
     *            cancel button and cannot be closed by the user
     */
    public ProgressDialog(Window oParent, String sTitle, String sMessage, Icon oIcon,
        boolean bIndeterminate, Cancelable oCancelable)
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

        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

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
            setVisible(false);
            dispose();
        }
    }
}
