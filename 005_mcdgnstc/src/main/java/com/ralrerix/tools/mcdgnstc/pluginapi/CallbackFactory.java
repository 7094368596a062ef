/*
 * Holds one process-wide Callback in static state and builds it as a CallbackStub, CallbackSN or
 * CallbackImpl, depending on which Init method is called. Each Init method constructs the object
 * and runs Initialize before publishing it to sCallback, so Get returns null until an Init call
 * succeeds. Finalize cleans the published callback at most once per successful Init, guarded by
 * sIsCleaned, which each successful Init resets to false.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.CallbackImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.CallbackSN;
import com.ralrerix.tools.mcdgnstc.baseobjects.CallbackStub;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackFactory
{
    private static Callback sCallback = null;
    /**
     * False after each successful Init and set true by the first Finalize; getAndSet makes a
     * repeated or concurrent Finalize skip the second Clean.
     */
    private static AtomicBoolean sIsCleaned = new AtomicBoolean(false);
    
    public static Callback InitGUI(long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax) throws RemoteException, DiagnosticException, ConnectionClosedException
    {
        CallbackStub lCallbackStub=null;
        try
        {
            lCallbackStub = new CallbackStub(true, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);
            lCallbackStub.Initialize();
            sCallback=lCallbackStub;
            // Clearing the local marks success: the finally block only cleans an object whose
            // constructor or Initialize threw, so a published callback is not cleaned here.
            lCallbackStub=null;
            sIsCleaned.set(false);
        }
        finally
        {
            if (lCallbackStub != null)
            {
                lCallbackStub.Clean();
            }
        }
        return sCallback;
    }

    public static Callback InitSystemNode(long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax) throws RemoteException, DiagnosticException, ConnectionClosedException
    {
        CallbackSN lCallbackSN = null;
        try
        {
            lCallbackSN = new CallbackSN(iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);
            lCallbackSN.Initialize();
            sCallback=lCallbackSN;
            lCallbackSN=null;
            sIsCleaned.set(false);
        }
        finally
        {
            if (lCallbackSN != null)
            {
                lCallbackSN.Clean();
            }
        }
        return sCallback;
    }

    public static Callback InitAgent(long iCallbackUnsupressionIntervalMin, long iCallbackUnsupressionIntervalMax) throws RemoteException, DiagnosticException, ConnectionClosedException
    {
        CallbackImpl lCallbackImpl = null;
        try
        {
            lCallbackImpl = new CallbackImpl(true, iCallbackUnsupressionIntervalMin, iCallbackUnsupressionIntervalMax);
            lCallbackImpl.Initialize();
            sCallback=lCallbackImpl;
            lCallbackImpl=null;
            sIsCleaned.set(false);
        }
        finally
        {
            if (lCallbackImpl != null)
            {
                lCallbackImpl.Clean();
            }
        }
        return sCallback;
    }

    public static void Finalize()
    {
        if (! sIsCleaned.getAndSet(true))
        {
            sCallback.Clean();
        }
    }

    public static Callback Get()
    {
        return sCallback;
    }
}
