/*
 * Shows a supplied JDialog on the Swing event thread and returns a handle that hides it later. The
 * handle is registered as an observer on the supplied Callback. Any Update it receives, or a
 * direct Clean call, unregisters it on a SwingWorker background thread and then hides and disposes
 * the dialog on the event thread. The dialog and callback are fixed at construction and shared by
 * every handle that showDialog creates.
 */
package com.ralrerix.tools.mcdgnstc.gui.apidecorators;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class BusyDialogController
{
    /**
     * Ends the busy state; it keeps no state of its own and reaches the dialog and callback
     * through the enclosing instance.
     */
    private class HideHandleImpl implements HideHandle
    {

        @Override
        public String GetName()
        {
            return "GUI_System_BUSY_dialog"; //$NON-NLS-1$
        }

        @Override
        public OBSERVER_TYPE GetObserverType()
        {
            return OBSERVER_TYPE.OBSERVER_NOT_GUI;
        }

        @Override
        public void Update(String iMessage, ObserverLevels iLevels)
        {
            // The message and levels are ignored, so any notification counts as completion.
            Clean();
        }

        @Override
        public void Clean()
        {
            //Unregister from calls back because have completed
            //dialog box work
            SwingWorker<Void, Void> lWorker = new SwingWorker<Void, Void>()
            {

                @Override
                protected Void doInBackground() throws Exception
                {
                    // Runs off the event thread. done is called on the event thread after this
                    // returns or throws, so the dialog is hidden even if unregistering fails.
                    mCallback.Unregister(HideHandleImpl.this);
                    return null;
                }

                @Override
                protected void done()
                {
                    mDialog.setVisible(false);
                    mDialog.dispose();
                }
            };
            lWorker.execute();
        }

        @Override
        public String GetMachineName()
        {
            return ""; //$NON-NLS-1$
        }

    }

    public interface HideHandle extends Observer, Cleanable
    {

    }
    private final JDialog mDialog;
    private final Callback mCallback;

    public BusyDialogController(JDialog iDialog, Callback iCallback)
    {
        mDialog = iDialog;
        mCallback = iCallback;
    }

    /**
     * Queues the dialog before registering the handle as an observer, so even an Update that
     * arrives at registration hides it: hiding runs in SwingWorker.done, which executes on the
     * event thread after the display task already queued.
     */
    public HideHandle showDialog()
    {
        HideHandleImpl lHideHandle = new HideHandleImpl();

        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                mDialog.pack();
                mDialog.setLocationRelativeTo(mDialog.getParent());
                mDialog.setVisible(true);
            }
        });
        mCallback.Register(lHideHandle);
        return lHideHandle;
    }
}
