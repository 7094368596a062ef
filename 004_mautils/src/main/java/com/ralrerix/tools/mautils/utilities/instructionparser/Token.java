package com.ralrerix.tools.mautils.utilities.instructionparser;

/**
 * A piece of an SQL script as read by {@link CCSQLTokenizer}: its kind and its exact text.
 */
public class Token {

	/**
	 * The kind of the token, one of the kinds listed in {@link CCSQLTokenizer}.
	 */
	public int kind;

	/**
	 * The text of the token exactly as it stands in the script.
	 */
	public String image;

	public Token(int iKind, String iImage) {
		this.kind = iKind;
		this.image = iImage;
	}
}
