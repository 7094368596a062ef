/*
 * Adds a format string and a type verifier to a base value type. The verifier is fetched once, in
 * the constructor, from TypeVerifierDefaultProvider for that base type and format, and is not
 * refreshed later. Reading or setting the value class goes straight to the base type, so
 * setValueClass also changes the wrapped object for anyone else who holds it.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IExtendedValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.impl.TypeVerifierDefaultProvider;

public class ExtendedValueTypeDecorator implements IExtendedValueType {
	private final String mTypeFormat;
	private final IValueType mValueType;
	private ITypeVerifier mTypeVerifier;


	public ExtendedValueTypeDecorator(String iTypeFormat, IValueType iValueType) {
		mTypeFormat = iTypeFormat;
		mValueType = iValueType;
		// The verifier is chosen from the type and format given here, so a later setValueClass on
		// the base type leaves it as it was.
		mTypeVerifier = TypeVerifierDefaultProvider.getVerifier(iValueType, iTypeFormat);
	}
	
	@Override
	public String getTypeFormat() {
		return mTypeFormat;
	}

	@Override
	public Class<?> getValueClass() {
		return mValueType.getValueClass();
	}

	@Override
	public void setValueClass(Class<?> valueClass) {
		mValueType.setValueClass(valueClass);
	}

	@Override
	public IValueType getBaseValueType() {
		return mValueType;
	}
	
	/**
	 * Equality looks only at base types, ignoring the format: two decorators with the same base
	 * but different formats are equal, and a decorator equals a plain value type whenever its base
	 * does.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null) return false;
		if(o instanceof ExtendedValueTypeDecorator)
			return this.mValueType.equals(((ExtendedValueTypeDecorator) o).getBaseValueType());
		else
			return this.mValueType.equals(o);
	}
	

	@Override
	public ITypeVerifier getTypeVerifier() {
		return mTypeVerifier;
	}
	
	

}
