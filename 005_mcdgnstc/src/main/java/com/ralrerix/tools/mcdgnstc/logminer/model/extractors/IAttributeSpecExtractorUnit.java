/*
 * Extractor unit contract that carries an attribute spec callers can read and replace.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;

public interface IAttributeSpecExtractorUnit extends IEntryExtractorUnit {

    public IAttributeSpec getAttributeSpec();

    public void setAttributeSpec( IAttributeSpec iAS );
}
