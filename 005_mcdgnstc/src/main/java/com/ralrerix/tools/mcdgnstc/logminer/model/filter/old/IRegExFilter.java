package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

/**
 * Filter driven by separate allowed and rejected regex strings.
 */
public interface IRegExFilter extends IEntryFilter {

	/**
	 * Event ID fired when the Allowed regex pattern has changed.
	 */
	int E_ALLOWED_REGEX_CHANGED = 1;

	/**
	 * Event ID fired when the Rejected regex pattern has changed.
	 */
	int E_REJECTED_REGEX_CHANGED = 2;

	String getAllowedRegex();
	String getRejectedRegex();
	void setAllowedRegex(String regex);
	void setRejectedRegex(String regex);
}
