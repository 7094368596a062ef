/*
 * Closes the wrapped Reader when cleaned and turns a checked IOException into an unchecked
 * IllegalStateException that keeps the original cause.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cleaner;

import java.io.IOException;
import java.io.Reader;

public class ReaderCloserCleanable implements com.ralrerix.tools.mautils.utilities.cleaner.Cleanable {
	private final Reader mReader;

	public ReaderCloserCleanable(Reader iReader) {
		mReader = iReader;
	}

	@Override
	public void Clean() {
		try {
			mReader.close();
		} catch (IOException e) {
			throw new IllegalStateException("Error while closing the Reader", e);
		}
	}
}
