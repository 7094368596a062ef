package com.ralrerix.tools.mautils.controls.files;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class used to represent an .ini file. Each ini instance is
 * corresponding to a actual .ini file physically
 */
public class MAIniFile
{
	/**
	 * Represents an ini file
	 * @param fileName The full qualified file name
	 * @param loadFile whether load the file or not
	 * @param allowRepeatedVariables whether allow the repeated variables or not
	 */
	public MAIniFile(String fileName, boolean createFileIfNotExist, boolean loadFile, boolean allowRepeatedVariables)
			throws IOException
	{
		this(fileName, createFileIfNotExist, null, loadFile, allowRepeatedVariables);
	}
	
	/**
	 * Represents an ini file
	 * @param fileName The full qualified file name
	 * @param loadFile whether load the file or not
	 */
	public MAIniFile(String fileName, boolean createFileIfNotExist, boolean loadFile) throws IOException
	{
		this(fileName, createFileIfNotExist, null, loadFile, false);
	}
	
	/**
	 * Represents an ini file
	 * @param fileName The full qualified file name
	 */
	public MAIniFile(String fileName, boolean createFileIfNotExist)throws IOException
	{
		this(fileName, createFileIfNotExist, null, true, false);
	}
	
	/**
	 * Represents an ini file
	 * @param fileName The full qualified file name
	 * @param encoding The encoding of the file
	 * @param loadFile whether load the file or not
	 */
	public MAIniFile(String fileName, boolean createFileIfNotExist, String encoding, boolean loadFile,
			boolean allowRepeatedVariables) throws IOException
	{
		this.mFileName = fileName;
		this.mEncoding = encoding;
		this.mLoadFile = loadFile;
		this.mAllowRepeatedVariables= allowRepeatedVariables;
		this.mSubjects = new ArrayList <Subject>();
		
		this.mCreateFileIfNotExist = createFileIfNotExist;
		
		if (mLoadFile)
		{
			// only need to load it for once
			loadFile();
		} 
	}
	
	/**
	 * Deletes the specified subject
	 * @throws MAIniFileException
	 */
	public void deleteSubject(String subject) throws MAIniFileException
	{
		if (mFinalized)
		{
			throw new MAIniFileException(LocalizedStrings.getString("IDS_UTILS_INIFILE_CANNOT_DELETE_SUBJECT"));
		}
		// The removal matches subject names case-insensitively, through Subject.equals.
		if(!mSubjects.remove(new Subject(subject))) 
		{
			throw new MAIniFileException(LocalizedStrings.localizeMessage("IDS_UTILS_INFILE_SUBJECT_NOT_EXISTS", subject));
		}
	}
	
	/**
	 * Gets all the subjects from the current file
	 */
	public List <String> getAllSubjects()
	{
		List <String> subjects = new ArrayList <String> ();
		for(Subject s: mSubjects)
		{
			// The dummy subject holds lines that come before the first section header, and callers
			// never see it as a subject.
			if(DUMMY_SUBJECT.equalsIgnoreCase(s.getSubjectName()))
			{
				continue;
			}
			subjects.add(s.getSubjectName());
		}
		
		return subjects;
		
	}
	
	/**
	 * Sets the value for the specific variable defined in the subject
	 * @throws MAIniFileException
	 */
	public void setValue(String subject, String variable, String value) throws MAIniFileException
	{
		if (mFinalized)
		{
			throw new MAIniFileException(LocalizedStrings.getString("IDS_UTILS_INIFILE_FINALIZED_VARIABLE_SAVE_ERROR"));
		}
		Subject s = retrieveSubject(subject);
		if(s == null)
		{
			// An unknown subject is created on demand and appended, so it is written after all
			// existing subjects.
			s = new Subject(subject);
			mSubjects.add(s);
		}
		s.addVariablePair(variable, value);
	}
	
	public boolean isSubjectExist(String subject)
	{
		return retrieveSubject(subject)==null?false:true;
	}
	

	/**
	 * Gets the value for the spcefic variable
	 * @param subject The subject of the variable
	 * @param variable The variable name to be retrieved
	 * @return The value of the variable
	 */
	public String getValue(String subject, String variable)
				throws MAIniFileException
	{
		// Throws rather than returning null when either the subject or the variable is absent.
		return getVariablePair(subject, variable).getValue();
	}
	
	/**
	 * Gets all the variable pairs for a subject
	 * @throws MAIniFileException
	 */
	public List <VariablePair> getAllVariablePairs(String subject) throws MAIniFileException
	{
		Subject s = retrieveSubject(subject);
		if(s == null)
		{
			throw new MAIniFileException(LocalizedStrings.localizeMessage("IDS_UTILS_INFILE_SUBJECT_NOT_EXISTS", subject));
		}
		else
		{
			// The returned list is a new list that excludes comment entries, so changing it does
			// not change the subject.
			return s.getVariablePairs();
		}
	}

	/**
	 * Deletes a variable
	 * @param subject The subject of the variable
	 * @param variable The variable name to be retrieved
	 */
	public void deleteVariable(String subject, String variable) throws MAIniFileException
	{
		if (mFinalized)
		{
			throw new MAIniFileException(LocalizedStrings.getString("IDS_UTILS_INIFILE_FINALIZED_VARIABLE_SAVE_ERROR"));
		}
		Subject s = retrieveSubject(subject);
		// Deleting from a missing subject is silently ignored.
		if(s!=null)
		{
			s.removeVariable(variable);
		}
	}
	
	/**
	 * Gets the variable pair for the specified subject & variable
	 */
	public VariablePair getVariablePair(String subject, String variable)
			throws MAIniFileException
	{
		VariablePair vp;
		Subject s = retrieveSubject(subject);
		if(s != null)
		{
			vp = retrieveVariablePair(s, variable);
			if(vp == null)
			{
				throw new MAIniFileException(LocalizedStrings.localizeMessage("IDS_UTILS_INIFILE_VARIABLE_SUBJECT_NOT_EXIST", variable, subject));
			}
			return vp;
		}
		else
		{
			throw new MAIniFileException(LocalizedStrings.localizeMessage("IDS_UTILS_INFILE_SUBJECT_NOT_EXISTS", subject));
		}
	}


	/**
	 * Finalizes the ini file and write the ini file to disk
	 * @throws IOException
	 */
	public void finalizeAndSave() throws IOException
	{
		File f = null;
		// A backup is only made when the file was loaded at construction, because only then can
		// the path be expected to hold prior content.
		if (mLoadFile)
		{
			File oldFile = new File(mFileName);
			File bkFile = null;
			int i = -1;
			do
			{
				// Post-increment means the first candidate is fileName_bak-1, then fileName_bak0,
				// fileName_bak1 and so on, until a name not on disk is found.
				bkFile = new File(mFileName + "_bak" + (i++));
			} while (bkFile.exists());

			// ok, we have the backup file name, now do the move
			oldFile.renameTo(bkFile);

			// The backup is deleted in the finally block only when the write succeeds.
			f = bkFile; // keep the backup file to delete later
		}

		// now write the content
		BufferedWriter bw = null;
		boolean written = false;
		try
		{
			// With no encoding given, FileWriter uses the platform default charset.
			if (this.mEncoding == null)
			{
				bw = new BufferedWriter(new FileWriter(new File(mFileName)));
			} else
			{
				FileOutputStream fos = new FileOutputStream(mFileName);
				bw = new BufferedWriter(new OutputStreamWriter(fos,
						this.mEncoding));
			}
			for(Subject subject: mSubjects)
			{
				// the dummy subject does not need to be written as subject
				if(!subject.getSubjectName().equalsIgnoreCase(DUMMY_SUBJECT))
				{
					bw.write("[" + subject.getSubjectName() + "]" + LINE_SEPARATOR);
				}
				for(VariablePair vp: subject.mVariablePairs)
				{
					// A null value is written as an empty string, so a line reads "name=" rather
					// than "name=null".
					String value = vp.getValue() == null ? "":vp.getValue();
					if(vp.isComment())
					{
						bw.write(value);
					}
					else
					{
						bw.write(vp.getVariable() + VARIABLE_DELIMITER + value);
					}
					bw.write(LINE_SEPARATOR);					
				}
				// divides the subjects
				bw.write(LINE_SEPARATOR);
			}	
			written = true;
		} catch (IOException e)
		{
			throw e;
		} finally
		{
			if (bw != null)
			{
				bw.close();
			}
			
			if (f != null && written)
			{
				f.delete();
			}
			
			// This is set even when writing fails, so later edits through setValue,
			// deleteVariable, deleteSubject or VariablePair.setValue are rejected with an
			// exception.
			mFinalized = true;

		}
	}
	
	
	
	 /**
     * Represents a variable pair, which has two parts: a variable and a value.
     * Both are represented as a String
     */
    public class VariablePair
    {
        private String mVariable;
        private String mValue;
        private static final String FORMAL_COMMENT = "_Formal_Comment";
        private static final String INFORMAL_COMMENT = "_InFormal_Comment";
        private boolean mIsComment = false;
        
        VariablePair(String variable, String value)
        {
            this.mVariable = variable;
            this.mValue = value;
            // Comments are stored as pairs under reserved names, so a real variable with one of
            // these names is also treated as a comment.
            mIsComment = (variable.equalsIgnoreCase(FORMAL_COMMENT) || variable.equalsIgnoreCase(INFORMAL_COMMENT)); 
        }

        /**
         * Gets the variable defined in current VariablePair
         * @return The variable
         */
        public String getVariable()
        {
            return mVariable;
        }

        /**
         * Gets the value of the variable defined in current VariablePair
         * @return The variable's value
         */
        public String getValue()
        {
            return mValue;
        }

        /**
         * Sets the value of the variable defined inthe current VariablePair
         * @throws MAIniFileException
         */
        public void setValue(String newValue) throws MAIniFileException
        {
            if (mFinalized)
            {
                throw new MAIniFileException(LocalizedStrings.getString("IDS_UTILS_INIFILE_FINALIZED_VARIABLE_SAVE_ERROR"));
            }
            this.mValue = newValue;
        }
        
        private boolean isComment()
        {
        	return mIsComment;
        }
        
        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
            {
                return true;
            }
            else if((obj == null) || (!(obj instanceof VariablePair)))
            {
                return false;
            }
            else
            {
                final VariablePair vp = (VariablePair)obj;
                // Variable names compare case-insensitively, which addVariablePair relies on to
                // find an existing entry.
                return mVariable.equalsIgnoreCase(vp.getVariable());
            }
        }

        @Override
        public int hashCode()
        {
            return mVariable.hashCode();
        }
    }

    private class Subject
    {
        private String mSubject;
        private List <VariablePair> mVariablePairs;
        
        Subject(String subject)
        {
            mSubject = subject;
            mVariablePairs = new ArrayList <VariablePair> ();
        }
        
        private String getSubjectName()
        {
            return mSubject;
        }
        
        private void addVariablePair(String variable, String value) throws MAIniFileException
        {
            final VariablePair vp = new VariablePair(variable, value);
            // Unless repeats are allowed, a case-insensitive name match updates the first existing
            // entry in place, keeping its position and original spelling.
            if((!mAllowRepeatedVariables) && mVariablePairs.contains(vp))
            {
            	// This goes through VariablePair.setValue and so throws once the file is
            	// finalized.
            	mVariablePairs.get(mVariablePairs.indexOf(vp)).setValue(value);
            }
            else
            {
            	mVariablePairs.add(vp);
            }
        }
        
        private void addComment(String comment)
        {
        	// Lines starting with ";" are formal comments. Other unparseable lines, such as ones
        	// with no "=" or a leading "=", are informal comments.
        	if(comment.startsWith(COMMENT_CHAR))
        	{
        		mVariablePairs.add(new VariablePair(VariablePair.FORMAL_COMMENT, comment));
        	}
        	else
        	{
        		mVariablePairs.add(new VariablePair(VariablePair.INFORMAL_COMMENT, comment));
        	}
        }
        
        private void removeVariable(String variable)
        {
        	// The index steps back after each removal so that the element shifted into the current
        	// slot is also checked. The name match here is case-sensitive.
        	for(int idx = 0; idx < mVariablePairs.size(); idx ++)
            {
                if (mVariablePairs.get(idx).mVariable.equals(variable))
                {
                	mVariablePairs.remove(idx);
                	idx --;
                }
            }
        }
        
        private List<VariablePair> getVariablePairs()
        {
        	List<VariablePair> validVariables = new ArrayList<VariablePair>();
        	for(VariablePair vp: mVariablePairs)
        	{
        		if(!vp.isComment())
        		{
        			validVariables.add(vp);
        		}
        	}
        	return validVariables;
        }

        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
            {
                return true;
            }
            else if((obj == null) || (!(obj instanceof Subject)))
            {
                return false;
            }
            else
            {
                final Subject s = (Subject)obj;
                return mSubject.equalsIgnoreCase(s.getSubjectName());
            }
        }

        @Override
        public int hashCode()
        {
            return mSubject.hashCode();
        }
    }
    

	/*************************************************
     * PRIVATE METHODS/VARIABLES
     **************************************************/
    private String mFileName;

    private String mEncoding;
    
    private boolean mAllowRepeatedVariables = false; 
    
    private boolean mCreateFileIfNotExist = false;

    private static final String COMMENT_CHAR = ";";
    
    private static final String VARIABLE_DELIMITER = "=";

    private static final String DUMMY_SUBJECT = "_Dummy_Subject";
    
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private boolean mFinalized = false;
    
    private List <Subject> mSubjects;
    

    private boolean mLoadFile = false;

	/**
	 * Gets a subject object from the subject list with the input name
	 */
	private Subject retrieveSubject(String subjectName)
	{
		for(Subject s: mSubjects)
		{
			// Subjects compare case-insensitively, so "[Main]" and "[MAIN]" resolve to the first
			// one in the list.
			if(s.getSubjectName().equalsIgnoreCase(subjectName))
			{
				return s;
			}
		}
		return null;
	}
    
    private VariablePair retrieveVariablePair(Subject subject, String varName)
    {
    	List<VariablePair> variablePairs = subject.getVariablePairs();
    	for(VariablePair variablePair: variablePairs)
    	{
    		if(variablePair.getVariable().equalsIgnoreCase(varName))
    		{
    			return variablePair;
    		}
    	}
    	return null;
    }


    private void loadFile() throws IOException
    {
        BufferedReader reader = null;
        String variable;
        String value;
        final File file = new File(mFileName);

        // nothing to load when the file is missing and may be created later
        if (!file.exists())
        {
        	// A missing file is allowed only when creation is permitted. The subject list is then
        	// left empty, and the dummy subject is not added.
        	if(mCreateFileIfNotExist)
        	{
        		return;
        	}
        	else
        	{
        		throw new IOException(LocalizedStrings.getString("IDS_MACFGWIZ_EDITOR_CANNOT_FILE_RESPONSE_FILE"));
        	}
        }
        
        try
        {
        	// With no encoding given, the file is read with the platform default charset.
        	if (mEncoding == null)
        	{
        		reader = new BufferedReader(new FileReader(file));
        	}
        	else
        	{
        		reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), mEncoding));
        	}
        	
        	Subject subject;
        	// A dummy subject is added first to collect entries that appear before the first
        	// section header.
        	Subject currentSubject= new Subject(DUMMY_SUBJECT);
        	mSubjects.add(currentSubject);
        	String line = null;

        	while((line = reader.readLine()) != null)
        	{
        		line = line.trim();

        		if(line.length() == 0)
        		// blank line
        		{
        			continue;
        		}

        		// The name between the brackets is taken as-is. A repeated header adds a second
        		// Subject, which lookups never reach.
        		if(line.startsWith("[") && line.endsWith("]"))
        		// subject
        		{
        			subject = new Subject(line.substring(1,line.length()-1));
        			currentSubject = subject;
        			mSubjects.add(subject);
        		}
        		else if(line.startsWith(COMMENT_CHAR))
        		{
        			currentSubject.addComment(line);
        		}
        		else
        		{
        			int idx = -1;
        			idx = line.indexOf(VARIABLE_DELIMITER);

        			// idx > 0 requires a non-empty name. For example, "a=b=c" yields variable "a"
        			// and value "b=c", since only the first "=" splits.
        			if(idx > 0)
        			// a valid variable
        			{
        				variable = line.substring(0, idx).trim();
        				value = line.substring(idx + 1, line.length()).trim();
        				try
        				{
        					currentSubject.addVariablePair(variable, value);
        				}
        				catch(MAIniFileException exception)
        				{
        					// Load continues past a rejected pair and only reports the message.
        					System.err.println(exception.getMessage());
        				}
        			}
        			else
        			{
        				currentSubject.addComment(line);
        			}
        		}
        	}
        } catch (IOException e)
        {
            throw e;
        } 
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
    }
   
}
