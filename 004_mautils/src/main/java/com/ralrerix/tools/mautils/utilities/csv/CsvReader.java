package com.ralrerix.tools.mautils.utilities.csv;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * Interface for CSV Reader implementations.
 * Used to read a row from CSV file, including handling of quoted values.
 *
 */
public interface CsvReader extends Closeable {
	/**
	 * Returns null when no input remains.
	 */
	List<String> readRow() throws IOException;
}
