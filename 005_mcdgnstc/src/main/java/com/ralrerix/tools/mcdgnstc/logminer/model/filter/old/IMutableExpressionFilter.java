package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

/**
 * String filter whose matching mode, case and regex, can change after the expression is set.
 */
public interface IMutableExpressionFilter extends IStringExpressionFilter {

	/**
	 * Fired when the filter expression has been modified by calling <b>SetUseRegex</b>. 
	 */
	int E_FILTER_CHANGED = 1;

	/**
	 * Sets a value indicating whether the text comparison applied by the filter is case insensitive.<br/> 
	 * When setting to true, a change to this property will result in the Filter firing the <b>E_FILTER_CHANGED</b> 
	 * event notification.
	 */
	void setIgnoreCase(boolean ingoreCase)	;
	
	/**
	 * Gets a value indicating whether the text comparison applied by the filter is case insensitive.
	 */
	boolean getIgnoreCase()	;

	/**
	 * Sets a value indicating whether the Regex object is used to perform text comparison.
	 */
	void setUseRegex(boolean value);
	
	/**
	 * Gets a value indicating whether the Regex object is used to perform text comparison.
	 */
	boolean getUseRegex();
}
