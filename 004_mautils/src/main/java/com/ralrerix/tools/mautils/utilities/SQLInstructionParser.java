package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.tools.mautils.utilities.instructionparser.CCSQLTokenizer;
import com.ralrerix.tools.mautils.utilities.instructionparser.Token;

import java.io.StringReader;
import java.security.InvalidParameterException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The instruction parser
 */
public class SQLInstructionParser {

	/**
	 * the needed sqlScript string. must always be set.
	 */
	private String mSQLScript;

	/**
	 * the current statement counter. set in {@link #calculateStatementCount()}.
	 */
	private long mStatementCount = 0;

	private TokenizerDBType mDBType;
	/**
	 * flag indicating that the statement count is calculated at construction
	 * time.
	 */
	private boolean mCalculateStatementCount;

	private CCSQLTokenizer mTokenizer;

	private BlockingQueue<String> mQueue = new ArrayBlockingQueue<>(200);

	private boolean mHasStarted = false;

	/**
	 * @param iSQLScript
	 */
	public SQLInstructionParser(String iSQLScript) {
		this(iSQLScript, false);
	}

	/**
	 *
	 * @param iSQLScript
	 * @param iDBName
	 *            has no function whatsoever.
	 */
	public SQLInstructionParser(String iSQLScript, String iDBName) {
		this(iSQLScript, false);
	}

	/**
	 *
	 * @param iSQLScript
	 * @param iDBName
	 * @param iPasswordForDBMaster
	 *            neither iDBName nor iPasswordForDBMaster is used.
	 */
	public SQLInstructionParser(String iSQLScript, String iDBName, String iPasswordForDBMaster) {
		this(iSQLScript, false);
	}

	/**
	 *
	 * @param iSQLScript
	 * @param iCalculateStatementCount
	 *            whether at construction time the number of statements is
	 *            calculated.
	 */
	public SQLInstructionParser(String iSQLScript, boolean iCalculateStatementCount) {
		if (iSQLScript == null) {
			throw new InvalidParameterException("iSQLScript can't be null");
		}
		this.mSQLScript = iSQLScript;
		this.mDBType = TokenizerDBType.GENERIC;
		this.mCalculateStatementCount = iCalculateStatementCount;

		if (mCalculateStatementCount) {
			calculateStatementCount();
		}
	}

	public void setTokenizerDBType(TokenizerDBType iType) {
		this.mDBType = iType;
	}

	public static TokenizerDBType translateToTokenizerDBType(String iDB) {
		if (iDB.matches("(?i).*POSTGRESQL.*")) {
			return TokenizerDBType.POSTGRE_SQL;
		}
		if (iDB.matches("(?i).*ORACLE.*")) {
			return TokenizerDBType.ORACLE;
		}
		return TokenizerDBType.GENERIC;
	}

	/**
	 * set the queue size. Has to be done before you start extracting
	 * statements!
	 *
	 * @param iSize
	 *            -1 for unlimited queue size or x > 0 for maximum queue size
	 */
	public void setQueueSize(int iSize) {
		if (!mHasStarted) {
			if (iSize == -1) {
				mQueue = new LinkedBlockingQueue<>();
			} else {
				mQueue = new ArrayBlockingQueue<>(iSize);
			}
		}
	}

	/**
	 *
	 * @return the statement counter value. 0, if not constructed with
	 *         statement count calculation.
	 */
	public long getStatementCount() {
		return mStatementCount;
	}

	/**
	 * calculates the number of statements without filling the queue, then
	 * resets the tokenizer.
	 */
	private void calculateStatementCount() {
		createTokenizer();
		mStatementCount = 0;

		if (mCalculateStatementCount) {
			processScript(false);
			mTokenizer.ReInit(new StringReader(mSQLScript));
		}

	}

	/**
	 * start putting statements into the queue.
	 */
	public void start() {
		mHasStarted = true;
		createTokenizer();
		processScript(true);
	}

	/**
	 * gets the next statement. Blocks until a statement has been put into the
	 * queue by {@link #start()}.
	 *
	 * @return the statement or null, if there is none. There won't be any more.
	 */
	public String getNextStatement() {
		try {
			String str = mQueue.take();
			if (str.length() == 0) {
				return null;
			}
			return str;
		} catch (InterruptedException e) {
			return null;
		}
	}

	private void createTokenizer() {
		if (mTokenizer == null) {
			mTokenizer = new CCSQLTokenizer(mSQLScript);
		}
	}

	/**
	 * called when a statement was found. everything that is not a statement
	 * eats the parameter.
	 *
	 * @param iStatement
	 *            the statement, not null (won't be put into queue)
	 * @param iPutToQueue
	 *            if should be put to Queue. set false to increase statement
	 *            Counter instead
	 * @throws InterruptedException
	 */
	private void finalizeStatement(StringBuilder iStatement, boolean iPutToQueue) throws InterruptedException {
		assert (iStatement.toString().length() > 0);
		if (iStatement.toString().trim().length() > 0) {
			if (!iPutToQueue) {
				mStatementCount++;
			} else {
				mQueue.put(iStatement.toString().trim());
			}
		}
		iStatement.setLength(0);
	}

	/**
	 * core logic. calls statement methods, when found.
	 *
	 * @param iPutToQueue
	 *            passed on to {@link #finalizeStatement(StringBuilder, boolean)}
	 */
	private void processScript(boolean iPutToQueue) {

		/*
		 * member members
		 */
		CCSQLTokenizer lTokenizer = mTokenizer;

		/*
		 * temp members
		 */
		StringBuilder mCurrentStatement = new StringBuilder();
		Token mCurrentToken;

		/**
		 * STATEMENTS - end statement - end begin block - ...
		 */
		mCurrentToken = lTokenizer.getNextToken();
		// check if is EOF: kind 0 is returned at EOF
		while (mCurrentToken.kind != 0) {
			// else: go on
			switch (mCurrentToken.kind) {

			case 8:
				mCurrentStatement.append(mCurrentToken.image);

				// need to process the transaction block and add it
				mCurrentStatement.append(processBeginTX(lTokenizer));
				// falls through: the block ends the statement

			case 4:
				// statement ends, but is empty. happens by comments
				if (mCurrentStatement.length() == 0) {
					break;
				}

				try {
					finalizeStatement(mCurrentStatement, iPutToQueue);
				} catch (InterruptedException exc) {
					endQueueOnInterrupt();
					return;
				}
				break;

			case 6:
				mCurrentStatement.append(mCurrentToken.image);
				mCurrentStatement.append(processBegin(lTokenizer));
				break;

			default:
				mCurrentStatement.append(mCurrentToken.image);
			}
			mCurrentToken = lTokenizer.getNextToken();
		}

		// this should not happen, except in files with only comments, or at the
		// end, the ; is forgotten
		String tmp = mCurrentStatement.toString().trim();
		if (tmp.length() > 0) {
			/*
			 * do not execute statement if no statement is there
			 */
			try {
				if (!iPutToQueue) {
					mStatementCount++;
				} else {
					mQueue.put(tmp);
					mQueue.put("");
				}
			} catch (InterruptedException exc) {
				endQueueOnInterrupt();
				return;
			}
		} else {
			try {
				if (iPutToQueue) {
					mQueue.put("");
				}
			} catch (InterruptedException ignored) {
				endQueueOnInterrupt();
			}
		}
	}

	/**
	 * stopped: keeps the interrupt and ends the queue at once, so a reader of
	 * getNextStatement() does not wait for statements that won't come.
	 */
	private void endQueueOnInterrupt() {
		Thread.currentThread().interrupt();
		mQueue.clear();
		mQueue.offer("");
	}

	/**
	 * processes the begin/end block.
	 * 
	 * @param iTokenizer
	 * @return the string representing the complete block. the closing token
	 *         will be returned, too.
	 */
	private String processBegin(CCSQLTokenizer iTokenizer) {
		StringBuilder lScript = new StringBuilder();

		Token lBufferedToken = iTokenizer.getNextToken();

		while (lBufferedToken.kind != 0) {
			switch (lBufferedToken.kind) {
			case 6:
			case 7:
				lScript.append(lBufferedToken.image);
				lScript.append(processBegin(iTokenizer));
				break;
			case 8:
				lScript.append(lBufferedToken.image);
				lScript.append(processBeginTX(iTokenizer));
				break;

			case 10:
			case 11:
				lScript.append(lBufferedToken.image);
				// the terminating ';' is kept only for Oracle
				if ((iTokenizer.getToken(1).kind == 4)
						&& (mDBType == TokenizerDBType.ORACLE)) {

					lScript.append(";");
				}
				return lScript.toString();

			default:
				lScript.append(lBufferedToken.image);
				if ((lBufferedToken.kind == 12)
						&& (lBufferedToken.image.equals("END"))
						&& (iTokenizer.getToken(1).kind == 4)) {
					return lScript.toString();
				}

			}
			lBufferedToken = iTokenizer.getNextToken();
		}

		return lScript.toString();
	}

	/**
	 * processes the begin entry block.
	 *
	 * @param iTokenizer
	 * @return the string representing the complete block. the closing token
	 *         will be returned, too.
	 */
	private String processBeginTX(CCSQLTokenizer iTokenizer) {
		StringBuilder lScript = new StringBuilder();

		Token lBufferedToken = iTokenizer.getNextToken();

		while (lBufferedToken.kind != 0) {
			switch (lBufferedToken.kind) {
			case 8:
				lScript.append(lBufferedToken.image);
				lScript.append(processBeginTX(iTokenizer));
				break;

			case 6:
				lScript.append(lBufferedToken.image);
				lScript.append(processBegin(iTokenizer));
				break;

			case 9:
				lScript.append(lBufferedToken.image);
				return lScript.toString();
			default:
				lScript.append(lBufferedToken.image);
			}
			lBufferedToken = iTokenizer.getNextToken();
		}
		return lScript.toString();
	}

	public enum TokenizerDBType {
		POSTGRE_SQL, ORACLE, GENERIC

	}

}
