package com.ralrerix.tools.mcdgnstc.logminer.model.producer;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;

/**
 * Implementations run on their own thread, which is why a source is also a Runnable.
 */
public interface ILogSource2 extends ILogSource, Runnable {
	/**
	 * Gets an object that informs about the progress of the operation.
	 */
	IProgress getProgress();

	/**
	 * Gets the source specification of all the supported (recognized) attributes of the source by this source. For example in Syslog CSV, linux Syslog and Windows Syslog this property would have been Date, Level, Message, LineNumber, Computer. This set of attributes is always the same for all the objects of the same source, contrary to the information stored in the interface {@link IAttributeNode}. However, this attributes are not necessarily the same as the ones available in the {@link ILogModel#getAttributeCatalog()} of this producer because that also contains the information added to entries by attribute extractors. Notice that this attributes are immutable (they cannot be added/removed/modified) because the producer has built-in knowledge to extract this attributes from the entry text.
	 */
	IAttributeSpec[] getRecognizedAttributes();
}
