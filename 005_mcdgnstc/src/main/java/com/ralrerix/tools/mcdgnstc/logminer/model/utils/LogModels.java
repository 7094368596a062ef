/*
 * Copies view filters from one log model to another, matching attributes by equal attribute specs.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.utils;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

public class LogModels
{
	public static void copyViewFilters(ILogModel<?> pLogModelTarget, ILogModel<?> pLogModelSrc)
	{
		for (IAttributeNode lAttrNTar : pLogModelTarget.getAttributeCatalog())
		{
			for (IAttributeNode lAttrNSrc : pLogModelSrc.getAttributeCatalog())
			{
				// Every source node is scanned, so when several source specs equal one target
				// spec, the last match in catalog order wins; unmatched targets keep their filter.
				if (lAttrNSrc.getAttributeSpec().equals(lAttrNTar.getAttributeSpec()))
				{
					lAttrNTar.setViewFilter(lAttrNSrc.getViewFilter());
				}
			}
		}
	}
}
