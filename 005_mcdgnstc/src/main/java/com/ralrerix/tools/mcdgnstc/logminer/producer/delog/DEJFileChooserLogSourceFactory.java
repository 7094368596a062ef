/*
 * Ties a log source picked through a file chooser, parented to the given AWT Component, to the DE
 * log format; the overridden hook returns a default DELogEntryExtractor.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.delog;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.template.AbstractFileChooserLogSourceFactoryTemplate;

import java.awt.Component;

public class DEJFileChooserLogSourceFactory extends AbstractFileChooserLogSourceFactoryTemplate {

	public DEJFileChooserLogSourceFactory(Component parent) {
		super(parent);
	}

	@Override
	protected IEntryExtractor createEntryExtractor() {
		return new DELogEntryExtractor();
	}

}
