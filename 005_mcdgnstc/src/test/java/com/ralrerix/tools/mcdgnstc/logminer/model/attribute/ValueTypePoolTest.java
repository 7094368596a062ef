package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The LONG value pool hands out one instance per input text.
 */
public class ValueTypePoolTest
{
	@Test
	public void longPoolReusesTheValueForTheSameText() throws Exception
	{
		IAttributeElement.ValueType.clearPools();
		Object lFirst = IAttributeElement.ValueType.LONG.getTypeVerifier().getVerifiedType("0x1E240");

		assertEquals(123456L, lFirst);
		assertSame(lFirst, IAttributeElement.ValueType.LONG.getTypeVerifier().getVerifiedType("0x1E240"));
	}
}
