/*
 * Turns action-history log lines into eight typed attributes. The constructor stores the delimiter
 * and builds a sequential tokenizer composite on it through initializeDefaultComposite. It then
 * appends one ContainerSubParser per ActionAttributeSpec constant, in declaration order.
 * getRecognizedAttributes reports those same constants.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.actionlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.ExtendedValueTypeDecorator;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.ContainerSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.LogEntryExtractorAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.SeqTokenizerCompositeSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.producer.Extractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

@Extractor(extractorType=ExtractorType.ACTION_LOG_TYPE)
public class ActionHistoryLogExtractor extends LogEntryExtractorAdapter {

	/**
	 * Each constant pairs a value type with the regex its text must match; every setter throws
	 * UnsupportedOperationException, so these specs cannot change at run time.
	 */
	public enum ActionAttributeSpec implements IAttributeSpec {
		/**
		 * Read as a date with the format 'yyyy-MM-dd HH:mm:ss a'; the regex wants a four-digit
		 * year, two-digit month, day and clock parts, whitespace, then AM or PM in either case.
		 */
		TIME_STAMP(new ExtendedValueTypeDecorator("yyyy-MM-dd HH:mm:ss a", IAttributeElement.ValueType.DATE),"\\d{4}-\\d{2}-\\d{2}\\s+?\\d{2}:\\d{2}:\\d{2}\\s+?[AaPp][Mm]"),
		/**
		 * The lazy pattern '.+?' needs at least one character, so an empty field does not match
		 * it.
		 */
		CLIENTMACHINE_NAME(IAttributeElement.ValueType.STRING, ".+?"),
		PRODUCT(IAttributeElement.ValueType.STRING, ".+?"),
		SYSTEMCHECK_NAME(IAttributeElement.ValueType.STRING, ".+?"),
		SYSTEMCHECK_RESULT(IAttributeElement.ValueType.STRING, ".+?"),
		ACTION_NAME(IAttributeElement.ValueType.STRING, ".+?"),
		ACTION_PARAMETERS(IAttributeElement.ValueType.STRING, ".+?"),
		SCHEDULED(IAttributeElement.ValueType.STRING, ".+?");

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

		private ActionAttributeSpec(IValueType valueType, String textPattern) {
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
	 * Tab, used by the no-argument constructor and both action-history factories.
	 */
	public static final String DEFAULT_DELIMITER = "\t";
	private String mDelimiter;

	public ActionHistoryLogExtractor() {
		this(DEFAULT_DELIMITER);		
	}

	public ActionHistoryLogExtractor(String delimiter) {
		mDelimiter = delimiter;

		// The delimiter must be set before the composite is created, since it tokenizes on it
		initializeDefaultComposite();

		// Each field parser gets null for both surrounding patterns, where the DE extractor passes
		// bracket patterns.
		ContainerSubParser lTimeStamp = new ContainerSubParser(ActionAttributeSpec.TIME_STAMP, null, null);
		ContainerSubParser lClientMachineName = new ContainerSubParser(ActionAttributeSpec.CLIENTMACHINE_NAME, null, null);
		ContainerSubParser lProductName = new ContainerSubParser(ActionAttributeSpec.PRODUCT, null, null);
		ContainerSubParser lSystemCheckName = new ContainerSubParser(ActionAttributeSpec.SYSTEMCHECK_NAME, null, null);
		ContainerSubParser lSystemCheckResult = new ContainerSubParser(ActionAttributeSpec.SYSTEMCHECK_RESULT, null, null);
		ContainerSubParser lActionName = new ContainerSubParser(ActionAttributeSpec.ACTION_NAME, null, null);
		ContainerSubParser lActionParameters = new ContainerSubParser(ActionAttributeSpec.ACTION_PARAMETERS, null, null);
		ContainerSubParser lScheduled = new ContainerSubParser(ActionAttributeSpec.SCHEDULED, null, null);

		// Appended in enum declaration order; a new field needs both a constant above and a
		// sub-parser here.
		mCompositeSubParser.add(lTimeStamp);
		mCompositeSubParser.add(lClientMachineName);
		mCompositeSubParser.add(lProductName);
		mCompositeSubParser.add(lSystemCheckName);
		mCompositeSubParser.add(lSystemCheckResult);
		mCompositeSubParser.add(lActionName);
		mCompositeSubParser.add(lActionParameters);
		mCompositeSubParser.add(lScheduled);
	}

	/**
	 * Reads mDelimiter, so a call made before the constructor assigns it would pass null as the
	 * delimiter.
	 */
	@Override
	protected void initializeDefaultComposite() {
		mCompositeSubParser = new SeqTokenizerCompositeSubParser(null, null, mDelimiter);
	}

	/**
	 * values() gives a fresh array on each call, so a caller changing it does not affect the enum.
	 */
	@Override
	public IAttributeSpec[] getRecognizedAttributes() {
		return ActionAttributeSpec.values();
	}

}
