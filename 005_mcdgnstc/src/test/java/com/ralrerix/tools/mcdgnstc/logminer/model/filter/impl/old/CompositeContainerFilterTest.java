package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.Entry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

import org.junit.Test;

/**
 * A container of named entry text filters.
 */
public class CompositeContainerFilterTest
{
	private static IEntry entry(String iText)
	{
		IEntry lEntry = new Entry();
		lEntry.setEntryText(iText);
		return lEntry;
	}

	@Test
	public void acceptsOnlyTheEntriesThatEveryContainedFilterAccepts()
	{
		CompositeContainerFilter lFilter = new CompositeContainerFilter();
		lFilter.getFilterMap().put("level", new RegExEntryTextFilter("\\[Error\\]"));
		lFilter.getFilterMap().put("host", new RegExEntryTextFilter("HOST:host1"));

		assertTrue(lFilter.accepts(entry("[HOST:host1][Kernel][Error] Login failed")));
		assertFalse(lFilter.accepts(entry("[HOST:host1][Kernel][Info] Project loaded")));
		assertFalse(lFilter.accepts(entry("[HOST:host2][Kernel][Error] Cache full")));
	}
}
