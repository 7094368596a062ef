/*
 * Immutable pairing of a log file name with an extractor name, exposed as two public final fields.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

public class LogFileAndExtractor
{
    public final String mFileName;
    public final String mExtractorName;

    public LogFileAndExtractor(String iFileName, String iExtractorName)
    {
        mFileName = iFileName;
        mExtractorName = iExtractorName;
    }
}
