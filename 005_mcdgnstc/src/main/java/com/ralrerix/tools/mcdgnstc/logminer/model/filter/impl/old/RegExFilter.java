/*
 * Filters attribute elements by their toString text against two optional patterns, one allowed and
 * one rejected. An element passes when it contains a match for the allowed pattern, if one is set,
 * and no match for the rejected pattern, if one is set. Each setter ignores null, empty or
 * unchanged input, compiles the new pattern and then fires its own event ID through notifyChanged.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.impl.Event;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IRegExFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExFilter extends AbstractAttrFilter implements IRegExFilter {

	private String mAllowedRegex = null;
	private String mRejectedRegex = null;
	
	/**
	 * Each pattern stays null until its setter first succeeds, and null means that side adds no
	 * constraint.
	 */
	private Pattern mAllowedPattern = null,
					mRejectedPattern = null;
	
	public RegExFilter(IAttributeNode attributeNode, boolean enabled) {
		super(attributeNode, enabled);
	}
	
	public String getAllowedRegex() {
		return mAllowedRegex;
	}

	public String getRejectedRegex() {
		return mRejectedRegex;
	}

	public void setAllowedRegex(String regex) {
		// Null or empty input is ignored, so once a pattern is set it can be replaced but not
		// cleared.
		if (validateRegex(regex) && !regex.equals(mAllowedRegex)) {
			try {
				mAllowedRegex = regex;
				mAllowedPattern = Pattern.compile(mAllowedRegex);
				IEvent lEvent = new Event(E_ALLOWED_REGEX_CHANGED,null,new Object[] {regex});
				notifyChanged(lEvent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setRejectedRegex(String regex) {
		if (validateRegex(regex) && !regex.equals(mRejectedRegex)) {
			try {
				mRejectedRegex = regex;
				mRejectedPattern = Pattern.compile(mRejectedRegex);
				IEvent lEvent = new Event(E_REJECTED_REGEX_CHANGED,null,new Object[] {regex});			
				notifyChanged(lEvent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean validateRegex(String regex) {
		if (regex == null || regex.length() == 0)
			return false;
	
		return true;
	}

	/**
	 * For example, with allowed "ERROR|WARN" and rejected "timeout": "WARN disk" passes, "ERROR
	 * timeout" is rejected by the second check, and "INFO x" is rejected by the first.
	 */
	@Override
	protected boolean acceptsAttribute(IAttributeElement attribute) {
		String lAttrStr = attribute.toString();
		
		if (mAllowedPattern != null) {
			Matcher lMatcher = mAllowedPattern.matcher(lAttrStr);
			if (!lMatcher.find())
				return false;
		}

		if (mRejectedPattern != null) {
			Matcher lMatcher = mRejectedPattern.matcher(lAttrStr);
			if (lMatcher.find())
				return false;
		}
		
		return true;
	}
}
