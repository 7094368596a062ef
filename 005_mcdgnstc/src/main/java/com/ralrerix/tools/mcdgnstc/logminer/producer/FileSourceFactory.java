/*
 * Builds a log source for a file from its ExtractorType, choosing the source class by type and
 * wrapping any construction failure in FileSourceFactoryException. The shorter overloads fill in
 * defaults and call down to the four-argument version.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TempFileFactoryImpl;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.MultiLinePlainTextFileSource;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.PlaintTextFileSource;
import com.ralrerix.tools.mcdgnstc.logminer.producer.weblog.WebFileLogSource;

import java.io.File;

public class FileSourceFactory implements IFileSourceFactory
{

	@Override
	public ILogSource2 newFileSource(ExtractorType iEType, File iLogFile, IProgressSubject iSubject, ITempFileFactory iTempFileFactory) throws FileSourceFactoryException
	{
		try
		{
			// DSS must be tested before isPlainText, because DSS is plain text too and would
			// otherwise get a source without its message attribute.
			if (iEType == ExtractorType.DSS_LOG_TYPE)
			{ 
				return new MultiLinePlainTextFileSource(iLogFile, iEType.getEncoding(), iEType.newPlainTextEntryExtractorInstance(), iSubject, iEType.getMessageAttribute());
			}
			else if (iEType.isPlainText())
			{
				// UNKNOWN and RESERVED also reach this branch; their NullExtractor makes instance
				// creation throw, and that error comes back as "Unable to create log source".
				return new PlaintTextFileSource(iLogFile, iEType.getEncoding(), iEType.newPlainTextEntryExtractorInstance(), iSubject);
			}
			else if (iEType == ExtractorType.WEB_LOG_TYPE)
			{
				return new WebFileLogSource(iTempFileFactory, iLogFile, iSubject);
			}
		}
		catch (final Exception e)
		{
			// Every failure inside the try, including a NullPointerException from a null type, is
			// rethrown with its cause attached.
			throw new FileSourceFactoryException("Unable to create log source", e);
		}
		assert false : iEType + "is not parsable";
		// Reached only by a type that matches no branch.
		throw new FileSourceFactoryException("is not parsable");
	}
	
	@Override
	public ILogSource2 newFileSource(ExtractorType iEType, File iLogFile, IProgressSubject iSubject) throws FileSourceFactoryException
	{
		// A null subject is replaced by UnDefinedProgress, and temp files are rooted at the JVM's
		// working directory (user.dir).
		IProgressSubject lSubject = (iSubject != null) ? iSubject : new UnDefinedProgress();
		return newFileSource(iEType, iLogFile, lSubject, new TempFileFactoryImpl(new File(System.getProperty("user.dir"))));
	}
	
	@Override
	public ILogSource2 newFileSource(ExtractorType iEType, File iLogFile) throws FileSourceFactoryException
	{
		return newFileSource(iEType, iLogFile, new UnDefinedProgress());
	}

}
