/*
 * Holds a Swing component and an integer depth. Both are set once in the constructor and returned
 * unchanged by the getters, and neither value is checked for null or range.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IIndentContainerModel;

import javax.swing.JComponent;

public class IndentContainerModel implements IIndentContainerModel
 {
    private final JComponent mComponent;
    private final int mDepth;

    public IndentContainerModel(JComponent iComponent, int iDepth)
    {
        mComponent=iComponent;
        mDepth=iDepth;
    }

    public JComponent getComponent()
    {
        return mComponent;
    }

    public int getDepth()
    {
        return mDepth;
    }
 }
