package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.plugins.fact.OSBitSize;
import com.ralrerix.tools.mcdgnstc.plugins.fact.OSName;
import com.ralrerix.tools.mcdgnstc.plugins.utils.registry.LoadLibrary;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static helpers for reading and writing files, strings, serialized objects, XML and zip archives;
 * never instantiated.
 */
public abstract class FileUtilities {

  static final String sDLLName = "MFHCNat";
  static boolean lDLLLoaded = false;
  
  static {
    // The native library is loaded only on 64-bit Windows; elsewhere lDLLLoaded stays false and
    // WOWRedirector never calls into native code.
    try {
      if(OSName.isWindows() && OSBitSize.getOsBitSize() == 64) {
        LoadLibrary.loadLibrary(sDLLName);
        lDLLLoaded = true;
      }
    }
    catch (UnsatisfiedLinkError e) {
      DiagnosticException lEx = new DiagnosticException("Could not load " + sDLLName, e);
      Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
    }
    catch (SecurityException e) {
      DiagnosticException lEx = new DiagnosticException("Could not load " + sDLLName, e);
      Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
    }
    catch (DiagnosticException e) {
      String lMessage = "Could not load " + sDLLName + ": " + e.getLocalizedMessage();
      Logger.GetLogger().Log("Error", lMessage);
    }
  }

	/**
	 * Turns a file into a string. This is the same as fileToString(File file)
	 * but provided for convenience.
	 * 
	 * @param iFilename
	 *            A string which names a file. Forward and back slashes are
	 *            replaced by the separator of the operating system.
	 * @return A String containing a file, or a DiagnosticException.
	 */
	public static String fileToString(String iFilename) throws DiagnosticException
	{
        // The existence check runs before opening, so a missing file is reported by its name alone
        // rather than as an IOException message.
        String lFilename = FileUtilities.replaceSeparator(iFilename);
		File file = new File(lFilename);
        if (file.exists()) {
        	return fileToString(file);
        }
        else {
        	DiagnosticException de = new DiagnosticException(file.getName()
        			+ " not found");
        	throw de;
        }
    }

    /** Loads a file into a string expecting UTF-8 encoding.
     *  If you wish to use a differant type of encoding, call 
     *  fileToString(FileInputStream fis, String encoding) instead.
     * 
     *  @param iFilePath Must be a discreet system file (e.g. non-jar).
     *  @throws NullPointerException for NULL parameters
     *  @throws DiagnosticException -- reformatted exceptions
     *  @return <code>String</code> -- The loaded file
     */
    public static String fileToString(File iFilePath) throws DiagnosticException {
    	
    	String lOutString = null;
    	FileInputStream fis = null;
    	
    	// If FileInputStream construction fails, no stream is open; a failure later in the read
    	// leaves fis unclosed because there is no finally block.
    	try {    		
    		// open a stream reader on the file
    		fis = new FileInputStream(iFilePath);
    		    		
    		// load the file into a string
    		lOutString = FileUtilities.fileToString(fis);
    	}
    	catch (IOException e) {
    		DiagnosticException de = new DiagnosticException(e.getLocalizedMessage());
            throw de;
    	}   	
    	
    	return lOutString;
    }

    
    /** Loads an opened file resource into a string, expecting UTF-8 encoding.
     *  If you wish to use a differant type of routines encoding call 
     *  fileToString(FileInputStream fis, String encoding) instead.
     * 
     *  @param fis (required) Must be a discreet system file (e.g. non-jar).
     *  @throws NullPointerException for NULL parameters
     *  @throws DiagnosticException when the read or translation fails
     *  @return <code>String</code> -- The loaded file
     */
    public static String fileToString(FileInputStream fis) throws DiagnosticException {
    	
    	String lOutString = null;
    	
    	lOutString = FileUtilities.fileToString(fis,"UTF-8");
    	  	
    	return lOutString;
    }
    
    /** Loads an opened file resource into a string.
     * 
     * @param fis (required) Must be a discreet system file (e.g. non-jar).
     * @param encoding (required) the encoding of the file
     * @throws NullPointerException for NULL parameters
     * @throws DiagnosticException when the read or translation fails
     * @return <code>String</code> -- The loaded file
     */
   public static String fileToString(FileInputStream fis, String encoding) throws DiagnosticException {
        
        // Reads in 1024-char chunks until read returns -1; an empty file yields "". Both streams
        // are closed only on success.
        try {
        	// allocate the output copy
        	StringBuffer sb = new StringBuffer(1000);
        	
        	// open an appropriate buffered reader on the file
        	BufferedReader in = new BufferedReader(new InputStreamReader(fis, encoding));
        	
        	// read the file
            char[] buf = new char[1024];
            int numRead = 0;
            while ((numRead = in.read(buf)) != -1)
                sb.append(buf, 0, numRead);
            
            // close the file
            in.close();
            // The reader close above already closes fis through the wrapped InputStreamReader;
            // this second close repeats it.
            fis.close();

    	// copy the data to the output string
        return sb.toString();
        
        }
        catch (IOException e) {
        	DiagnosticException de = new DiagnosticException(e.getLocalizedMessage());
            throw de;
        }
    }
   
    public static void stringToFile(final String str, String filename) throws DiagnosticException {
        stringToFile(str, new File(filename));
    }

	public static void stringToFile(final String str, File file) throws DiagnosticException {
        
		FileUtilities.stringToFile(str, file, "UTF-8"); 
	}
    

    /** Writes a string to a file using the appropriate encoding translator type, writing no UTF-8 BOM
     */
	public static void stringToFile(final String str, File file, String encoding) throws DiagnosticException {
       
        FileUtilities.stringToFile(str, file, encoding, false); 
    }
	
    /**
     * With writeBOM true and the encoding exactly "UTF-8", EF BB BF is decoded to U+FEFF and
     * written first, so the file starts with those three bytes. Other encodings ignore writeBOM.
     */
    public static void stringToFile(final String str, File file, String encoding, boolean writeBOM)
    throws DiagnosticException {
        
        try {
        	// FileOutputStream truncates any existing file. The writer is closed only on success,
        	// so an exception while writing leaves the file handle open.
        	FileOutputStream out_file = new FileOutputStream(file);
        	OutputStreamWriter file_writer = new OutputStreamWriter(out_file, encoding);
        	
        	if (writeBOM && "UTF-8".equals(encoding)) {
        		final byte[] bom = new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF };
        		file_writer.write(new String(bom, encoding));
        	}
        	
        	file_writer.write(str);
        	file_writer.close();
        }
        catch (IOException e) {
            DiagnosticException de = new DiagnosticException(e.getLocalizedMessage());
            throw de;
        }
    }

    public static byte[] fileToByteArray(String iFilename) throws IOException {
        String lFilename = FileUtilities.replaceSeparator(iFilename);
        File file = new File(lFilename);
        if (file.exists()) {
        	return fileToByteArray(file);
        }
        else
        	throw new FileNotFoundException(file.getName() + " not found");
     
    }
       
    public static byte[] fileToByteArray(File file) throws IOException {
    	return fileToByteArray(new FileInputStream(file));
    }
       
    /**
     * Relies on available() returning the whole remaining length and on one read() filling the
     * array; for a regular file this usually holds, but the return value of read is not checked.
     */
    public static byte[] fileToByteArray(FileInputStream fis) throws IOException {
        byte[] b = new byte[fis.available()];
        fis.read(b);
        fis.close();
        return b;
    }

    public static void byteArrayToFile(byte[] byteArr, String filename) throws IOException {
        byteArrayToFile(byteArr, new File(filename));
    }

    public static void byteArrayToFile(byte[] byteArr, File file) throws IOException {
        byteArrayToFile(byteArr, new FileOutputStream(file));
    }

    public static void byteArrayToFile(byte[] byteArr, FileOutputStream fos) throws IOException {
        fos.write(byteArr);
        fos.close();
    }

    /**
     * Throws StringIndexOutOfBoundsException for an empty string. A trailing slash of either kind
     * is kept as is, even if it is not the OS separator.
     */
    public static String toDirectory(String dir) {
        if ((dir.charAt(dir.length() - 1) != '\\') && (dir.charAt(dir.length() - 1) != '/'))
            return dir + System.getProperty("file.separator");
        return dir;
    }
    
    /**
     * Turns a path into a single file name by replacing each of \ / : * ? " < > | with a bracketed
     * word, e.g. "C:\a" becomes "C[colon][bkslsh]a". The brackets introduced here contain none of
     * the replaced characters, so later replacements never alter them.
     */
    public static String toFilename(String iFilename) {
			// backslashes are replaced first, before any bracket markers are introduced
			String lFilename = iFilename.replaceAll( "\\\\" , "[bkslsh]" );
			lFilename = lFilename.replaceAll( "/" , "[fwdslsh]" );
			lFilename = lFilename.replaceAll( ":" , "[colon]" );
			lFilename = lFilename.replaceAll ( "\\*" , "[star]");
			lFilename = lFilename.replaceAll ( "\\?" , "[questmark]");
			lFilename = lFilename.replaceAll ( "\"" , "[qte]");
			lFilename = lFilename.replaceAll ( "<" , "[lt]");
			lFilename = lFilename.replaceAll ( ">" , "[gt]");
			lFilename = lFilename.replaceAll ( "\\|" , "[pipe]");
			
			return lFilename;
    }

	/**
	 * Deletes depth first, because a directory can only be removed once it is empty. Returns only
	 * the result of deleting the top path, so a failed nested delete shows up as false there.
	 * listFiles returns null for a non-directory, which makes the loop throw.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	// Method used to delete files by extension.
	// Allows one to pass an array of extensions to delete. 
	public static void deleteFilesbyExtension(File path, String[] extensions) {
		// Matching is a case-sensitive suffix test, so "log" also matches "catalog".
		// Subdirectories are not searched.
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				for (int j = 0; j < extensions.length; j++) {
					if (files[i].isFile() && files[i].getName().endsWith(extensions[j])) { 
						files[i].delete();
					}
				}
			}
		}
	}
	
	/**
	 * Return the element that has an attribute (attributeName) with a value (key).
	 * 
	 * @param executableSetList, org.w3c.dom.NodeList that contains all the objects.
	 * @param attributeName, an attribute which is used for search
	 * @param key, to be search in the attributes
	 * @return Element
	 */
	public static Element findElementByAttribute(NodeList executableSetList, String attributeName, java.lang.String key) {
		// Any null argument gives null rather than an exception. Every item must be an Element, or
		// the cast throws ClassCastException.
		if(executableSetList == null || attributeName == null || key == null){
			return null;
		}
		int size = executableSetList.getLength();
	
		for(int i=0; i<size; i++){
			Element _node = (Element)executableSetList.item(i);
			if(key.equals(_node.getAttribute(attributeName))){
				return _node;
			}
		}
		return null;
	}
	
	
	/**
	 * Load the fileName and convert it to org.w3c.dom.Document
	 *
	 * Using a javax.xml.parsers.DocumentBuilder
	 *
	 * Using a org.w3c.dom.Document
	 *
	 * @param fileName 
	 *            file name to be loaded and converted to a org.w3c.dom.Document
	 *
	 * @return The loaded and converted Document
	 */
	public static Document fileToDOM(String fileName) throws DiagnosticException {
		String lFileName = FileUtilities.replaceSeparator(fileName);
		
		Document _document = null;

		// External entities and external DTDs are switched off, so parsing reads only the given
		// file. The catch-all Throwable also wraps runtime errors into DiagnosticException.
		DocumentBuilderFactory _factory = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities
			_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder _builder = _factory.newDocumentBuilder();
			_document = _builder.parse(new File(lFileName));
			return _document;
		} catch (ParserConfigurationException e) {
			DiagnosticException dE = new DiagnosticException("Cannot parse xml file: " + fileName, e);
			// The cause is already passed to the constructor, so initCause may throw
			// IllegalStateException if that constructor sets it.
			dE.initCause(e);
			throw dE;
		} catch (SAXException e) {
			DiagnosticException dE = new DiagnosticException("Cannot parse xml file: " + fileName, e);
			throw dE;
		} catch (IOException lE) {
			DiagnosticException dE = new DiagnosticException("Cannot parse xml file: " + fileName, lE);
			throw dE;
		} catch(Throwable t) {
			DiagnosticException dE = new DiagnosticException("Cannot parse xml file: " + fileName, t);
			throw dE;
		}
	}

	/**
	 * Load a String and convert it to org.w3c.dom.Document
	 *
	 * Using a javax.xml.parsers.DocumentBuilder
	 *
	 * Using a org.w3c.dom.Document
	 *
	 * @param XML
	 *            the string XML to be converted
	 * @return The loaded and converted Document
	 */
	public static Document stringToDOM(String XML) throws IOException {
		
		Document _document = null;

		DocumentBuilderFactory _factory = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities
			_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder _builder = _factory.newDocumentBuilder();
			// The string is encoded as UTF-8 bytes, so the XML declaration should state UTF-8 or
			// none.
			_document = _builder.parse(new ByteArrayInputStream(XML.getBytes("UTF-8")));
			return _document;
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static Object fileToObject(String fileName) throws IOException, ClassNotFoundException {
		String lFileName = FileUtilities.replaceSeparator(fileName);
		// If the ObjectInputStream constructor fails on a bad header, fis is never closed.
		FileInputStream fis = new FileInputStream(lFileName);
		
		ObjectInputStream ois = new ObjectInputStream(fis);
		Object _object;
		try
		{
			_object = ois.readObject();
		}
		catch (ClassNotFoundException cnfe)
		{
			throw cnfe;
		}
		catch (IOException ioe)
		{
			throw ioe;
		}
		finally
		{
			ois.close();
		}
		return _object;
	}

	public static void ObjectToFile(Object _object, String fileName) throws IOException {
		FileOutputStream fos = new FileOutputStream(fileName);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try
		{
			oos.writeObject(_object);
		}
		catch (IOException ioe)
		{
			throw ioe;
		}
		finally
		{
			oos.close();
		}
	}	
	
	/**
	 * Only the first character of file.separator is used; both slash kinds map to it, e.g.
	 * "a/b\\c" becomes "a\\b\\c" on Windows.
	 */
	public static String replaceSeparator(String path){
    	String separator = System.getProperty("file.separator");
    	
    	// set the separator to the first character of the 
    	// system file.separator
    	char separatorChar = separator.charAt(0);
    	String lpath = path.replace( '\\',  separatorChar);
    	lpath = lpath.replace( '/' , separatorChar);
    	return lpath;
	}

	/**
	 * Takes the resource defined as resourceName and copies it to outputFileName.
	 * @param source
	 * @param resourceName
	 * @param outputFileName
	 * @throws IOException
	 */
	public static void loadAndWriteResource(Object source, String resourceName, String outputFileName)
		throws IOException
	{
		// getResourceAsStream resolves names relative to the source object's class package unless
		// they start with "/", and returns null if the resource is missing, which makes read
		// throw.
		InputStream _is = source.getClass().getResourceAsStream(resourceName);
		// get byte array 
		byte[] _bs = new byte[0]; 
		int b;
		while( (b = _is.read() ) != -1) {
			// Each byte copies the whole array, so copying n bytes costs O(n^2).
			_bs = conc(_bs, (byte)b);
		}
		_is.close();
		byteArrayToFile(_bs, outputFileName);
	}
	
	/*
	 * Concatenate a new byte to the original array and return the result
	 */
	private static byte[] conc(byte[] org, byte newByte) {
		int orgSize = org.length;
		byte[] b = new byte[orgSize + 1];
		System.arraycopy(org, 0, b, 0, orgSize);
		b[orgSize] = newByte;
		return b;
	}
	
	/**
	 * This function will create the passed in zip file name (full path) 
	 * and archive the contents of the directory
	 * 
	 * @param iDirectory - directory that should be zipped up
	 * @param iZipFileFullPath - zip output file
	 * 
	 * @throws IOException - any I/O errors
	 * 
	 */
	public static void zipDirectory(File iDirectory, String iZipFileFullPath)
	    throws IOException, IllegalArgumentException
	{
		// Only direct children are archived, because zipFiles skips directories.
		if (!iDirectory.isDirectory())
			throw new IllegalArgumentException("Not a directory:  "+ iDirectory.getAbsolutePath());

		File[] entries = iDirectory.listFiles();

		zipFiles(entries, iZipFileFullPath);
	}

	/**
	 * This function will create the passed in zip file name (full path) 
	 * and archive only the files in the file list. Directories will 
	 * not be zipped. 
	 * 
	 * @param iFileList - list of files to be zipped
	 * @param iZipFileFullPath - zip file name (full path)
	 * 
	 * @throws IOException - any I/O errors
	 * 
	 */
	public static void zipFiles(File[] iFileList, String iZipFileFullPath) throws IOException, IllegalArgumentException 
	{
		byte[] lBuffer = new byte[4096]; // Create a buffer for read
											// and write
		FileInputStream in;
		ZipEntry entry;

		// Any old archive is removed first so that no leftover data remains.
		File lZipFile = new File(iZipFileFullPath); // If the file exists
		// delete it first.
		if (lZipFile.exists())
			lZipFile.delete();

		// Create the ZIP File
		// Create the stream
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(iZipFileFullPath));

		// Compress the files
		for (File lFile : iFileList) {
			// The entry name is lFile.getPath() as given, which may be absolute or include drive
			// letters, so extraction reproduces that path.
			if (!lFile.isDirectory()) {
				// Input file
				in = new FileInputStream(lFile);
				// Add ZIP entry to the output stream
				entry = new ZipEntry(lFile.getPath());
				out.putNextEntry(entry);

				// Transfer bytes from the file to the ZIP file
				int lBytesRead;
				while ((lBytesRead = in.read(lBuffer)) != -1) {
					out.write(lBuffer, 0, lBytesRead);
				}

				// Close the current file
				in.close();
			}
		}

		// Close the stream, and the file
		out.close();
	}
	
	/**
	 * Determines if a file is a binary file based on the list of some some common extensions for text files and if not then treat this as binary.
	 * 
	 * @param iFile input file
	 * @return true is iFile is binary
	 */
	public static boolean isBinaryFile(File iFile) {
		// This is a plain suffix test with no dot for most entries, so "mycom" or "catalog" also
		// count as text. The entries with a leading dot, such as ".c", avoid matching names like
		// "abc".
		String lLowerCaseFileName = iFile.getName().toLowerCase();
		String[] lExtensionList = new String[]
		{
				"txt",
				"xml",
				"log",
				"html",
				"xhtml",
				"asp",
				"aspx",
				"jsp",
				"rss",
				"xsl",
				"php",
				"cfm",
				"js",
				"cgi",
				"property",
				"properties",
				"ini",
				"pds",
				"mtc",
				"java",
				".c",
				".h",
				".cpp",
				".vb",
				"csv",
				"hist",
				"sys",
				"com",
				"bat"
		};
		
		for (String lExtension : lExtensionList) {
			if (lLowerCaseFileName.endsWith(lExtension)) {
				return false;
			}
		}	
		
		return true;
	}
	
	/**
	 * Create a list of files from the passed-in file names. 
	 * <p>
	 * If iCheckExists is true then assert that all files exist and throw 
	 * an IllegalArgumentException if any are not exist.  Otherwise if iSkipNonExisting is true 
	 * then any files that don't exist are skipped over and will not appear in the result.
	 * 
	 * @return an array of File objects corresponding to the passed-in file names.
	 * 
	 * @throws IllegalArgumentException thrown if iCheckExists is true and any of the files don't exist
	 */
	public static File[] getFiles(String[] iFileNames, boolean iCheckExists,
			boolean iSkipNonExisting)  {
		ArrayList<File> lResult = new ArrayList<File>();
		// A null iFileNames throws NullPointerException. Existence is checked once per name, so
		// files can appear or vanish afterwards.
		for(String lFileName : iFileNames) {
			File lNewFile = new File(lFileName);
			boolean lFileExists = lNewFile.exists();
			if (!lFileExists && iCheckExists) {
				// The assert fires only when assertions are enabled; otherwise the
				// IllegalArgumentException below reports the missing file.
				assert false : "The file should exist";
				throw new IllegalArgumentException(lFileName + "doesn't exist");
			}
			// When iSkipNonExisting is false, missing files are kept in the result.
			if (lFileExists || (!iSkipNonExisting)) {
				lResult.add(lNewFile);
			}
		}
		return lResult.toArray(new File[0]);
	}
	
	/**
	 * Only returns files that exist (skipping over any that don't exist).
	 * <p>
	 * THIS FUNCTION WILL NOT THROW.
	 * 
	 * @return an array of File objects corresponding. Will have only those that exist.
	 */
	public static File[] getFilesThatExist(String[] iFileNames) {
		return getFiles(iFileNames, false, true);
	}
	
	/**
	 * Create a list of files from the passed-in file names. 
	 * <p>
	 * Asserts that all files exist and throws an IllegalArgumentException if any don't exist.
	 * 
	 * @return an array of File objects corresponding. Will be empty if and only if passed-in list of files was empty.
	 * 
	 * @throws IllegalArgumentException thrown if any of the files don't exist
	 */
	public static File[] getFiles(String[] iFileNames)
			{
		return getFiles(iFileNames, true, true);
	}
	
	/**
	 * Only returns files that were modified after the specified date.
	 * <p>
	 * THIS FUNCTION WILL NOT THROW.
	 * 
	 * @return an array of File objects corresponding. Will have only those modified after iAfter.
	 */
	public static File[] filterToModifiedAfter(File[] iFiles,
			Date iAfter) {
		ArrayList<File> lResult = new ArrayList<File>();		
		for(File lFile : iFiles) {
			// Strictly after: a file whose lastModified equals iAfter is excluded. Files that
			// don't exist have lastModified 0 and are dropped.
			if(iAfter.getTime() < lFile.lastModified()) {
				lResult.add(lFile);
			}
		}
		return lResult.toArray(new File[0]);
	}

	// private access to the native JNI call
  private static native int Wow64DisableWow64FsRedirectionNative() throws DiagnosticException;
  private static native void Wow64RevertWow64FsRedirectionNative(final int iOldValue) throws DiagnosticException;

  /**
   * A scoped switch for WOW64 file-system redirection. Construct it to disable redirection and
   * call Clean to restore the saved state. It does nothing unless redirection mode was requested
   * on 64-bit Windows with the native library loaded.
   */
  public static class WOWRedirector implements Cleanable {
    
    /**
     * null means nothing was changed, so Clean has nothing to restore.
     */
    private final Integer mOldValue;
    
    // redirection mode constants
    public static final int REDIRECTION_MODE_DO_NOT_REDIRECT = 0;
    public static final int REDIRECTION_MODE_REDIRECT = 1;

    /**
     * @param iRedirectionMode Either REDIRECTION_MODE_REDIRECT or REDIRECTION_MODE_DO_NOT_REDIRECT
     */
    public WOWRedirector(final int iRedirectionMode) throws DiagnosticException {
      if(iRedirectionMode == REDIRECTION_MODE_DO_NOT_REDIRECT) {
        mOldValue = null;
      }
      else if(FileUtilities.lDLLLoaded && OSName.isWindows() && OSBitSize.getOsBitSize() == 64) {
        // only do this under 64 bit windows with the native library loaded
        mOldValue = Wow64DisableWow64FsRedirection();
      }
      else {
        mOldValue = null;
      }
    }
    
    /**
     * Restore failures are swallowed so that cleanup never throws.
     */
    @Override
    public void Clean() {
      try {
        if (mOldValue != null) {
          Wow64RevertWow64FsRedirection(mOldValue.intValue());
        }
      } catch (DiagnosticException e) {
        return;
      }
    }
    
    // wrappers around the native calls
    private synchronized static int Wow64DisableWow64FsRedirection() throws DiagnosticException {
      try {
        return Wow64DisableWow64FsRedirectionNative();
      }
      catch (DiagnosticException ex) {
        throw ex;
      }
      catch (Throwable t) {
	      throw new DiagnosticException(t);
      }
    }

    private synchronized static void Wow64RevertWow64FsRedirection(final int iOldValue) throws DiagnosticException {
      try {
        Wow64RevertWow64FsRedirectionNative(iOldValue);
      }
      catch (DiagnosticException ex) {
        throw ex;
      }
      catch (Throwable t) {
	      throw new DiagnosticException(t);
      }
    }
  }
}
