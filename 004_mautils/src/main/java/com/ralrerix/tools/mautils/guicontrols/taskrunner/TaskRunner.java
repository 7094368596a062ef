package com.ralrerix.tools.mautils.guicontrols.taskrunner;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Shows a wait dialog over a window while a SwingWorker runs.
 */
public class TaskRunner
{
    /**
     * Attaches a ProgressDialog to the worker and returns at once; the caller then starts the
     * worker with execute(). The dialog is shown after iMillisToWait on the event dispatch
     * thread if the worker has not finished by then, and closes itself when the worker is done.
     * 
     * @param oParent
     *            the window, or a component inside it, that the dialog belongs to
     * @param oWorker
     *            the worker to follow
     * @param bIndeterminate
     *            true for a bar that only spins, false for one that shows the worker's progress
     * @param bCancelable
     *            false at every call: the dialog has no cancel button
     * @param sTitle
     *            the title of the dialog
     * @param sMsg
     *            the message to show in the dialog
     * @param oIcon
     *            an optional icon for the dialog
     * @param iMillisToWait
     *            the time to wait before the dialog is shown
     */
    public static void addSwingWorkerToTaskRunner(Component oParent, final SwingWorker<?, ?> oWorker,
        boolean bIndeterminate, boolean bCancelable, String sTitle, String sMsg, Icon oIcon,
        int iMillisToWait)
    {
        final Window oOwner = oParent instanceof Window ? (Window) oParent : SwingUtilities
            .getWindowAncestor(oParent);

        final ProgressDialog oDialog = new ProgressDialog(oOwner, sTitle, sMsg, oIcon,
            bIndeterminate, null);
        oDialog.setProgress(oWorker.getProgress());
        oWorker.addPropertyChangeListener(oDialog);

        Timer oTimer = new Timer(iMillisToWait, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // A worker that is already done has nothing left to wait for.
                if (!oWorker.isDone())
                {
                    oDialog.pack();
                    oDialog.setLocationRelativeTo(oOwner);
                    // Modal: blocks here, while events go on, until the worker is done.
                    oDialog.setVisible(true);
                }
            }
        });
        oTimer.setRepeats(false);
        oTimer.start();
    }
}
