/*
 * Wraps a LogContextAction as a Swing action, so a menu item or button can run it on the tree node
 * last passed to setTreeNodeContainer. That setter must run before the action fires: it stores the
 * node and sets the enabled state from the wrapped action's tab-aware check. When fired, the
 * stored node goes to the wrapped action. Any thrown Exception is shown in an error popup and
 * logged rather than passed up to the Swing event thread.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogContextAction;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class LogContextActionAdapter extends AbstractAction {

    private static final long serialVersionUID = -2541259948384147225L;

    /**
     * Null until setTreeNodeContainer stores a node; while it is null, the action is disabled and
     * firing it does nothing.
     */
    private TreeNodeContainer<TreeProperties> mTreeNodeContainer;

    private final LogContextAction mLogContextAction;

    public LogContextActionAdapter(LogContextAction iLogContextAction) {
        mLogContextAction = iLogContextAction;
    }

    public LogContextActionAdapter(String name, LogContextAction iLogContextAction) {
        super(name);
        mLogContextAction = iLogContextAction;
    }

    public LogContextActionAdapter(String name, Icon icon, LogContextAction iLogContextAction) {
        super(name, icon);
        mLogContextAction = iLogContextAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (mTreeNodeContainer == null) {
                return;
            }
            mLogContextAction.actionPerformed(mTreeNodeContainer);
        }
        catch (DiagnosticException ex) {
            // DiagnosticException and every other Exception are handled the same way: the popup is
            // shown first, then a GUIDisplayError log entry is written.
            showErrorMessagePopup(ex);
            Logger.GetLogger().Log("GUIDisplayError", "LogContextActionAdapter actionPerformed. " + ex.getClass().getCanonicalName() + ": " + ex.getLocalizedMessage());
        }
        catch (Exception ex) {
            showErrorMessagePopup(ex);
            Logger.GetLogger().Log("GUIDisplayError", "LogContextActionAdapter actionPerformed. " + ex.getClass().getCanonicalName() + ": " + ex.getLocalizedMessage());
        }
    }

    private void showErrorMessagePopup(Throwable ex) {
        try {
            NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, MainFrame.getInstance());
        }
        catch (DiagnosticException e1) {
            // If the popup itself fails, the failure is only logged, with the original exception's
            // class name and the popup failure's message; nothing is rethrown.
            Logger.GetLogger().Log("GUIDisplayError",
                "LogContextActionAdapter actionPerformed. " + ex.getClass().getCanonicalName() + ": " + e1.getLocalizedMessage());
        }
    }

    public void setTreeNodeContainer(TreeNodeContainer<TreeProperties> iTreeNodeContainer, boolean isTabSelected) {
        mTreeNodeContainer = iTreeNodeContainer;
        // A null node disables the action without calling the wrapped check; the shown checks read
        // properties from the node and would fail on null.
        setEnabled(mTreeNodeContainer == null ? false : mLogContextAction.isEnabledFor(mTreeNodeContainer, isTabSelected));
    }
}
