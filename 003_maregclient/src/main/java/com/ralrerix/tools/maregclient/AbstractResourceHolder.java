/*
 * Lets a subclass free its resources through release() or finalize, and reject later use via
 * throwIfReleased.
 */
package com.ralrerix.tools.maregclient;

abstract class AbstractResourceHolder {
	private boolean released = false;

	public final void release() {
		if (!released) {
			releaseResources();
			// Set only after releaseResources returns, so a release that throws can be retried.
			released = true;
		}
	}
	
	protected abstract void releaseResources();
	
	@Override
	protected void finalize() {
		release();
	}
	
	protected final void throwIfReleased() throws UnsupportedOperationException {
		if (released) {
			throw new UnsupportedOperationException("Attempt to use functionality on previously released " + getClass().getName() + " instance.");
		}
	}

}
