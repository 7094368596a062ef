/*
 * Combines a pause control and a cancel control behind one poll call, so a running task checks
 * both with a single pollControl call. It keeps no state beyond the two references given at
 * construction.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.ICanceler;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.OperationCanceledException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.IPauser;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.IControlPoller;
import com.sun.istack.internal.NotNull;

/**
 * Contains both, cancel and pause. Just delegates polling to the two
 * specialized controls
 * 
 */
public class ControlPoller implements IControlPoller
{
	@NotNull
	private final ICanceler	mCanceler;
	@NotNull
	private final IPauser	mPauser;

	public ControlPoller(ICanceler iCanceler, IPauser iPauser)
	{
		super();
		this.mCanceler = iCanceler;
		this.mPauser = iPauser;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.IControlPoller#pollControl()
	 */
	@Override
	public void pollControl() throws OperationCanceledException
	{
		// Pause is polled before cancel, and once the pause poll returns, the cancel poll still
		// runs in the same call.
		mPauser.pollForPause();
		mCanceler.pollForCancelling();
	}
}
