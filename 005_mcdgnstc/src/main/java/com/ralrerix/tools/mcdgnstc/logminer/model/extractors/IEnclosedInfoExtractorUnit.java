/*
 * Extractor unit whose text sits between a configurable prefix and suffix and is checked against a
 * configurable pattern.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors;

public interface IEnclosedInfoExtractorUnit
    extends
        IEntryExtractorUnit {

    /**
     * Regex-escaped brackets, so the defaults match a literal [ and ] rather than opening a
     * character class.
     */
    public static final String DEFAULT_PREFIX = "\\[";

    public static final String DEFAULT_SUFFIX = "\\]";

    public String getPrefix();

    public void setPrefix( String iPrefix );

    public String getSuffix();

    public void setSufix( String iSufix );

    public String getPattern();

    public void setPattern( String iPattern );
}
