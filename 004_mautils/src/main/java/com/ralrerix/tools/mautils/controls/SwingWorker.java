package com.ralrerix.tools.mautils.controls;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own and then finished() on the event dispatch thread.
 * Subclass it, then call start().
 */
public abstract class SwingWorker
{
    /**
     * The work to do in the background; runs on the thread made by start().
     * 
     * @return the result of the work
     */
    public abstract Object construct();

    /**
     * Runs on the event dispatch thread once construct() has returned or thrown.
     */
    public void finished()
    {
    }

    /**
     * Starts a new thread running construct().
     */
    public void start()
    {
        Thread oThread = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    construct();
                }
                finally
                {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            finished();
                        }
                    });
                }
            }
        });
        oThread.start();
    }
}
