package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Base64Encoder;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Serializable;
import java.rmi.dgc.VMID;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * The StringHelpers class contains utility functions to get strings and char arrays into and
 * out of files.  It also contains functions for moving, deleting, and renaming files. <br/>
 * <font color='red'> Note: </font> The methods in this class throw {@link DiagnosticException}
 * whenever an exception or error is encountered.  Proper behavior of the caller is to catch the
 * {@link DiagnosticException} and handle the problem (e.g., write an entry in a log file).
 * When an exception is of type {@link NotFoundException}, callers
 * should usually catch, log, and ignore.  <br/>
 *
 */
public class StringHelpers
{
/**
 * Returns the name of the method that called this method.
 * @return (String) - caller's method name, or an empty string if it cannot be found.
 */
    public static String GetCurrentMethodName()
    {
        StackTraceElement[] e = Thread.currentThread().getStackTrace();
        boolean doNext = false;
        // The scan starts at the innermost frame and returns the first frame after one named
        // GetCurrentMethodName, which is the direct caller.
        for (StackTraceElement s : e)
        {
            if (doNext)
            {
                return s.getMethodName();
            }
            // The frame after this method's own frame belongs to the caller
            doNext = s.getMethodName().equals("GetCurrentMethodName");
        }
        // Reached only when no frame follows the match, for example when the VM returns no stack
        // frames.
        return "";
    }

/**
 * Formats the stack trace of a throwable, one frame per line.
 * @param ex (Throwable)
 * @return (String)
 */
    public static String GetStackTrace(Throwable ex)
    {
        StringBuffer lSB = new StringBuffer();
        StackTraceElement[] e = ex.getStackTrace();
        for (StackTraceElement s : e)
        {
            // Only ex's own frames are listed, not those of its causes, and each line ends with
            // CRLF whatever the platform. A frame without source info shows file null and a
            // negative line number.
            lSB.append(s.getClassName() + "." + s.getMethodName() + " (file: " + s.getFileName() + " line: "
                    + s.getLineNumber() + ")\r\n");
        }
        return lSB.toString();
    }
//=======================================================================================
// HELPER CLASSES
//=======================================================================================
//=======================================================================================
//=======================================================================================
/**
     * BinaryChunkingReader is a wrapper around the {@link RandomAccessFile} class
     * which allows clients to read an arbitrarily large binary file in chunks of
     * limited length.
 * <br/>
     * The main use of this class is to host the mOffset which is tied to the Read function.
 * <br/>
 * Fields:
 * <ul>
 * <li><strong>mIn</strong>: {@link RandomAccessFile}</li>
 * <li>mFileLength</li>
 *             <blockquote>  File length cached at construction time. Assumes the file length
 *                           does not change in the lifetime of an instance of this object.
 * </blockquote>
 * <li>mOffset</li>
 *             <blockquote>  Position in the file where the next Read starts.
 * </blockquote>
 * </ul>
 *
 */
public static class BinaryChunkingReader
         implements Cleanable
{
    private final RandomAccessFile mIn;
    private final long mFileLength;
    private long mOffset;

/**
      * Constructor that takes a file name and sets up the instance.
      * @param iFileName (String) - name of file from which the object will read.
      * @throws {@link DiagnosticException}
      */

    public BinaryChunkingReader(String iFileName)
             throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            // With assertions enabled this raises AssertionError before the throw, so the
            // DiagnosticException is reached only when assertions are off. The same pair guards
            // every argument check in this class. An empty name is refused, but a name made only
            // of spaces passes.
            assert false;
            throw new DiagnosticException("ReadBinaryFromFile: " +
                                          "The file name cannot be null.");
        }
        File lFile = new File(iFileName);
        try
        {
            mIn = new RandomAccessFile(lFile, "r");
        } catch (FileNotFoundException ex)
        {
            // Converting checked exception to unchecked exception
            throw new DiagnosticException(ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
        // Taken once. Read clamps against this value, so later growth or shrinking of the file is
        // not seen.
        mFileLength = lFile.length();
        mOffset = 0;
    }

/**
     * Read a chunk of the desired length from the file.
     * @param iChunkSize (long) - chunk size to read in.
     * @return {@link Byte Array}
     * @throws {@link DiagnosticException}
     */
    public byte[] Read(long iChunkSize)
             throws DiagnosticException
    {
        // Clamp to what is left. With length 1000 and chunk 400 the calls return 400, 400 and 200
        // bytes, and after that every call returns an empty array because mFileLength - mOffset is
        // 0.
        long lBytesToRead = ((iChunkSize < (mFileLength - mOffset)) ?
                                      iChunkSize : (mFileLength - mOffset));
        // iChunkSize must not be negative. This allocation sits outside the try, so the
        // NegativeArraySizeException reaches the caller unwrapped.
        byte[] lBytes = new byte[(int)lBytesToRead];

        long lNumRead = 0;

        try
        {
            // Each read starts at mOffset. mOffset then advances by the count actually read, so
            // the next call continues right after the data read here.
            mIn.seek(mOffset);
            lNumRead = mIn.read(lBytes, 0, lBytes.length);
        } catch (IOException ex)
        {
            // Converting checked exception to unchecked exception
            throw new DiagnosticException(ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
        mOffset += lNumRead;
        return lBytes;
    }
/**
       * Close the {@link RandomAccessFile} open for this object.
       *
       * <blockquote>  Any exception is caught and ignored.</blockquote>
       *
       */
    @Override
    public void Clean()
    {
        try
        {
            // Close errors are swallowed so Clean can run from cleanup code without masking
            // another exception. Other throwables trip the assert when assertions are on and are
            // otherwise swallowed too.
            mIn.close();
        } catch (IOException ex)
        {
        } catch (Throwable ex)
        {
            assert false;
        }
    }
};
//=======================================================================================
//=======================================================================================
/**
 * BinaryAppender is a wrapper around FileOutputStream
 * which allows the caller to open a file and
 * then keep appending chunks.
     * <br/>
 *
 */

public static class BinaryAppender
         implements Cleanable
{
    private final FileOutputStream mFOS;

/**
 * Constructor that takes a string with the intended filename and opens the file for writing.
 * @param iFileName
 * @throws {@link  DiagnosticException}
 *
 */
    public BinaryAppender(String iFileName)
             throws DiagnosticException
    {
        File lDestFile = new File(iFileName);
        try
        {
            // Without an append flag FileOutputStream truncates an existing file. Appending
            // happens only across Append calls on this instance, starting from an empty file.
            mFOS = new FileOutputStream(lDestFile);
        }

            // Converting checked exceptions to unchecked exceptions
        catch (FileNotFoundException ex)
        {
            throw new DiagnosticException(ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
    }
/**
 *  Write the contents of an array of bytes to the end of the file represented by this object.
 * @param iBytes  byte array
 * @throws {@link DiagnosticException}
 */
    public void Append(byte[] iBytes)
             throws DiagnosticException
    {
        try
        {
            // An empty array writes nothing. A null array fails inside the try and is wrapped.
            mFOS.write(iBytes, 0, iBytes.length);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException(ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
    }
/**
 * Close the file represented by this object.
 */
    @Override
    public void Clean()
    {
        try
        {
            mFOS.close();
        }
        catch (IOException ex)
        {
        }
        catch (Throwable ex)
        {
            assert false;
        }
    }
};
//=======================================================================================
//=======================================================================================
//=======================================================================================
// IO HELPERS
//=======================================================================================
//=======================================================================================

/**
 * Writes data to the specified file.
 * @param iFileName (String) - file name to write data to.
 * @param iContent (String) - data to write to file.
 * @param iAppend (boolean) - true if data will be appended to the file.  Otherwise content is written to the
 * beginning of the file.
 * @throws {@link DiagnosticException}
 */

    public static void WriteStringToFile(String iFileName,
                                         String iContent,
                                         boolean iAppend)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;

            throw new DiagnosticException("AppendStringToFile: " +
                                          "The file name cannot be null.");
        }
        // Empty content is refused, so this method cannot produce an empty file; CreateEmptyFile
        // does that.
        if (iContent == null || iContent.compareToIgnoreCase("") == 0)
        {
            assert false;

            throw new DiagnosticException("AppendStringToFile: " +
                                          "The content cannot be null.");
        }

        // Require that code executed in a finally block never throws or else
        // it may mask another exception.
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            // Catch I/O exception so that we can rethrow it as an unchecked exception
            File lLogFile = new File(iFileName);

            // With iAppend false the file is truncated on open. With true the existing bytes stay
            // and writing starts at the end.
            FileWriter lFileWriter = new FileWriter(lLogFile, iAppend);
            // Each writer is registered right after it is created, before any call that can throw,
            // so the finally block covers it.
            lCleaner.Add(lFileWriter,"close");

            // Text written here sits in this buffer until lBufferedWriter is flushed or closed,
            // which happens only through lCleaner.Clean() in the finally block.
            BufferedWriter lBufferedWriter = new BufferedWriter(lFileWriter);
            lCleaner.Add(lBufferedWriter,"close");

            //Add line separator if appending to a file that already has content
            if(iAppend && lLogFile.length() > 0)
                lBufferedWriter.write(System.getProperty("line.separator"));

            // A separator goes only between old and new content; the content itself gets none at
            // its end. Appending "a" and then "b" to an empty file gives "a", a separator, "b".
            lBufferedWriter.write(iContent);

        }

        catch (FileNotFoundException ex)
        {
            // Converting checked exception to unchecked exception
            throw new NotFoundException("Could not write to file " + iFileName, ex);
        }
        catch (IOException ex)
        {
            // Converting checked exception to unchecked exception
            throw new DiagnosticException("Could not write to file " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Could not write to file " + iFileName, ex);
        }
        finally
        {
            lCleaner.Clean();
        }
    }
/**
 * Writes data to the specified file.
 * @param iFileName (String) - file name to write data to.
 * @param iContent (String) - data to write to file.
 * @throws {@link DiagnosticException}
 */
    public static void WriteStringToFile(String iFileName,
                                         String iContent)
            throws DiagnosticException
    {
        //call complete method with last param as false, since overwriting is the default behaviour
        WriteStringToFile(iFileName, iContent, false);
    }

/**
 * Reads data from a file.
 * @param iFileName (String) - file to read.
 * @return (String)
 * @throws {@link NotFoundException},{@link DiagnosticException}
 */

    public static String ReadStringFromFile(String iFileName)
        throws NotFoundException,DiagnosticException
    {
        // A null encoding selects the FileReader branch. That branch uses the platform default
        // charset and leaves a leading byte order mark in the text.
        return ReadStringFromFile(iFileName, null);
    }

/**
 * Skip a leading byte order mark, if present.
 *
 * @param iReader
 * @throws {@link IOException}
 */
    private static void SkipBOM(Reader iReader) throws IOException
    {
        // reset() returns here when the first char is not a BOM, so text without one loses
        // nothing.
        iReader.mark(1); // one character is enough to check for \uFEFF
        char[] possibleBOM = new char[1];
        // When ready() is false nothing is read, so an empty file yields empty text.
        if (iReader.ready()) {
            iReader.read(possibleBOM);
            if (possibleBOM[0] != '\uFEFF')
                iReader.reset();
        }
    }
/**
 * Reads data from a file.
 * @param iFileName (String) - file to read.
 * @param iEncoding (String) - encoding of the file.
 * @return (String)
 * @throws {@link NotFoundException},{@link DiagnosticException}
 */

    public static String ReadStringFromFile(String iFileName, String iEncoding)
            throws NotFoundException,DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("ReadStringFromFile: " +
                                          "The file name cannot be null.");
        }

        String lLine;
        StringBuffer lContents = new StringBuffer(); // this holds the entire file
        File lFile = new File(iFileName);

        // Require that code in finally block never throws.
        LoggingCleaner lCleaner = new LoggingCleaner();

        try
        {
            // So we allow the plugins to specify the encoding of the file while reading it.
            BufferedReader lBufferedReader = null;
            if (iEncoding != null && !iEncoding.isEmpty())
            {
                // First approach, using stream reader with encoding
                FileInputStream lFileInputStream = new FileInputStream(lFile);
                lCleaner.Add(lFileInputStream, "close");
                // An unknown charset name raises UnsupportedEncodingException, an IOException, so
                // it ends as a DiagnosticException rather than a NotFoundException.
                InputStreamReader lInputStreamReader = new InputStreamReader(lFileInputStream, iEncoding);
                lCleaner.Add(lInputStreamReader, "close");
                lBufferedReader = new BufferedReader(lInputStreamReader);
                lCleaner.Add(lBufferedReader, "close");
                // Remove a leading byte order mark from the buffer.
                SkipBOM(lBufferedReader);
            }
            else
            {
                // Second approach, using File reader, default encoding will used
                FileReader lFileRead = new FileReader(lFile);
                lCleaner.Add(lFileRead, "close");
                lBufferedReader = new BufferedReader(lFileRead);
                lCleaner.Add(lBufferedReader,"close");
            }
            // Catch I/O exception so that we can rethrow it as an unchecked exception

            while ((lLine = lBufferedReader.readLine()) != null)
            {
                // readLine strips \n, \r or \r\n, and every line is re-terminated with the
                // platform separator: "a\r\nb" read on Linux gives "a\nb\n". The result always
                // ends with a separator unless the file is empty.
                lContents.append(lLine);
                lContents.append(System.getProperty("line.separator"));
            }
        }

        // Required since we're converting checked exception to unchecked exception and we don't
        // want DiagnosticException or NotFoundException to be masked. The code in the finally
        // clause never throws so there are no worries.
        catch (FileNotFoundException ex)
        {
            throw new NotFoundException("Error in ReadStringFromFile: " +
                                           iFileName + " does not exist.", ex);
        }
        catch (IOException ex)
        {
            // Converting checked exception to unchecked exception
            throw new DiagnosticException("Error in ReadStringFromFile: " +
                                           iFileName + " does not exist.", ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Error in ReadStringFromFile: " +
                                           iFileName + " does not exist.", ex);
        }
        finally
        {
            // Always clean up
            lCleaner.Clean();
        }

        return lContents.toString();
    }

/**
 *
 * Writes data to a file.
 * @param iFileName (String) - file to write data to.
 * @param iData (byte[]) - data to write to the file.
 * @param iAppend (boolean) - true if data will be appended to th file.  Otherwise data will be written to the beginning of the file.
 * @throws {@link DiagnosticException}
 */

    public static void WriteBinaryToFile(
                                String iFileName,
                                byte[] iData,
                                boolean iAppend)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("WriteBinaryChunkToFile: " +
                                          "The file name cannot be null.");
        }
        // Zero-length data is refused, the same as null.
        if (iData == null || iData.length <= 0)
        {
            assert false;
            throw new DiagnosticException("WriteBinaryChunkToFile: " +
                                          "The content cannot be null.");
        }
        File lFile = new File(iFileName);

        // Ensure that this code which executes in a finally block never throws
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            OutputStream lOut;

                // With iAppend false the existing file is truncated on open.
                lOut = new FileOutputStream(lFile, iAppend);
            lCleaner.Add(lOut, "close");
            lOut.write(iData);
        }

                // Converting checked exception to unchecked exception
        catch (FileNotFoundException ex)
        {
            throw new NotFoundException("Could not write to file " + iFileName, ex);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException("Could not write to file " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Could not write to file " + iFileName, ex);
        }
        finally
        {
            lCleaner.Clean();
        }
    }

/**
 * Writes the iData parameter to the Log File
 * passed as a parameter lOut (FileOutputStream)
 * @param iFileName (String)
 * @param iData (byte[])
 * @param lOut (FileOutputStream)
 * @throws {@link DiagnosticException}
 */

    public static void WriteBinaryToLogFile(
                                FileOutputStream lOut,
                                String iFileName,
                                byte[] iData)
            throws DiagnosticException
    {
        // The stream belongs to the caller. It is flushed after each write but never closed here,
        // and iFileName is used only in error messages.
        if (lOut == null)
        {
            assert false;
            throw new DiagnosticException("WriteBinaryToLogFile: " +
                                          "The file name cannot be null.");
        }
        if (iData == null || iData.length <= 0)
        {
            assert false;
            throw new DiagnosticException("WriteBinaryToLogFile: " +
                                          "The content cannot be null.");
        }

        try
        {
            lOut.write(iData);
            lOut.flush();
        }

                // Converting checked exception to unchecked exception
        catch (FileNotFoundException ex)
        {
            throw new NotFoundException("Could not write to file " + iFileName, ex);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException("Could not write to file " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Could not write to file " + iFileName, ex);
        }
    }

/**
 * Creates a file with the given name which is empty
 * @param iFileName (String)- the name of the file to be created
 * @throws {@link DiagnosticException}
 */

    public static void CreateEmptyFile(String iFileName )
            throws DiagnosticException
    {
        try
        {
            File lFile = new File(iFileName);

            // createNewFile returns false when the file already exists. That result is ignored, so
            // an existing file is left untouched and no error is raised. A missing parent
            // directory raises IOException.
            lFile.createNewFile();
        }

        catch (IOException ex)
        {
            // Converting checked exception to unchecked exception
            throw new DiagnosticException("Could not create file " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Could not create file " + iFileName, ex);
        }
    }

/**
 * Reads the whole file into a byte array buffer
 * @param iFileName (String): name of binary file.
 * @return {@link Byte Array}
 * @throws {@link DiagnosticException}
 */

    public static byte[] ReadBinaryFromFile(String iFileName)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("ReadBinaryFromFile: " +
                                          "The file name cannot be null.");
        }

        byte[] lBytes = null; // read the whole file into memory

        // Require code in finally clause to never throw
        LoggingCleaner lCleaner = new LoggingCleaner();

        try
        {
            // Get the size of the file
            File lFile = new File(iFileName);

            // Open the file
            InputStream lIn = new FileInputStream(lFile);
            lCleaner.Add(lIn, "close");

            // The length is taken after the open succeeded, so a missing file fails in the
            // FileInputStream constructor as NotFoundException, not here.
            long lLength = lFile.length();

            // The file is too large to fit in a byte array
            if (lLength > Integer.MAX_VALUE)
                throw new DiagnosticException("Could not read file " +
                                              iFileName +
                                              ": File is too large");

            // Create the byte array to hold the data
            lBytes = new byte[(int)lLength];

            // Read in the bytes
            int lOffset = 0;
            int lNumRead = 0;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full or
            // read returns -1. A file that grew after length() was taken is read only up to the
            // old length.
            while (lOffset < lBytes.length
                && (lNumRead = lIn.read(lBytes, lOffset, lBytes.length-lOffset)) >= 0)
            {
                lOffset += lNumRead;
            }

            // Ensure all the bytes have been read in
            if (lOffset < lBytes.length)
            {
                // This exception, like the too-large one above, is thrown inside the try, so one
                // of the handlers below catches it and wraps it in a new "Could not read file"
                // DiagnosticException. Callers find it as the cause.
                throw new DiagnosticException("Could not completely read file " +
                                              iFileName);
            }
        }

        catch (FileNotFoundException ex)
        {
            throw new NotFoundException("File not found " + iFileName, ex);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException("Could not read file " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Could not read file " + iFileName, ex);
        }
        finally
        {
            // Always clean up
            lCleaner.Clean();
        }
        return lBytes;
    }

/**
 * Reads binary information from a file into a byte array.
 * @param iFileName (String) - file to read.
 * @param iOffset (long) - offset location to start reading.
 * @param iByteLength (int) - number of bytes to read.
 * @return {@link Byte Array}
 * @throws {@link DiagnosticException}
 */

    public static byte[] ReadBinaryChunkFromFile(
                                String iFileName,
                                long iOffset,
                                int iByteLength)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("ReadBinaryChunkFromFile: " +
                                          "The file name cannot be null.");
        }

        byte[] lBytes = null; // holds the chunk read from the file

        // Ensure that code in finally block never throws
        LoggingCleaner lCleaner = new LoggingCleaner();

        try
        {
            // Get the size of the file
            File lFile = new File(iFileName);

            // Open the file
            RandomAccessFile lIn = new RandomAccessFile(lFile, "r");
            lCleaner.Add(lIn, "close");

            long lLength = lFile.length();

            // Can't read past the end of the file
            if (iOffset >= lLength)
            {
                // Thrown inside the try, so it is caught below and wrapped again, as in
                // ReadBinaryFromFile. An empty file always ends here, since every offset is at or
                // past its end.
                throw new DiagnosticException("ReadBinaryChunkFromFile: " +
                                              "Attempting to read past the " +
                                              "end of the file.");
            }

            // Can't read more than how much is left in the file.
            int lByteLength = iByteLength;
            // Example: length 100, offset 90 and 20 bytes requested give a 10-byte array.
            if (lLength - iOffset < iByteLength)
                lByteLength = (int)(lLength - iOffset);

            // Create the byte array to hold the data
            lBytes = new byte[lByteLength];

            // Read in the bytes
            lIn.seek(iOffset);
            // A single read call. A short read is reported below as an error rather than retried.
            int lNumRead = lIn.read(lBytes, 0, lByteLength);

            // Ensure all the bytes have been read in
            if (lNumRead < lBytes.length)
            {
                throw new DiagnosticException("ReadBinaryChunkFromFile: " +
                                              "Could not completely " +
                                              "read file " + iFileName);
            }
        }

        catch (FileNotFoundException ex)
        {
            throw new NotFoundException("File not found " + iFileName, ex);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException("Could not read file " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Could not read file " + iFileName, ex);
        }
        finally
        {
            // Always clean up
            lCleaner.Clean();
        }

        return lBytes;
    }

/**
 * Determines if the file or directory exists.
 * @param iFileName (String) - file name or directory name to check.
 * @return (boolean) - true if file or directory exists otherwise false.
 * @throws {@link DiagnosticException}
 */

    public static boolean DoesFileOrDirectoryExist(String iFileName)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("DoesFileExist: The file name cannot be null.");
        }
        try
        {
            File lFile = new File(iFileName);
            return lFile.exists();
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("DoesFileOrDirectoryExist: " + "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("DoesFileOrDirectoryExist", ex);
        }
    }
//=======================================================================================
//=======================================================================================
    public static enum FILE_OR_DIRECTORY
    {
        FILE,
        DIRECTORY,
        DOESNT_EXIST
    }

/**
 * Checks to see if the name is a file or a directory.
 * @param iName (String)
 * @return {@link StringHelpers#FILE_OR_DIRECTORY}
 * @throws {@link DiagnosticException}
 */

    public static FILE_OR_DIRECTORY IsFileOrDirectory(String iName)
            throws DiagnosticException
    {
        if (iName == null || iName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("IsFileOrDirectory: The file name cannot be null.");
        }
        try
        {
            File lFile = new File(iName);
            // Directory is tested first. Anything that is neither a directory nor a normal file, a
            // missing path included, maps to DOESNT_EXIST.
            if (lFile.isDirectory()) return FILE_OR_DIRECTORY.DIRECTORY;
            if (lFile.isFile()) return FILE_OR_DIRECTORY.FILE;
            return FILE_OR_DIRECTORY.DOESNT_EXIST;
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("IsFileOrDirectory: " + "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("IsFileOrDirectory", ex);
        }
    }

/**
 * Checks the size of a file.
 * @param iFileName (String)
 * @return (long) - number of bytes in the file.
 * @throws {@link DiagnosticException}
 */

    public static long GetFileSize(String iFileName)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;

            throw new DiagnosticException("GetFileSize: " +
                                          "The file name cannot be null.");
        }

        try
        {
            File lFile = new File(iFileName);
            // The DiagnosticExceptions thrown in this try are caught by the Throwable handler
            // below and wrapped once more.
            if (!lFile.exists())
                throw new DiagnosticException("File : " + iFileName +
                                              " does not exist.");

            if(lFile.isDirectory())
                throw new DiagnosticException("File : " + iFileName +
                                              " is a directory.");

            // The two checks above keep length() from returning 0 for a missing path or an
            // unspecified value for a directory.
            return lFile.length();

        } catch (SecurityException ex)
        {
            throw new DiagnosticException("GetFileSize: " +
                                          "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("GetFileSize", ex);
        }
    }

/**
 * Return the total lines of a file
 * @param iFileName (String)
 * @return long
 * @throws {@link DiagnosticException}
 */

    public static long TotalLinesOfAFile(String iFileName)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;

            throw new DiagnosticException("TotalLinesOfAFile: " +
                                          "The file name cannot be null.");
        }

        // Ensure that code executing in finally block never throws.
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            try
            {
                File lFile = new File(iFileName);
                if (!lFile.exists())
                    throw new DiagnosticException("File : " + iFileName +
                                                  " does not exist.");

                if(lFile.isDirectory())
                    throw new DiagnosticException("File : " + iFileName +
                                                  " is a directory.");

                long lTotalLines = 0;

                // FileReader decodes with the platform default charset, as ReadStringFromFile does
                // without an encoding.
                FileReader lFileRead = new FileReader(lFile);
                lCleaner.Add(lFileRead, "close");

                BufferedReader lBufferedReader = new BufferedReader(lFileRead);
                lCleaner.Add(lBufferedReader,"close");

                String lLine;
                // Counts readLine results: "a\nb\n" and "a\nb" both give 2, and an empty file
                // gives 0.
                while ((lLine = lBufferedReader.readLine()) != null)
                {
                    lTotalLines++;
                }
                return lTotalLines;
            }

            catch (IOException ex)
            {
                throw new DiagnosticException("Could not read file " +
                                              iFileName, ex);
            }
            catch (Throwable ex)
            {
                throw new DiagnosticException("Could not read file " +
                                              iFileName, ex);
            }


        }

        finally
        {
            lCleaner.Clean();
        }
    }

/** Read the last lines of a file The file name is passed as a parameter and
     * the number of the last lines
     * @param iFileName (String) - name of the file to read from
     * @param iNLine (long) - the number of end lines to read from the specified file
     * @return String
     * @throws {@link DiagnosticException}
 */

    public static String ReadLastNLineFromFile(String iFileName, long iNLine)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;

            throw new DiagnosticException("GetFileSize: " +
                                          "The file name cannot be null.");
        }

        // Require that any code in a finally block never throw
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            File lFile = new File(iFileName);
            if (!lFile.exists())
                throw new DiagnosticException("File : " + iFileName +
                                              " does not exist.");

            if(lFile.isDirectory())
                throw new DiagnosticException("File : " + iFileName +
                                              " is a directory.");

            // total lines in a file
            long lTotalLines = TotalLinesOfAFile(iFileName);

            // current lines in a file
            long lCurrentLines = 0;

            // contain the last n lines to read from a file
            StringBuilder lLastNLinesSB = new StringBuilder();

            // This is the second pass over the file. The bound above uses the count from the first
            // pass.
            FileReader lFileRead = new FileReader(lFile);
            lCleaner.Add(lFileRead, "close");

            BufferedReader lBufferedReader = new BufferedReader(lFileRead);
            lCleaner.Add(lBufferedReader, "close");

            String lLine;
            while ((lLine = lBufferedReader.readLine()) != null)
            {
                /* Lines are counted from 0; only the last iNLine lines
                 * (index > lTotalLines - iNLine - 1) are collected.
                 */
                if (lCurrentLines > lTotalLines - iNLine -1)
                {
                    lLastNLinesSB.append(lLine);
                    if (lCurrentLines > lTotalLines - iNLine -1 -1)
                    {
                        lLastNLinesSB.append(System.getProperty("line.separator"));
                    }
                }
                lCurrentLines = lCurrentLines + 1;
            }
            return lLastNLinesSB.toString();
        }

            // The code executing in finally block never throws
        catch (IOException ex)
        {
            throw new DiagnosticException("Could not read file " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Could not read file " + iFileName, ex);
        }
        finally
        {
            lCleaner.Clean();
        }
    }

/**
 * Moves a file from one location to another by copying it and deleting the source.
 * @param iDestFileName (String) - destination file name.
 * @param iSourceFileName (String) - original file name.
 * @throws {@link DiagnosticException}
 */

    public static void MoveFile(String iDestFileName, String iSourceFileName)
            throws DiagnosticException
    {
        if (iDestFileName == null || iDestFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("MoveFile: The iDestFileName cannot be null.");
        }
        if (iSourceFileName == null || iSourceFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("MoveFile: The iSourceFileName cannot be null.");
        }

        try
        {
            File lDestFile = new File(iDestFileName);
            if (lDestFile.exists())
            {
                throw new DiagnosticException("MoveFile: " +
                                              "Cannot move file because " + iDestFileName +
                                              " already exists");
            }
        }
        catch (SecurityException ex)
        {
            throw new DiagnosticException("MoveFile: " +
                                          "Security error moving file " + iSourceFileName +
                                          " to " + iDestFileName,
                                          ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("MoveFile: " +
                                          "Error moving file " + iSourceFileName +
                                          " to " + iDestFileName,
                                          ex);
        }

        // The copy is written first, and the source is deleted only after the copy succeeded; if
        // DeleteFile then fails, both files remain. CopyFile overwrites, so the exists check above
        // is what keeps an existing destination intact. Unlike renameTo, copying does not depend
        // on both names being on the same file system.
        CopyFile(iDestFileName, iSourceFileName);
        DeleteFile(iSourceFileName);
    }

/**
 * Rename a file to destination
 * @param iDestFileName (String) - new filename.
 * @param iSourceFileName (String) - original filename.
 * @throws {@link DiagnosticException}
 */

    public static void RenameFile(String iDestFileName, String iSourceFileName)
            throws DiagnosticException
    {
        if (iDestFileName == null || iDestFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("RenameFile: The iDestFileName cannot be null.");
        }
        if (iSourceFileName == null || iSourceFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("RenameFile: The iSourceFileName cannot be null.");
        }

        // Ensures no exceptions are masked
        try
        {
            File lDestFile = new File(iDestFileName);
            File lSourceFile = new File(iSourceFileName);

            // Checked first because whether renameTo replaces an existing target depends on the
            // platform.
            if (lDestFile.exists())
            {
                throw new DiagnosticException("RenameFile: " +
                                              "Cannot rename file because " + iDestFileName +
                                              " already exists");
            }

            // renameTo reports failure only through its result, never by an exception, hence the
            // check below.
            boolean lSuccess = lSourceFile.renameTo(lDestFile);
            if (!lSuccess)
            {
                throw new DiagnosticException("RenameFile: " +
                                              "File (" + iSourceFileName +
                                              ") could not be moved to " + iDestFileName);
            }
        }
        catch (SecurityException ex)
        {
            throw new DiagnosticException("RenameFile: " +
                                          "Security error moving file " + iSourceFileName +
                                          " to " + iDestFileName,
                                          ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("RenameFile: " +
                                          "Error moving file " + iSourceFileName +
                                          " to " + iDestFileName,
                                          ex);
        }
    }

/**
 * Enumerates the names of all files/folders in the path specified by iPath.
 * @param iPath (String) -  path of the files or folders that will be enumerated.
 * @param iEndsWith (String) - only files or folders which end with this string will be returned.
 * @return {@link String Array}
 * @throws {@link DiagnosticException}
 */

    public static String[] EnumerateFileNames(String iPath, String iEndsWith)
            throws DiagnosticException
    {
        if (iPath == null || iPath.compareToIgnoreCase("") == 0)
        {
              assert false;
            throw new DiagnosticException("GetFileNames: The path cannot be null.");
        }

        try
        {
            File lFile = new File(iPath);
            if (!lFile.isDirectory())
            {
                throw new DiagnosticException("Cannot enumerate files because " +
                                              iPath + " is not a directory");
            }

            String[] lFileNames = null;

            if (iEndsWith == null)
                lFileNames = lFile.list();
            else
            {
                // Keep only the names ending with iEndsWith
                FilenameFilter lFNF = new EndsWithFilter(iEndsWith);
                lFileNames = lFile.list(lFNF);
            }

            // list returns null on an I/O error even when the path is a directory.
            if (lFileNames == null)
            {
                assert false;
                throw new DiagnosticException("Cannot enumerate files because " +
                                              iPath + " is not a directory");
            }

            // Bare names in no guaranteed order. This overload never adds the path, like
            // EnumerateFileNamesWithoutPath.
            return lFileNames;
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("EnumerateFileNames: " + "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("EnumerateFileNames", ex);
        }
    }

/**
 * Enumerates the names of all files/folders in the path specified by iPath.
 * @param iPath (String) -  path of the files or folders that will be enumerated.
 * @param iEndsWith (String) - only files or folders which end with this string will be returned.
 * @return {@link String Array}
 * @throws {@link DiagnosticException}
 */
    public static String[] EnumerateFileNamesWithPath(String iPath, String iEndsWith)
        throws DiagnosticException
    {
        return EnumerateFileNames(iPath, iEndsWith, true);
    }

/**
 * Enumerates the names of all files/folders in the path specified by iPath.
 * @param iPath (String) -  path of the files or folders that will be enumerated.
 * @param iEndsWith (String) - only files or folders which end with this string will be returned.
 * @return {@link String Array}
 * @throws {@link DiagnosticException}
 */

    public static String[] EnumerateFileNamesWithoutPath(String iPath, String iEndsWith)
        throws DiagnosticException
    {
        return EnumerateFileNames(iPath, iEndsWith, false);
    }

/**
 * Enumerates the names of all files/folders in the path specified by iPath.  The returned list of
 * files or folders may be returned with or without the full path.
 * @param iPath (String) -  path of the files or folders that will be enumerated.
 * @param iEndsWith (String) - only files or folders which end with this string will be returned.
 * @param iStoreFullPath (boolean) - true if full path is to be stored.
 * @return {@link String Array}
 * @throws {@link DiagnosticException}
 */

    private static String[] EnumerateFileNames(String iPath,
                                               String iEndsWith,
                                               boolean iStoreFullPath)
        throws DiagnosticException
    {
        if (iPath == null || iPath.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("GetFileNames: The path cannot be null.");
        }

        try
        {
            File lFile = new File(iPath);
            if (!lFile.isDirectory())
            {
                throw new DiagnosticException("Cannot enumerate files because " +
                                              iPath + " is not a directory");
            }

            String[] lFileNames = null;

            if (iEndsWith == null)
                lFileNames = lFile.list();
            else
            {
                // Keep only the names ending with iEndsWith
                FilenameFilter lFNF = new EndsWithFilter(iEndsWith);
                lFileNames = lFile.list(lFNF);
            }

            if (lFileNames == null)
            {
                assert false;
                throw new DiagnosticException("Cannot enumerate files because " +
                                              iPath + " is not a directory");
            }

            if (iStoreFullPath)
            {
                // CombinePaths also normalizes separators, so the returned paths use
                // File.separator even when iPath mixes / and \.
                for (int i=0; i<lFileNames.length; i++)
                    lFileNames[i] = CombinePaths(iPath, lFileNames[i]);
            }

            return lFileNames;
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("EnumerateFileNamesWithPath: " + "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("EnumerateFileNamesWithPath: " + "Unknown exception", ex);
        }
    }

/**
 * Enumerates the full path names of all directories in the path specified by iPath.
 * @param iPath (String) - path of the directories that will be enumerated.
 * @return {@link String Array}
 * @throws {@link DiagnosticException}
 */

    public static String[] EnumerateDirectoriesNamesWithPath(String iPath)
            throws DiagnosticException
    {
        if (iPath == null || iPath.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("GetFileNames: The path cannot be null.");
        }

        // Ensure there is no exception masking
        try
        {
            File lFile = new File(iPath);
            if (!lFile.isDirectory())
            {
                throw new DiagnosticException("Cannot enumerate files because " +
                                              iPath + " is not a directory");
            }

            Vector<String> lDirectoryNames = new Vector<String>();
            String[] lFileNames = lFile.list();
            for(int i=0;i<lFileNames.length;i++)
            {
                  File lEnumeratedFile = new File(CombinePaths(iPath, lFileNames[i]));
                  // Only direct subdirectories are returned. Files are skipped, and nothing is
                  // searched recursively.
                  if(lEnumeratedFile.isDirectory())
                  {
                      lDirectoryNames.add(CombinePaths(iPath, lFileNames[i]));
                  }
            }
            String[] lReturn = new String[lDirectoryNames.size()];
            return lDirectoryNames.toArray(lReturn);
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("EnumerateDirectoriesNamesWithPath: " + "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("EnumerateDirectoriesNamesWithPath", ex);
        }
    }
/**
 * Copies from source to destination.
 *
 * @param iDestinationName (String)
 * @param iSourceName (String)
 * @throws {@link DiagnosticException}
 */

    public static void CopyFile(String iDestinationName, String iSourceName)
            throws DiagnosticException
    {
        if (iDestinationName == null || iDestinationName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("CopyFile: The destination name cannot be null.");
        }
        if (iSourceName == null || iSourceName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("CopyFile: The source name cannot be null.");
        }

        // Ensure there is no exception masking from code executing in
        // a finally block - it never throws.
        LoggingCleaner lCleaner = new LoggingCleaner();
        File lDestFile = new File(iDestinationName);
        File lSourceFile = new File(iSourceName);
        try
        {
            FileInputStream lFIS = new FileInputStream(lSourceFile);
            lCleaner.Add(lFIS, "close");
            // The destination is created or truncated, never appended to. It is opened only after
            // the source opened, so a missing source leaves the destination untouched.
            FileOutputStream lFOS = new FileOutputStream(lDestFile);
            lCleaner.Add(lFOS, "close");
            byte[] lBuffer = new byte[1024];
            int i = 0;
            // Only the count returned by read is written, so the last partial block is not padded.
            while((i = lFIS.read(lBuffer)) != -1)
            {
                lFOS.write(lBuffer,0, i);
            }
        }
        catch(Exception ex)
        {
            // Every failure, a missing source included, becomes a plain DiagnosticException here.
            // This method never throws NotFoundException.
            throw new DiagnosticException("Cannot copy file " + iSourceName + ".",ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Cannot copy file " + iSourceName + ".", ex);
        }
        finally
        {
            // Always clean up
            lCleaner.Clean();
        }
    }

/**
 * Deletes a file. Does nothing if the file does not exist.
 *
 * @param iFileName (String) full path of file to be deleted, not relative path
 * @throws {@link DiagnosticException}
 */

    public static void DeleteFile(String iFileName)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("DeleteFile: The file name cannot be null.");
        }

        //Do not throw exception if file does not exist.
        File lFile = new File(iFileName);
        // A missing path is not an error, so deleting twice does nothing the second time. Each
        // IsFileOrDirectory call queries the file system again.
        if (IsFileOrDirectory(iFileName) == FILE_OR_DIRECTORY.DOESNT_EXIST)
            return;

        // Throw exception if you try to delete a directory
        if (IsFileOrDirectory(iFileName) == FILE_OR_DIRECTORY.DIRECTORY)
        {
            throw new DiagnosticException("DeleteFile: " +
                                          "Cannot delete the directory: " +
                                              iFileName);
        }
        // Throw exception if you try to delete a write-protected file
        if (IsFileOrDirectory(iFileName) == FILE_OR_DIRECTORY.FILE && !lFile.canWrite())
        {
            // A read-only file is refused here even where the platform would let delete() remove
            // it.
            throw new DiagnosticException("DeleteFile: " +
                                          "Cannot delete the file because " +
                                              "it is write protected: " +
                                              iFileName);
        }
        try
        {
            // Catch security exceptions
            boolean lSuccess = lFile.delete();
            // Thrown inside the try, so it is caught below and wrapped once more.
            if (!lSuccess)
            {
                throw new DiagnosticException("DeleteFile: " +
                                              "File deletion failed: " +
                                              iFileName);
            }
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("DeleteFile: " + "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("DeleteFile", ex);
        }
    }
//=======================================================================================
// SERIALIZATION HELPERS
//=======================================================================================

    public static void Persist(
                                  String iFullFileName,
                                  Serializable iSerializable)
        throws DiagnosticException
    {
        // Ensure that any code executing in a finally block does not throw
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            // An existing file is overwritten.
            FileOutputStream fos = new FileOutputStream(iFullFileName);
            lCleaner.Add(fos, "close");

            ObjectOutputStream out = new ObjectOutputStream(fos);
            lCleaner.Add(out, "close");

            // Might throw an unchecked InvalidClassException
            out.writeObject(iSerializable);
        }
        // Converting checked exceptions to unchecked exceptions
        catch (FileNotFoundException ex)
        {
            throw new DiagnosticException("Persist failed: " + iFullFileName, ex);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException("Persist failed: " + iFullFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Persist failed: " + iFullFileName, ex);
        }
        finally
        {
            // Always clean up
            lCleaner.Clean();
        }
    }

/**
 * Reads a serialized object from a file.
 *
 * @param iFileName (String)
 * @throws {@link DiagnosticException}
 */

    public static Serializable Restore(String iFileName)
            throws DiagnosticException
    {
        // Ensure that any code executing in a finally block does not throw anything
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            FileInputStream fis = new FileInputStream(iFileName);
            lCleaner.Add(fis, "close");

            // ObjectInputStream reads the stream header here. An empty or non-serialized file
            // therefore fails at construction with an IOException such as EOFException or
            // StreamCorruptedException. A result that is not Serializable fails the cast with
            // ClassCastException.
            ObjectInputStream in = new ObjectInputStream(fis);
            lCleaner.Add(in, "close");

            // May throw an unchecked InvalidClassException
            return (Serializable) in.readObject();
        }
            //Convert checked exceptions to unchecked exceptions.
        catch (IOException ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with IOException. " +
                                                 "Could not read " + iFileName, ex);
        }
        catch (ClassNotFoundException ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassNotFoundException. " +
                                                 "Could not read " + iFileName, ex);
        }
        catch (ClassCastException ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassCastException. " +
                                                 "Could not read " + iFileName, ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassCastException. " +
                                                 "Could not read " + iFileName, ex);
        }
        finally
        {
            //Always clean up
            lCleaner.Clean();
        }
    }

/**
 * Converts an object to a byte array.
 *
 * @param iSerializable (Object)
 * @return byte[] - byte array which is the results of the conversion.
 * @throws DiagnosticException
 */

    public static byte[] SerializeToByteArray(Serializable iSerializable)
            throws DiagnosticException
    {
        //To ensure that any code Executing in a Finally block of does not throw
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, so its bytes stay readable after
            // cleanup.
            ByteArrayOutputStream fos = new ByteArrayOutputStream();
            lCleaner.Add(fos, "close");

            ObjectOutputStream out = new ObjectOutputStream(fos);
            lCleaner.Add(out, "close");

            // Might throw an unchecked InvalidClassException
            out.writeObject(iSerializable);
            return (fos).toByteArray();
        }
            // Converting checked exceptions to unchecked exceptions in
            // order to keep the API of this class clean.
        catch (FileNotFoundException ex)
        {
            throw new DiagnosticException("Persist failed", ex);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException("Persist failed", ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException("Persist failed", ex);
        }
        finally
        {
            //Always clean up
            lCleaner.Clean();
        }
    }

/**
 * Converts a byte array to an object.
 *
 * @param iByteArray (byte[])
 * @return the object which is the result of the deserialization.
 * @throws {@link DiagnosticException}
 */

    public static Serializable DeSerializeFromByteArray(byte[] iByteArray)
            throws DiagnosticException
    {
        //To ensure that any code Executing in a Finally block of does not throw
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            ByteArrayInputStream fis = new ByteArrayInputStream(iByteArray);
            lCleaner.Add(fis, "close");

            ObjectInputStream in = new ObjectInputStream(fis);
            lCleaner.Add(in, "close");

            // Might throw an unchecked InvalidClassException
            return (Serializable) in.readObject();
        }
            //Convert checked exceptions to unchecked exceptions.
        catch (IOException ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with IOException. " +
                                                 "Could not read string.", ex);
        }
        catch (ClassNotFoundException ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassNotFoundException. " +
                                                 "Could not read string.", ex);
        }
        catch (ClassCastException ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassCastException. " +
                                                 "Could not read string.", ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassCastException. " +
                                                 "Could not read string.", ex);
        }
        finally
        {
            //Always clean up
            lCleaner.Clean();
        }
    }

/**
 * Converts an object to a string
 *
 * @param iSerializable (Object)
 * @return String
 * @throws DiagnosticException
 */

    public static String SerializeToString(Serializable iSerializable)
            throws DiagnosticException
    {
        try
        {
            // Encoded with Base64Encoder. DeSerializeFromString decodes with the same class, and
            // the two must stay paired for a round trip.
            byte[] lByteArray = SerializeToByteArray(iSerializable);
        // Base64-encode the serialized bytes.
            Base64Encoder lBase64Encoder = new Base64Encoder();
            return lBase64Encoder.Encode(lByteArray);
        }
        catch (Throwable ex)
        {
            // Every failure, including one SerializeToByteArray already wrapped, is wrapped once
            // more.
            throw new DiagnosticException("Persist failed", ex);
        }

    }

/**
 * Converts a string into an object.
 *
 * @param iString (String)
 * @return Object
 * @throws DiagnosticException
 */

    public static Serializable DeSerializeFromString(String iString)
            throws DiagnosticException
    {
        try
        {
        // Base64-decode the string back to the serialized bytes.
            Base64Encoder lBase64Encoder = new Base64Encoder();
            byte[] lByteArray = lBase64Encoder.Decode(iString);
            // A DiagnosticException from here is caught below and wrapped again.
            return DeSerializeFromByteArray(lByteArray);
        }
            //Convert checked exceptions to unchecked exceptions.
        catch (ClassCastException ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassCastException. " +
                                                 "Could not read string.", ex);
        }
        catch (Throwable ex)
        {
            throw new DiagnosticException(
                                             "Restore failed with ClassCastException. " +
                                                 "Could not read string.", ex);
        }
    }
//=======================================================================================
//=======================================================================================

/**
 * Creates a new directory.
 *
 * @param iBasePath (String)
 * @param iNewDirectory (String)
 * @return String - new directory created
 * @throws {@link DiagnosticException}
 */
    public static String MakeDirectory(String iBasePath, String iNewDirectory)
            throws DiagnosticException
    {
        if (iBasePath == null || iBasePath.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("MakeDirectory: The path cannot be null.");
        }
        if (iNewDirectory == null || iNewDirectory.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("MakeDirectory: The new directory name cannot be null.");
        }

        // The base must already exist as a directory. Only iNewDirectory is created, and it may
        // name several levels such as "a/b", since mkdirs creates missing parents.
        if (IsFileOrDirectory(iBasePath) != FILE_OR_DIRECTORY.DIRECTORY)
        {
            throw new DiagnosticException("MakeDirectory: The base directory " +
                                          "is not a directory or does not exist: " +
                                              iBasePath);
        }

        if (!DoesFileOrDirectoryExist(iBasePath))
        {
            throw new DiagnosticException("MakeDirectory: The base directory " +
                                          "does not exist: " + iBasePath);
        }

        try
        {
            String lNewFullPath = CombinePaths(iBasePath, iNewDirectory);

            // An existing path is returned as is, even when it is a file rather than a directory.
            if (DoesFileOrDirectoryExist(lNewFullPath))
            {
                return lNewFullPath;
            }
            File lFile = new File(lNewFullPath);
            // mkdirs returns false when any level could not be created, and by then it may already
            // have created some levels.
            boolean lBool = lFile.mkdirs();

            if (!lBool)
            {
                throw new DiagnosticException("MakeDirectory: " +
                                              "Could not make directory: " +
                                              iNewDirectory);
            }
            return lNewFullPath;
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("MakeDirectory: " + "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("MakeDirectory", ex);
        }
    }

/**
 * Deletes the directory specified by iFileName.
 *
 * @param iFileName (String)
 * @throws {@link DiagnosticException}
 */

    // Deletes a directory only if it is empty.
    // If it does hold files, use DeleteDirectoryRecursively to delete all.
    public static void DeleteDirectory(String iFileName)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("DeleteDirectory: The file name cannot be null.");
        }
        File lFile = new File(iFileName);
        if (IsFileOrDirectory(iFileName) != FILE_OR_DIRECTORY.DIRECTORY)
        {
            throw new DiagnosticException("DeleteDirectory: The base directory " +
                                          "is not a directory or does " +
                                              "not exist: " + iFileName);
        }
        if (!DoesFileOrDirectoryExist(iFileName))
        {
            throw new DiagnosticException("DeleteDirectory: The base directory " +
                                          "does not exist: " + iFileName);
        }

        if (!lFile.canWrite())
        {
            throw new DiagnosticException("DeleteDirectory: " +
                                          "Cannot delete the directory because " +
                                              "it is write protected: " + iFileName);
        }

        try
        {
            // File.delete removes only an empty directory. One that still holds entries makes it
            // return false and ends in the exception below.
            boolean lSuccess = lFile.delete();

            // Throw exception if deletion fails
            if (!lSuccess)
            {
                throw new DiagnosticException("DeleteDirectory: " +
                                              "Direcotry deletion failed: " + iFileName);
            }
        } catch (SecurityException ex)
        {
            throw new DiagnosticException("DeleteDirectory: " +
                                          "Security error", ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException("DeleteDirectory", ex);
        }
    }

/**
 * Delete all files and subdirectories under a directory.
 *
 * @param iFileName (String)
 * @throws {@link DiagnosticException}
 */

    public static void DeleteDirectoryRecursively(String iFileName)
            throws DiagnosticException
    {
        if (iFileName == null || iFileName.compareToIgnoreCase("") == 0)
        {
            assert false;
            throw new DiagnosticException("DeleteDirectoryRecursively: " +
                                          "The file name cannot be null.");
        }

        File lFile = new File(iFileName);
        // listFiles returns null for a path that is not a directory or cannot be read, so an
        // existing plain file is refused here. A missing path passes, and the helper then deletes
        // nothing.
        if (lFile.exists() && lFile.listFiles() == null)
        {
            throw new DiagnosticException("DeleteDirectoryRecursively: " +
                                          "Cannot list the directory: " + iFileName);
        }

        hDeleteDirectoryRecursively(lFile);
    }

/**
 * Recursive helper. Deletion failures are ignored.
 *
 * @param iFile (File)
 */

    private static void hDeleteDirectoryRecursively(File iFile)
    {
        if (iFile.exists())
        {
            File[] lFiles = iFile.listFiles();
            for (int i = 0; i < lFiles.length; i++)
            {
                if (lFiles[i].isDirectory())
                {
                    hDeleteDirectoryRecursively(lFiles[i]);
                }
                else
                {
                    // A file that cannot be deleted is left in place and the walk goes on. Its
                    // directory then stays too, since deleting a non-empty directory fails.
                    boolean lBool = lFiles[i].delete();

                    if (!lBool)
                    {
                    }
                }
            }
        }
        // Runs after the children are gone, so the directory is empty by then. A failure is
        // ignored, as it is for files.
        boolean lBool = iFile.delete();

        if (!lBool)
        {
        }
    }
//=======================================================================================
//=======================================================================================
    public static String ExtractFileName(String iFullFileName)
    {
        File lFile = new File(iFullFileName);
        // File.getName splits on the platform separator only, so on Linux "a\b.txt" comes back
        // whole.
        return lFile.getName();
    }
//=======================================================================================
//=======================================================================================
    public static String ExtractPath(String iFullFileName)
    {
        String lFullFileName = iFullFileName;
        // One trailing separator of each kind is dropped first, so a directory path yields its
        // parent: "/a/b/" gives "/a".
        if(lFullFileName.endsWith("\\"))
        {
            lFullFileName = lFullFileName.substring(0, lFullFileName.length() - 1);
        }
        if(lFullFileName.endsWith("/"))
        {
            lFullFileName = lFullFileName.substring(0, lFullFileName.length() - 1);
        }

        int lIndexUnix = lFullFileName.lastIndexOf("/");
        int lIndexWindows = lFullFileName.lastIndexOf("\\");
        // Whichever separator comes last counts: "C:\dir/file" gives "C:\dir".
        int lIndex = Math.max(lIndexUnix, lIndexWindows);

        // No separator gives "". A leading separator also gives "", since "/file" is cut at index
        // 0.
        if(lIndex == -1) return "";
        return lFullFileName.substring(0, Math.max(lIndexUnix, lIndexWindows));
    }

    public static String ExtractDriveLetter(String iFileName)
    {
       // Everything before the first ':' plus the colon: "C:\dir" gives "C:". Any colon counts, so
       // "host:21" gives "host:".
       String[] lSplit = iFileName.split(":");
       if (lSplit.length == 1) return "";
       return lSplit[0]+":";
    }
//=======================================================================================
//=======================================================================================
    /**
     * NOTE: this function replaces all "\" and "/" with the platform file separator
     * and removes duplicate separators.
     *
     * @param iPath (String)
     * @return String
     */
    public static String CleanPath(String iPath)
    {
        StringBuffer lReturn = new StringBuffer();
        for (int i = 0; i < iPath.length(); i++)
        {
            // Both / and \ become File.separator, so on Linux a backslash inside a name is turned
            // into a separator too. Example: "a//b\c" becomes "a/b/c".
            if (iPath.charAt(i) == '\\' || iPath.charAt(i) == '/')
            {
                lReturn.append(File.separator);
            } else
            {
                lReturn.append(iPath.charAt(i));
            }
        }
        return RemoveDuplicateSlashesInFilePath(lReturn.toString());

    }

    private static String RemoveDuplicateSlashesInFilePath(String iString)
    {
        String lPrefix = "";
        String lString = iString;
        // A leading double separator, as in \\server\share, is kept as exactly two. Any longer
        // leading run is cut to two, and the rest of the string is collapsed.
        if (lString.startsWith(File.separator + File.separator))
        {
            // Keep a single double-separator prefix (network path) and strip the rest.
            while (lString.startsWith(File.separator))
            {
                lString = lString.substring(1);
            }
            lPrefix = File.separator + File.separator;
        }
        String lOrigString = lString;
        String lNewString = lOrigString;
        while (true)
        {
            // Replacing pairs can leave pairs, for example four separators become two, so the loop
            // repeats until a pass changes nothing. Each pass that changes the string shortens it,
            // so the loop ends.
            lNewString = lOrigString.replace(File.separator + File.separator,
                                             File.separator);
            if (lOrigString.equalsIgnoreCase(lNewString))
            {
                return lPrefix + lNewString;
            }
            lOrigString = lNewString;
        }
    }

/**
 * Combines multiple paths into one, appending additional paths with the file separator specific to
 * the platform the code is executing on.  A path is returned with appropriate file separators.  For
 * instance, once Linux, such a function would return the same character for all / and \ encountered.
 *
 * @param iBasePath (String) - base path that is being appended to or combined.
 * @param iPath (String) - path that is being combined to the base path.
 * @return combined path.
 */
    public static String CombinePaths(String iBasePath, String iPath)
    {
        return CombineMultiplePaths(iBasePath, iPath);
    }

/**
 * This method combines ALL ACCEPTED file separators and returns the FULL path with
 * file separators specific to the platform the code is executing on.
 *
 * @param iBasePath (String) - start of the path that is being built.
 * @param iPath (String) - varargs of path (each entry is short for folder1, folder2, etc.)
             *              This assumes that the initial path has been entered.
 * @return String
 */
    public static String CombineMultiplePaths(String iBasePath, String... iPath)
    {
        // Whitespace and trailing separators are stripped from the base in turn until neither is
        // left, so "/data/ /" becomes "/data". A base made only of separators becomes "", and the
        // result then starts with the separator added before the first part.
        String lBasePath = iBasePath.trim();
        while(!lBasePath.isEmpty())
        {
            char lLastChar = lBasePath.charAt(lBasePath.length()-1);
            if (lLastChar == '/' || lLastChar == '\\')
            {
                lBasePath = lBasePath.substring(0, lBasePath.length()-1);
                lBasePath = lBasePath.trim();
            } else
            {
                break;
            }
        }
        StringBuilder lStringBuilder = new StringBuilder(lBasePath);
        for (int i = 0; i < iPath.length; i++ )
        {
            // Each part loses leading and trailing separators and whitespace. A part left empty,
            // such as "/" or " ", is skipped rather than producing a double separator.
            String lPath = iPath[i].trim();
            while(!lPath.isEmpty())
            {
                char lFirstChar = lPath.charAt(0);
                char lLastChar = lPath.charAt(lPath.length()-1);
                if (lFirstChar == '/' || lFirstChar == '\\')
                {
                    lPath = lPath.substring(1, lPath.length());
                }
                else if (lLastChar == '/' || lLastChar == '\\')
                {
                    lPath = lPath.substring(0, lPath.length()-1);
                } else
                {
                    break;
                }
                lPath = lPath.trim();
            }
            if (lPath.isEmpty())
            {
                continue;
            }
            lStringBuilder.append(File.separator).append(lPath);
        }
        String lNewPath = lStringBuilder.toString();
        // Example on Linux: ("/data/", "/logs/", "", "app.log") gives "/data/logs/app.log".
        // CleanPath then turns separators inside parts into File.separator and collapses doubles.
        return CleanPath(lNewPath);
    }
//=======================================================================================
//=======================================================================================
    /**
     * This method gets the free disk space on a specified drive or partition.
     *
     * @param iPath (String) - Drive or path identifier.
     * @return (long) - Gets the free disk space.
     * @throws {@link DiagnosticException}
     *
     */
    public static long GetFreeDiskSpace(String iPath)
        throws DiagnosticException
    {
        try
        {
            File lDisk = new File(iPath);
            // getFreeSpace returns 0, not an error, when the path does not name a partition, for
            // example a missing path. The same holds for the total and usable space below.
            long lFreeSpace = lDisk.getFreeSpace();
            return lFreeSpace;
        } catch (SecurityException ex)
        {
            throw new DiagnosticException(ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
    }

    /**
     * This method gets the total disk space on a specified drive or partition.
     *
     * @param iPath (String) - Drive or path identifier.
     * @return (long) - Gets the total disk space.
     * @throws {@link DiagnosticException}
     *
     */
    public static long GetTotalDiskSpace(String iPath)
        throws DiagnosticException
    {
        try
        {
            File lDisk = new File(iPath);
            long lTotalSpace = lDisk.getTotalSpace();
            return lTotalSpace;
        } catch (SecurityException ex)
        {
            throw new DiagnosticException(ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
    }
    /**
     * This method gets the usable disk space on a specified drive or partition.
     *
     * @param iPath (String) - Drive or path identifier.
     * @return (long) - Gets the usable disk space.
     * @throws {@link DiagnosticException}
     *
     */
    public static long GetUseableDiskSpace(String iPath)
        throws DiagnosticException
    {
        try
        {
            File lDisk = new File(iPath);
            // Usable space can be smaller than free space, as it takes permissions and other
            // limits into account, and it is only an estimate.
            long lUsableSpace = lDisk.getUsableSpace();
            return lUsableSpace;
        } catch (SecurityException ex)
        {
            throw new DiagnosticException(ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
    }

    /**
     * Gets the size of a folder
     *
     * @param iFolder (File)
     * @return long - size of the folder
     * @throws {@link DiagnosticException}
     */

    public static long GetFolderSize(File iFolder) throws DiagnosticException
    {
        // An end time of 0 means no deadline.
        return rGetFolderSize(iFolder, 0);
    }

    /**
     * Gets the size of a folder
     *
     * @param iFolder (File)
     * @param iTimeoutInSeconds (long)
     * @return long - size of the folder
     * @throws {@link DiagnosticException}
     */

    public static long GetFolderSize(File iFolder, long iTimeoutInSeconds) throws DiagnosticException
    {
        long lStartTime = System.currentTimeMillis();
        // Converts seconds to an absolute deadline in milliseconds: 30 gives start + 30000.
        long lEndTime = lStartTime + (iTimeoutInSeconds * 1000);

        if (iFolder == null)
        {
            assert false;
            throw new DiagnosticException("GetFolderSize: " +
                                          "The directory name cannot be null.");
        }
        return rGetFolderSize(iFolder, lEndTime);
    }

    /**
     * Gets the size of a folder.
     *
     * @param iFolder (File)
     * @param iEndTime (long) - time after which the computation is aborted, 0 for no limit.
     * @return long - size of the folder
     * @throws {@link DiagnosticException}
     */

    private static long rGetFolderSize(File iFolder, long iEndTime) throws DiagnosticException
    {
        long lCurrentTime = System.currentTimeMillis();
        long lSize = 0;
        // The deadline is tested only on entry to each call, so one long listFiles call or a flat
        // directory with many files is not interrupted.
        if (iEndTime != 0 && lCurrentTime > iEndTime)
        {
             throw new DiagnosticException("GetFolderSize was cancelled by the user.");
        }
        if (iFolder.isFile())
        {
            lSize = iFolder.length();
        }
        else
        {
            File[] subFiles = iFolder.listFiles();
            // null means the path is not a listable directory, a missing path included, so a
            // missing folder fails instead of giving 0.
            if(subFiles == null)
            {
                throw new DiagnosticException("GetFolderSize failed due to an I/O error: " + iFolder.getPath());
            }
            for (File file : subFiles)
            {
                if (file.isFile())
                {
                    lSize += file.length();
                }
                else
                {
                    lSize += rGetFolderSize(file, iEndTime);
                }
            }
        }
        return lSize;
    }



    //=======================================================================================
    //=======================================================================================
/**
 * This function creates a temp file and renames the file received as a parameter to that name
 * @param iFileName (String) - name of the file which will be renamed into a temp name
 * @return (String)
 * @throws {@link DiagnosticException}
 */
    public static String GenerateBackupFile(String iFileName)
            throws DiagnosticException
    {
        File lOriginalFile = new File(iFileName);
        File lTempFile = null;
        try
        {
            // createTempFile reserves a unique name in the default temp directory by creating an
            // empty file. The prefix is "zipbackup", and the suffix is ".tmp" since null is
            // passed.
            lTempFile = File.createTempFile("zipbackup", null);
        }
        catch (IOException ex)
        {
            throw new DiagnosticException(ex);
        } catch (Throwable ex)
        {
            throw new DiagnosticException(ex);
        }
        // The placeholder is removed so renameTo targets a free name.
        DeleteFile(lTempFile.getAbsolutePath());
        // The original is moved, not copied: on success it no longer exists under iFileName.
        // renameTo can fail when the temp directory is on another file system, which ends in the
        // exception below.
        boolean lRenameOk = lOriginalFile.renameTo(lTempFile);
        if(!lRenameOk)
        {
            throw new DiagnosticException("Could not rename the file "  +
                                          iFileName + " to " +
                                          lTempFile.getAbsolutePath());
        }
        return lTempFile.getAbsolutePath();
    }
    //=======================================================================================
    /**
     * This method generates a guid based on the VMID class and returns
     * the filtered string.
     *
     * @return (String)
     */
        public static String GenerateGUID()
        {
            VMID lVMID = new VMID();
            String lRawGUID = lVMID.toString();
            StringBuilder lGUID = new StringBuilder();
            for (int i = 0; i < lRawGUID.length(); i++)
            {
                char lChar = lRawGUID.charAt(i);
                // Only ASCII letters and digits are kept, and every other character of the VMID
                // text is dropped.
                if ((('0' <= lChar) && (lChar <= '9')) ||
                     (('a' <= lChar) && (lChar <= 'z')) ||
                     (('A' <= lChar) && (lChar <= 'Z')))
                {
                    lGUID.append(lChar);
                }
            }
            return lGUID.toString();
        }

    //=======================================================================================
    /**
     * This method replaces spaces and colons in the given name with '-'
     * so it can be used in a file name.
     *
     * @param iFileName
     * @return (String)
     */
    public static String CleanStringForFile(String iFileName)
    {
        StringBuffer lOutput = new StringBuffer();
        for (int i = 0; i < iFileName.length(); i++)
        {
            char lChar = iFileName.charAt(i);
            switch (lChar)
            {
                // Only spaces and ':' are mapped: "a b:c" gives "a-b-c". Every other character, /
                // and \ included, is kept.
                case ' ':
                case ':': // Replace spaces with '-'. Also we cant allow ':'
                    lChar = '-';
                    break;
                default:
                    break;
            }
            lOutput.append(lChar);
        }
        return lOutput.toString();
    }

    //=======================================================================================
    /**
     * This method generates a repetitive sequence of the input string.
     *
     * @param iBase (String)
     * @param lRepeat (int)
     * @return (String)
     */
        public static String generateSequence(String iBase, int lRepeat)
        {
            StringBuilder lNewStringBuilder = new StringBuilder();
            // ("ab", 3) gives "ababab". A count of 0 or less gives "".
            for (int i = 0; i < lRepeat; i++)
            {
                lNewStringBuilder.append(iBase);
            }
            return lNewStringBuilder.toString();
        }
    /**
     * Convert a string from HTML to Text
     * @param iHTML (String)
     * @return String
     */

    public static String convertHTMLToText(String iHTML)
    {
        String lPlainText = iHTML;
        // Tags holding br, li or ul in either case become CRLF before the general strip runs;
        // after that strip they would be gone without a line break.
        lPlainText = lPlainText.replaceAll("<[^>]*[b, B][r, R][^<]*>", "\r\n");
        lPlainText = lPlainText.replaceAll("<[^>]*[l, L][i, I][^<]*>", "\r\n");
        lPlainText = lPlainText.replaceAll("<[^>]*[u, U][l, L][^<]*>", "\r\n");
        // The lazy match removes each remaining tag separately. '.' does not cross line ends, so a
        // tag split over lines stays in place. Entities such as &amp; are not decoded.
        lPlainText = lPlainText.replaceAll("\\<.*?\\>", "");
        return lPlainText;
    }

    /**
     * Convert a string from Text to HTML
     * @param iPlainText (String)
     * @return String
     */

    public static String ConvertTextToHTML(String iPlainText)
    {
        String lHTML = iPlainText;
        // Angle brackets are blanked before the <BR> tags are inserted, so the inserted tags
        // survive: "a<b>\r\nc" gives "a b <BR>c".
        lHTML = lHTML.replaceAll("[<>]", " ");
        // CRLF is replaced before bare LF, so one CRLF gives one <BR>. A lone CR is left as is.
        lHTML = lHTML.replaceAll("\r\n", "<BR>");
        lHTML = lHTML.replaceAll("\n", "<BR>");
        return lHTML;

    }

    /**
    * Validates an e-mail address and throws if it is not valid.
    * @param iEmailAddress the address to be tested
    * @throws DiagnosticException if the address is not valid
    */
    public static void validateEmailAddress(String iEmailAddress) throws DiagnosticException
    {
        boolean lIsValid = true;
        try
        {
            // Both the constructor and validate() throw AddressException on a syntax error. That
            // is caught below and treated like a failed length or dash rule, so callers get the
            // same DiagnosticException whatever the reason.
            InternetAddress lAddress = new InternetAddress(iEmailAddress);
            lAddress.validate();

            // address is too long
            lIsValid = lIsValid && iEmailAddress.length() <= 320;

            // address must not contain consecutive dashes, must not begin or end with dash
            lIsValid = lIsValid && !iEmailAddress.contains("--") && !iEmailAddress.startsWith("-") && !iEmailAddress.endsWith("-");


                        // The part checks run only when the whole-address rules above passed. Each
                        // later test is ANDed in, so the first failing rule decides and no later
                        // test can turn the result back to valid.
                        if (lIsValid)
                        {
                // get index of @
                            int lAtSignIndex = iEmailAddress.lastIndexOf("@");

                // No @ sign or @ is first or last
                lIsValid = lAtSignIndex > 0 && lAtSignIndex < iEmailAddress.length() - 1;

                // The split is at the last '@'. The limits below add up to the total checked
                // above: 64 local + 1 '@' + 255 domain = 320.
                String lLocalPart = iEmailAddress.substring(0, lAtSignIndex);
                String lDomainPart = iEmailAddress.substring(lAtSignIndex + 1);

                // local part is too long
                lIsValid = lIsValid && lLocalPart.length() <= 64;

                // local must not contain consecutive dots, must not begin or end with dot
                lIsValid = lIsValid && !lLocalPart.contains("..") && !lLocalPart.startsWith(".") && !lLocalPart.endsWith(".");

                // domain part is too long
                lIsValid = lIsValid && lDomainPart.length() <= 255;

                // domain must not contain consecutive dots, must not begin or end with dot
                lIsValid = lIsValid && !lDomainPart.contains("..") && !lDomainPart.startsWith(".") && !lDomainPart.endsWith(".");

                            }
        }
        catch (AddressException e)
        {
            // not valid
                lIsValid = false;
        }

        // The message is the localized text followed by the rejected address.
        if (!lIsValid)
                throw new DiagnosticException(LocalizedStrings.getString("IDS_CMDMGR_BACKEND_ERROR_PLEASE_PROVIDE_VALID_EMAIL_ADDRESS") + " " + iEmailAddress);
    }
//=======================================================================================
//=======================================================================================
/**
 *Parse an FTP location such as host:port/sub/folder
 */
    public static class URLParser
    {
        private String mHost;
        private String mSubFolder;
        private int mPort;
        private String mUserID;
        private String mPassword;

        /**
         * iFTPUrl is host or host/sub/folder here, and the port comes only from iPort.
         */
        public URLParser(String iFTPUrl, int iPort, String iUserID, String iPassword) throws DiagnosticException
        {
            Parser(iFTPUrl, iPort, iUserID, iPassword);
        }

        private void Parser( String iFTPUrl, int iPort, String iUserID, String iPassword) throws DiagnosticException
        {
            // Limit 2 splits at the first '/' only: "host/a/b" gives host "host" and sub folder
            // "a/b". With no '/' the whole text is the host and the sub folder is "". The port
            // comes from iPort alone, so a ":port" left in the text stays part of mHost.
            String[] lParts = iFTPUrl.split("/",2);
            if (lParts.length <= 0)
            {
               throw new DiagnosticException("FTP URL is malformed: " + iFTPUrl);
            }
            mHost = lParts[0];
            if (lParts.length > 1)
            {
               mSubFolder = lParts[1];
            }
            else
            {
                mSubFolder = "";
            }

            mUserID = iUserID;
            mPassword = iPassword;
            mPort = iPort;
        }

        public URLParser(String iFTPUrl, String iUserID, String iPassword) throws DiagnosticException
        {
           // Only the form host:port is accepted here. The text after the single colon must parse
           // as an integer, so "host:21/dir" is rejected as not numeric, and a second colon fails
           // the length check. Only lSplit[0] is passed on, so the sub folder always ends up
           // empty.
           String[] lSplit = iFTPUrl.split(":");

           if (lSplit.length != 2)
           {
               throw new DiagnosticException("FTP URL is malformed: " + iFTPUrl);
           }

           int lPort = 21;
            try
            {
                String lPortString = lSplit[1];
                lPort = Integer.parseInt(lPortString);

            } catch (NumberFormatException ex)
            {
                throw new DiagnosticException("Port is not numeric: " + lSplit[1]);
            }

           Parser(lSplit[0], lPort, iUserID, iPassword);
        }

        public String Host()
        {
            return mHost;
        }

        public int Port()
        {
            return mPort;
        }

        public String UserID()
        {
            return mUserID;
        }

        public String Password()
        {
            return mPassword;
        }

        public String SubFolder()
        {
            return mSubFolder;
        }
    }

}
