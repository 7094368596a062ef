package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

/**
 * Creates a secondary {@link IFileLogUnit} (a regular {@link IFileLogUnit} would
 * contain the entire file, while this will extract only the summarized part.
 */
public interface ISummaryViewLogUnitBuilder<K> {

    /**
     * Builds the summary unit from an existing full unit.
     */
    IFileLogUnit<K> createLogUnit(IFileLogUnit<K> iLogUnit);
}
