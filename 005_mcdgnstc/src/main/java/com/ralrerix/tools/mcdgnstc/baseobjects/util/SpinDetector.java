/*
 * Detects a loop running too fast. Call IsSpinning once per pass: it counts consecutive passes
 * closer than mTimeThreshold milliseconds. When the count reaches mIterationThreshold, it returns
 * true and saves the run for GetSpinDetails.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

public class SpinDetector {
    private long mLastTime = 0;
    private int mIteration = 0;
    private long mDifferenceSum = 0;

    private int mIterationLastRun = 0;
    private long mDifferenceSumLastRun = 0;

    private final long mTimeThreshold;
    private final int mIterationThreshold;

    public SpinDetector(long iTimeThreshold, int iIterationThreshold) {
        mTimeThreshold = iTimeThreshold;
        mIterationThreshold = iIterationThreshold;
    }

    public boolean IsSpinning() {
        long lThisTime = System.currentTimeMillis();
        long lTimeDiff = lThisTime - mLastTime;
        mLastTime = lThisTime;

        // With thresholds 10 and 3, calls at 1000, 1002, 1005 and 1007 ms reset once (the first
        // gap is from zero), then count 1, 2 and 3, returning true with total 7.
        if(lTimeDiff < mTimeThreshold) {
            mIteration++;
            mDifferenceSum += lTimeDiff;
        }
        else {
            mIteration = 0;
            mDifferenceSum = 0;
        }

        if(mIteration >= mIterationThreshold) {
            mIterationLastRun = mIteration;
            mIteration = 0;

            mDifferenceSumLastRun = mDifferenceSum;
            mDifferenceSum = 0;

            return true;
        }

        return false;
    }

    public String GetSpinDetails() {
        StringBuffer lSB = new StringBuffer();
        lSB.append("Iterations: " + mIterationLastRun + ", ");
        // Integer division: 7/3 gives 2. Before any true result the count is zero and this throws
        // ArithmeticException.
        long lDifferenceAverage = mDifferenceSumLastRun / mIterationLastRun;
        lSB.append("Average Time Per Loop: " + lDifferenceAverage);

        return lSB.toString();
    }
}
