package com.ralrerix.tools.mautils.utilities.csv;

/**
 * Interface definition for a repository or class that
 * can be converted/exported to a CSV file format.
 * The generateCSV method should be implemented with logic for gathering and building
 * a CSVBuilder map structure.
 */
public interface IToCSVFactory {
	public void generateCSV(CSVBuilder oBuilder) throws CSVBuilderException;
}
