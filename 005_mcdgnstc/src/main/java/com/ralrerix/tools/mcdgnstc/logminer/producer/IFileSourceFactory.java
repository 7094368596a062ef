/*
 * Contract for building a log source from a type and file. Each overload needs fewer arguments
 * than the one before; in FileSourceFactory the shorter ones supply a default progress subject and
 * temp-file factory, then delegate.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;

import java.io.File;

public interface IFileSourceFactory
{
	ILogSource2 newFileSource(ExtractorType iEType, File iLogFile, IProgressSubject iSubject, ITempFileFactory iTempFileFactory) throws FileSourceFactoryException;
	ILogSource2 newFileSource(ExtractorType iEType, File iLogFile, IProgressSubject iSubject) throws FileSourceFactoryException;
	ILogSource2 newFileSource(ExtractorType iEType, File iLogFile) throws FileSourceFactoryException;
}
