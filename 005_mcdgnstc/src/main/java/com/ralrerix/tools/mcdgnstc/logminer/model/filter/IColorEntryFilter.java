/*
 * Pairs an entry filter with a highlight color that callers can read and replace.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter;

import java.awt.Color;

public interface IColorEntryFilter<K>
{
    Color getHighlightColor();

    void setHighlightColor(Color iColor);

    IEntryFilter<K> getEntryFilter();
}
