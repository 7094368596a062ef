/*
 * Parses one DSS log line into named attributes by chaining sub-parsers in the order the parts
 * appear in a line: a timestamp with an optional zone, bracketed HOST, PID and THR assignments, a
 * bracketed component and level pair, an optional hexadecimal error code, then the message. The
 * nested enum fixes each attribute's value type and the regular expression its text must match.
 * The constructor calls initializeDefaultComposite and then appends every sub-parser to
 * mCompositeSubParser.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.dsslog;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.ExtendedValueTypeDecorator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator.OptionalPatternDecorator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator.SearchAndReplaceDecorator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.AssignmentSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.ContainerSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.LogEntryExtractorAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.SeqTokenizerCompositeSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.producer.Extractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

@Extractor(extractorType=ExtractorType.DSS_LOG_TYPE)
public class DSSLogEntryExtractor extends LogEntryExtractorAdapter {

    /**
     * Fixed attribute specs: each constant pairs a value type with a regex, and every setter
     * throws UnsupportedOperationException, so specs cannot change at run time.
     */
    public enum EAttributeSpec implements IAttributeSpec  {
        /**
         * The regex accepts a four-digit year, two-digit fields, one or more spaces between date
         * and time, and three-digit milliseconds, matching the date format handed to the
         * decorator.
         */
        TIMESTAMP(new ExtendedValueTypeDecorator("yyyy-MM-dd HH:mm:ss.SSS", IAttributeElement.ValueType.DATE), "\\d{4}-\\d{2}-\\d{2}\\s+?\\d{2}:\\d{2}:\\d{2}\\.\\d{3}"),
        HOST(IAttributeElement.ValueType.STRING, ".+?"),
        PID(IAttributeElement.ValueType.LONG, "\\d+?"),
        THREAD(IAttributeElement.ValueType.LONG, "\\d+?"),
        /**
         * A union of word and whitespace characters, taken reluctantly, so names such as "Query
         * Engine" with inner spaces are accepted.
         */
        COMPONENT(IAttributeElement.ValueType.STRING, "[[\\w][\\s]]+?"),
        LEVEL(IAttributeElement.ValueType.STRING, "[[\\w][\\s]]+?"),
        /**
         * Typed LONG, but the pattern keeps the "0x" prefix in the matched text.
         */
        ERROR(IAttributeElement.ValueType.LONG, "0x.+?"),
        /**
         * Greedy, so the message takes all remaining text, including none.
         */
        MESSAGE(IAttributeElement.ValueType.STRING, ".*");
        
        private final IValueType mValueType;
        private final String mTextPattern; 
        
        private EAttributeSpec(IValueType valueType, String textPattern) {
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
    
    public DSSLogEntryExtractor() {
    	// Runs before the adds below, which all go into mCompositeSubParser.
    	initializeDefaultComposite();
        // The trailing "??" makes the zone group optional and reluctant, so a suffix such as
        // "+02:00" is read when present and skipped otherwise.
        mCompositeSubParser.add(new ContainerSubParser(EAttributeSpec.TIMESTAMP, null, "([-+]\\d{2}:\\d{2})??")); //timezone is optional
        // This and the next two pass a colon, a literal key and escaped square brackets; the
        // THREAD value is keyed by the text THR, not THREAD.
        mCompositeSubParser.add(new AssignmentSubParser(EAttributeSpec.HOST, ":", "HOST", "\\[", "\\]"));
        mCompositeSubParser.add(new AssignmentSubParser(EAttributeSpec.PID, ":", "PID", "\\[", "\\]"));
        mCompositeSubParser.add(new AssignmentSubParser(EAttributeSpec.THREAD, ":", "THR", "\\[", "\\]"));
        
        ContainerSubParser lComponent = new ContainerSubParser(EAttributeSpec.COMPONENT, null, null); 
        ContainerSubParser lLevel = new ContainerSubParser(EAttributeSpec.LEVEL, null, null);
        
        // The patterns are the opening bracket, the closing bracket and "][" between adjacent
        // tokens; component is added before level, so the first token goes to COMPONENT.
        SeqTokenizerCompositeSubParser lMachComp = new SeqTokenizerCompositeSubParser("\\[", "\\]", "\\]\\[");
        lMachComp.add(lComponent);
        lMachComp.add(lLevel);
        mCompositeSubParser.add(lMachComp);
        
        // The "??" wraps the bracketed ERROR part so lines without an error code still parse.
        mCompositeSubParser.add(new OptionalPatternDecorator("??", new ContainerSubParser(EAttributeSpec.ERROR, "\\[", "\\]")));
        
        // The pattern matches two consecutive bracketed word-and-space groups, the component and
        // level that precede the message.
        IEntryExtractorUnit lMsg = new ContainerSubParser(EAttributeSpec.MESSAGE, "(\\[[[\\w][\\s]]+?\\]){2}", null);
        // Removes a bracketed hex code and the whitespace after it, so "[0x1F] Open failed"
        // becomes "Open failed".
        lMsg = new SearchAndReplaceDecorator(lMsg, "\\[0x.+?\\]\\s+?", "");
        
        mCompositeSubParser.add(lMsg);
    }

    /**
     * Returns all eight constants in declaration order; values() builds a new array on each call.
     */
    public IAttributeSpec[] getRecognizedAttributes() {
        
        return EAttributeSpec.values();
    }

}
