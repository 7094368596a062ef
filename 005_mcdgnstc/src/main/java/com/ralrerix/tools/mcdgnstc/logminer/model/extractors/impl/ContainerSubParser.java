/*
 * Stores the text found between the prefix and the suffix, once it matches the spec's pattern, as
 * the attribute value without converting it.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;

public class ContainerSubParser extends AttributeSpecSubParserTemplate{

	public ContainerSubParser(IAttributeSpec as) {
		super(as);
	}

	public ContainerSubParser(IAttributeSpec attributeSpec, String prefix) {
		super(attributeSpec, prefix);
	}

	public ContainerSubParser(IAttributeSpec attributeSpec, String prefix,
			String postfix) {
		super(attributeSpec, prefix, postfix);
	}

	@Override
	protected Object obtainValueFromText(String text)
			throws InvalidEntryTextException {
		// Any conversion to the attribute's type is left to the entry's setAttribute.
		return text;
	}

}
