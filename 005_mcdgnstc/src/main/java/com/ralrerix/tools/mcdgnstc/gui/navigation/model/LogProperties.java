/*
 * Log state read from a tree node's properties. The supported, opened and running flags decide
 * whether Open, GoTo and Refresh are enabled.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

public interface LogProperties {

    boolean isSupportedByLogViewer();

    ExtractorType getExtractorType();

    void setExtractorType(ExtractorType iExtractorType);

    boolean isOpened();

    boolean isRunning();

    IProgress getLoadProgress();

    void setLoadProgress(IProgress iLoadProgress);

}
