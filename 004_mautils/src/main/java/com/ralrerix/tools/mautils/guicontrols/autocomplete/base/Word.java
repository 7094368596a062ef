/*
 * Marks a word as a start offset and length inside a repository's text, and reads the word back
 * from that text each time it is needed. The bounds are clamped to non-negative values, and growth
 * is capped by the current text length.
 */
package com.ralrerix.tools.mautils.guicontrols.autocomplete.base;

public class Word {

	public final static char[] WORD_SEPARATORS = new char[] { ' ', '\n', '\t', '.', ',' };

	public static boolean isWordSeparator(char c) {
		for (int i = 0; i < WORD_SEPARATORS.length; i++) {
			if (c == WORD_SEPARATORS[i]) return true;
		}
		return false;
	}

	private int theWordStart = 0;
	private int theWordLength = 0;

	private TextRepository theTextComponent;

	public Word(TextRepository repo) {
		theTextComponent = repo;
	}

	public void setBounds(int start, int length) {
		theWordStart = Math.max(0, start);
		theWordLength = Math.max(0, length);
	}

	public void increaseLength(int length) {
		// Caps the length so the end never passes the current text length; e.g. start 3, text
		// length 10, length 5 plus 4 gives min(7, 9) = 7.
		theWordLength = Math.min(theTextComponent.getText().length() - theWordStart, theWordLength + length);
	}

	public void decreaseLength(int length) {
		theWordLength = Math.max(0, theWordLength - length);
	}

	public int getStart() {
		return theWordStart;
	}

	public int getLength() {
		return theWordLength;
	}

	public int getEnd() {
		return theWordStart + theWordLength;
	}
	
	public String toString() {
		String s = null;
		try {
			// If the text has shrunk so the bounds no longer fit, the word reads as empty instead
			// of throwing.
			s = theTextComponent.getText().substring(getStart(), getEnd());
		} catch (StringIndexOutOfBoundsException sioobe) {
			s = "";
		}
		return s;
	}

}
