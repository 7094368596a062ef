package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.Entry;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.FileSourceFactory;
import com.ralrerix.tools.mcdgnstc.logminer.producer.SampleLogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A log model fed by the source of a DSS log.
 */
public class LogModelTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void aCatalogSetOnTheModelCollectsTheValuesOfTheEntriesLoadedAfterwards() throws Exception
	{
		ILogSource2 lSource = new FileSourceFactory().newFileSource(ExtractorType.DSS_LOG_TYPE,
			SampleLogs.write(mFolder.getRoot(), "dss.log", SampleLogs.DSS));
		AttributeCatalog lCatalog = new AttributeCatalog();
		IAttributeNode lHost = null;
		for (IAttributeSpec lSpec : lSource.getRecognizedAttributes())
		{
			IAttributeNode lNode = new AttributeNode(lSpec);
			lCatalog.add(lNode);
			if (lSpec.getName().equals("HOST"))
				lHost = lNode;
		}
		LogModel<String> lModel = new LogModel<String>();
		lModel.setAttributeCatalog(lCatalog);
		lSource.addObserver(lModel);
		lSource.run();

		assertEquals(3, lModel.getEntries().size());
		assertEquals("[host1, host2]", lHost.getElementCatalog().list().toString());
	}

	@Test
	public void anAttributeStoredUnderAKeyIsFoundByThatKey() throws Exception
	{
		Entry lEntry = new Entry();
		IAttributeElement lNote = new AttributeElement("HOST", "checked", IAttributeElement.ValueType.STRING);
		lEntry.put("NOTE", lNote);
		assertSame(lNote, lEntry.get("NOTE"));
	}
}
