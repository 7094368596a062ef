/*
 * Holds one log unit and builds a new MCLogViewerMain for it on each createMainPanel call, so
 * every call yields a separate viewer.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.sun.istack.internal.NotNull;

import javax.swing.JComponent;

public class MCLogViewerMainPanelFactory<K> implements MCSeqProgressLoadingContainer.MainPanelFactory {

    @NotNull
    private final IFileLogUnit<K> mLogUnit;

    public MCLogViewerMainPanelFactory(IFileLogUnit<K> iLogUnit)
    {
        this.mLogUnit = iLogUnit;
    }

    @Override
    public JComponent createMainPanel() {
        return new MCLogViewerMain<K>(this.mLogUnit);
    }
}
