package com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * The two methods describe one call: the argument list is expected to line up position by position
 * with the parameter types.
 */
public interface CommandInternalMethods
{
	/**
	 * Returns an array of classes of the argument types required by this packet type.
	 *
	 * @return Class[] array of classes for the command parameters
	 * @throws DiagnosticException Diagnostic exception on failure
	 */
	Class<?>[] GetParameterTypes() throws DiagnosticException;
	
	/**
	 * Returns the argument list with the classes at appropriate positions.
	 *
	 * @return Object[] object array of the arguments
	 * @throws DiagnosticException Diagnostic Exception on failure
	 */
	Object[] GetArgumentList() throws DiagnosticException;
}
