/*
 * Builds indented, newline-separated text in one StringBuilder shared with the helpers that more
 * creates. more returns a helper one level deeper on the same builder. Each append starts a new
 * line prefixed with that level's tabs, and setProperty writes name=value one level down.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;

public class TabLevelHelper {
    private StringBuilder mStringBuilder;
    private String mStartingLevelString;
    private int mStartingLevel;

    public TabLevelHelper(StringBuilder iStringBuilder, int iStartingLevel) {
        mStringBuilder = iStringBuilder;
        mStartingLevelString = StringHelpers.generateSequence("\t", iStartingLevel);
        mStartingLevel = iStartingLevel;
    }

    public TabLevelHelper(StringBuilder iBuffer) {
        this(iBuffer, 0);
    }

    public TabLevelHelper(int Level) {
        this(new StringBuilder(), Level);
    }

    public TabLevelHelper() {
        this(new StringBuilder(), 0);
    }

    public TabLevelHelper more() {
        return new TabLevelHelper(mStringBuilder, mStartingLevel + 1);
    }

    public StringBuilder append(String iString) {
        // Only a level-0 append to an empty builder skips the newline; deeper helpers always start
        // a new line, so output from new TabLevelHelper(1) begins with one.
        if(mStringBuilder.length() > 0 || mStartingLevel != 0) {
            mStringBuilder.append("\n");
        }
        return mStringBuilder.append(mStartingLevelString).append(iString);
    }

    public TabLevelHelper more(String iLevelName) {
        TabLevelHelper lNewLevel = more();
        lNewLevel.append(iLevelName);

        return lNewLevel;
    }

    public void setProperty(String iPropName, String iPropVal) {
        more().append(iPropName).append("=").append(iPropVal);
    }

    @Override
    public String toString() {
        return mStringBuilder.toString();
    }
}
