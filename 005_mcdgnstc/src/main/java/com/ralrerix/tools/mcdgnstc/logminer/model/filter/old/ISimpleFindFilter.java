/*
 * Substring filter type. Its event ID has the value 1, the same as the inherited E_EXP_CHANGED.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

public interface ISimpleFindFilter extends IStringExpressionFilter {

	int E_FIND_EXP_CHANGED = 1;
}
