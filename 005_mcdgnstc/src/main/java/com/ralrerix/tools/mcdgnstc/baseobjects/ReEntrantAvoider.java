/*
 * Non-blocking guard that lets one caller into a section at a time. EnterEx checks and sets a flag
 * under mLock, and a refused attempt sets mDoAgainFlag. Exit clears the flag and returns that mark
 * so the holder can repeat its work. The guard is not per thread: a second EnterEx from the same
 * thread is refused too.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;

public class ReEntrantAvoider  implements Cleanable{

    private boolean                   mReEntrantFlag;

    private final Object                mLock;
    private boolean                   mDoAgainFlag;
    private String                    mWhosIn;

    //---------------------------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------------------------
    public ReEntrantAvoider() {
        mLock = new Object();
        mReEntrantFlag = false;
        mDoAgainFlag = false;
        mWhosIn = "";
    }

    //---------------------------------------------------------------------------------
    // Enter
    //---------------------------------------------------------------------------------
    public boolean Enter()
    {
        final EnterData lEnterEx = EnterEx();
        return lEnterEx.mShouldEnter;
    }

    public static class EnterData {
        public final boolean mShouldEnter;
        public final String mWhosIn;

        EnterData(final boolean iShouldEnter, final String iWhosIn) {
            mShouldEnter = iShouldEnter;
            mWhosIn = iWhosIn;
        };
    };
    /**
     * Example: thread "worker(7)" enters and gets true; a later call gets false with mWhosIn
     * "worker(7)", and the next Exit returns true.
     */
    public EnterData EnterEx()
    {
        synchronized (mLock) {
            if (mReEntrantFlag) {
                mDoAgainFlag = true;
                return new EnterData(false, mWhosIn);
            } else {
                mWhosIn = GetThreadInfo();
                mReEntrantFlag = true;
                return new EnterData(true, mWhosIn);
            }
        }
    }

    //---------------------------------------------------------------------------------
    // Exit
    //---------------------------------------------------------------------------------
    public boolean Exit() {
        // The pending mark is reset here, so a second Exit in a row returns false.
        boolean lDoAgainFlag = false;
        synchronized (mLock) {
            mWhosIn = "";
            mReEntrantFlag = false;
            lDoAgainFlag = mDoAgainFlag;
            mDoAgainFlag = false;
        }

        return lDoAgainFlag;
    }

    /**
     * Formats as name(id), or just the id when the name is null.
     */
    private static String GetThreadInfo() {
        final String lThreadName = Thread.currentThread().getName();
        final String lThreadId = String.valueOf(Thread.currentThread().getId());
        return lThreadName == null ? lThreadId : lThreadName + "(" + lThreadId + ")";
    }

    public String WhosIn() {
        return mWhosIn;
    }

    // -------------------------------------
    // Cleanable
    // -------------------------------------
    public void Clean() {
        // Releases the guard through Exit and discards whether a retry was requested.
        Exit();
    }
}
