/*
 * Reads text line by line from a Reader, turns each line into an entry with the extractor, and
 * broadcasts each entry. runInt does the work as the body of the inherited source template. Lines
 * pass through a BufferedReader subclass that counts readLine calls, and that count becomes each
 * entry's sequence number. A line the extractor rejects is sent to observers as its exception, and
 * reading goes on. The loop ends at end of input, when mContinue is false, or when the thread is
 * interrupted.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.SourceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ReaderSource extends AbstractLogSourceTemplate {

    private final Reader mReader;

    private final IEntryExtractor mEntryParser;

    /**
     * When true, the raw line text is stored on each parsed entry through setEntryText.
     */
    private final boolean mReserveEntryLine;

    /**
     * Counts readLine calls so the caller can read the 1-based number of the line it just
     * received.
     */
    private static class SequenceBufferedReader extends BufferedReader {

        private long mSeqNo = 0;

        public SequenceBufferedReader(Reader iReader) {
            super(iReader);
        }

        @Override
        public synchronized String readLine() throws IOException {
            try {
                return super.readLine();
            } finally {
                // The count goes up in finally, so it advances even when the read throws. The last
                // read, which returns null, also counts.
                mSeqNo++;
            }
        }

        public synchronized long getSequenceNumber() {
            return mSeqNo;
        }

    }

    public ReaderSource(Reader iReader, IEntryExtractor iEntryExtractor) {
        this(iReader, iEntryExtractor, false);
    }

    public ReaderSource(Reader iReader, IEntryExtractor iEntryExtractor, boolean isReserveEntryLine) {
        super();
        mReader = iReader;
        mEntryParser = iEntryExtractor;
        mReserveEntryLine = isReserveEntryLine;
    }
    
    public ReaderSource(Reader iReader, IEntryExtractor iEntryExtractor, IProgressSubject iProgress) {
        this(iReader, iEntryExtractor, iProgress, false);
    }

    public ReaderSource(Reader iReader, IEntryExtractor iEntryExtractor, IProgressSubject iProgress, boolean isReserveEntryLine) {
        super(iProgress);
        mReader = iReader;
        mEntryParser = iEntryExtractor;
        mReserveEntryLine = isReserveEntryLine;
    }

    /**
     * Stops the source, waits for the run to end, then rewinds the Reader. Any failure is wrapped
     * in SourceException, including an IOException from a Reader that can't reset.
     */
    public void reset() throws SourceException {
        stop();
        try {
            join();
            mReader.reset();
        } catch (Exception e) {
            throw new SourceException(e);
        } 
    }

    protected void runInt(ICleaner iCleaner) throws SourceException, IOException, InterruptedException {
        SequenceBufferedReader lBReader = new SequenceBufferedReader(mReader);
        // The wrapper is registered with the cleaner under the method name close.
        iCleaner.Add(lBReader, "close");

        // The first line is read before the loop. The finally block reads each later line, so a
        // rejected line still moves the reader forward.
        String lLine = lBReader.readLine();

        while (lLine != null && mContinue) {

            // Thread.interrupted clears the interrupt flag. The InterruptedException thrown here
            // is the only trace of the interrupt.
            checkInterrupted();
            
            mProgress.advance();

            try {
                // The count is read right after readLine, so it matches the line's position. For
                // example, the third line read gets sequence number 3.
                IEntry lEntry = processLine(lLine, lBReader.getSequenceNumber());

                assert lEntry != null : "No null lines are accepted";
                
                if (mReserveEntryLine)
                    lEntry.setEntryText(lLine);

                broadcastNewEntry(lEntry);
            } catch (InvalidEntryTextException e) {
                // Observers receive the parse exception itself; no entry is broadcast for this
                // line.
                setChanged();
                notifyObservers(e);
            } finally {
                lLine = lBReader.readLine();
            }
        }
    }

    private void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * Parses one line and stamps the given sequence number on the entry. The extractor must return
     * a non-null entry.
     */
    protected IEntry processLine(String iLine, long lSeqLine) throws InvalidEntryTextException {
        IEntry lEntry = mEntryParser.parseString(iLine);
        lEntry.setSequenceNumber(lSeqLine);
        return lEntry;
    }

    /**
     * Stops the source and closes the underlying Reader. Any SourceException or IOException is
     * rethrown unchecked as IllegalStateException.
     */
    public void Clean() {
        try {
            stop();
            mReader.close();
        } catch (SourceException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IAttributeSpec[] getRecognizedAttributes() {
        return mEntryParser.getRecognizedAttributes();
    }

}
