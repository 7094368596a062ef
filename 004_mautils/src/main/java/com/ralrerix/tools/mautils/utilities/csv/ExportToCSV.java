package com.ralrerix.tools.mautils.utilities.csv;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;

/**
 * Base Class for creating exports to common CSV format.
 * Class create the interfaces and layout for managing exports to CSV
 * file formats.
 *
 */
public class ExportToCSV {
	private IToCSVFactory m_oToCSV = null;
	private CSVBuilder m_oMyBuilder = null;
	private static final int BUFFER_SIZE = 1024;

	private static final java.lang.String FILE_EXTENSION_EXCEPTION = "IDS_UTILS_CSV_FILE_EXTENSION_EXCEPTION";
	private static final java.lang.String ILLEGAL_STATE_EXCEPTION = "IDS_UTILS_CSV_STATE_EXCEPTION";

    /**
     * Base method to start the export process.
     */
    public void processExport() throws CSVBuilderException {
    	// Both the factory and the output file must be set before exporting.
    	if(m_oToCSV == null || m_oMyBuilder == null) {
    		throw new CSVBuilderException(LocalizedStrings.getString(ExportToCSV.ILLEGAL_STATE_EXCEPTION));
    	}
    	m_oToCSV.generateCSV(m_oMyBuilder);
    }

    /**
     * Set the format for the CSV generation
     * @param csvFormat
     */
    protected final void setCSVGeneratorFormat(IToCSVFactory csvFormat) {
    	m_oToCSV = csvFormat;
    }

    /**
     * Set the file output for the CSV generation
     * @param fileLocation Full path file location for output
     * @throws CSVBuilderException 
     */
	public void setFileOutput(String fileLocation) throws CSVBuilderException {
		if(!isValidFileExtension(fileLocation)) {
            throw new CSVBuilderException(LocalizedStrings.getString(FILE_EXTENSION_EXCEPTION));
		}
		m_oMyBuilder = new CSVBuilder(fileLocation);
	}

	/**
     * ValidFileExtension
     * @param filename  :
     * @return true if the file has a .csv extension and can be written
     */

     private boolean isValidFileExtension(String filename) {
		  // Requires ".csv" at the end, matched case-insensitively, after at least one character;
		  // e.g. "a.CSV" passes and ".csv" fails.
		  boolean b = (filename != null) && (filename.toLowerCase().indexOf(".csv") > 0) && (filename.toLowerCase().indexOf(".csv") == (filename.length() - 4));
		  File myFile = new File(filename);

		  // directories do not have correct extension
		  b &= !myFile.isDirectory();

		  // .csv legal?
		  if (b) {
		      try {
			  // does file exists?
			  if (myFile.exists()) {
			      b &= myFile.canWrite();
			      // .csv exists and is writable; done
		          } else {
			      // A file that does not exist is created to test writability and then deleted.
			      b = myFile.createNewFile();
			      // create file (blocking call to HD) on local or NW
			      if (b) {
			          b &= myFile.canWrite();
			      // success - perhaps...
			      myFile.delete();
			      // clean up the test file
			      }
			  }
		      } catch (IOException e) {
			  b = false;
		      }
		   }
		  return b;
     }
}
