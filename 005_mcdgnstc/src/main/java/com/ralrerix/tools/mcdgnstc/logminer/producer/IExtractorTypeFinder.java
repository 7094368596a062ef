/*
 * Strategy that inspects a file and reports which ExtractorType should read it.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

import java.io.File;
import java.io.IOException;

public interface IExtractorTypeFinder
{
	ExtractorType findExtractorType(File pFile) throws IOException;
}
