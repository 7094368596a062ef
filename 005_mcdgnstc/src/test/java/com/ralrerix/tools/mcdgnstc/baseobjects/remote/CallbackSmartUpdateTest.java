package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import static org.junit.Assert.assertEquals;

import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The smart update collects levels per node and sends them through the callback when the last
 * Add is matched by a Clean.
 */
public class CallbackSmartUpdateTest
{
	@Test
	public void aNodeWhoseUpdateFailsDoesNotKeepTheOtherNodesOfTheBatchFromTheirs() throws Throwable
	{
		// The callback fails for whichever node it is given first.
		Set<String> lUpdatedNodes = new TreeSet<String>();
		Callback lCallback = (Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Callback.class },
				(iProxy, iMethod, iArguments) -> {
					lUpdatedNodes.add((String) iArguments[0]);
					if (lUpdatedNodes.size() == 1) throw new DiagnosticException("Cannot connect to Node: " + iArguments[0]);
					return null;
				});
		CallbackSmartUpdate lSmartUpdate = new CallbackSmartUpdate(lCallback, 0, 0);
		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("SystemCheck");

		lSmartUpdate.Add("AG1", lLevels);
		lSmartUpdate.Add("SN1", lLevels);
		lSmartUpdate.Clean();
		lSmartUpdate.Clean();

		assertEquals(new TreeSet<String>(Arrays.asList("AG1", "SN1")), lUpdatedNodes);
	}
}
