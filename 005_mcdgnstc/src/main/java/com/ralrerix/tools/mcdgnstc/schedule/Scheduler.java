package com.ralrerix.tools.mcdgnstc.schedule;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticTask;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The Scheduler class schedules tasks specified by TimerTask using a Timer.
 *
 * @see DiagnosticTask
 */
public class Scheduler implements Cleanable {

    // -------------- ADD_MODE ------------------
    private enum ADD_MODE {
        /**
         * Inserts at the position ordered by time, even if a task with the same ID already sits in
         * the queue.
         */
        ADD_UNCONDITIONALLY,
        /**
         * Inserts only when no task with the same ID is due at or before the new time; a later
         * copy is still allowed.
         */
        ADD_IF_NEWER,
    }

    // -------------- TaskQueue ------------------
    private static class TaskQueue implements Iterable<TaskQueue.Task> {

        // -------------- Task ------------------
        private static class Task {
            private final SchedulerTask mSchedulerTask;
            private final ScheduleIterator mIterator;

            public Task(SchedulerTask iSchedulerTask, ScheduleIterator iIterator) {
                mSchedulerTask = iSchedulerTask;
                mIterator = iIterator;
            }
        }

        /**
         * Kept sorted by each iterator's current time, ascending; the head is the next task to
         * fire.
         */
        private final List<Task> mTasks;

        public int size() {
            return mTasks.size();
        }

        public TaskQueue() {
            mTasks = new Vector<Task>();
        }

        public void clear() {
            mTasks.clear();
        }

        public boolean add(Task iTask) {
            return mTasks.add(iTask);
        }

        public boolean addAll(TaskQueue iTaskQueue) {
            return mTasks.addAll(iTaskQueue.mTasks);
        }

        /**
         * Returns the index of the first task whose time is not before iTime, so equal times go
         * ahead of existing ones. Empty queue gives 0; all earlier gives size, e.g. times 1,2,3
         * and iTime 5 gives 3.
         */
        private int findProperLocation(Date iTime) {
            int lIndex = 0;
            for (int i = 0; i < mTasks.size(); i++) {
                Date lTime = mTasks.get(i).mIterator.current();
                if (!lTime.before(iTime)) {
                    lIndex = i;
                    break;
                }
                // We need this because the new iTime is after the previous all tasks time.
                if (i == mTasks.size() - 1) {
                    lIndex = i + 1;
                    break;
                }
            }
            return lIndex;
        }

        /**
         * Looks only at tasks before iIndex, meaning those firing at or before the new time. A
         * same-ID task at or after that spot does not block the insert.
         */
        private boolean ShouldSkipDueToDuplicate(int iIndex, Task iTask) {
            int lMax = iIndex;
            if (mTasks.size() < iIndex) {
                lMax = mTasks.size();
            }
            for (int i = 0; i < lMax; i++) {
                Task lTask = mTasks.get(i);
                if (lTask.mSchedulerTask.mID.equals(iTask.mSchedulerTask.mID))
                    return true;
            }
            return false;
        }

        public Task getHead() {
            if (mTasks.size() > 0)
                return mTasks.get(0);
            return null;
        }

        // Note: Critical. All insertion should use this function. Otherwise ordering may not work properly.
        public void insert(SchedulerTask iSchedulerTask, ScheduleIterator iIterator, Date lNewTime, ADD_MODE iAddMode) {
            Task lTaskQueueTask = new Task(iSchedulerTask, iIterator);
            int lIndex = findProperLocation(lNewTime);
            if (iAddMode == ADD_MODE.ADD_IF_NEWER) {
                int lCheckIndex = lIndex;
                while (lCheckIndex < mTasks.size() && !mTasks.get(lCheckIndex).mIterator.current().after(lNewTime)) {
                    lCheckIndex++;
                }
                if (!ShouldSkipDueToDuplicate(lCheckIndex, lTaskQueueTask)) {
                    mTasks.add(lIndex, lTaskQueueTask);
                }
            } else {
                mTasks.add(lIndex, lTaskQueueTask);
            }
        }

        @Override
        public Iterator<Task> iterator() {
            return mTasks.iterator();
        }
    }

    // -------------- QueueTimer ------------------
    private class QueueTimer implements Cleanable {

        private final Timer mQueuetimer;
        private QueueTimerTask mQueueTTask;
        private Date mQueueNextFireTime;

        private class QueueTimerTask extends TimerTask {

            /**
             * Every Throwable is caught and logged so that one failing run does not kill the Timer
             * thread, which would stop all later firings.
             */
            public void run() {
                Thread.currentThread().setName("SchedulerTimerTask");
                try {
                    execute();
                } catch (Throwable t) {
                    DiagnosticException lEx = new DiagnosticException("QueueTimerTask got error during run.", t);
                    Logger.GetLogger().Log("SchedulerError", lEx.getLocalizedMessage());
                    assert(false) : "QueueTimerTask Error";
                    // Just let it go.
                }
            }
        }

        public QueueTimer() {
            mQueuetimer = new Timer();
            mQueueTTask = new QueueTimerTask();
            mQueueNextFireTime = null;
        }

        public void SetTimer(Date iTimeToFire) {
            if (iTimeToFire == null) {
                mQueueNextFireTime = null;
                // A null time means the queue is empty, so the pending fire is cancelled and
                // nothing is rescheduled.
                mQueueTTask.cancel();
                return;
            }

            // Optimization: If Last timer is still waiting for the same time.
            // just let it run.
            if (mQueueNextFireTime != null && iTimeToFire.equals(mQueueNextFireTime)) {
                return;
            }

            mQueueNextFireTime = iTimeToFire;
            mQueueTTask.cancel();
            mQueueTTask = new QueueTimerTask();
            try {
                // A past date makes the Timer fire at once. A Timer that is already cancelled
                // throws here, which is logged.
                mQueuetimer.schedule(mQueueTTask, iTimeToFire);
            } catch (RuntimeException e) {
                DiagnosticException lEx = new DiagnosticException("Error while scheduling task.", e);
                Logger.GetLogger().Log("SchedulerError", lEx.getLocalizedMessage());
                assert(false);
            }
        }

        @Override
        public void Clean() {
            mQueueTTask.cancel();
            mQueuetimer.cancel();
        }
    }

    private final LoggingCleaner mCleaner;
    private final TaskQueue mTaskQueue;
    private final QueueTimer mQueueTimer;
    private final ReentrantReadWriteLock mRWLock;

    public Scheduler() {
        mTaskQueue = new TaskQueue();
        mCleaner = new LoggingCleaner();
        mRWLock = new ReentrantReadWriteLock();
        mQueueTimer = new QueueTimer();
        mCleaner.Add(mQueueTimer);
    }

    /**
     * Adds a task to the schedule task queue.
     *
     * @param iSchedulerTask
     * @param iIterator
     * @param iAddMode Unconditionally or if task is newer
     */
    private void add(SchedulerTask iSchedulerTask, ScheduleIterator iIterator, ADD_MODE iAddMode) {
        mRWLock.writeLock().lock();
        try {
            Date lNewTime = iIterator.current();
            mTaskQueue.insert(iSchedulerTask, iIterator, lNewTime, iAddMode);
            SynchTimerWithQueue();
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    /**
     * Runs on the Timer thread and fires every task that is due. The tasks run without the lock,
     * so they can call schedule or remove without deadlock.
     */
    private void execute() {
        Vector<TaskQueue.Task> lTimerTasksToFire = new Vector<TaskQueue.Task>();
        TaskQueue lNewTaskQueue = new TaskQueue();
        // 1. Collect all tasks whose time is past and re-schedule them for the next time.
        // 2. Then run them outside the lock.
        mRWLock.writeLock().lock();
        try {
            for (TaskQueue.Task lTaskQueueTask : mTaskQueue) {
                // now is read again for each entry, so a task that falls due during the scan also
                // fires.
                Date now = new Date();
                Date lTaskTime = lTaskQueueTask.mIterator.current();
                if (lTaskTime.after(now)) {
                    lNewTaskQueue.add(lTaskQueueTask);
                } else {
                    lTimerTasksToFire.add(lTaskQueueTask);
                }
            }
            // Due tasks are taken out first, and then reschedule puts them back in sorted order at
            // their next time. A task whose iterator returns null is dropped for good.
            if (lNewTaskQueue.size() != mTaskQueue.size()) {
                SynchTimerWithQueue(lNewTaskQueue);
            }
            for (TaskQueue.Task lToFireTask : lTimerTasksToFire) {
                reschedule(lToFireTask);
            }
        } finally {
            mRWLock.writeLock().unlock();
        }

        // Runs outside the lock.
        for (TaskQueue.Task lToFireTask : lTimerTasksToFire) {
            lToFireTask.mSchedulerTask.run();
        }
        mRWLock.writeLock().lock();
        try {
            // Resyncs after the runs, because the tasks may have changed the queue while the lock
            // was released.
            SynchTimerWithQueue();
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    // Critical: this function must be called in write lock.
    private void SynchTimerWithQueue() {
        // Only the head's time matters because the queue is sorted; one Timer entry serves all
        // tasks.
        TaskQueue.Task lHeadTask = mTaskQueue.getHead();
        Date lHeadTime = (lHeadTask == null) ? null : lHeadTask.mIterator.current();

        mQueueTimer.SetTimer(lHeadTime);
    }

    // Critical: this function must be called in write lock.
    private void SynchTimerWithQueue(TaskQueue iNewTaskQueue) {
        // Replaces the contents in place, because mTaskQueue is final and other code holds it.
        mTaskQueue.clear();
        mTaskQueue.addAll(iNewTaskQueue);
        SynchTimerWithQueue();
    }

    // Critical. This function must be called in write lock.
    private void reschedule(TaskQueue.Task iTaskQueueTask) {
        // Moves the iterator forward before the insert, so insert reads the new current() time.
        Date time = iTaskQueueTask.mIterator.next();
        if (time != null) {
            // Write locks are reentrant, so calling add while already holding the lock is allowed.
            add(iTaskQueueTask.mSchedulerTask, iTaskQueueTask.mIterator, ADD_MODE.ADD_UNCONDITIONALLY);
        }
    }

    /**
     * Initiate and start a schedule.
     *
     * @param schedulerTask represents scheduled task to run.
     * @param iSchedule represents schedule.
     * @throws com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException schedule could not be added to the task queue.
     */
    public void schedule(SchedulerTask schedulerTask, Schedule iSchedule) throws DiagnosticException {
        hScheduleIfNewer(schedulerTask, iSchedule, ADD_MODE.ADD_UNCONDITIONALLY);
    }

    /**
     * Initiate and start schedule if it is newer.
     *
     * @param schedulerTask represents scheduled task to run.
     * @param iSchedule represents schedule.
     * @throws com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException schedule could not be added.
     */
    public void scheduleIfNewer(SchedulerTask schedulerTask, Schedule iSchedule) throws DiagnosticException {
        hScheduleIfNewer(schedulerTask, iSchedule, ADD_MODE.ADD_IF_NEWER);
    }

    /**
     * Initiate and start schedule if it is newer.
     *
     * @param schedulerTask represents scheduled task to run.
     * @param iSchedule represents schedule.
     * @param iAddMode represents add if newer or unconditionally.
     * @throws com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException schedule could not be added.
     */
    private void hScheduleIfNewer(SchedulerTask schedulerTask, Schedule iSchedule, ADD_MODE iAddMode) throws DiagnosticException{
        // add the provided schedule to the schedule list

        ScheduleIterator iterator = iSchedule.getIterator();
        // The first next() gives the first firing; times before now are skipped so that a late
        // start does not fire a burst of past runs.
        Date time = iterator.next();
        Date lNow = new Date();
        if ( time != null)
        {
            // mSkipDate is matched by reference, not by equals, so only that exact shared instance
            // counts as a skip.
            if(time == ScheduleAbstract.mSkipDate)
            {
                while(time == ScheduleAbstract.mSkipDate)
                {
                    time = iterator.next();
                    if(time !=ScheduleAbstract.mSkipDate)
                        break;
                }

                if ( time == null)
                    return;


                while ( time.before(lNow) )
                {
                    time = iterator.next();

                    if ( time == null )
                        break; //advanced to the next schedule--> indicates no more firings.
                }

                if ( time != null) {
                    add(schedulerTask, iterator, iAddMode);
                }
                return;
            }

            while ( time.before(lNow) )
            {
                time = iterator.next();

                if ( time == null )
                    break; //advanced to the next schedule--> indicates no more firings.
            }

            if ( time != null) {
                add(schedulerTask, iterator, iAddMode);
            }

        }

    }

    /**
     * Iterators match by schedule ID, ignoring case, so every task on that schedule is removed.
     */
    public void removeSchedule(Schedule iSchedule) {
        ScheduleIterator lIterator = iSchedule.getIterator();

        mRWLock.writeLock().lock();
        try {
            TaskQueue lTaskQueue = new TaskQueue();
            for (TaskQueue.Task lTask : mTaskQueue)  {
                if (lTask.mIterator.equals(lIterator))  {
                    continue;
                }
                lTaskQueue.add(lTask);
            }
            // The queue and timer are replaced only when something was removed.
            if (lTaskQueue.size() != mTaskQueue.size()) {
                SynchTimerWithQueue(lTaskQueue);
            }
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    /**
     * Remove a task from a schedule
     *
     * @param iSchedule represents schedule.
     * @param iTask represents scheduled task to remove.
     */
    public void removeSubscription(Schedule iSchedule, SchedulerTask iTask) {
        ScheduleIterator lIterator = iSchedule.getIterator();

        mRWLock.writeLock().lock();
        try {
            TaskQueue lTaskQueue = new TaskQueue();
            for (TaskQueue.Task lTask : mTaskQueue)  {
                // Removes only tasks with the same schedule ID and the same task ID, both compared
                // ignoring case.
                if (lTask.mIterator.equals(lIterator) && lTask.mSchedulerTask.mID.equalsIgnoreCase(iTask.mID)) {
                    continue;
                }
                lTaskQueue.add(lTask);
            }
            if (lTaskQueue.size() != mTaskQueue.size()) {
                SynchTimerWithQueue(lTaskQueue);
            }
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    //helper methods
    private java.sql.Date CovertDate(Date iDate) {
        long lTimeLong = iDate.getTime();
        return new java.sql.Date(lTimeLong);

    }

    /**
     * Get current scheduler setting.
     *
     * @return current scheduler setting.
     */

    public Collection<Schedules.ScheduleInfo> GetSchedules() throws DiagnosticException {
        Vector<Schedules.ScheduleInfo> lVector = new Vector<Schedules.ScheduleInfo>();

        mRWLock.readLock().lock();
        try {
            java.sql.Date lDate;
            String lTaskID, lTaskTypeString;
            DiagnosticTask lTask;
            DiagnosticTask.DiagnosticTaskType lTaskType;
            // The first entry is the expected Timer fire time and not a task. It is read under the
            // read lock only, and it is left out when no fire is pending.
            if (mQueueTimer.mQueueNextFireTime != null) {
                Schedules.ScheduleInfo lScheduleInfo = new Schedules.ScheduleInfo(CovertDate(mQueueTimer.mQueueNextFireTime), "Expected Next Fire Time", "Information");
                lVector.add(lScheduleInfo);
            }
            for (TaskQueue.Task lTaskPair : mTaskQueue)  {
                lDate = CovertDate(lTaskPair.mIterator.current());
                lTask = lTaskPair.mSchedulerTask.mDTask;
                lTaskID = lTask.getTaskID();
                lTaskType = lTask.getTaskType();
                lTaskTypeString = lTaskType.toString();
                Schedules.ScheduleInfo lScheduleInfo1 = new Schedules.ScheduleInfo(lDate, lTaskID, lTaskTypeString);
                lVector.add(lScheduleInfo1);
            }
        } finally {
            mRWLock.readLock().unlock();
        }

        return lVector;
    }

    public void Clean()
    {
        Logger.GetLogger().Log("SchedulerTrace", "Cleaning scheduler");
        mRWLock.writeLock().lock();
        try {
            // Cancels the Timer thread; tasks still in the queue never fire after this.
            mCleaner.Clean();
        } finally {
            mRWLock.writeLock().unlock();
        }
    }
}
