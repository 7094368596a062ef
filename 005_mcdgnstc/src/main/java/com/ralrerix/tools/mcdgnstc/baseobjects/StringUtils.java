package com.ralrerix.tools.mcdgnstc.baseobjects;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static string helpers shared by the services, the GUI and the log miner; never instantiated.
 */
public abstract class StringUtils
{
	/**
	 * The key that packets, stored passwords and the command line Encrypt command are enciphered
	 * with. Every node and client must use the same value to read what the others write.
	 */
	private static final String sConfigString = "55d670fd5d1ba4c46166b18c3911695a";

	/**
	 * Date pattern the GUI shows time stamps in, e.g. "03/27/2024 14:05:09.123".
	 */
	private static final String sGUIDefaultDateFormatPattern = "MM/dd/yyyy HH:mm:ss.SSS";

	public static String getConfigString()
	{
		return sConfigString;
	}

	public static String getGUIDefaultDateFormatPattern()
	{
		return sGUIDefaultDateFormatPattern;
	}

	/**
	 * Formats the date with the GUI default pattern.
	 */
	public static String formatDateTimeStamp(Date iDate)
	{
		return new SimpleDateFormat(sGUIDefaultDateFormatPattern).format(iDate);
	}

	/**
	 * True for null, the empty string and strings of white space only.
	 */
	public static boolean isBlank(String iString)
	{
		return iString == null || iString.trim().length() == 0;
	}

	/**
	 * Replaces every run of white space (spaces, tabs, line breaks) by a single space, so text
	 * spread over several lines of an XML file becomes one line.
	 */
	public static String ConvertDuplicateWhiteSpaceToSpace(String iString)
	{
		return iString.replaceAll("\\s+", " ");
	}

	/**
	 * Replaces colons and dots with '-' and spaces with '_'. A Timestamp string can then be used
	 * inside a file name.
	 */
	public static String RemoveInvalidFileNameChars(String iFileName)
	{
		String lFileName = iFileName;
		lFileName = lFileName.replace(":", "-");
		lFileName = lFileName.replace(".", "-");
		lFileName = lFileName.replace(" ", "_");
		return lFileName;
	}
}
