package com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reads a file as characters in the given encoding and parses them as ReaderSource does.
 */
public class PlaintTextFileSource extends ReaderSource {
	/**
	 * Initializes an instance of the class by specifying a file to be read. The file is opened right away.
	 * 
	 * @param iLogFile
	 *          File to be read.
	 * @param iEncoding
	 *          Charset encoding of the file to be read. Use "UTF-8" if you are not sure, it is usually a good default. If you use a wrong charset the reading will fail to read non 7-bits characters.
	 * @param iEntryExtractor
	 *          A way to extract entries from the log text.
	 * @param iProgress
	 *          A progress bar in which to set the information about progress of the operation.
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public PlaintTextFileSource(final File iLogFile, final String iEncoding, final IEntryExtractor iEntryExtractor, final IProgressSubject iProgress) throws UnsupportedEncodingException, FileNotFoundException {
		// The file is opened here, so an unknown encoding or a missing file fails in the
		// constructor rather than in start().
		super(new InputStreamReader(new FileInputStream(iLogFile), iEncoding), iEntryExtractor, iProgress);
	}

}
