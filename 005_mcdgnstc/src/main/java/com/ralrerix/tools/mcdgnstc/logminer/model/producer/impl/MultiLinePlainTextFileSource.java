package com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.SourceException;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Joins continuation lines onto the message of the last entry that parsed, emitting each entry
 * only when the next one begins.
 */
public class MultiLinePlainTextFileSource extends PlaintTextFileSource {
	private final IAttributeSpec mMessageAttributeSpec;
	/**
	 * Starts disabled so lines before the first parsable entry are dropped.
	 */
	private MessageCollector mMessageCollector = new MessageCollectorDisabled();

	private interface MessageCollector {
		void addLine(String iLine);

		IEntry get();
	}

	private static class MessageCollectorDisabled implements MessageCollector {
		@Override
		public void addLine(final String iLine) {
		}

		@Override
		public IEntry get() {
			return null;
		}
	}

	private class MessageCollectorActive implements MessageCollector {
		private final IEntry mEntry;
		private final StringBuilder mBuilder = new StringBuilder();

		MessageCollectorActive(final IEntry iEntry) {
			mEntry = iEntry;
			final String lMessage = (String) getMessageAttribute().getValue();
			mBuilder.append(lMessage);
		}

		private IAttributeElement getMessageAttribute() {
			return mEntry.getAttribute(mMessageAttributeSpec.toString());
		}

		@Override
		public void addLine(final String iLine) {
			// Each continuation line is trimmed and joined with CRLF, so "a" then "  b " becomes
			// "a\r\nb".
			mBuilder.append("\r\n").append(iLine.trim());
		}

		@Override
		public IEntry get() {
			try {
				getMessageAttribute().setValue(mMessageAttributeSpec.getValueType(), mBuilder.toString());
			} catch (final TypeMismatchException e) {
				assert false : "Internal error, this shouldn't happen.";
			}
			return mEntry;
		}
	}

	public MultiLinePlainTextFileSource(final File iLogFile, final String iEncoding, final IEntryExtractor iEntryExtractor, final IProgressSubject iProgress, final IAttributeSpec iMessageAttributeSpec)
			throws UnsupportedEncodingException, FileNotFoundException {
		super(iLogFile, iEncoding, iEntryExtractor, iProgress);
		this.mMessageAttributeSpec = iMessageAttributeSpec;
	}

	/**
	 * Processes a non-empty line. The only difference with its parent method is that it is able to process multi-line messages. For that, it stores a StringBuilder object and keeps appending lines to it until finds a new entry.
	 * 
	 * @throws InvalidEntryTextException
	 */
	@Override
	protected IEntry processLine(final String iLine, final long iSequenceLine) throws InvalidEntryTextException {
		assert mMessageCollector != null : "mMessageCollector is not null";

		IEntry lNewEntry = null;
		try {
			lNewEntry = super.processLine(iLine, iSequenceLine);
		} catch (final InvalidEntryTextException e) {
			// A line that does not parse is treated as a continuation of the pending message; the
			// exception is then rethrown.
			mMessageCollector.addLine(iLine);
			throw e;
		}
		// The previous entry is emitted only now, once the next entry has begun and its message is
		// complete.
		final IEntry lOut = mMessageCollector.get();
		mMessageCollector = new MessageCollectorActive(lNewEntry);
		if (lOut == null) {// If lOut is null, i.e. it was MessageCollectorDisabled
			// The first parsed entry has nothing before it to emit, so this is reported as an
			// invalid line to produce no entry.
			throw new InvalidEntryTextException();
		} else {
			return lOut;
		}

	}

	/**
	 * In this method, after the main method finishes we need to extract the last entry created, if any. It is made available in the mMessageCollector object.
	 */
	@Override
	protected void runInt(final ICleaner iCleaner) throws SourceException, IOException, InterruptedException {
		super.runInt(iCleaner);
		// The last pending entry has no following entry to flush it, so it is emitted here after
		// reading ends.
		if (mMessageCollector.get() != null) {
			this.broadcastNewEntry(mMessageCollector.get());
		}
	}
}
