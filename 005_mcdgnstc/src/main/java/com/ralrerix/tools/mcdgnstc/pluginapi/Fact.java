/*
 * Declares a remotely shared fact: diagnostic item metadata plus its result, and a deprecated
 * gather call that works in place.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

public interface Fact extends DiagObject, Remotable.Multiton
{
	@Deprecated
	void Gather(StateContainer ioStateContainer) throws DiagnosticException;
	
	PlugInResult GetResult() throws DiagnosticException;
}
