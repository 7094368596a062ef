package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

/**
 * Filter driven by one text expression, where null or empty means no expression.
 */
public interface IStringExpressionFilter extends IEntryFilter {

	/**
	 * Fired when the filter expression pattern value has been updated successfully.
	 */
	int E_EXP_CHANGED = 1;
	
	/**
	 * Fired when the filter has prepared its state to run against the entry set.<br/> 
	 * This event is notifieded because some filter implementations might change or alter their state 
	 * based on changing at <b>IAttributeElement</b> level. 
	 *  
	 */
	int E_FILTER_CHANGED = 2;
	
	/**
	 * Sets the filter expression.<br/>
	 * The filter implementation will analyze the expression and will change its internal state to match 
	 * what is required by the new pattern.<br/>
	 * 
	 */
	void setFindExpression(String regex);
	
	/**
	 * Gets the filter expression.
	 */
	String getFindExpression();

	/**
	 * Determines whether a successful match is expected when testing the expression against an attribute value
	 * if the filter expression on the attribute value is empty (null expression).<br>
	 * Default implementation will reject attribute elements if the filter expression is empty. 
	 */
	void setNullFilterExpressionAcceptsAll(boolean useInnerJoin);

	/**
	 * Returns true if based on a null expression, it expected to return an attribute element value as part of the result set.
	 */
	boolean getNullFilterExpressionAcceptsAll();

}
