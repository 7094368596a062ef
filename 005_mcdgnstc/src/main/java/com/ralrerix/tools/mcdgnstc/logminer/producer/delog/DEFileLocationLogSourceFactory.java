/*
 * Ties a log source given by a file name to the DE log format; the overridden hook returns a
 * DELogEntryExtractor holding its default sub-parsers.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.delog;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.template.AbstractFileLocationSourceFactoryTemplate;

public class DEFileLocationLogSourceFactory extends AbstractFileLocationSourceFactoryTemplate {

	public DEFileLocationLogSourceFactory(String fileName) {
		super(fileName);
	}

	@Override
	protected IEntryExtractor createEntryExtractor() {
		return new DELogEntryExtractor();
	}

}
