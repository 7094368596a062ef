/*
 * Packs a list of strings into one string and unpacks it again. toString writes the delimiter, a
 * semicolon, then each entry followed by the delimiter, and toList reads the delimiter back from
 * before the first semicolon and splits on it.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class ListStringizer {
	private final static String DEFAULT_DELIMITER = ">*<{]";
	
	public static String toString(final List<String> list) throws DiagnosticException {
		return toString(list, DEFAULT_DELIMITER);
	}

	public static String toString(final List<String> list, final String delimiter) throws DiagnosticException {
		// The semicolon ends the stored delimiter, so it cannot appear inside it; an entry may
		// contain one.
		if(delimiter.indexOf(";") >= 0) {
			throw new DiagnosticException("Delimiter must not have semi-colon");
		}
		
		StringBuffer sb = new StringBuffer(delimiter);
		sb.append(";");
		ListIterator<String> it = list.listIterator();
		while(it.hasNext()) {
			String entry = it.next();
			// An empty delimiter rejects every entry, since indexOf of "" is 0; an empty list
			// yields just the delimiter and ";".
			if(entry.indexOf(delimiter) >= 0) {
				throw new DiagnosticException("List entry contains delimiter");
			}
			sb.append(entry);
			sb.append(delimiter);
		}
		return sb.toString();
	}
	
	public static List<String> toList(final String s) throws DiagnosticException {
		String data = s;
		Vector<String> v = new Vector<String>(); 
		// the delimiter is stored before the first semi-colon
		int start = data.indexOf(";");
		String delimiter = data.substring(0, start);
		// For "|;a|b|", the delimiter is "|", start moves to 2, and the loop yields "a" and then
		// "b"; any text after the last delimiter is dropped.
		int next = data.indexOf(delimiter, ++start);
		while(next > 0) {
			v.add(data.substring(start, next));
			start = next + delimiter.length();
			next = data.indexOf(delimiter, start);
		}
		return v;
	}
}
