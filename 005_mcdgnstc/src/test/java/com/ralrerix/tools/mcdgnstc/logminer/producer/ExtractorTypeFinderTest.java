package com.ralrerix.tools.mcdgnstc.logminer.producer;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The type the viewer guesses for a file chosen without one.
 */
public class ExtractorTypeFinderTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private ExtractorType guess(String iName, String iText) throws Exception
	{
		return new ExtractorTypeFinder().findExtractorType(SampleLogs.write(mFolder.getRoot(), iName, iText));
	}

	@Test
	public void guessesEachTypeFromHeaderRecordPatternOrTrialParse() throws Exception
	{
		assertEquals(ExtractorType.DSS_LOG_TYPE, guess("dss.log", SampleLogs.DSS));
		assertEquals(ExtractorType.DE_LOG_TYPE, guess("de.log", SampleLogs.DE));
		assertEquals(ExtractorType.WEB_LOG_TYPE, guess("web.log", SampleLogs.WEB));
		assertEquals(ExtractorType.ACTION_LOG_TYPE, guess("action.log", SampleLogs.ACTION));
		// A DSS log without its header is found by parsing its first lines.
		assertEquals(ExtractorType.DSS_LOG_TYPE, guess("noheader.log", SampleLogs.DSS.substring(SampleLogs.DSS.indexOf('\n') + 1)));
	}

	@Test
	public void plainTextAndEnterpriseManagerLogsStayUnknown() throws Exception
	{
		assertEquals(ExtractorType.UNKNOWN_LOG_TYPE, guess("plain.txt", SampleLogs.PLAIN));
		// The trial parse leaves out the EM type, whose message-only lines would accept any file.
		assertEquals(ExtractorType.UNKNOWN_LOG_TYPE, guess("em.log", SampleLogs.EM));
	}
}
