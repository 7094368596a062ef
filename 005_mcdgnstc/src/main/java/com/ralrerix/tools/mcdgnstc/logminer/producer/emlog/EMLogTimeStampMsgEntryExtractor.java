/*
 * Defines the timestamp-and-message line kind, code 3, which EMLogExtractor registers first so it
 * is tried before the other two. The composite reads TIMESTAMP with the shared regex, then MESSAGE
 * from the text after a leading timestamp in 12-hour or 24-hour form.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.ContainerSubParser;

public class EMLogTimeStampMsgEntryExtractor extends EMLogExtractor{
    
	/**
	 * Created before the constructor body, since field initializers run right after super().
	 */
	protected ICompositeExtractorUnit emCompositeSubParser = createDefaultComposite();
    
    public enum TimeMsgAttributeSpec implements IAttributeSpec {
        /**
         * Like the other timestamp spec, this reads tsformatReg at each call, so it follows a
         * format set later.
         */
        TIMESTAMP(IAttributeElement.ValueType.STRING, tsformatReg),
        /**
         * Greedy, so the message takes the rest of the line.
         */
        MESSAGE(IAttributeElement.ValueType.STRING, ".*");
        
        private final IValueType mValueType;
        /**
         * Captured at enum initialization; TIMESTAMP ignores it in getTextPattern, MESSAGE returns
         * it.
         */
        private final String mTextPattern;

        private TimeMsgAttributeSpec(IValueType valueType, String textPattern) {
            mValueType = valueType;
            mTextPattern = textPattern;
        }
        
        public String getName() {
            return toString();
        }

        public void setName(String name) {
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

    public EMLogTimeStampMsgEntryExtractor() {
        // The empty superclass constructor, so building this kind does not rebuild the list.
        super();
        
        // TIMESTAMP is added before MESSAGE, matching their order in a line.
        emCompositeSubParser.add(new ContainerSubParser(TimeMsgAttributeSpec.TIMESTAMP, null, null));
        
        //the message follows a timestamp in 12-hour (AM/PM) or 24-hour form
        emCompositeSubParser.add(new ContainerSubParser(TimeMsgAttributeSpec.MESSAGE, "(((\\d.*\\d\\s+?\\d.*\\d\\s*?)([APap][Mm]\\s*))|(\\d.*\\d\\s+?\\d.*:\\d{1,2}\\s*))", null));
        
        // Code 3 marks the combined kind; its TIMESTAMP and MESSAGE specs also serve as
        // EMLogExtractor's recognized attributes.
        EMLogExtractorType aEMEtype= new EMLogExtractorType(3,emCompositeSubParser);
        
        emAdd(aEMEtype);
    }
}
