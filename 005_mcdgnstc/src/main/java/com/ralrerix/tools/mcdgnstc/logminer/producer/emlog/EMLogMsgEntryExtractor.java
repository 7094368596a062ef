/*
 * Defines the message-only line kind: one MESSAGE sub-parser in a composite, registered under code
 * 1 in the list shared with EMLogExtractor. EMLogExtractor builds it last, in its static
 * initializer and in setTSFormatReg, so it is tried after both timestamp kinds.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.ContainerSubParser;

public class EMLogMsgEntryExtractor extends  EMLogExtractor{
    
    /**
     * Instance initializers run after super() returns and before the constructor body, so the
     * composite exists when the body adds to it.
     */
    protected ICompositeExtractorUnit emCompositeSubParser = createDefaultComposite();
    
    public enum MsgAttributeSpec implements IAttributeSpec {
        /**
         * ".*" matches any text, including an empty line.
         */
        MESSAGE(IAttributeElement.ValueType.STRING, ".*");
        
        private final IValueType mValueType;
        private final String mTextPattern;

        private MsgAttributeSpec(IValueType valueType, String textPattern) {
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
            return mTextPattern;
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

    public EMLogMsgEntryExtractor() {
        // Resolves to EMLogExtractor's empty constructor, so building a kind never clears or
        // rebuilds the shared list.
        super();
        
        emCompositeSubParser.add(new ContainerSubParser(MsgAttributeSpec.MESSAGE, null, null));
       
        EMLogExtractorType aEMEtype= new EMLogExtractorType(1,emCompositeSubParser);

        // emAdd appends to the static list, so the kind stays registered after this object is
        // dropped.
        emAdd(aEMEtype);
    }
    
    
}
