/*
 * Unchecked exception carrying only a message, used by the CSV builder and export code.
 */
package com.ralrerix.tools.mautils.utilities.csv;

public class CSVBuilderException extends RuntimeException {
	public CSVBuilderException(String str) {
		   super(str);
	}
}
