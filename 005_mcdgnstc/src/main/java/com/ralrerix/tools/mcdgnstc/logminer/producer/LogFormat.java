package com.ralrerix.tools.mcdgnstc.logminer.producer;

/**
 *	Logging Format
 */
public enum LogFormat
{
	/**
	 * Not assigned to any log type constant.
	 */
	RESERVED,
	/**
	 * XML based format
	 */
	XML,
	/**
	 * Text Format
	 */
	PLAIN_TEXT;
}
