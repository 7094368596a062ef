/*
 * Ties a log source given by a file name to the action-history format: the name goes to the
 * file-location template, and the overridden extractor hook builds a tab-delimited parser.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.actionlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.template.AbstractFileLocationSourceFactoryTemplate;

public class ActionHistoryFileLocationLogSourceFactory extends AbstractFileLocationSourceFactoryTemplate {

	public ActionHistoryFileLocationLogSourceFactory(String fileName) {
		super(fileName);
	}

	@Override
	protected IEntryExtractor createEntryExtractor() {
		return new ActionHistoryLogExtractor(ActionHistoryLogExtractor.DEFAULT_DELIMITER);
	}

}
