/*
 * Ties a log source picked through a file chooser to the action-history format: the AWT parent
 * Component goes to the chooser template, and the overridden hook returns a tab-delimited
 * ActionHistoryLogExtractor.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.actionlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.template.AbstractFileChooserLogSourceFactoryTemplate;

import java.awt.Component;

public class ActionJHistoryFileChooserLogSourceFactory extends AbstractFileChooserLogSourceFactoryTemplate {

	public ActionJHistoryFileChooserLogSourceFactory(Component parent) {
		super(parent);
	}

	@Override
	protected IEntryExtractor createEntryExtractor() {
		return new ActionHistoryLogExtractor(ActionHistoryLogExtractor.DEFAULT_DELIMITER);
	}

}
