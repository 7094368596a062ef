package com.ralrerix.tools.mautils.guicontrols.progress;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 ******************************************************************************
 * Title: ProgressMonitor
 * 
 * Description: The progress of a task: a current value out of a total, a status text and
 * whether the task may be canceled. start and every setCurrent send a ChangeEvent to the
 * listeners; the task counts as done when current equals total.
 * 
 * Listeners synchronize on the monitor, so it fires without holding its own lock; the values
 * are volatile because the task updates them from its own thread.
 ******************************************************************************
 */
public class ProgressMonitor
{
    private volatile int iTotal;

    private volatile int iCurrent;

    private volatile String sStatus;

    private final boolean bIndeterminate;

    private final int iMilliSecondsToWait;

    private volatile boolean bCancelable = false;

    private final EventListenerList oListeners = new EventListenerList();

    /**
     * @param iTotal
     *            the value of current at which the task is done
     * @param bIndeterminate
     *            true if the progress cannot be measured
     * @param iMilliSecondsToWait
     *            how long listeners wait before showing the progress
     */
    public ProgressMonitor(int iTotal, boolean bIndeterminate, int iMilliSecondsToWait)
    {
        this.iTotal = iTotal;
        this.bIndeterminate = bIndeterminate;
        this.iMilliSecondsToWait = iMilliSecondsToWait;
    }

    /**
     * Starts the task: current goes to 0 with the given status.
     */
    public void start(String sStatus)
    {
        setCurrent(sStatus, 0);
    }

    public int getTotal()
    {
        return iTotal;
    }

    /**
     * Changes the total without notifying; the next setCurrent is measured against it.
     */
    public void setTotal(int iTotal)
    {
        this.iTotal = iTotal;
    }

    public int getCurrent()
    {
        return iCurrent;
    }

    /**
     * Sets the current value, keeping the status.
     */
    public void setCurrent(int iCurrent)
    {
        setCurrent(sStatus, iCurrent);
    }

    /**
     * Sets the status and the current value, then notifies the listeners.
     */
    public void setCurrent(String sStatus, int iCurrent)
    {
        this.sStatus = sStatus;
        this.iCurrent = iCurrent;
        fireChangeEvent();
    }

    public String getStatus()
    {
        return sStatus;
    }

    public boolean isIndeterminate()
    {
        return bIndeterminate;
    }

    public int getMilliSecondsToWait()
    {
        return iMilliSecondsToWait;
    }

    public boolean isCancelable()
    {
        return bCancelable;
    }

    /**
     * Changes the flag without notifying; listeners see it on the next change.
     */
    public void setCancelable(boolean bCancelable)
    {
        this.bCancelable = bCancelable;
    }

    public void addChangeListener(ChangeListener oListener)
    {
        oListeners.add(ChangeListener.class, oListener);
    }

    public void removeChangeListener(ChangeListener oListener)
    {
        oListeners.remove(ChangeListener.class, oListener);
    }

    private void fireChangeEvent()
    {
        ChangeEvent oEvent = new ChangeEvent(this);
        // getListeners returns a copy, so a listener may remove itself while being notified.
        for (ChangeListener oListener : oListeners.getListeners(ChangeListener.class))
        {
            oListener.stateChanged(oEvent);
        }
    }
}
