/*
 * Ties an enclosed sub-parser to one attribute spec and uses the spec's text pattern as the body
 * pattern. parseString strips the prefix and suffix, validates the rest, has the subclass turn it
 * into a value, and stores that value on the entry. The attribute is keyed by the spec's toString
 * and typed by its value type.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IAttributeSpecExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

public abstract  class AttributeSpecSubParserTemplate extends EnclosedSubParserTemplate 
												 implements IAttributeSpecExtractorUnit{
	
	protected IAttributeSpec mAttributeSpec; 
	
	
	public AttributeSpecSubParserTemplate(IAttributeSpec attributeSpec){
		// The spec must be non-null, because its pattern is read before the field is set.
		super(attributeSpec.getTextPattern());
		mAttributeSpec = attributeSpec;
	}
	
	public AttributeSpecSubParserTemplate(IAttributeSpec attributeSpec,String prefix){
		super(attributeSpec.getTextPattern(),prefix);
		mAttributeSpec = attributeSpec;
	}
	
	public AttributeSpecSubParserTemplate(IAttributeSpec attributeSpec, String prefix, String postfix) {
		super(attributeSpec.getTextPattern(),prefix,postfix);
		mAttributeSpec = attributeSpec;
	}

	@Override
	public boolean parseString(IEntry e, String text)
			throws InvalidEntryTextException {
		
		String lText = this.trimPrefixAndSufix(text);
		this.validatePatternCompliance(lText);		
		Object o = obtainValueFromText(lText);		
		IAttributeSpec as = getAttributeSpec();
		try {
			// A type mismatch becomes an InvalidEntryTextException, so callers only handle one
			// failure type; otherwise the method returns true.
			e.setAttribute(as.toString(), o, as.getValueType());
		} catch (TypeMismatchException e1) {
			throw new InvalidEntryTextException("Invalid type conversion", e1);
		}		
		return true;
	}

	@Override
	public IAttributeSpec getAttributeSpec() {
		return mAttributeSpec;
	}
	
	protected abstract Object obtainValueFromText(String text) throws InvalidEntryTextException;
	
	@Override
	public void setAttributeSpec(IAttributeSpec attributeSpec) {
		mAttributeSpec = attributeSpec;
	}

	@Override
	public boolean equals(Object o){
		// Against another attribute unit, equality also needs an equal spec; otherwise only the
		// recognizable pattern counts.
		if (o != null && o instanceof IAttributeSpecExtractorUnit) {
			return  ( super.equals(o) && 
						((IAttributeSpecExtractorUnit)o).getAttributeSpec().equals(getAttributeSpec()));
		}
		else { 
			return super.equals(o);
		}
	}
	
	@Override 
	public int hashCode() {
		assert false : "hashCode hasn't been implemented";
		return 42;
	}
}
