package com.ralrerix.tools.mautils.controls.console.base;

import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * provide several methods to read from Console.
 */
public class ConsoleReader {
	protected BufferedReader m_oIn = null;

	/**
	 * regular string represents: only digit can be entered.
	 */
	public static final String POSITIVE_INTEGER = "^\\d*$";

	/**
	 * regular string represents: only digit can be entered and only one single
	 * digits entered.
	 */
	public static final String SINGLE_DIGIT = "^\\d{1}$";

	// constructor; one shared reader on System.in serves all read methods
	public ConsoleReader() {
		m_oIn = new BufferedReader(new InputStreamReader(System.in));

	}

    /**
     *  This API reads a character from console to choose operation that back to main menu.
     * @param prompt  main menu
     * @param addot   readable characters to choose from
     * @param def     default character
     * @param singleChar true if only one character is allowed to entered. false if multiple characters can be entered.
     * @return the chosen operation.
     * 
     * Note: replaced by readLine().
     */
    @Deprecated
	public char readCharacter(
        String prompt,
        String addot,
        char def,
        boolean singleChar) {
		// char array for finding
		char[] oDot = addot.toLowerCase().toCharArray();
		// Starts as a blank so the loop always has a value to test; every accepted path overwrites
		// it before return.
		char ch = ' ';
		// Sorted once here because Arrays.binarySearch below is only defined on a sorted array.
		Arrays.sort(oDot);

		boolean bTryEntering = true;
		// Lowercased so a default such as 'Y' is matched against the lowercased allowed set.
		def = Character.toLowerCase(def);

		while (bTryEntering) {
			printString(prompt);

			String input = readLine();
			if (input == null) {
				return def;
			}

			// Only the trimmed length is checked, so " y " passes as a single character, but
			// charAt(0) below then reads the leading space.
			if (singleChar && (input.trim().length() > 1)) { // multiple chars are entered.
			    System.err.println(LocalizedStrings.getString("IDS_CFGWIZEDITOR_INPUTNOTCORRECT")); //"Input not correct!"
			    continue;
			 }

			// Blank input falls back to the default, which must itself be in the allowed set or
			// the prompt repeats.
			if (input.length() == 0) {
				ch = def;
			}else {
			    ch = input.toLowerCase().charAt(0);
		    }
			
			int ret = Arrays.binarySearch(oDot, ch);
			if (ret < 0) {
				System.err.println(LocalizedStrings
						.getString("IDS_CFGWIZEDITOR_INPUTNOTCORRECT"));
				continue;
			}

			bTryEntering = false;
		}
		return ch;
	}

    /**
     *  This API reads a character from console to choose operation that back to main menu.
     * @param prompt  main menu
     * @param addot   readable characters to choose from
     * @param def     default character
     * @return the chosen operation.
     * 
     * Note: replaced by readLine().
     */  
    @Deprecated
	public char readCharacter(String prompt, String addot, char def) {

		return readCharacter(prompt, addot, def, false);
	}

	/**
	 * get next line from console
	 * 
	 * @return the line read, or null if reading failed
	 */
	public String readLine() {

		try {
			// Returns null at end of stream.
			return m_oIn.readLine();
		}
		catch (IOException e) {

		}

		return null;
	}

	/**
	 * get next line from console
	 * 
	 * @return the line read, or null if reading failed
	 */
	public String readLine(String prompt) {

		printString(prompt);

		return readLine();
	}

	/**
	 * get next line from console
	 * 
	 * @param prompt
	 * @param readableStr: string list that decides what can be entered. e.g
	 *            "^\d*$" means only digit can be entered. "Y|y" means only "Y"
	 *            or "y" can be entered.
	 * 
	 * @return the string entered from console.
	 */
	public String readLine(String prompt, String readableStr) {
		String sReturn = "";
		sReturn = readLine(prompt, readableStr, "");
		return sReturn;
	}

	/**
	 * get next line from console
	 * 
	 * @param prompt
	 * @param readableStr: string list that decides what can be entered. e.g
	 *            "^\d*$" means only digit can be entered. "Y|y" means only "Y"
	 *            or "y" can be entered.
	 * @param defaultStr: comes to used when no actual input entered.
	 * 
	 * @return the string entered from console. the default string is returned
	 *         if no actual input entered.
	 */
	public String readLine(String prompt, String readableStr, String defaultStr) {
		String sReturn = null;
		// Compiled once per call; an invalid pattern throws PatternSyntaxException before any
		// prompt is shown.
		Pattern p = Pattern.compile(readableStr);
		boolean bTryEntering = true;
		while (bTryEntering) {
			printString(prompt);
			sReturn = readLine();
			if (sReturn == null) {
				return defaultStr;
			}
			// Blank or whitespace-only input is replaced by the default before matching, so a
			// default that fails the pattern keeps the user in the loop.
			if ("".equals(sReturn.trim())) {
				sReturn = defaultStr;
			}
			// matches() tests the whole string, so "Y|y" accepts exactly "Y" or "y", not "yes".
			Matcher m = p.matcher(sReturn);
			boolean bMatches = m.matches();
			if (!bMatches) {
				System.err.println(LocalizedStrings
						.getString("IDS_CFGWIZEDITOR_INPUTNOTCORRECT"));
				continue;
			}
			bTryEntering = false;
		}
		return sReturn;
	}

	/**
	 * read a Boolean value
	 * 
	 * @param prompt
	 * 
	 * @return boolean ( y/Y--->true, n/N--->false )
	 */
	public boolean readBoolean(String prompt) {
		String sReturn = "";
		// With an empty default a blank answer never matches, so the user is asked until Y or N is
		// typed.
		sReturn = readLine(prompt + " (Y/N)", "Y|y|n|N", "");
		return sReturn.equalsIgnoreCase("Y");
	}

	/**
	 * read a Boolean value
	 * 
	 * @param prompt
	 * @param defaultStr indicates the actual return value if no input is entered.
	 * 
	 * @return boolean ( y/Y--->true, n/N--->false )
	 */
	public boolean readBoolean(String prompt, String defaultStr) {
		String sReturn = "";
		String sPrompt = prompt + " (Y/N)";
		// Only Y or N defaults are shown in brackets; any other default is still passed on and,
		// failing the pattern, forces an explicit answer.
		if (defaultStr != null && defaultStr.length() > 0 && (defaultStr.equalsIgnoreCase("Y") || defaultStr.equalsIgnoreCase("N")))
		{
			sPrompt += "[" + defaultStr.toUpperCase() + "]";
		}
		sReturn = readLine(sPrompt, "Y|y|n|N", defaultStr);
		return "Y".equalsIgnoreCase(sReturn);
	}
	
	/**
	 * read string that is entered.
	 * 
	 * @param prompt
	 * 
	 * @return String return null to indicate that "option" to skip is entered.
	 */
	public String askString(String prompt, String option, String preDefined) {

	    String sReturn = null;

		printString(prompt);

		// Trimmed before the default and skip checks, so surrounding spaces never count as input.
		sReturn = readLine();
		sReturn = (sReturn == null) ? "" : sReturn.trim();
		
		if (sReturn.length() == 0){
		    sReturn = preDefined;
		}
		
		// Checked after the default is applied, so a predefined value equal to the skip option
		// also yields null.
		if (sReturn != null && sReturn.equalsIgnoreCase(option)){
		    sReturn  = null;
		}
		
		return sReturn;
	}

	private void printString(String sPrint) {
		// Wraps the prompt at 80 columns and flushes so it appears before the blocking read.
		System.out.print(StringUtilities.splitString(sPrint, 80));
		System.out.flush();
	}

	public void close() {

		try {
			// Closing this reader also closes System.in, so later reads from any reader on it
			// fail.
			m_oIn.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finalize() {
		// The shared standard input stays open here; close() releases it explicitly.
	}

	/**
	 * 
	 * @param prompt
	 * @param defaultValue
	 * @return true if 'y' was chosen
	 */
	public boolean askBoolean(String prompt, boolean defaultValue) {
		char result = readCharacter(prompt, "yn", defaultValue? 'y' : 'n');
		return result == 'y';
	}
}
