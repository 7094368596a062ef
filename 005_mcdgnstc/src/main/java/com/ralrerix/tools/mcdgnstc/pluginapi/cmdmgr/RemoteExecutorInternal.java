package com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr;

import com.ralrerix.macmdmgr.Executor.router.ExecutionResult;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * Command Manager Router Executor for remote execution
 * 
 */
public interface RemoteExecutorInternal extends Remotable.Multiton, Cleanable
{
	/**
	 * initialize the executor with locale and timezone
	 * 
	 * @param locale
	 *            command execution locale
	 * @param timeZoneID
	 *            command execution timezone ID
	 * @throws DiagnosticException
	 *             when failed to initialize the executor.
	 */
	void init(String locale, String timeZoneID) throws DiagnosticException;

	/**
	 * Execute a command
	 * 
	 * @param commandText
	 *            Command Text.
	 * @param resultType
	 *            the expected result type
	 * @param stopOnErr
	 *            whether to stop subsequent command on error
	 * @return The {@link ExecutionResult} from running the command.
	 * @throws DiagnosticException if the execution fails
	 */
	ExecutionResult execute(String commandText, ResultTypeEnum resultType, Boolean stopOnErr) throws DiagnosticException;

	/**
	 * Returns the Name of the Clients Machine
	 * 
	 * @return the name
	 * @throws DiagnosticException If the remote throws a diagnostic exception
	 */
	String GetClientsMachineName() throws DiagnosticException;

	/**
	 * Releases the executor
	 * 
	 * @throws DiagnosticException if not successful
	 */
	void Release() throws DiagnosticException;
}
