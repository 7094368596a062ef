/*
 * Regex filter type. Its event ID has the value 1, the same as the inherited E_EXP_CHANGED.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

public interface ISimpleRegexFilter extends IStringExpressionFilter {

	int E_REGEX_CHANGED = 1;
}
