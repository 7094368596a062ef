package com.ralrerix.tools.mautils.guicontrols.progress;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 ******************************************************************************
 * Title: ProgressUtil
 * 
 * Description: Provides utility methods to facilitate using a modal progress dialog during long
 * activities and user interface actions like table loads and connects.
 * 
 * The method this class provides allows for both definite and indefinite progress monitoring, and
 * provides the option of a progress message and an icon.
 * 
 * The real work of this class happens with the MonitorListener inner class defined below.
 ******************************************************************************
 */
public class ProgressUtil
{
    /**
     * Creates a new modal progress monitor and a listener that pops up a modal progress window
     * during long operations.
     * 
     * @param oComponent
     *            parent component that the progress dialog will be associated with
     * @param sTitle
     *            the title bar of the progress dialog
     * @param oIcon
     *            the icon to display on the progress dialog
     * @param iTotal
     *            the max amount of progress
     * @param bIndeterminate
     *            true if this is an indefinite progress monitor
     * @param iMillisToWait
     *            how long to wait until popping up a progress dialog
     * @return the ProgressMonitor to be used during this progress
     */
    public static ProgressMonitor createModalProgressMonitor(Component oComponent, String sTitle,
        Icon oIcon, int iTotal, boolean bIndeterminate, int iMillisToWait)
    {
        return createModalProgressMonitor(oComponent, sTitle, oIcon, iTotal, bIndeterminate,
            iMillisToWait, null);
    }

    /**
     * Creates a new modal progress monitor and a listener that pops up a modal progress window
     * during long operations.
     * 
     * @param oComponent
     *            parent component that the progress dialog will be associated with.
     * @param sTitle
     *            the title bar of the progress dialog.
     * @param oIcon
     *            the icon to display on the progress dialog.
     * @param iTotal
     *            the max amount of progress.
     * @param bIndeterminate
     *            true if this is an indefinite progress monitor.
     * @param iMillisToWait
     *            how long to wait until popping up a progress dialog.
     * @param oCancelable
     *            The object which can cancel the task. Can be null.
     * @return the ProgressMonitor to be used during this progress.
     */
    public static ProgressMonitor createModalProgressMonitor(Component oComponent, String sTitle,
        Icon oIcon, int iTotal, boolean bIndeterminate, int iMillisToWait, final Cancelable oCancelable)
    {
        // The monitor is marked cancelable only when a Cancelable is supplied.
        ProgressMonitor oMonitor = new ProgressMonitor(iTotal, bIndeterminate, iMillisToWait);
        oMonitor.setCancelable(oCancelable != null);
        // A null or windowless component gives a null owner, and the dialog is unowned.
        Window oWindow = oComponent instanceof Window ? (Window) oComponent : SwingUtilities
            .getWindowAncestor(oComponent);

        oMonitor.addChangeListener(new MonitorListener(oWindow, oMonitor, sTitle, oIcon,
            oCancelable));
        return oMonitor;
    }

    /**
     ******************************************************************************
     * Title: MonitorListener
     * 
     * Description: This class will listen to progress updates and will pop up a modal progress
     * window.
     ******************************************************************************
     */
    private static class MonitorListener implements ChangeListener, ActionListener
    {
        private ProgressMonitor monitor;

        private Window owner;

        private Timer timer;

        private String sTitle;

        private Icon oIcon;
        
        // Stores the object which can cancel the current task. Can be null;
        private Cancelable mCancelable;
        
        /**
         * Constructor.
         * 
         * @param oOwnerIn
         *            The parent window for the dialog.
         * @param oMonitorIn
         *            The progress monitor.
         * @param sTitleIn
         *            The title of the modal dialog.
         * @param oIconIn
         *            The icon to display on the modal dialog.
         * @param oCancelable
         *            The object which can cancel the tasks. Can be null.
         */
        public MonitorListener(Window oOwnerIn, ProgressMonitor oMonitorIn, String sTitleIn,
            Icon oIconIn, Cancelable oCancelable)
        {
            owner = oOwnerIn;
            monitor = oMonitorIn;
            sTitle = sTitleIn;
            oIcon = oIconIn;
            mCancelable = oCancelable;
        }

        /**
         * Implementation of ChangeListener
         * 
         * @param oEvent
         *            the event that is received from the monitor.
         */
        public void stateChanged(ChangeEvent oEvent)
        {
            synchronized (monitor)
            {
                ProgressMonitor oSource = (ProgressMonitor) oEvent.getSource();
                if (oSource.getCurrent() != oSource.getTotal())
                {
                    // Only one timer per listener. Later progress events do not restart the delay.
                    if (timer == null)
                    {
                        timer = new Timer(oSource.getMilliSecondsToWait(), this);
                        timer.setRepeats(false);
                        timer.start();
                    }
                }
                else
                {
                    // Finishing before the delay stops the timer, so no dialog ever appears for
                    // fast tasks.
                    if (timer != null && timer.isRunning())
                    {
                        timer.stop();
                    }
                }
            }
        }

        /**
         * Implementation for ActionListener. This is a timer on the event dispatch thread to show
         * the dialog if we're still waiting. Otherwise, do nothing.
         * 
         * @param oEvent
         *            the timer event.
         */
        public void actionPerformed(ActionEvent oEvent)
        {
            synchronized (monitor)
            {
                if (monitor.getCurrent() != monitor.getTotal())
                {
                    // After this the dialog takes over listening. The listener must detach first,
                    // or later events would try to start timers again.
                    monitor.removeChangeListener(this);
                    
                    ProgressDialog oDialog = new ProgressDialog(owner, sTitle, monitor, oIcon, mCancelable);

                    try
                    {
                        oDialog.pack();
                        oDialog.setLocationRelativeTo(null);
                        // The dialog is modal, so this call blocks the event thread's handler
                        // until the dialog is disposed or hidden.
                        oDialog.setVisible(true);
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        // ignored
                    }
                    catch (NullPointerException e)
                    {
                        // ignored
                    }
                }
            }
        }
    }
}
