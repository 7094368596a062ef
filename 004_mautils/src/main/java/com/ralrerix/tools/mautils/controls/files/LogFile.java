/*
 * Writes a plain-text log by appending lines to a file through a buffered PrintWriter. openFile
 * must be called first, because it sets the open flag that every logging method checks, and each
 * of them throws IOException while that flag is false. Headers are framed by hash or dash rule
 * lines, and messages can carry a timestamp prefix. closeFile clears the flag, can write a closing
 * hash rule and blank line, then closes the writer. Output is buffered, so flush or closeFile is
 * needed before the text reliably reaches disk.
 */
package com.ralrerix.tools.mautils.controls.files;

import com.ralrerix.tools.mautils.utilities.CommonUtilities;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogFile {
    private boolean isFileOpen = false;
    private String m_sFile;
    private PrintWriter m_oFile;
    
    public void openFile(String fileName) throws IOException{
        m_sFile = fileName;
        
        // An empty name is rejected with IOException, while a null name throws
        // NullPointerException on length().
        if (m_sFile.length() != 0){
            //open in append mode
            m_oFile = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));               
            isFileOpen = true;
        }
        else
            throw new IOException("Failed to open file!");
    }
    
    public void closeFile(){
        closeFile(true);
    }
    
    public void closeFile(boolean isAppendFooter){
        isFileOpen = false;
        // Passing false closes the file without the trailing hash rule and blank line.
        if (isAppendFooter)
        {
            m_oFile.println("###################################################################");
            m_oFile.println();
        }
        
        m_oFile.close();
    }
    
    public void logHeader(String applicationName, String operationName, 
            String reason) throws IOException
    {
        if (isFileOpen){
            m_oFile.println("###################################################################");
            m_oFile.println("Example Software Ltd.");
            // Empty application and operation names are skipped, but the reason line is printed
            // even when it is empty.
            if (applicationName.length() > 0)
                m_oFile.println(applicationName);
            m_oFile.println(CommonUtilities.getCurrentTimeWithSeconds());
            m_oFile.println();
            
            if (operationName.length() > 0)
                m_oFile.println(operationName);
            m_oFile.println(reason);
            m_oFile.println("###################################################################");
        }else
            throw new IOException("File not open!");
    }
    
    public void logCustomHeader(String customHeader) throws IOException
    {
        if (isFileOpen)
        {
            m_oFile.println("-------------------------------------------------------------------");
            m_oFile.println(customHeader);
            m_oFile.println("-------------------------------------------------------------------");
        }
        else
            throw new IOException("File not open!"); 
    }
    
    public void logMessage(String message) throws IOException{
        logMessage(message, true);
    }
    
    public void logMessage(String message, boolean attachTimestamp) throws IOException
    {
        if (isFileOpen){
            // With a timestamp, the line is the time, one space, then the message; without one, it
            // is the message alone.
            String timeString = attachTimestamp ? CommonUtilities.getCurrentTimeWithSeconds().concat(" ") : "";
            m_oFile.println(timeString.concat(message));
        }else
            throw new IOException("File not open!");
    }
    
    
    public void logBlankLine() throws IOException{
        if (isFileOpen)
            m_oFile.println();
        else
            throw new IOException("File not open!");
    }
    
    public boolean isOpen(){
        return isFileOpen;
    }
    
    // force to flush the buffer to disk
    public void flush() {
        // The null check makes flush a no-op when openFile has never succeeded.
        if (m_oFile != null)
            m_oFile.flush();
    }
}
