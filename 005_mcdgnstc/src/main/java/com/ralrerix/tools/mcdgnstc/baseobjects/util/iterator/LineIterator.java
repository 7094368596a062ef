package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.Dismisser;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * LineIterator is an Iterator of Strings, each element representing a line of a text input. The first line of the file
 * is represented by the first element of iterator's iteration. When next() is called after the last line, a
 * NoSuchElementException is thrown, this is why calling code should consult hasNext() before each call to next().
 * <p>
 * This class is excellent for code that is not sure how many lines might be found in the input. It allows using the
 * {@link java.lang.Iterable} interface and the Per-element For-loop provided in Java 5.
 * <p>
 * Example use:
 * 
 * <pre>
 * for (String strLine : new LineIterable(&quot;inputFile&quot;)) {
 *     System.out.println(strLine);
 * }
 * </pre>
 * <p>
 * BufferedReader, FileReader and Reader are not thread safe. Neither is their iterators.
 *
 * @see java.util.Iterator
 */
public class LineIterator implements Iterator<String> {

    /*--------------------------------------------------
				Member fields
     ----------------------------------------------------*/

    /** Stores the underlying buffered reader. */
    final BufferedReader mBufferedReaderIn;

    /*
     * Stores the next line. After calling next, mNextline will be set to the coming line IF there is a next line.
     * Otherwise, this field will be set to null.
     */
    String mNextline;
    /*--------------------------------------------------
			End Member fields
     ----------------------------------------------------*/

    /*--------------------------------------------------
				Constructors
     ----------------------------------------------------*/

    /**
     * Constructs a LineIterator on the named file. The file must exist on the file system, otherwise an Exception is
     * thrown.
     *
     * @param iFilename Name of the input file
     * @throws java.io.FileNotFoundException When the named file is not found or is unreadable
     */
    public LineIterator(String iFilename) throws IOException {
        this(new File(iFilename));
    }

    /**
     * Constructs a LineIterator on the given file
     *
     * @param iFile The input file
     * @throws java.io.FileNotFoundException When the given file cannot be found in the file system
     */
    public LineIterator(File iFile) throws IOException {
        this(new FileReader(iFile));
    }

    /**
     * Constructs a LineIterator on the given Reader
     *
     * @param iReader The input to iterate over. The first line is read right away, and the reader is closed once the
     * last line has been returned.
     * @throws java.io.IOException When the stream is invalid
     */
    public LineIterator(Reader iReader) throws IOException {
        this(new BufferedReader(iReader));
    }

    /**
     * Constructs a LineIterator on the given BufferedReader
     *
     * @param iBufferedReader The input to iterate over. The first line is read right away.
     * @throws java.io.IOException When the stream is invalid
     */
    public LineIterator(BufferedReader iBufferedReader) throws IOException {
        mBufferedReaderIn = iBufferedReader;
        // The line is read ahead so hasNext can answer without I/O. If the input is empty this is
        // null and hasNext is false, so the reader is closed here, as it is when the read fails.
        try {
            mNextline = mBufferedReaderIn.readLine();
        } catch (IOException e) {
            mBufferedReaderIn.close();
            throw e;
        }
        if (mNextline == null) {
            mBufferedReaderIn.close();
        }
    }

    /*--------------------------------------------------
			End Constructors
     ----------------------------------------------------*/

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        // A null look-ahead marks end of input, which readLine signals by returning null.
        return (mNextline != null);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#next()
     */
    @Override
    public String next() {
        // When we are at the end of input, we forbid calling a next()
        if (!hasNext()) {
            // No reader access happens here; by this point the reader was already closed when the
            // last line was returned.
            throw new NoSuchElementException(LocalizedStrings.getString("IDS_MFHEALTHCENTER_INVALID_ITERATOR"));
        }

        // The cleaner closes the reader unless more lines remain
        Cleaner lCleaner = new Cleaner();
        // The close is registered first and then dismissed once another line is known to exist.
        // This way the reader is closed both after the final line and when readLine throws.
        Dismisser lDismissCloseBufferedReader = lCleaner.Add(new Cleanable() {
            @Override
            public void Clean() {
                try {
                    mBufferedReaderIn.close();
                } catch (IOException e) {
                    throw new IllegalStateException(LocalizedStrings.getString("IDS_MFHEALTHCENTER_CANNOT_CLOSE_FILE"),
                            e);
                }
            }
        });
        String lResult = null;
        try {
            // Put the result before we set up a new Nextline value
            lResult = mNextline;

            // If there is no next line, this line will cause mNextline to get null value
            mNextline = mBufferedReaderIn.readLine();

            // Tested after the read-ahead, so the close happens on the same call that returns the
            // last line, not one call later.
            if (hasNext()) {
                // More lines remain, no need to close the file.
                lDismissCloseBufferedReader.Dismiss();
            }

        } catch (IOException e) {
            // A read failure leaves mNextline as it was, and the finally block still closes the
            // reader because the close was not dismissed.
            throw new IllegalStateException(
                    LocalizedStrings.getString("IDS_MFHEALTHCENTER_ERR_NEXT_METHOD") + " LineIterator", e);
        } finally {
            // Runs on every path; it closes the reader only if the dismiss above was skipped.
            lCleaner.Clean();
        }
        return lResult;
    }

    /**
     * Removing elements is not supported: an UnsupportedOperationException is always thrown.
     *
     * @see java.util.Iterator#remove() for details
     * @throws UnsupportedOperationException on every call
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException(
                LocalizedStrings.getString("IDS_MFHEALTHCENTER_ERR_REMOVE_ELEMENTS") + " LineIterator");
    }

}
