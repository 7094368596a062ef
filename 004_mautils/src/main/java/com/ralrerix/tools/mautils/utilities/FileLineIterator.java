/*
 * Gives line-by-line access to a text file while keeping one line of lookahead. The constructor
 * reads the first two lines, hasNextLine reports whether a current line is buffered, and
 * getNextLine returns it and shifts the lookahead forward. The reader is closed as soon as a read
 * returns null, so callers never close it themselves.
 */
package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileLineIterator implements ILineIterator {
    
    private BufferedReader m_oBufReader = null;
    /**
     * Slot 0 holds the line the next getNextLine returns and slot 1 the line after it; null marks
     * the end.
     */
    private String[] sLinePool = new String[2];
    
    private static final String FILE_NOT_FOUND_EXCEPTION = "IDS_UTILS_FILE_NOT_FOUND_EXCEPTION";
    private static final String FILE_READ_EXCEPTION = "IDS_UTILS_FILE_READ_EXCEPTION";
    
    public FileLineIterator(File oFile) throws FileNotFoundException, IOException {
        if(!oFile.exists()) {
            throw new FileNotFoundException(LocalizedStrings.getString(FILE_NOT_FOUND_EXCEPTION));
        }
        
        m_oBufReader = new BufferedReader(new FileReader(oFile));
        
        try {
            sLinePool[0] = m_oBufReader.readLine();
            if (sLinePool[0] != null) {
                sLinePool[1] = m_oBufReader.readLine();
            }
            
            // A file with zero or one line has nothing left to read, so it is closed right away.
            if (sLinePool[0] == null || sLinePool[1] == null) {
                closeAfterReading();
            }
        }
        catch (IOException ex)  {
            // The read failure is replaced by a localized IOException without its cause.
            throw new IOException(LocalizedStrings.getString(FILE_READ_EXCEPTION));
        }
    }
    
    @Override
    public boolean hasNextLine() {
        return sLinePool[0] != null ? true : false;
    }
    
    @Override
    public String getNextLine() {
        // For a two-line file, the first call returns "a", shifts "b" into slot 0 and closes the
        // reader. The second call returns "b" and clears slot 0, so hasNextLine becomes false;
        // later calls return null.
        String sLineToReturn = sLinePool[0];
        try {
            if (sLinePool[1] != null) {
                sLinePool[0] = sLinePool[1];
                sLinePool[1] = m_oBufReader.readLine();
                if (sLinePool[1] == null) {
                    closeAfterReading();
                }
            }
            else {
                sLinePool[0] = null;
            }
        }
        catch (IOException ex) {
            // A read error ends the iteration after the lines already buffered, and the reader is
            // closed.
            sLinePool[1] = null;
            try {
                closeAfterReading();
            }
            catch (IOException closeEx) {
            }
        }
        
        return sLineToReturn;
    }
    
    private void closeAfterReading() throws IOException {
        // Close failures are swallowed, so callers never see an exception from this step.
        try {
            if (m_oBufReader != null)  {
                 m_oBufReader.close();
            }
        }
        catch (IOException ex) {
        }
    }

}
