/*
 * Reads an attribute value written as a symbol, an assignment operator and a value, such as "id=7"
 * giving "7". The inherited parseString first strips the prefix and suffix, then checks the rest
 * against the regex built by getRecognizablePatternInternal, and only then calls
 * obtainValueFromText to take the value out.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;

import java.util.StringTokenizer;

public class AssignmentSubParser  extends AttributeSpecSubParserTemplate{

	protected String mAssignmentOperator;	
	protected String mExpectedSymbol;
	
	public AssignmentSubParser( IAttributeSpec attributeSpec, String assignmentOperator, String expectedSymbol,
			String prefix,String sufix) {
		super(attributeSpec, prefix, sufix);
		mAssignmentOperator = assignmentOperator;
		mExpectedSymbol = expectedSymbol;
	}
	public AssignmentSubParser( IAttributeSpec attributeSpec, String assignmentOperator, String expectedSymbol,
			String prefix) {
		super(attributeSpec, prefix);
		mAssignmentOperator = assignmentOperator;
		mExpectedSymbol = expectedSymbol;
	}
	public AssignmentSubParser( IAttributeSpec attributeSpec, String assignmentOperator, String expectedSymbol) {
		super(attributeSpec);
		mAssignmentOperator = assignmentOperator;
		mExpectedSymbol = expectedSymbol;
	}
	@Override
	protected String getRecognizablePatternInternal() {
		// Symbol and operator are joined into the regex as they stand, so any regex metacharacters
		// in them act as regex syntax; the attribute's text pattern is what the value has to
		// match.
		return  mExpectedSymbol + mAssignmentOperator + mPattern;
	}

	@Override
	protected Object obtainValueFromText(String text)
			throws InvalidEntryTextException {
		// StringTokenizer treats each character of the operator as a separate delimiter and merges
		// runs of them, so with "=" the text "id==7" still gives "id" and "7", while "id=a=b"
		// gives three tokens and is rejected.
		StringTokenizer st = new StringTokenizer(text, mAssignmentOperator);
		if (st.countTokens() == 2) {
			if (st.nextToken().equals(mExpectedSymbol)) {
				return st.nextToken();
			}
		}
		throw new InvalidEntryTextException(text + " is not in the format " +
				mExpectedSymbol+mAssignmentOperator+"VALUE");
	}
	

}
