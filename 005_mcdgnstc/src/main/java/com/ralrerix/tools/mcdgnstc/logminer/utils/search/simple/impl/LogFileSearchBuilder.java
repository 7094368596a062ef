/*
 * Starts a fluent log search: each newSearch call creates a new UnitBuilder that holds the given
 * files and extractor type, and the single-file form wraps its file in a one-element array so both
 * paths behave the same.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.impl;

import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder;

import java.io.File;

/**
 * Default implementation of ILogFileSearchBuilder
 *
 */
public class LogFileSearchBuilder implements ILogFileSearchBuilder
{
    @Override
    public IUnitBuilder newSearch(File[] iFiles, ExtractorType iExtractorType)
    {
        return new UnitBuilder(iFiles, iExtractorType);
    }

    @Override
    public IUnitBuilder newSearch(File iFile, ExtractorType iExtractorType)
    {
        return newSearch(new File[]
        { iFile }, iExtractorType);
    }
}
