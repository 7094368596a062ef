/*
 * A single predicate that accepts or rejects one guessed string.
 */
package com.ralrerix.tools.mautils.guicontrols.autocomplete.base;

public interface GuessApprover {
	public boolean approve(String guess);
}
