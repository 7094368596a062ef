/*
 * Text source contract: reads the full text and current sentence, locates the typed word, and
 * replaces words.
 */
package com.ralrerix.tools.mautils.guicontrols.autocomplete.base;

public interface TextRepository {

	public String getText();

	public Word getCurrentTypedWord();

	public void replaceCurrentTypedWord(String replacement);

	public void replaceWord(String replacement, Word theWord);

	public String getCurrentSentence();

}
