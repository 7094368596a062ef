/*
 * Event listener type declaring a single no-argument callback, enteredMultiLineMode.
 */
package com.ralrerix.tools.mautils.controls.console.base;

import java.util.EventListener;

public interface IOListener extends EventListener {
	public void enteredMultiLineMode();
}
