/*
 * Defines the timestamp-only line kind: one TIMESTAMP sub-parser in a composite, registered under
 * code 2 in the list shared with EMLogExtractor. Its spec returns the current static tsformatReg,
 * so the kind follows a regex set later through setTSFormatReg.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.ContainerSubParser;

public class EMLogTimeStampEntryExtractor extends EMLogExtractor{

    /**
     * Ready before the constructor body runs, as field initializers follow super().
     */
    protected ICompositeExtractorUnit emCompositeSubParser = createDefaultComposite();
    
    public enum TimeAttributeSpec implements IAttributeSpec {
        /**
         * The pattern is the static tsformatReg as it is at each call, so it follows a format set
         * later.
         */
        TIMESTAMP(IAttributeElement.ValueType.STRING, tsformatReg);

        /**
         * STRING type: the timestamp is kept as text, not converted to a date.
         */
        private final IValueType mValueType;
        /**
         * Holds tsformatReg as it was when the enum initialized; getTextPattern does not return it
         * for TIMESTAMP.
         */
        private final String mTextPattern;

        private TimeAttributeSpec(IValueType valueType, String textPattern) {
            mValueType = valueType;
            mTextPattern = textPattern;
        }
        
        public String getName() {
            return toString();
        }

        public void setName(String name) {
            // Setters throw, so the spec cannot be changed.
            throw new UnsupportedOperationException();
        }
        
        public String getTextPattern() {
            return this == TIMESTAMP ? tsformatReg : mTextPattern;
        }
        
        public void setTextPattern(String pattern) {
            throw new UnsupportedOperationException();
        }
        
        public IValueType getValueType() {
            return mValueType;
        }
        
        public void setValueType(IValueType valueType) {
            throw new UnsupportedOperationException(); 
        }
    }

    public EMLogTimeStampEntryExtractor() {
        // The empty superclass constructor, so the shared list is not rebuilt here.
        super();
        
        emCompositeSubParser.add(new ContainerSubParser(TimeAttributeSpec.TIMESTAMP, null, null));

        // Code 2 marks the timestamp-only kind.
        EMLogExtractorType aEMEtype= new EMLogExtractorType(2,emCompositeSubParser);

        emAdd(aEMEtype);
    }
    
    
}
