/*
 * Abstract scrollable left-hand panel that observes GUI events and holds a diagnostics tree, a
 * right-hand component and the main frame; subclasses define displayPanel.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mcdgnstc.gui.GUIObserver;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public abstract class LHSPanel extends JScrollPane implements GUIObserver, OptionsConstants
{
    private static final long serialVersionUID = 1L;

    protected DiagnosticsTree mTree;

    protected JComponent      mRHSPanel;

    protected MainFrame       mMainFrame;

    protected abstract void displayPanel();
}
