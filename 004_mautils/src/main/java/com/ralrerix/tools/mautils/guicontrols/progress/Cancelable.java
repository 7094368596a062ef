package com.ralrerix.tools.mautils.guicontrols.progress;

/**
 ******************************************************************************
 * Title: Cancelable
 * 
 * Description: An object that can cancel a running task.
 ******************************************************************************
 */
public interface Cancelable
{

    /**
     * Requests that the running task stop. The dialog calls this from the event thread and then
     * hides itself.
     */
    public void cancel();
}
