/*
 * Adapts an ExecutorService to the cleaner interface: cleaning calls shutdown, which refuses new
 * tasks but lets already submitted tasks finish.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cleaner;

import java.util.concurrent.ExecutorService;

public class ExecutorServiceShutdownCleanable implements com.ralrerix.tools.mautils.utilities.cleaner.Cleanable {
	private final ExecutorService mExService;

	public ExecutorServiceShutdownCleanable(ExecutorService iExService) {
		mExService = iExService;
	}

	@Override
	public void Clean() {
		mExService.shutdown();
	}
}
