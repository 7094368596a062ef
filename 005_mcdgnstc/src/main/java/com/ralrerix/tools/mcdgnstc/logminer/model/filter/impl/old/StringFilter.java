package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.impl.Event;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IStringExpressionFilter;

/**
 * Abstract base class for string expression filter implementations.
 */
public abstract class StringFilter extends AbstractAttrFilter implements IStringExpressionFilter {
	/**
	 * If true then a null expression will result in the attribute
	 * element being accepted, otherwise it will be rejected.
	 */
	protected boolean mNullFilterExpressionAcceptsAll;
	/**
	 * Null means no expression; subclasses keep any compiled form in step with it.
	 */
	protected String mExpression;
	
	/**
	 * Creates an instance of a StringFilter. 
	 * Null filter expression values will return false when evaluating on an attribute. 
	 * This is equivalent of calling itself passing false to nullFilterExpressionAcceptsAll.
	 * @see StringFilter c-tor with nullFilterExpressionAcceptsAll parameter
	 * @param attributeNode The attribute node this filter operates on.
	 * @param enabled enalbes the filter.
	 */
	public StringFilter(IAttributeNode attributeNode, boolean enabled) {
		// Leaves mNullFilterExpressionAcceptsAll at its default false.
		super(attributeNode, enabled);
	}

	/**
	 * Creates a new string filter. 
	 * @param attributeNode The attribute node this filter operates on.
	 * @param enabled enables the filter.
	 * @param nullFilterExpressionAcceptsAll Determines whether a null filter
	 * 			expression results in accepting the attribute element
	 * 			being evaluated or does the opposite. 
	 * 			If true then the attribute is accepted, otherwise it is rejected.
	 * 
	 */
	public StringFilter(IAttributeNode attributeNode, boolean enabled, boolean nullFilterExpressionAcceptsAll) {
		super(attributeNode, enabled);
		
		mNullFilterExpressionAcceptsAll = nullFilterExpressionAcceptsAll; 
	}

	protected boolean isNullExpression(String expression) {
		// Empty text counts as no expression, so "" and null both clear the filter.
		if (expression == null || expression.length() == 0)
			return true;

		return false;
	}

	protected boolean isSameAsCurrentExpression(String expression) {
		// Compares raw input, so setting "" while the expression is null is not "same" and still
		// clears and notifies.
		if (mExpression == null && expression == null)
			return true;
		if (mExpression != null && expression != null)
		{
			boolean b = mExpression.equals(expression);
			return b;
		}

		// either the current or the new expression is null
		return false;
	}

	protected void notifyExpressionChanged(String expression) {
		IEvent lEvent = new Event(E_EXP_CHANGED, null, new Object [] {expression});
		notifyChanged(lEvent);		
	}

	/**
	 * Determines whether a successful match is expected when testing the expression against an attribute value
	 * if the filter expression on the attribute value is empty (null expression).<br>
	 * Default implementation rejects attribute elements if the filter expression is empty. 
	 */
	@Override
	public void setNullFilterExpressionAcceptsAll(boolean useInnerJoin) {
		// The parameter name differs, but it sets the same null-expression flag.
		mNullFilterExpressionAcceptsAll = useInnerJoin;
	}

	/**
	 * Returns true if based on a null expression, it expected to return an attribute element value as part of the result set.
	 */
	@Override
	public boolean getNullFilterExpressionAcceptsAll() {
		return mNullFilterExpressionAcceptsAll;
	}
	
	protected boolean isNullTrue() {
		if (mNullFilterExpressionAcceptsAll)
			return true;
		
		return false;
	}
	
	/**
	 * Tests if the specified attribute element text can be accepted by this filter
	 */
	protected abstract boolean acceptString(String attribute) ;

	/**
	 * Tests the attribute element against the filter expression when it is not null
	 * Otherwise, based on the value of <mNullFilterExpressionAcceptsAll> it will either
	 * accept or reject the attribute element.
	 */
	@Override
	protected boolean acceptsAttribute(IAttributeElement attribute) {
		// Only a non-null expression is tested against the element's toString() text.
		if (mExpression != null)
			return acceptString(attribute.toString());
		
		// With no expression the result depends only on the flag, not on the element.
		return isNullTrue();
		
	}

	@Override
	public String getFindExpression() {
		return mExpression;
	}

	@Override
	public void setFindExpression(String regex) {
		// An unchanged expression does nothing, including no event.
		if (!isSameAsCurrentExpression(regex)) {
			if (!isNullExpression(regex)) {
				try {
					// Subclasses may throw here, e.g. on an invalid regex; the exception is
					// printed, not rethrown.
					setNotNullExpression(regex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				setNullExpression();
			}
			
			// The event carries the raw argument, which may be "" even though the stored
			// expression is null.
			notifyExpressionChanged(regex);
		}
	}

	/**
	 * Called only with a non-null, non-empty expression.
	 */
	protected abstract void setNotNullExpression(String regex) ;

	/**
	 * Sets <mExpression> to null.
	 */
	protected abstract void setNullExpression();

	protected void notifyFilterChanged() {
		IEvent lEvent = new Event(E_FILTER_CHANGED, null , null);
		// setChanged must precede notifyObservers, or java.util.Observable skips the notification.
		setChanged();
		notifyObservers(lEvent);
	}

}
