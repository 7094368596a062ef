/*
 * Parses DE log entries into eleven typed attributes. The no-argument constructor takes the
 * inherited default composite and appends sub-parsers in a fixed order. First come bracketed THR,
 * Level and Code assignments, then the process id, the timestamp and a nested machine/component
 * tokenizer. Three optional IDs follow, and the message comes last. The other constructor uses a
 * caller-built composite unchanged.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.delog;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator.OptionalPatternDecorator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator.SearchAndReplaceDecorator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.AssignmentSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.ContainerSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.LogEntryExtractorAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.SeqTokenizerCompositeSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.producer.Extractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

@Extractor(extractorType=ExtractorType.DE_LOG_TYPE)
public class DELogEntryExtractor extends LogEntryExtractorAdapter {

	/**
	 * Setters throw, so specs are fixed. Code and THREAD have LONG type with '.+?'; PROCESS alone
	 * is held to digits. The three IDs use '.*?' and may match empty text, while MESSAGE uses the
	 * greedy '.*'.
	 */
	public enum EAttributeSpec implements IAttributeSpec {
		TIMESTAMP(IAttributeElement.ValueType.DATE, "\\d{2}/\\d{2}/\\d{4}\\s+?\\d{2}:\\d{2}:\\d{2}.*?"),
		Code(IAttributeElement.ValueType.LONG, ".+?"),
		Level(IAttributeElement.ValueType.STRING, ".+?"),
		MACHINE(IAttributeElement.ValueType.STRING, ".+?"),
		COMPONENT(IAttributeElement.ValueType.STRING, ".+?"),
		PROCESS(IAttributeElement.ValueType.LONG, "\\d+?"),
		THREAD(IAttributeElement.ValueType.LONG, ".+?"),
		EXECUTIONID(IAttributeElement.ValueType.STRING, ".*?"),
		SERVICEID(IAttributeElement.ValueType.STRING, ".*?"),
		SEGMENTID(IAttributeElement.ValueType.STRING, ".*?"),
		MESSAGE(IAttributeElement.ValueType.STRING, ".*");

		private final IValueType mValueType;

		public String getName() {
			return this.toString();
		}

		public String getTextPattern() {
			return mTextPattern;
		}

		public IValueType getValueType() {
			return mValueType;
		}

		private final String mTextPattern;

		private EAttributeSpec(IValueType valueType, String textPattern) {
			mValueType = valueType;
			mTextPattern = textPattern;
		}

		public void setName(String name) {
			throw new UnsupportedOperationException();
		}

		public void setTextPattern(String pattern) {
			throw new UnsupportedOperationException();

		}

		public void setValueType(IValueType valueType) {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * A null argument raises a NullPointerException. Otherwise the composite gets no sub-parsers
	 * here, so it must already hold those the caller needs.
	 */
	public DELogEntryExtractor(ICompositeExtractorUnit compositeSubParser) {
		if(compositeSubParser == null){
			throw new NullPointerException("Cannot initialize the parser with a null reference");
		}
		
		this.mCompositeSubParser = compositeSubParser;
	}
	
	public DELogEntryExtractor(){
		
		//Initialize with the defaults
		initializeDefaultComposite();

		
		// Each gets its key text (THR, Level or Code), a ':' argument and escaped regex brackets
		// that match a literal '[' and ']'.
		mCompositeSubParser.add(new AssignmentSubParser(EAttributeSpec.THREAD, ":", "THR", "\\[","\\]"));
		mCompositeSubParser.add(new AssignmentSubParser(EAttributeSpec.Level, ":", "Level", "\\[","\\]"));
		mCompositeSubParser.add(new AssignmentSubParser(EAttributeSpec.Code, ":", "Code", "\\[","\\]"));
	
		// PROCESS is enclosed by ':' on both sides.
		mCompositeSubParser.add(new ContainerSubParser(EAttributeSpec.PROCESS, ":",":"));

		
		mCompositeSubParser.add(new ContainerSubParser(EAttributeSpec.TIMESTAMP, "\\[","\\]"));

		ContainerSubParser lMachine = new ContainerSubParser(EAttributeSpec.MACHINE, null, null);
		ContainerSubParser lComponent = new ContainerSubParser(EAttributeSpec.COMPONENT, null, null);
		
		// Given bracket patterns and '::' as delimiter, it holds MACHINE then COMPONENT and joins
		// the outer composite as one unit.
		SeqTokenizerCompositeSubParser lMachComp = new SeqTokenizerCompositeSubParser("\\[","\\]" ,"::");
		lMachComp.add(lMachine);
		lMachComp.add(lComponent);

		mCompositeSubParser.add(lMachComp);
		
		// Wrapped with '??', the regex reluctant zero-or-one quantifier; the prefix allows
		// optional whitespace, as in 'ServiceID['.
		mCompositeSubParser.add(new OptionalPatternDecorator("??", new ContainerSubParser(EAttributeSpec.SERVICEID, "Service\\s*?ID\\s*?\\[","\\]")));
		mCompositeSubParser.add(new OptionalPatternDecorator("??", new ContainerSubParser(EAttributeSpec.SEGMENTID, "Segment\\s*?ID\\s*?\\[","\\]")));
		mCompositeSubParser.add(new OptionalPatternDecorator("??", new ContainerSubParser(EAttributeSpec.EXECUTIONID, "Execution\\s*?ID\\s*?\\[","\\]")));

		//Now we add the message pattern
		final IEntryExtractorUnit lMsg = new SearchAndReplaceDecorator(new ContainerSubParser(EAttributeSpec.MESSAGE, "\\[Code:.*?\\]\\s*",null), "Service ID \\[.*?\\] Execution ID \\[.*?\\] Segment ID \\[.*?\\]", "");
		// The message starts after '[Code:...]' plus whitespace, with no end pattern. Removal
		// needs exactly 'Service ID [..] Execution ID [..] Segment ID [..]' with single spaces in
		// that order; any other shape stays in the message.
		mCompositeSubParser.add(lMsg);

	}

	/**
	 * All eleven constants are returned, even for a caller-supplied composite that fills only
	 * some.
	 */
	@Override
	public IAttributeSpec[] getRecognizedAttributes() {
		return EAttributeSpec.values();
	}

}
