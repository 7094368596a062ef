/*
 * Builds an ITransfer from two separate settings: a chunk-level transfer picked by useFile or
 * either useChunker overload, and a log format picked by useLogFormat. Each setter stores its
 * value and returns the builder, so calls can be chained in any order. get reads both settings and
 * needs a format to have been set first. For PLAIN_TEXT it wraps the stored transfer in a
 * line-counting decorator, and for XML it returns it as is.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.MemberResetCleanable;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.chunking.DeChunkArguments;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransferBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.producer.LogFormat;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This is factory for diagnostic logminer model transfer<br/>
 *
 */
public class TransferBuilderImpl implements ITransferBuilder {
	
	private static final String INCORRECT_USAGE_EXTRACTOR_IS_NULL = "Incorrect usage: extractor is null";
	private static final String EXCEPTION_SUPPPORTED_FORMATS = "invalid use. XML and PLAIN_TEXT are the only suppported formats.";
	/**
	 * Holds the transfer from the latest useFile or useChunker call; a later call replaces the
	 * earlier one.
	 */
	private MemberResetCleanable<ITransfer> mChunkLevelTransfer = new MemberResetCleanable<ITransfer>();
	private LogFormat mLogFormat = null;
	private final ITempFileFactory mTempFileFactory;
	
	/**
	 * This constructor gets the temporary file factory
	 * @param iTempFileFactory - Temporary file factory
	 */
	public TransferBuilderImpl(ITempFileFactory iTempFileFactory) {
		super();
		
		mTempFileFactory = iTempFileFactory;
	}
	
	/**
	 * This default constructor
	 */
	public TransferBuilderImpl() {
		this(new TempFileFactoryImpl(null));
	}
	
	public ITransferBuilder useChunker(IFileLogUnitBuilder.ChunkerProvider iChunkerProvider, File iTransferFile) throws FileNotFoundException, DiagnosticException {
		// The chunker and the chunk count both come from the same provider and are bundled with
		// the target file into DeChunkArguments for the DeChunkTransfer.
		final DeChunkArguments lArguments = new DeChunkArguments(iChunkerProvider.getChunker(), iTransferFile, iChunkerProvider.getChunkCount());
		mChunkLevelTransfer.setElement(new DeChunkTransfer(lArguments));
		return this;
	}
	
	public ITransferBuilder useFile(File iTransferFile) {
		// A plain file gets a VoidTransfer with an undefined-progress indicator labelled by a
		// localized parsing string.
		mChunkLevelTransfer.setElement(new VoidTransfer(iTransferFile, 
				new UnDefinedProgress(LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_PARSING"))));
		return this;
	}
	
	public ITransferBuilder useLogFormat(LogFormat iLogFormat) {
		mLogFormat = iLogFormat;
		return this;
	}
	
	public ITransfer get() {
		// Calling get before useLogFormat trips the assertion when assertions are enabled;
		// otherwise it throws IllegalStateException with no message.
		if (mLogFormat == null) {
			assert false: INCORRECT_USAGE_EXTRACTOR_IS_NULL;
			throw new IllegalStateException();
		}
		
		switch (mLogFormat) {
		case XML: return mChunkLevelTransfer.getElement();
		// Each call builds a new NoOfLinesDecoratorTransfer around the same stored transfer.
		case PLAIN_TEXT: return new NoOfLinesDecoratorTransfer(mChunkLevelTransfer.getElement());
		}
		
		// The switch has no default, so any LogFormat constant other than XML or PLAIN_TEXT falls
		// through to here.
		assert false : EXCEPTION_SUPPPORTED_FORMATS;
		throw new IllegalStateException(EXCEPTION_SUPPPORTED_FORMATS);
	}
	
	public ITransferBuilder useChunker(IFileLogUnitBuilder.ChunkerProvider iChunkerProvider) throws DiagnosticException {
		try {
			// The temp file is named with "DeChunk" and "tmp". The FileNotFoundException declared
			// by the two-argument overload is an IOException, so it is turned into an unchecked
			// IllegalStateException here.
			useChunker(iChunkerProvider, mTempFileFactory.newTempFile("DeChunk", "tmp"));
			return this;
		} catch (IOException e) {
			assert false: "we should never get here";
			throw new IllegalStateException(e);
		}
	}
}
