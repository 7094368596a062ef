/*
 * Gathers a log source's transfer settings and extractor type, then builds a view over the loaded
 * log. useFile, both useChunkerProvider variants and useExtractorType forward their settings into
 * the shared transfer builder and return this for chaining. get passes that builder's result, with
 * the caller's properties, to the log-unit builder and picks the view class from the stored
 * extractor type. get reads the type stored by useExtractorType, so call order matters.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.UUIDKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit2;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransferBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.ChunkerFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.FileLogUnitBuilderImpl;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.PlainTextLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TransferBuilderImpl;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl.LogModelFactory;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFrame;

public class LogViewBuilderImpl implements ILogViewBuilder {
	/**
	 * Wires the plain-text and chunker log-unit builders into FileLogUnitBuilderImpl; only the
	 * chunker builder receives the temp file factory.
	 */
	public static class DefaultBuilder extends LogViewBuilderImpl {

		public DefaultBuilder(JFrame iContainerFrame,
				ITempFileFactory iTempFileFactory) {
			super(new TransferBuilderImpl(), new FileLogUnitBuilderImpl<>(
					new PlainTextLogUnitBuilder<>(),
					new ChunkerFileLogUnitBuilder<>(new LogModelFactory(),
							new UUIDKeyGenerator(),
							new ExpressionTreeManipulator(), iTempFileFactory)),  
							iContainerFrame);
		}
	}

	private final IFileLogUnitBuilder<? extends Object> mFileLogUnitBuilder;
	private final ITransferBuilder mTransferBuilder;
	/**
	 * Package-private and set only by useExtractorType; it stays null until then.
	 */
	ExtractorType mExtractorType;
	
	private final JFrame mContainerFrame;

	public LogViewBuilderImpl(
			ITransferBuilder iTransferBuilder,
			IFileLogUnitBuilder<?> iParsableLogUnitBuilder,
			JFrame iContainerFrame) {
		mTransferBuilder = iTransferBuilder;
		mFileLogUnitBuilder = iParsableLogUnitBuilder;
		mContainerFrame = iContainerFrame;
	}

	@Override
	public ILogViewBuilder useChunkerProvider(
			final IFileLogUnitBuilder.ChunkerProvider iFileTransferor, final File iLocalTargetFile)
			throws FileNotFoundException, DiagnosticException {
		mTransferBuilder.useChunker(iFileTransferor, iLocalTargetFile);
		return this;
	}

	@Override
	public ILogViewBuilder useChunkerProvider(
			final IFileLogUnitBuilder.ChunkerProvider iFileTransferor) throws DiagnosticException {
		mTransferBuilder.useChunker(iFileTransferor);
		return this;
	}

	@Override
	public ILogViewBuilder useFile(File iFile) {
		mTransferBuilder.useFile(iFile);
		return this;
	}
	
	@Override
	public ILogViewBuilder useExtractorType(ExtractorType iExtractorType) {
		mExtractorType = iExtractorType;
		// The transfer format comes from the extractor type, so the transfer and the view always
		// agree on the log kind.
		mTransferBuilder.useLogFormat(iExtractorType.getLogFormat());
		return this;
	}	

	@Override
	public ILogView<?> get(LogProperties iLogProperties) {
		try {
			// sync up with the builder's extractor type
			if (iLogProperties.getExtractorType() != mExtractorType) {
				// This mutates the caller's properties object, so the log unit is always built
				// with the builder's type rather than a stale one.
				iLogProperties.setExtractorType(mExtractorType);
			}		
			
			// The transfer builder is read again on each call, which lets one builder produce
			// several views of the same source.
			IFileLogUnit<?> lLogUnit = mFileLogUnitBuilder.createLogUnit(
					mTransferBuilder.get(), iLogProperties);
			
			// An unknown log type gets the plain-text view only when the unit supports
			// IFileLogUnit2; that view also needs the owning frame.
			if (mExtractorType == ExtractorType.UNKNOWN_LOG_TYPE && lLogUnit instanceof IFileLogUnit2) {
				return new MCPlainLogView<>((IFileLogUnit2)lLogUnit, mContainerFrame);	
				
			} else if (mExtractorType != ExtractorType.UNKNOWN_LOG_TYPE) {
				return new MCLogView<>(lLogUnit);

			} else { // still error in consistency somewhere between enum UNKNOWN and extractor presence
				// With assertions enabled, the AssertionError is caught below and wrapped;
				// otherwise control falls through to the final throw.
				assert false : "this shouldn't happen!";
			}
		} catch (Throwable e) {
			// Checked failures from the transfer or log-unit builders reach callers only as this
			// unchecked exception.
			throw new IllegalStateException(e);
		}
		
		throw new IllegalStateException();
	}

}
