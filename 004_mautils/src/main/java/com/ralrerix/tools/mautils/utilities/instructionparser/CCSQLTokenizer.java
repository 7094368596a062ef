package com.ralrerix.tools.mautils.utilities.instructionparser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits an SQL script into tokens for the SQLInstructionParser. Every character of the script
 * belongs to exactly one token, so joining the images gives the script back. Keywords are found
 * in any case. The kinds:
 * <ul>
 * <li>0 end of the script (repeated on every further call)</li>
 * <li>1 white space, 2 comment (-- to the end of the line, or /* ... *&#47;), 3 quoted text ('...',
 * "..." or a $tag$ ... $tag$ body)</li>
 * <li>4 the statement separator ;</li>
 * <li>5 any other single sign</li>
 * <li>6 BEGIN that opens a block</li>
 * <li>7 CASE, whose END must not close the block around it</li>
 * <li>8 start of a transaction: BEGIN TRANSACTION, BEGIN TRAN, BEGIN WORK, START TRANSACTION, or
 * a BEGIN standing alone before ;</li>
 * <li>9 end of a transaction: COMMIT or ROLLBACK, with TRANSACTION, TRAN or WORK if it follows</li>
 * <li>10 END that closes a block</li>
 * <li>11 END followed on its line by a name, as in END my_proc or END CASE, also closing a block</li>
 * <li>12 any other word or number, among them the END of END IF, END LOOP, END WHILE, END REPEAT
 * and END FOR, which closes no block</li>
 * </ul>
 */
public class CCSQLTokenizer {

	private static final int EOF = 0;
	private static final int WHITESPACE = 1;
	private static final int COMMENT = 2;
	private static final int QUOTED = 3;
	private static final int SEMICOLON = 4;
	private static final int SIGN = 5;
	private static final int BEGIN_BLOCK = 6;
	private static final int CASE_BLOCK = 7;
	private static final int BEGIN_TRANSACTION = 8;
	private static final int END_TRANSACTION = 9;
	private static final int END_BLOCK = 10;
	private static final int END_NAMED_BLOCK = 11;
	private static final int WORD = 12;

	private static final String[] TRANSACTION_WORDS = { "TRANSACTION", "TRAN", "WORK" };
	private static final String[] UNBLOCKED_ENDS = { "IF", "LOOP", "WHILE", "REPEAT", "FOR" };

	private String mScript;

	private int mPos;

	/**
	 * The token last returned by getNextToken.
	 */
	private Token mCurrent;

	/**
	 * Tokens read ahead by getToken and not yet returned by getNextToken.
	 */
	private final List<Token> mLookAhead = new ArrayList<Token>();

	public CCSQLTokenizer(String iScript) {
		mScript = iScript;
	}

	/**
	 * Starts again on the text of the given reader.
	 */
	public void ReInit(Reader iReader) {
		StringBuilder lText = new StringBuilder();
		char[] lBuffer = new char[4096];
		try {
			for (int n = iReader.read(lBuffer); n >= 0; n = iReader.read(lBuffer)) {
				lText.append(lBuffer, 0, n);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		mScript = lText.toString();
		mPos = 0;
		mCurrent = null;
		mLookAhead.clear();
	}

	/**
	 * @return the next token, of kind 0 at the end of the script
	 */
	public Token getNextToken() {
		mCurrent = mLookAhead.isEmpty() ? readToken() : mLookAhead.remove(0);
		return mCurrent;
	}

	/**
	 * Looks ahead without consuming.
	 * 
	 * @param iIndex
	 *            0 for the token last returned by getNextToken, 1 for the one it returns next,
	 *            and so on
	 */
	public Token getToken(int iIndex) {
		if (iIndex == 0) {
			return mCurrent;
		}
		while (mLookAhead.size() < iIndex) {
			mLookAhead.add(readToken());
		}
		return mLookAhead.get(iIndex - 1);
	}

	private Token readToken() {
		int lStart = mPos;
		if (mPos >= mScript.length()) {
			return new Token(EOF, "");
		}
		char c = mScript.charAt(mPos);

		if (Character.isWhitespace(c)) {
			mPos = skipWhitespace(mPos);
			return token(WHITESPACE, lStart);
		}
		if (mScript.startsWith("--", mPos)) {
			int lEnd = mScript.indexOf('\n', mPos);
			mPos = lEnd < 0 ? mScript.length() : lEnd;
			return token(COMMENT, lStart);
		}
		if (mScript.startsWith("/*", mPos)) {
			int lEnd = mScript.indexOf("*/", mPos + 2);
			mPos = lEnd < 0 ? mScript.length() : lEnd + 2;
			return token(COMMENT, lStart);
		}
		if (c == '\'' || c == '"') {
			// A doubled quote inside stands for the quote itself.
			mPos++;
			while (mPos < mScript.length()) {
				if (mScript.charAt(mPos++) == c) {
					if (mPos < mScript.length() && mScript.charAt(mPos) == c) {
						mPos++;
					} else {
						break;
					}
				}
			}
			return token(QUOTED, lStart);
		}
		if (c == '$') {
			String lTag = dollarTag(mPos);
			if (lTag != null) {
				int lEnd = mScript.indexOf(lTag, mPos + lTag.length());
				mPos = lEnd < 0 ? mScript.length() : lEnd + lTag.length();
				return token(QUOTED, lStart);
			}
		}
		if (c == ';') {
			mPos++;
			return token(SEMICOLON, lStart);
		}
		if (Character.isLetterOrDigit(c) || c == '_') {
			return readWord(lStart);
		}
		mPos++;
		return token(SIGN, lStart);
	}

	private Token readWord(int iStart) {
		String lWord = wordAt(iStart);
		mPos = iStart + lWord.length();

		if (lWord.equalsIgnoreCase("BEGIN") || lWord.equalsIgnoreCase("START")) {
			int lNext = skipWhitespace(mPos);
			String lNextWord = wordAt(lNext);
			if (isOneOf(lNextWord, TRANSACTION_WORDS)
					&& (lWord.equalsIgnoreCase("BEGIN") || lNextWord.equalsIgnoreCase("TRANSACTION"))) {
				mPos = lNext + lNextWord.length();
				return token(BEGIN_TRANSACTION, iStart);
			}
			if (lWord.equalsIgnoreCase("START")) {
				return token(WORD, iStart);
			}
			// A block is never empty, so a BEGIN right before ; or the end starts a transaction.
			if (lNext >= mScript.length() || mScript.charAt(lNext) == ';') {
				return token(BEGIN_TRANSACTION, iStart);
			}
			return token(BEGIN_BLOCK, iStart);
		}
		if (lWord.equalsIgnoreCase("COMMIT") || lWord.equalsIgnoreCase("ROLLBACK")) {
			int lNext = skipWhitespace(mPos);
			String lNextWord = wordAt(lNext);
			if (isOneOf(lNextWord, TRANSACTION_WORDS)) {
				mPos = lNext + lNextWord.length();
			} else if ("TO".equalsIgnoreCase(lNextWord)) {
				// ROLLBACK TO a savepoint goes on with the transaction.
				return token(WORD, iStart);
			}
			return token(END_TRANSACTION, iStart);
		}
		if (lWord.equalsIgnoreCase("CASE")) {
			return token(CASE_BLOCK, iStart);
		}
		if (lWord.equalsIgnoreCase("END")) {
			// Only a name on the same line belongs to the END.
			int lNext = mPos;
			while (lNext < mScript.length() && (mScript.charAt(lNext) == ' ' || mScript.charAt(lNext) == '\t')) {
				lNext++;
			}
			String lNextWord = lNext > mPos ? wordAt(lNext) : null;
			if (lNextWord == null) {
				return token(END_BLOCK, iStart);
			}
			if (isOneOf(lNextWord, UNBLOCKED_ENDS)) {
				return token(WORD, iStart);
			}
			mPos = lNext + lNextWord.length();
			return token(END_NAMED_BLOCK, iStart);
		}
		return token(WORD, iStart);
	}

	private Token token(int iKind, int iStart) {
		return new Token(iKind, mScript.substring(iStart, mPos));
	}

	private int skipWhitespace(int iPos) {
		while (iPos < mScript.length() && Character.isWhitespace(mScript.charAt(iPos))) {
			iPos++;
		}
		return iPos;
	}

	/**
	 * @return the word starting at iPos, or null if none starts there
	 */
	private String wordAt(int iPos) {
		if (iPos >= mScript.length()
				|| !(Character.isLetterOrDigit(mScript.charAt(iPos)) || mScript.charAt(iPos) == '_')) {
			return null;
		}
		int lEnd = iPos + 1;
		while (lEnd < mScript.length()) {
			char c = mScript.charAt(lEnd);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#')) {
				break;
			}
			lEnd++;
		}
		return mScript.substring(iPos, lEnd);
	}

	/**
	 * @return the $tag$ or $$ starting at iPos, or null if none starts there
	 */
	private String dollarTag(int iPos) {
		int lEnd = iPos + 1;
		while (lEnd < mScript.length()
				&& (Character.isLetterOrDigit(mScript.charAt(lEnd)) || mScript.charAt(lEnd) == '_')) {
			lEnd++;
		}
		if (lEnd < mScript.length() && mScript.charAt(lEnd) == '$'
				&& (lEnd == iPos + 1 || !Character.isDigit(mScript.charAt(iPos + 1)))) {
			return mScript.substring(iPos, lEnd + 1);
		}
		return null;
	}

	private static boolean isOneOf(String iWord, String[] iWords) {
		if (iWord == null) {
			return false;
		}
		for (String lWord : iWords) {
			if (lWord.equalsIgnoreCase(iWord)) {
				return true;
			}
		}
		return false;
	}
}
