package com.ralrerix.tools.mautils.controls.wizard.cli.utils;

import java.io.Console;
import java.io.IOError;

public class ConsoleUtils {
	/**
	 * System.console() is null when there is no interactive terminal, for instance when input or
	 * output is redirected; the read methods then throw NullPointerException rather than returning
	 * null.
	 */
	private static final Console smConsole = System.console();
	private static final String SPACE = " ";
	/**
	 * ANSI erase-in-line sequence: clears from the cursor to the end of the current line.
	 */
	public static final String clearLine = "\u001b[K";

	// Print the message without newline character
	public static void printString(String message) {
		System.out.print(message);
	}

	// Print a newline character
	public static void printLn() {
		System.out.println();
	}

	// Print the message with newline character
	public static void printLn(String message) {
		System.out.println(message);
	}

	// Clear the whole console screen
	public static void clearConsole() {
		// ANSI sequences: erase the whole screen, then move the cursor to the top-left home
		// position.
		System.out.println("\u001b[2J" + "\u001b[H");
	}

	// Move the cursor to specified line and column
	public static void goTo(int line, int column) {
		// ANSI cursor position is 1-based, so goTo(1, 1) is the top-left corner.
		System.out.print("\u001b[" + line + ";" + column + "H");
	}

	// The same role as System.console().readLine(), but it returns null when reading fails
	public static String readInput() {
		String result = null;
		try {
			result = smConsole.readLine();
		} catch (IOError e) {
			result = null; // return null when reading fails
		}
		return result;
	}

	/**
	 * A method overloading for {@link #readInput()}
	 * @param prompt a prompt message to output
	 * @return the trimmed input line, or null when there is no input or reading fails.
	 */
	public static String readInput(String prompt) {
		String result = null;
		try {
			// A space is appended so typed input does not run into the prompt text.
			result = smConsole.readLine(prompt + SPACE);

			if (result != null) {
				result = result.trim();
			}
		} catch (IOError e) {
			result = null; // return null when reading fails
		}
		return result;
	}
}
