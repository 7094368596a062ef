/*
 * Drives a bootstrap synchronously: start() blocks until the bootstrap's start future finishes,
 * and stop() blocks until its stop future finishes. processFuture turns a failed future into a
 * DiagnosticException carrying its reason. On a failed start it first calls stop(), while the stop
 * path passes false so a failed stop does not call stop() again. mBootstrap and mStopped are the
 * shared state that lets stop() ignore calls made after a stop has completed.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IApplicationController;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IBootStrapFuture;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IBootstrap;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class ApplicationControllerImpl implements IApplicationController
{
    private IBootstrap mBootstrap;
    private boolean mStopped = false;

    public void start(final IBootstrap iBootstrap)
        throws DiagnosticException
    {
        try
        {
            // Stored before starting so that the stop() called from processFuture on a failed
            // start has a bootstrap to stop.
            mBootstrap = iBootstrap;
            Logger.GetLogger().Log("StartUpTrace", "call Start application");
            IBootStrapFuture lFuture = mBootstrap.start();
            Logger.GetLogger().Log("StartUpTrace", "finish call Start application");
            Logger.GetLogger().Log("StartUpTrace","call processFuture");
            processFuture(lFuture);
            Logger.GetLogger().Log("StartUpTrace","finish call processFuture");
        }
        catch (DiagnosticException e)
        {
            Logger.GetLogger().Log("StartUpTrace", "start exception: " + e.getLocalizedMessage());
            e.printStackTrace();
            throw e;
        }
    }

    private void processFuture(IBootStrapFuture iFuture)
            throws DiagnosticException
    {
        processFuture(iFuture, true);
    }

    private void processFuture(IBootStrapFuture iFuture, boolean istopOnFailure)
            throws DiagnosticException
        {
            try
            {
                Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl inside processFuture");
                Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl inside processFuture call IBootStrapFuture await");
                // Blocks until notifyFinish. If this thread is interrupted, the catch below logs
                // and returns normally, so the caller carries on as if the future had finished,
                // without checking success.
                iFuture.await();
                Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl inside processFuture finished IBootStrapFuture await");
                if (!iFuture.isSuccess())
                {
                    Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl inside processFuture finished IBootStrapFuture await NOT successfully");
                    Throwable lReason = iFuture.getReason();
                    // Expects a failed future to carry a reason; a null reason would make these
                    // lines throw NullPointerException.
                    Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl IBootStrapFuture await NOT successfully reason: " + lReason.getClass().getCanonicalName() + ": " + lReason.getLocalizedMessage());
                    Logger.GetLogger().Log("Error", lReason.getClass().getCanonicalName() + ": " + lReason.getLocalizedMessage());
                    if (istopOnFailure)
                    {
                    	Logger.GetLogger().Log("ShutdownService", "try to stop on Failure");
                    	// If this stop itself fails, its DiagnosticException leaves processFuture,
                    	// and the start reason below is never thrown.
                    	stop();
                    	Logger.GetLogger().Log("ShutdownService", "finish try to stop on Failure");
                    }
                    Logger.GetLogger().Log("ShutdownService", "throw the reason as the exception when service failed");
                    throw new DiagnosticException(lReason);
                }
                else
                {
                	Logger.GetLogger().Log("ShutdownService","ApplicationControllerImpl inside processFuture finished IBootStrapFuture await successfully");
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                Logger.GetLogger().Log("ShutdownService", "Exception when try stop service: " + e.getLocalizedMessage());
            }
        }

    public void stop()
        throws DiagnosticException
    {
        // Before start, mBootstrap is null and nothing happens, not even a log line; after a
        // completed stop, a repeat call is only logged.
        if (!mStopped && mBootstrap != null)
        {
            stopInt();
            Logger.GetLogger().Log("ShutdownService", this.getClass().getName()
                                    + ": application stopped");

            stopPostStep();
        }
        else if (mStopped == true)
        {
            Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl already stopped. Ignoring duplicated call to stop method.");
        }
    }
    
    private void stopInt()
        throws DiagnosticException
    {
        Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl call boot strap stop");
        IBootStrapFuture lFuture = mBootstrap.stop();
        Logger.GetLogger().Log("ShutdownService", "ApplicationControllerImpl finish call boot strap stop");
        Logger.GetLogger().Log("ShutdownService","ApplicationControllerImpl call processFuture");
        processFuture(lFuture, false);
        Logger.GetLogger().Log("ShutdownService","ApplicationControllerImpl finish call processFuture");
        // Set only after processFuture returns, so a failed stop, which throws, leaves mStopped
        // false and a later stop() tries again; an interrupted wait still counts as stopped.
        mStopped = true;
    }

    /**
     * This method will be called after the application has stopped.
     */
    protected void stopPostStep()
    {
    }
}
