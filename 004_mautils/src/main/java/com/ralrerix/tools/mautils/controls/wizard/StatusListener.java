package com.ralrerix.tools.mautils.controls.wizard;

/**
 * Receives progress reports from a long-running process.
 */
public interface StatusListener
{
    /**
     * Updates current progress.
     * @param progress - amount of progress
     */
    public void updateProgress(int progress);

    /**
     * Updates current process action.
     * @param step - name of the action
     */
    public void updateCurrentAction(String step);
    
    /**
     * Processes error.
     */
    public void processError();
}
