package com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr;

import com.ralrerix.macmdmgr.Executor.router.AbstractExecutor;
import com.ralrerix.macmdmgr.Executor.router.ExecutionResult;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * Command Manager Router executor that delegates to a {@link RemoteExecutorInternal}.
 * 
 */
public class RemoteExecutor extends AbstractExecutor implements Cleanable
{
	/**
	 * The {@link RemoteExecutorInternal} adapted to the plugin API
	 */
	private final RemoteExecutorInternal mRemoteExecutorInternal;

	/**
	 * Only valid constructor for {@link RemoteExecutor}
	 * 
	 * @param iRemoteExecutor The {@link RemoteExecutorInternal} to wrap
	 */
	public RemoteExecutor(final RemoteExecutorInternal iRemoteExecutor)
	{
		// Only checked when assertions are enabled; a null executor otherwise fails on first use.
		assert(iRemoteExecutor != null);
		mRemoteExecutorInternal = iRemoteExecutor;
	}

	/**
	 * Initializes the wrapped executor; diagnostic failures are rethrown as plain exceptions.
	 */
	public void init(final String iLocale, final String iTimeZoneID) throws Exception
	{
		assert(iLocale != null);
		assert(iTimeZoneID != null);
		try
		{
			mRemoteExecutorInternal.init(iLocale, iTimeZoneID);
		}
		catch(final DiagnosticException ex)
		{
			// Only the localized message is kept; the original exception type and stack trace are
			// dropped.
			throw new Exception(ex.getLocalizedMessage());
		}
	}

	/**
	 * Executes the command on the wrapped executor; diagnostic failures are rethrown as plain exceptions.
	 */
	public ExecutionResult execute(final String iCommandText, final ResultTypeEnum iResultType, final boolean iStopOnErr) throws Exception
	{
		assert(iCommandText != null);
		try
		{
			// The primitive boolean is autoboxed to the Boolean the internal interface expects.
			return mRemoteExecutorInternal.execute(iCommandText, iResultType, iStopOnErr);
		}
		catch(final DiagnosticException ex)
		{
			// Only the localized message is kept; the original cause is not chained.
			throw new Exception(ex.getLocalizedMessage());
		}
	}

	/**
	 * Releases the wrapped executor, ignoring any failure.
	 */
	public void release()
	{
		try
		{
			// A DiagnosticException during release is swallowed, so Clean never fails because of
			// it; runtime exceptions still propagate.
			mRemoteExecutorInternal.Release();
		}
		catch(final DiagnosticException ex)
		{
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.tools.mautils.utilities.cleaner.Cleanable#Clean()
	 */
	@Override
	public void Clean()
	{
		// Cleaning is the same as releasing the wrapped executor.
		release();
	}
}
