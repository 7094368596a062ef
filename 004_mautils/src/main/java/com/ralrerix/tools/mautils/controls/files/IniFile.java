package com.ralrerix.tools.mautils.controls.files;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**                                                                           
 * Class IniFile represents Windows ini file.                                                                                                              
 */
public class IniFile
{
    private static final String INI_SECTION_HEADER_ODBCDS = "ODBC Data Sources";
    /**
     * One entry per file line, trimmed; this list is what saveFile writes back.
     */
    private Vector lines; //String vector for lines
    /**
     * Parallel vectors: subjects.get(i) owns variables.get(i) and values.get(i), and variables and
     * values line up index by index within a subject.
     */
    private Vector subjects; //String vector for subjects
    private Vector variables; //Vector of Strings vectors for variables
    private Vector values; //Vector of string vectors for values
    private String fileName;
    private boolean saveOnChange = false; //indicates whether to save file as soon as value is changed
    private boolean m_bAllowRepeatedVariables = false;
    private boolean m_bUseUpperCase = false;
    // file encoding, null for the platform default
    private String m_sEncoding = null;
    private boolean m_bCaseInSensitive = false;
    
    //constructor
    public IniFile(String file_name) throws IOException{
        this(file_name, false);
    }
    
    public IniFile(String file_name, String encoding) throws IOException{
        this(file_name, encoding, false);
    }
    
    public IniFile(String file_name, boolean saveOnChange) throws IOException {
        this(file_name, saveOnChange, false, false);
    }
    
    public IniFile(String file_name, String encoding, boolean saveOnChange) throws IOException {
        this(file_name, encoding, saveOnChange, false, false);
    }
    
    public IniFile(String file_name, boolean saveOnChange, boolean allowRepeatedVar, boolean bUseUpperCase) throws IOException {
        this(file_name, null, saveOnChange, allowRepeatedVar, bUseUpperCase);
    }
    
    public IniFile(String file_name, String encoding, boolean saveOnChange, 
            boolean allowRepeatedVar, boolean bUseUpperCase) throws IOException
    {
        m_bAllowRepeatedVariables = allowRepeatedVar; 
        m_bUseUpperCase = bUseUpperCase;
        this.saveOnChange = saveOnChange;
        fileName = file_name;
        m_sEncoding = encoding != null ? encoding.trim() : null;
        
        // A missing file is created empty first so the load below always has something to read.
        if (new File(fileName).exists() == false)
            if (createFile() == false)
                return;
        
        loadFile(false);
    }
    
    public void setAllowRepeatedVariables(boolean allowRepeatedVariables)
    {
        m_bAllowRepeatedVariables = allowRepeatedVariables;
    }
    
    public void loadFile(boolean reload) throws IOException
    {
        if (reload)
        {
            // Reload keeps the same Vector instances and empties them, instead of allocating new
            // ones.
            lines.clear();
            subjects.clear();
            variables.clear();
            values.clear();
        }
        else
        {
            lines = new Vector();
            subjects = new Vector();    
            variables = new Vector();
            values = new Vector();
        }
        
        BufferedReader inputData = null;
        if (m_sEncoding != null)
        {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            inputData = new BufferedReader( new InputStreamReader(fileInputStream, m_sEncoding));
        }
        else
        {
            inputData = new BufferedReader(new FileReader(fileName));                
        }
        
        String readLine = "";
        
        while (true)
        {
            readLine = inputData.readLine();
            
            if (readLine == null)
                break;
            
            // Section headers are upper-cased when requested, except the ODBC data source list
            // header, which keeps its exact spelling.
            if (isaSubject(readLine) && !readLine.equals("[" + INI_SECTION_HEADER_ODBCDS + "]"))
                lines.addElement(m_bUseUpperCase ? readLine.trim().toUpperCase() : readLine.trim());
            else
                lines.addElement(readLine.trim());
        }

        inputData.close(); //get rid of a stream
        inputData = null;
        
        parseLines();//parses what was read from file
    }
    
    //creates ini-file if it is not existed
    private boolean createFile() throws IOException{
        File folder = new File(getDirectory(fileName));
        if (folder.exists() == false){
                folder.mkdir();
        }
        
        BufferedWriter outputData = null;
        if (m_sEncoding != null)
        {
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            outputData = new BufferedWriter(new OutputStreamWriter(fileOutputStream, m_sEncoding));
        }
        else
        {
            outputData = new BufferedWriter( new FileWriter( new File(fileName)));
        }

        
        outputData.close();
        outputData = null;
        
        return true;
    }
    
    //helper method that returns directory name for a given full path and file name
    private String getDirectory(String pathAndFileName){
        int separatorIndex = pathAndFileName.lastIndexOf(System.getProperty("file.separator"));
        if (separatorIndex < 0)
            return "."; //file name without a directory part
        return pathAndFileName.substring(0,separatorIndex);
    }
    
    //parses array of strings got from the text file
    private void parseLines(){
        String subject = null;
        for (int i = 0; i < lines.size(); i++){
            String line = (String)lines.elementAt(i);
            
            // Assignments before the first section header get a null subject and addValue drops
            // them.
            if (isaSubject(line))
                subject = line.substring(1, line.length() - 1);
            else if (isanAssignment(line))
                addAssignment(subject,line);
        }
    }
    
    //add assignment to a proper vector
    private boolean addAssignment(String subject, String line){
        //e.g. MSTR_LOC_DCT_CATAL_DIR=C:\WINNT\ySYSTEM32
        int equalSign = line.indexOf("=");
        // Splits at the first '=', so "a=b=c" gives variable "a" and value "b=c".
        String variable = line.substring(0, equalSign);
        String value = line.substring(equalSign + 1, line.length());
        
        //Should be able to handle variable that
        //has no name but is represented as one equal sign.
        //e.g. =0000.
        if (variable.length() == 0)
            return false;
        else        
            return addValue(subject, variable, value, false);
    }
    
    //sets value for particular variable within selected subject
    public boolean setValue(
        String subject,
        String variable,
        String value)
        throws IOException {

        boolean result = addValue(subject, variable, value, true);
        if (saveOnChange){
            saveFile();
        }

        return result;
    }
    
    public boolean setValueAsBlock(final String subject, final String blockText)
    {
        final String newline = System.getProperty("line.separator");
        boolean result = false;
        int startIndex = -1; //index of start of text, included
        int endIndex   = -1; //index of end of text, excluded
        String id = "";
        String value = "";
        
        String tempBlock = blockText;
        try
        {
            int indexOfEQsign = tempBlock.indexOf("=");
            while (indexOfEQsign != -1)
            {
                // Each entry must end with the platform line separator; a final entry without one
                // makes substring throw, caught below, and the method returns false after earlier
                // entries were already set.
                endIndex = tempBlock.indexOf(newline);
                
                id = tempBlock.substring(0, indexOfEQsign);
                value = tempBlock.substring(indexOfEQsign+1, endIndex);
                
                setValue(subject, id.trim(), value.trim());
                
                // Skips only one character past the separator start, so on a two-character
                // separator the next id begins with its second character; the trim in setValue
                // removes it.
                tempBlock = tempBlock.substring(endIndex+1, tempBlock.length());
                indexOfEQsign = tempBlock.indexOf("=");
            }
            result = true;
        }
        catch (Exception x)
        {}
        
        return result;
    }
    
    //helper method sets value for particular variable within selected subject
    //even in sense of local cache of subjects, variables, and values
    private boolean addValue(String subject, String variable, String value, boolean addToLines){
        if ((subject == null) || (subject.length() == 0))
            return false;
        
        if ((variable == null) || (variable.length() == 0))
            return false;
        
        if (subjects.contains(subject) == false){
            subjects.addElement(subject);
            variables.addElement(new Vector());
            values.addElement(new Vector());
        }
        
        int index = subjects.indexOf(subject);
        Vector localVars = (Vector)variables.elementAt(index);
        Vector localVals = (Vector)values.elementAt(index);
        
        // A variable is appended when new, or every time when repeats are allowed.
        if ((localVars.contains(variable)==false) || (m_bAllowRepeatedVariables))
        {
            localVars.addElement(variable);
            localVals.addElement(value);
        }

        // Without repeats the first occurrence is overwritten, so the last value written wins.
        if (m_bAllowRepeatedVariables == false)
        {
            // We use the Vector "localVars" to help find out the index of this variable.
            int iVarIndex = localVars.indexOf(variable);
            localVals.setElementAt(value, iVarIndex);
        }

        //update or add the line so the file content follows the cache
        if (addToLines)
        {
            setLine(subject, variable, value);
        }
        
        return true;
    }
    
    //helper method which tells whether string is a subject(section) in the file lines
    private boolean isaSubject(String subject){
        return (subject.startsWith("[") && subject.endsWith("]"));
    }
    
    //inserts a new line into lines list
    private void setLine(String subject, String variable, String value){
        
        int age=-1;
        int subj = findSubjectLine(subject);
        
        if (subj == -1)
        {
            addSubjectLine(subject);
            // addSubjectLine appends the header as the last line, so its index is size - 1.
            subj = lines.size() - 1;
        }
            
        int end = endOfSubject(subj);
        if (m_bAllowRepeatedVariables == false)
        {
            // With repeats allowed the search is skipped and a new line is always inserted at the
            // end of the section.
            age = findAssignmentBetween(variable, subj, end);
        }
        
        if (age==-1) //was not found
            lines.insertElementAt(variable + "=" + value, end);
        else
            lines.setElementAt(variable + "=" + value, age);
       
    }
    
    private int findAssignmentLine(String subject, String variable){
        int subj = findSubjectLine(subject);
        int end = endOfSubject(subj);
                
        return findAssignmentBetween(variable, subj, end);
    }

    private int findAssignmentBetween(String variable, int a, int b){
        int j = a;
        
        while (j < b){
            String temp = (String)lines.elementAt(j);
            // Prefix match on "name=", so only an exact variable name followed by '=' counts.
            if (temp.startsWith(variable + "="))
                return j;
            
            j++;
        }
        
        return -1;
    }
    
    //adds new subject (section) at the end of the file
    private void addSubjectLine(String subject){
        // Stored as a line of its own; saveFile writes it without an extra separator, leaving one
        // blank line before the new section.
        lines.addElement(System.getProperty("line.separator"));
        lines.addElement("[" + subject +"]");
    }
    
    //find a subject line number and returns -1 if subject was not found
    private int findSubjectLine(String subject){
        subject = "[" + subject + "]";
        for (int i=0; i<lines.size(); i++){
            String line = (String)lines.elementAt(i);
            if (m_bCaseInSensitive)
            {
                if (subject.equalsIgnoreCase(line))
                    return i;                
            }
            else            
            {
                if (subject.equals(line))
                    return i;
            }
        }
        return -1;
    }
    
    /** 
     * return whether a subject exists in configuration file.
     * @param subject
     * @return true if the subject line is present
     */
    public boolean subjectExists(String subject)
    {
        subject = "[" + subject + "]";
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            if (m_bCaseInSensitive)
            {
                if (subject.equalsIgnoreCase(line))
                    return true;
            }
            else
            {
                if (subject.equals(line))
                    return true;

            }
        }
        return false;
    }
    
    //returns line number after the last assignment or separator line of the subject
    private int endOfSubject(int subject){
        // Default insertion point is just after the header, used when the section has no
        // assignments yet.
        int result = subject + 1;
        if (result>=lines.size())
            return lines.size();
        
        for (int i = subject + 1; i < lines.size(); i++) {
            if (isanAssignment((String) lines.elementAt(i)))
                result = i + 1;
            
            if (isaLFCR((String) lines.elementAt(i))) {
                System.out.println("Detecting line separator...");
                result = i + 1;
            }
            
            // The scan stops at the next header, so the end never passes into the following
            // section.
            if (isaSubject((String) lines.elementAt(i)))
                break;
        }
        
        return result;
    }
    
    //tells whether a string is singular assignment statement
    private boolean isanAssignment(String line){
        // Lines starting with ';' are comments even when they contain '='.
        if ((line.indexOf("=") != -1) && (line.startsWith(";") == false))
            return true;
        
        return false;
    }
    
    // tells whether a line consists of the system line separator
    private boolean isaLFCR(String line){
        if (line.equals(System.getProperty("line.separator")) == true) {
            return true;
        }
        return false;
    }    
    
    //returns all lines
    public Vector getLines(){
        // A shallow copy: the list can be changed freely, the strings are shared.
        return (Vector)lines.clone();
    }
    
    //returns an array of variables for particular subject
    public String [] getVariables(String subject){
        int index = subjects.indexOf(subject);
        if (index != -1) {
            Vector temp = (Vector) variables.elementAt(index);
            
            String[] result = new String[temp.size()];
            temp.copyInto(result);
            
            return result;
        } else{
            return new String[0];
        }
    }
    
    //returns array of subjects
    public String [] getSubjects(){
        String[] result = new String[subjects.size()];
        subjects.copyInto(result);
        return result;
    }
    
    //returns value
    public String getValue(String subject, String variable){
        // Lookups use the exact subject text; the case-insensitive flag only affects header
        // searches in lines and deleteSubject.
        int index = subjects.indexOf(subject);
        if (index == -1)
            return "";
        
        Vector value = (Vector)values.elementAt(index);
        int index1 = ((Vector)variables.elementAt(index)).indexOf(variable);
        
        if (index1 != -1)
            return (String)value.elementAt(index1);
        
        return "";
    }
    
    //returns all values of a variable, one per line
    public String getValuesAsBlock(String subject, String varName)
    {
        String result = "";
        
        int index = subjects.indexOf(subject);
        if (index != -1)
        {
            Vector values = (Vector)this.values.elementAt(index);
            Vector variables = (Vector)this.variables.elementAt(index);
            
            for (int i=0; i<variables.size(); i++)
            {
                if (variables.elementAt(i).equals(varName))
                    result = result + values.elementAt(i) + System.getProperty("line.separator");
            }
        }
        return result;
    }
    
    //deletes value
    public void deleteValue(String subject, String variable) throws IOException{
        int subjectIndex = subjects.indexOf(subject);
        if (subjectIndex == -1)
            return;
        
        Vector value = (Vector)values.elementAt(subjectIndex);
        Vector variable_t = (Vector)variables.elementAt(subjectIndex);
        int variableIndex = variable_t.indexOf(variable);
        
        if (variableIndex != -1){
            value.removeElementAt(variableIndex);
            variable_t.removeElementAt(variableIndex);
            
            variableIndex = findAssignmentLine(subject, variable);
            if (variableIndex != -1)
                lines.removeElementAt(variableIndex);
            
            // Only the local reference is cleared; an emptied section stays listed in subjects.
            if (variable_t.size() == 0)
                variable_t = null;
            
            //save change to the file
            if (saveOnChange)
                saveFile();
        }
    }
    
    //deletes a subject
    public void deleteSubject(String subject) throws IOException{
        int subjectIndex = -1;
        
        if (m_bCaseInSensitive)
        {
            Object oSubject = null;
            for (int i=0;i<subjects.size();i++)
            {
                oSubject = subjects.get(i);
                if (((String)oSubject).equalsIgnoreCase(subject))
                {
                    subjectIndex = i;
                    break;
                }
            }    
        }
        else
        {
            subjectIndex  = subjects.indexOf(subject);
        }
        if (subjectIndex == -1){
            return;
        }
        
        // The three parallel vectors are removed at the same index to keep them aligned.
        values.removeElementAt(subjectIndex);
        variables.removeElementAt(subjectIndex);
        subjects.removeElementAt(subjectIndex);
        
        
        subjectIndex = findSubjectLine(subject);
        int temp = endOfSubject(subjectIndex);
        // Starts one line above the header to also remove the blank line before it, unless the
        // header is the first line or the line above it is not blank.
        int firstIndex = (subjectIndex - 1 < 0
                || ((String) lines.elementAt(subjectIndex - 1)).trim().length() != 0 ? subjectIndex : subjectIndex - 1);
        
        // Always removes at firstIndex, because each removal shifts the next line into that slot.
        for (int i = firstIndex; i < temp; i++)
            lines.removeElementAt(firstIndex);
        
        //to delete data source from "ODBC Data Sources" section in the same file
        String vars[] = getVariables(INI_SECTION_HEADER_ODBCDS);
        // Any entry in the ODBC list whose section no longer exists is removed with it.
        for (String oDSN: vars)
            if (subjectExists(oDSN) == false)
                deleteValue(INI_SECTION_HEADER_ODBCDS, oDSN);

        if (saveOnChange)
            saveFile();
    }
    
    public void setCaseInSensitive(boolean bCaseInSensitive)
    {
        m_bCaseInSensitive = bCaseInSensitive;
    }
    
    public void saveFile() throws IOException {
        Writer outputData = null;
        if (m_sEncoding != null)
        {
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            outputData = new BufferedWriter(new OutputStreamWriter(fileOutputStream, m_sEncoding));
        }
        else
        {
            outputData = new BufferedWriter(new FileWriter(new File(fileName)));
        }
        
        for (int i = 0; i < lines.size(); i++)
            if (lines.elementAt(i).equals(System.getProperty("line.separator")) || (i == lines.size() - 1))
                outputData.write((String) lines.elementAt(i));
            else
                outputData.write((String) lines.elementAt(i) + System.getProperty("line.separator"));
        
        outputData.close();
        outputData = null;

        // Call this->loadFile() after saveFile() to keep synchronization
        // between the cache and the file.
        loadFile(true);
    }
    
    private int getIntValue(String subject, String value) throws NumberFormatException{
        String val = getValue(subject, value);
        
        // A missing or empty value counts as 0; non-numeric text still throws
        // NumberFormatException.
        if (val.equals("") == true)
            val = "0";
        
        return Integer.parseInt(val);
    }
    

}
