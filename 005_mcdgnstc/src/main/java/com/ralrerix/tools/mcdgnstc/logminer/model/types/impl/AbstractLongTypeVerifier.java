/*
 * Passes null and Long values through unchanged. Any other value is converted by giving its
 * toString text to the subclass's string parser.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

public abstract class AbstractLongTypeVerifier implements ITypeVerifier {

	
	public Object getVerifiedType( Object o ) throws TypeMismatchException {
		if ( o != null && ! ( o instanceof Long ) ) {
			return doStringVerification( o.toString( ) );
		}
		return o;
	}

	abstract public Long doStringVerification(String text) throws TypeMismatchException ;

	/**
	 * The message quotes the failing text.
	 */
	protected String createExceptionMessage(String text)  {
		return "Expression \"" + text + "\" could not be converted to long";
	}

}
