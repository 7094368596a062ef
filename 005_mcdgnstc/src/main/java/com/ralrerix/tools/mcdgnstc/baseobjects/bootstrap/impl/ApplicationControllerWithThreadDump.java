/*
 * After a stop, logs the stack of every live thread, split into daemon and non-daemon groups, so
 * threads still running at shutdown can be seen. It takes three snapshots about half a second
 * apart, which adds roughly 1.5 seconds to the stop when the ShutdownService log category is on,
 * and it does nothing when that category is off.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.TabLevelHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApplicationControllerWithThreadDump
    extends ApplicationControllerImpl
{
    @Override
    protected void stopPostStep()
    {
        // We don't want to waste time if the logger will not print anything
        // anyway.
        if (!Logger.GetLogger().IsOn("ShutdownService"))
        {
            return;
        }
        
        Logger.GetLogger().Log("ShutdownService", this.getClass().getName() + ": Dumping live threads");
        Logger.GetLogger().Log("ShutdownService", "--------------------------Dumping All Threads-----------------------------");
        // Runs three rounds, i = 0, 1, 2, each followed by a 500 ms sleep; the round number is
        // printed in each group header.
        for (int i=0; i < 3; ++i)
        {
            Map<Thread, StackTraceElement[]> lDaemons = new HashMap<Thread, StackTraceElement[]>();
            Map<Thread, StackTraceElement[]> lNonDaemons = new HashMap<Thread, StackTraceElement[]>();
            Iterator<Map.Entry<Thread, StackTraceElement[]>> lIterator;
            // Takes a fresh snapshot each round, so threads that ended since the previous round no
            // longer appear.
            Map<Thread, StackTraceElement[]> lStackTraces = Thread.getAllStackTraces();
            Map.Entry<Thread, StackTraceElement[]> lEntry;
    	
            for (lIterator = lStackTraces.entrySet().iterator(); lIterator.hasNext();)
            {
                lEntry = lIterator.next();
                Thread lThread = lEntry.getKey();
                StackTraceElement[] lStackTraceElements = lEntry.getValue();
                if (lThread.isDaemon())
                {
                    lDaemons.put(lThread, lStackTraceElements);
                }
                else
                {
                    lNonDaemons.put(lThread, lStackTraceElements);    		
                }
            }
            
            // Ends the rounds early when the snapshot holds no threads at all; the closing
            // separator line is still logged.
            if (lDaemons.size() == 0 && lNonDaemons.size() == 0)
            {
                break;
            }
            
            if (lDaemons.size() != 0)
            {
                Logger.GetLogger().Log("ShutdownService", "--------------------------Daemon Threads (" + i + ")-----------------------------");
                for (lIterator = lDaemons.entrySet().iterator(); lIterator.hasNext();)
                {
                    lEntry = lIterator.next();
                    Thread lThread = lEntry.getKey();
                    StackTraceElement[] lDaemon = lEntry.getValue();
                    Logger.GetLogger().Log("ShutdownService", processThread(lThread, lDaemon));
                }
            }
            
            if (lNonDaemons.size() != 0)
            {
                Logger.GetLogger().Log("ShutdownService", "--------------------------Non Daemon Threads (" + i + ")-----------------------------");        	
                for (lIterator = lNonDaemons.entrySet().iterator(); lIterator.hasNext();)
                {
                    lEntry = lIterator.next();
                    Thread lThread = lEntry.getKey();
                    StackTraceElement[] lDaemon = lEntry.getValue();
                    Logger.GetLogger().Log("ShutdownService", processThread(lThread, lDaemon));
                }
            }
            
            try
            {
                // An interrupt during the sleep is swallowed, and the next round starts at once.
                Thread.sleep(500);
            }
            catch (InterruptedException e1)
            {
            }
        }
        
        Logger.GetLogger().Log("ShutdownService", "-------------------------------------------------------------------------");
    }

    /**
     * Builds one log entry per thread: Thread.toString, then ':' name '(' id ')', then ' is still
     * executing: ', then each stack frame appended after lTabHelper.more() on the same builder.
     * For example, a thread named worker with id 12 gives its toString followed by ':worker(12) is
     * still executing: ' and its frames.
     */
    private String processThread(Thread lThread, StackTraceElement[] iStackTraceElements)
    {
        StringBuilder lStrB = new StringBuilder(lThread.toString());
        lStrB.append(":").append(lThread.getName())
            .append("(").append(lThread.getId())
            .append(")");
        lStrB.append(" is still executing: ");
        TabLevelHelper lTabHelper = new TabLevelHelper(lStrB);
        for (StackTraceElement lStackElement : iStackTraceElements)
        {
            lTabHelper.more().append(lStackElement.toString());
        }
        
        return lStrB.toString();
    }
}
