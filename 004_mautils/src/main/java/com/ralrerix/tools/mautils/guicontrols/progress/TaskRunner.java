package com.ralrerix.tools.mautils.guicontrols.progress;

import com.ralrerix.tools.mautils.controls.SwingWorker;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 ******************************************************************************
 * Title: TaskRunner
 * 
 * 
 * Description: This class will allow a thread to run in the background, while showing the user a
 * must wait dialog.
 ******************************************************************************
 */
public class TaskRunner
{
    /**
     * Multiplier applied to iMillisToWait. Despite the parameter name, the wait is given in
     * seconds, so 2 gives a 2000 ms delay.
     */
    public static final int ONE_SECOND = 1000;

    private SwingWorker m_oWorker;

    private ProgressMonitor oMonitor;

    private String sMsg;

    /**
     * This is the constructor for the TaskRunner class.
     * 
     * @param comp
     *            The parent component of the dialog
     * @param title
     *            The title of the dialog
     * @param msg
     *            The message to show in the dialog
     * @param icon
     *            An optional icon for the dialog
     * @param indeterminate
     *            A boolean determining if the progress bar is just spinning uselessly
     * @param r
     *            The runnable that contains the task to be run in the background
     * @param iMillisToWait
     *            The time to wait until the bar is launched
     */
    public TaskRunner(Component comp, String title, String msg, Icon icon,
        boolean indeterminate, final Runnable r, int iMillisToWait)
    {
        this(comp, title, msg, icon, indeterminate, r, iMillisToWait, null);
    }

    /**
     * This is the constructor for the TaskRunner class.
     * 
     * @param comp
     *            The parent component of the dialog
     * @param title
     *            The title of the dialog
     * @param msg
     *            The message to show in the dialog
     * @param icon
     *            An optional icon for the dialog
     * @param indeterminate
     *            A boolean determining if the progress bar is just spinning uselessly
     * @param r
     *            The runnable that contains the task to be run in the background
     * @param iMillisToWait
     *            The time to wait until the bar is launched
     * @param cancelable
     *            An optional object which can cancel the task. If this is null, there is no cancel
     *            button
     */
    public TaskRunner(Component comp, String title, String msg, Icon icon,
        boolean indeterminate, final Runnable r, int iMillisToWait, final Cancelable cancelable)
    {
        this.sMsg = msg;
        // A total of 1 with current starting below it. Reaching 1 in finished closes the dialog.
        oMonitor = ProgressUtil.createModalProgressMonitor(comp, title, icon, 1,
            indeterminate, ONE_SECOND * iMillisToWait, cancelable);

        m_oWorker = new SwingWorker() {
            public Object construct()
            {
                r.run();
                return null;
            }

            // Runs when the background work has ended, including after a cancel. It sets progress
            // to 1 of 1, which disposes the dialog.
            public void finished()
            {
                oMonitor.setTotal(1);
                oMonitor.setCurrent("", 1);
            }
        };
    }

    /**
     * This method removes the cancel button.
     */
    public void removeCancel()
    {
        // Only changes the monitor flag. The dialog hides the button on the next change event.
        oMonitor.setCancelable(false);
    }

    /**
     * This is the constructor for the TaskRunner class.
     * 
     * @param comp
     *            The parent component of the dialog
     * @param title
     *            The title of the dialog
     * @param msg
     *            The message to show in the dialog
     * @param icon
     *            An optional icon for the dialog
     * @param r
     *            The runnable that contains the task to be run in the background
     * @param iMillisToWait
     *            The time to wait until the bar is launched
     */
    public TaskRunner(Component comp, String title, String msg, Icon icon, final Runnable r,
        int iMillisToWait)
    {
        this(comp, title, msg, icon, true, r, iMillisToWait);
    }

    /**
     * This is the constructor for the TaskRunner class.
     * 
     * @param comp
     *            The parent component of the dialog
     * @param title
     *            The title of the dialog
     * @param msg
     *            The message to show in the dialog
     * @param icon
     *            An optional icon for the dialog
     * @param r
     *            The runnable that contains the task to be run in the background
     * @param iMillisToWait
     *            The time to wait until the bar is launched
     * @param cancelable
     *            An optional object which can cancel the task. If this is null, there is no cancel
     *            button
     */
    public TaskRunner(Component comp, String title, String msg, Icon icon, final Runnable r,
        int iMillisToWait, final Cancelable cancelable)
    {
        this(comp, title, msg, icon, true, r, iMillisToWait, cancelable);
    }

    /**
     * This is the constructor for the TaskRunner class.
     * 
     * @param comp
     *            The parent component of the dialog
     * @param msg
     *            The message to show in the dialog
     * @param icon
     *            An optional icon for the dialog
     * @param r
     *            The runnable that contains the task to be run in the background
     * @param iMillisToWait
     *            The time to wait until the bar is launched
     */
    public TaskRunner(Component comp, String msg, Icon icon, final Runnable r,
        int iMillisToWait)
    {
        // The title is fixed to a localized connection-wait string.
        this(comp, LocalizedStrings.getString("IDS_TESTODBC_PLEASE_WAIT_CONN"), msg, icon, r,
            iMillisToWait);
    }

    /**
     * This method runs the task.
     */
    public void go()
    {
        // The monitor is started before the worker, so the delay timer is armed before the task
        // can finish.
        oMonitor.start(sMsg);
        m_oWorker.start();
    }

    /**
     * This method will update the number of tasks completed.
     * 
     * @param sMsg
     *            The message to show in the dialog
     * @param iCurrent
     *            The current progress
     * @param iTotal
     *            The ending progress
     */
    public void update(String sMsg, int iCurrent, int iTotal)
    {
        // The total is set before current, so a current equal to the new total reads as complete.
        oMonitor.setTotal(iTotal);
        oMonitor.setCurrent(sMsg, iCurrent);
    }

    /**
     * This method will update the number of tasks completed.
     * 
     * @param iCurrent
     *            The current progress
     * @param iTotal
     *            The ending progress
     */
    public void update(int iCurrent, int iTotal)
    {
        oMonitor.setTotal(iTotal);
        oMonitor.setCurrent(iCurrent);
    }

    /**
     * This method will add a change listener to the progress bar
     * 
     * @param aListener
     *            the change listener to add
     */
    public void addChangeListener(ChangeListener aListener)
    {
        oMonitor.addChangeListener(aListener);
    }

    /**
     * This method will remove a change listener from the progress bar
     * 
     * @param aListener
     *            the change listener to remove
     */
    public void removeChangeListener(ChangeListener aListener)
    {
        oMonitor.removeChangeListener(aListener);
    }
}
