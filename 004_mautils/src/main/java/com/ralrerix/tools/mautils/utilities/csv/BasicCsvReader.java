/*
 * Parses comma-separated text one row at a time from a character stream, using a one-character
 * pushback for lookahead. Every read goes through readChar, which turns CRLF into a single LF.
 * Cells end at a comma, an LF or the end of input, and quoted cells may hold doubled quotes and
 * line breaks. readRow returns null once the input is exhausted at the start of a row.
 */
package com.ralrerix.tools.mautils.utilities.csv;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Basic CSV Reader implementation.
 * Used to read a row from CSV file, including handling of quoted values.
 */
public class BasicCsvReader implements CsvReader {
	private static final char DELIMITER = ',';
	private static final char QUOTE = '"';
	private static final int EOF = -1;
	private static final char CR = '\r';
	private static final char LF = '\n';
	private static final String CRLF = "\r\n";

	private PushbackReader source;

	public BasicCsvReader(Reader source) {
		this.source = new PushbackReader(source);
	}

	public void close() throws IOException {
		source.close();
	}

	/**
	 * Example: the input a,"b""c" followed by CRLF yields the cells a and b"c. A blank line yields
	 * one empty cell, and a trailing comma adds an empty last cell.
	 */
	public List<String> readRow() throws IOException {
		if (!readRowStart()) {
			return null;
		}
		List<String> result = new ArrayList<>();
		do {
			result.add(readCellBody());
		} while (readCellDilimeter());
		// Cell readers stop only before an LF, a comma or the end of input, and the loop above has
		// consumed any comma, so this reads the LF or finds the end of input.
		readRowEnd();
		return result;
	}

	private boolean readCellDilimeter() throws IOException {
		int c = readChar();
		if (c != DELIMITER) {
			unreadChar(c);
			return false;
		}
		return true;
	}

	private boolean readRowStart() throws IOException {
		return peekChar() != EOF;
	}

	private void readRowEnd() throws IOException {
		int c = readChar();
		switch (c) {
		case EOF:
		case LF:
			return;
		default:
			throw new AssertionError("end of row expected");
		}
	}

	private String readCellBody() throws IOException {
		int c = peekChar();
		switch (c) {
		case QUOTE:
			return readQuotedCellBody();
		default:
			return readUnquotedCellBody();
		}
	}

	private String readUnquotedCellBody() throws IOException {
		StringBuilder result = new StringBuilder();
		while (true) {
			int c = readChar();
			switch (c) {
			case EOF:
			case LF:
			case DELIMITER:
				unreadChar(c);
				return result.toString();
			case QUOTE:
				throw new IOException("Unexpected quote in unquoted cell.");
			default:
				result.append((char) c);
			}
		}
	}

	private String readQuotedCellBody() throws IOException {
		readChar(); // skipping first quote.
		StringBuilder result = new StringBuilder();
		while (true) {
			int c = readChar();
			switch (c) {
			case EOF:
				throw new IOException("Unclosed quoted cell.");

			case QUOTE: {
				// Lookahead separates a closing quote from an escaped one. A second quote adds one
				// literal quote, a row or cell end closes the cell, and anything else is an error.
				int c1 = readChar();
				switch (c1) {
				case EOF:
				case LF:
				case DELIMITER:
					unreadChar(c1);
					return result.toString();
				case QUOTE:
					result.append('"');
					break;
				default:
					throw new IOException("Unexpected text after closing quote.");
				}
				break;
			}

			case LF:
				// A line break inside a quoted cell is stored as CRLF whether the input used LF or
				// CRLF.
				result.append(CRLF);
				break;

			default:
				result.append((char)c);
			}
		}
	}

	private int readChar() throws IOException {
		int c = source.read();
		if (c == CR) {
			// need lookahead
			int c2 = source.read();
			if (c2 == LF) {
				// CRLF
				c = LF;
			} else {
				// anything else
				// push back lookahead char
				unreadChar(c2);
			}
		}
		return c;
	}

	private void unreadChar(int c) throws IOException {
		// End of input is not pushed back, so the next read gets end of input again from the
		// source.
		if (c != EOF) {
			source.unread(c);
		}
	}

	private int peekChar() throws IOException {
		int c = readChar();
		unreadChar(c);
		return c;
	}
}
