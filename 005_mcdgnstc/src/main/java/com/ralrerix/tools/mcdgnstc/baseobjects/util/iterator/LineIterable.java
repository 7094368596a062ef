package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * LineIterable is an Iterable of Strings, each element representing a line of a text input. The first line of the file
 * is represented by the first element (iteration begins with first line, not String[n-1]). When iterator().next() is
 * called after the last line, a NoSuchElementException is thrown, this is why calling code should consult
 * iterator().hasNext() before each iteration.
 * <p>
 * This class is excellent for code that is not sure how many lines might be found in the input. This iterator streams
 * its input into the output iterator, thus it won't really have to store anything in memory, besides the current line
 * and the size of the buffer.
 * <p>
 * Example use:
 * 
 * <pre>
 * for (String strLine : new LineIterable(&quot;inputFile&quot;)) {
 *     System.out.println(strLine);
 * }
 * </pre>
 * <p>
 * BufferedReader, FileReader and Reader are not thread safe. Neither are their iterators.
 *
 * @see java.lang.Iterable
 */
public class LineIterable implements Iterable<String> {

    /** Stores the underlying buffered reader. */
    final BufferedReader mBufferedReader;

    /*--------------------------------------------------
				Constructors
     ----------------------------------------------------*/

    /**
     * Constructs a LineIterable on the named file. The file must exist on the file system, otherwise an Exception is
     * thrown.
     *
     * @param iFilename Name of the input file
     * @throws java.io.IOException When the named file is not found or is unreadable
     */
    public LineIterable(String iFilename) throws IOException {
        // Opening is delegated to the File constructor, so a missing file fails here and not
        // during iteration.
        this(new File(iFilename));
    }

    /**
     * Constructs a LineIterable on the given file
     *
     * @param iFile The input file
     * @throws java.io.IOException When the given file cannot be found in the file system
     */
    public LineIterable(File iFile) throws IOException {
        // The file is opened at once; the reader stays open until a LineIterator reads past the
        // last line.
        this(new FileReader(iFile));
    }

    /**
     * Constructs a LineIterable on the given Reader
     *
     * @param iReader The input to iterate over. The reader is closed once the last line has been returned.
     */
    public LineIterable(Reader iReader) {
        // Wraps the reader so whole lines can be read; closing happens only through
        // LineIterator.next.
        this(new BufferedReader(iReader));
    }

    /**
     * Constructs a LineIterable on the given BufferedReader
     *
     * @param iBufferedReader The input to iterate over. The reader is closed once the last line has been returned.
     */
    public LineIterable(BufferedReader iBufferedReader) {
        // Every iterator shares this one reader, so the whole input can be walked only once.
        mBufferedReader = iBufferedReader;
    }

    /*--------------------------------------------------
			End Constructors
     ----------------------------------------------------*/

    /**
     * This method should be called before any iteration. Never call this method while another iterator resides.
     */
    @Override
    public LineIterator iterator() {
        LineIterator lRet = null;
        try {
            // The constructor reads the first line straight away, so merely creating an iterator
            // uses up one line of the shared reader. A second iterator would begin further along
            // the input.
            lRet = new LineIterator(mBufferedReader);
        } catch (IOException e) {
            // Changes the checked IOException into an unchecked one, because Iterable.iterator
            // cannot declare checked exceptions.
            throw new IllegalStateException(
                    LocalizedStrings.getString("IDS_MFHEALTHCENTER_ERR_CREATE_CLASS") + " LineIterator", e);
        }
        return lRet;
    }

}
