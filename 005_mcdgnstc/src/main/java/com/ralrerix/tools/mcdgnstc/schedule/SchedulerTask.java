package com.ralrerix.tools.mcdgnstc.schedule;

import com.ralrerix.tools.mcdgnstc.baseobjects.Notification;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticTask;

/***
 * Represents the task to be schedules for execution.
 *
 * @see DiagnosticTask
 */
public abstract class SchedulerTask implements Runnable
{
    // Package-private fields are read directly by Scheduler.
    String mID;
    DiagnosticTask mDTask;
    Notification mNotification;

    public SchedulerTask(DiagnosticTask iTask, Notification iNotificationTask)
    {
        // mID is overwritten by the task ID right away. The Scheduler compares IDs
        // case-sensitively for duplicates but ignores case when removing.
        mID = " ";
        mDTask = iTask;
        mID = iTask.getTaskID();
        mNotification = iNotificationTask;
    }

    public DiagnosticTask getDTask(){
    return mDTask;
    }
    
    
    public Notification getNotification()
    {
        return mNotification;
    }

    public abstract void run();
}
