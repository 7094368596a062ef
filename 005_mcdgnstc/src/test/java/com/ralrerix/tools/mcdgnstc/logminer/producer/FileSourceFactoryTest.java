package com.ralrerix.tools.mcdgnstc.logminer.producer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.producer.emlog.EMLogExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.emlog.EMLogTimeStampFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each parsable log type read through the source the viewer builds for it: the entries it
 * broadcasts and their attributes.
 */
public class FileSourceFactoryTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private List<IEntry> parse(ExtractorType iType, String iText) throws Exception
	{
		File lFile = SampleLogs.write(mFolder.getRoot(), "sample.log", iText);
		ILogSource2 lSource = new FileSourceFactory().newFileSource(iType, lFile);
		final List<IEntry> lEntries = new ArrayList<IEntry>();
		lSource.addObserver((o, arg) -> {
			if (arg instanceof IEntry)
				lEntries.add((IEntry) arg);
		});
		lSource.run();
		return lEntries;
	}

	private static Object value(IEntry iEntry, String iAttribute)
	{
		return iEntry.getAttribute(iAttribute) == null ? null : iEntry.getAttribute(iAttribute).getValue();
	}

	@Test
	public void dssLogJoinsContinuationLinesAndReadsTheBrackets() throws Exception
	{
		List<IEntry> lEntries = parse(ExtractorType.DSS_LOG_TYPE, SampleLogs.DSS);

		assertEquals(3, lEntries.size());
		IEntry lFirst = lEntries.get(0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2010-03-15 14:02:07.123"), value(lFirst, "TIMESTAMP"));
		assertEquals("host1", value(lFirst, "HOST"));
		assertEquals(1234L, value(lFirst, "PID"));
		assertEquals(5678L, value(lFirst, "THREAD"));
		assertEquals("Kernel", value(lFirst, "COMPONENT"));
		assertEquals("Error", value(lFirst, "LEVEL"));
		assertEquals(0x80004005L, value(lFirst, "ERROR"));
		assertEquals("Login failed for user admin\r\nsecond line of the message", value(lFirst, "MESSAGE"));
		assertEquals("Metadata Server", value(lEntries.get(1), "COMPONENT"));
		assertNull(value(lEntries.get(1), "ERROR"));
		assertEquals("host2", value(lEntries.get(2), "HOST"));
	}

	@Test
	public void deLogReadsMachineComponentProcessAndIds() throws Exception
	{
		List<IEntry> lEntries = parse(ExtractorType.DE_LOG_TYPE, SampleLogs.DE);

		assertEquals(2, lEntries.size());
		IEntry lFirst = lEntries.get(0);
		assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse("03/15/2010 14:02:07"), value(lFirst, "TIMESTAMP"));
		assertEquals("host1", value(lFirst, "MACHINE"));
		assertEquals("Distribution Engine", value(lFirst, "COMPONENT"));
		assertEquals(1234L, value(lFirst, "PROCESS"));
		assertEquals(12L, value(lFirst, "THREAD"));
		assertEquals("Error", value(lFirst, "Level"));
		assertEquals(5L, value(lFirst, "Code"));
		assertEquals("S1", value(lFirst, "SERVICEID"));
		assertEquals("E1", value(lFirst, "EXECUTIONID"));
		assertEquals("G1", value(lFirst, "SEGMENTID"));
		assertEquals("Delivery failed", value(lFirst, "MESSAGE"));
		assertEquals("Logging Engine", value(lEntries.get(1), "COMPONENT"));
	}

	@Test
	public void emLogTakesTimestampAndMessageOrTheWholeLine() throws Exception
	{
		List<IEntry> lEntries = parse(ExtractorType.EM_LOG_TYPE, SampleLogs.EM);

		assertEquals(3, lEntries.size());
		assertEquals("3/15/2010 2:02:07 PM", value(lEntries.get(0), "TIMESTAMP"));
		assertEquals("Data load started", value(lEntries.get(0), "MESSAGE"));
		assertEquals("Connection to warehouse failed", value(lEntries.get(1), "MESSAGE"));
		assertNull(value(lEntries.get(2), "TIMESTAMP"));
		assertEquals("no timestamp on this line", value(lEntries.get(2), "MESSAGE"));

		List<String> lColumns = new ArrayList<String>();
		for (IAttributeSpec lSpec : new FileSourceFactory().newFileSource(ExtractorType.EM_LOG_TYPE,
			SampleLogs.write(mFolder.getRoot(), "em.log", SampleLogs.EM)).getRecognizedAttributes())
			lColumns.add(lSpec.toString());
		assertEquals("[TIMESTAMP, MESSAGE]", lColumns.toString());
	}

	@Test
	public void emLogTakesTimestampsInTheFormatGivenToItsExtractor() throws Exception
	{
		EMLogExtractor lExtractor = new EMLogExtractor("^\\d{4}-\\d{2}-\\d{2}\\s+?\\d{2}:\\d{2}:\\d{2}\\s*?");
		try
		{
			List<IEntry> lEntries = parse(ExtractorType.EM_LOG_TYPE, "2010-03-15 14:02:07 Data load started\n");

			assertEquals(1, lEntries.size());
			assertEquals("2010-03-15 14:02:07", value(lEntries.get(0), "TIMESTAMP"));
			assertEquals("Data load started", value(lEntries.get(0), "MESSAGE"));
		}
		finally
		{
			lExtractor.setTSFormatReg(new EMLogTimeStampFormat().getTSFormatReg());
		}
	}

	@Test
	public void webLogReadsEachRecordOnOneOrSeveralLines() throws Exception
	{
		List<IEntry> lEntries = parse(ExtractorType.WEB_LOG_TYPE, SampleLogs.WEB);

		assertEquals(2, lEntries.size());
		assertEquals("SEVERE", value(lEntries.get(0), "LEVEL"));
		assertEquals(12L, value(lEntries.get(0), "THREAD"));
		assertEquals("com.x.web.Foo", value(lEntries.get(0), "CLASS"));
		assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS").parse("03/15/2010 14:03:08.456"), value(lEntries.get(1), "TIMESTAMP"));
		assertEquals(1268661788456L, value(lEntries.get(1), "MILISECONDS"));
		assertEquals("qux", value(lEntries.get(1), "METHOD"));
		assertEquals("Request served", value(lEntries.get(1), "MESSAGE"));
	}

	@Test
	public void actionLogSplitsTheTabSeparatedColumns() throws Exception
	{
		List<IEntry> lEntries = parse(ExtractorType.ACTION_LOG_TYPE, SampleLogs.ACTION);

		assertEquals(2, lEntries.size());
		IEntry lFirst = lEntries.get(0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2010-03-15 14:02:07"), value(lFirst, "TIME_STAMP"));
		assertEquals("machine1", value(lFirst, "CLIENTMACHINE_NAME"));
		assertEquals("DSS Server", value(lFirst, "PRODUCT"));
		assertEquals("Disk Space", value(lFirst, "SYSTEMCHECK_NAME"));
		assertEquals("Error", value(lFirst, "SYSTEMCHECK_RESULT"));
		assertEquals("Clean temp", value(lFirst, "ACTION_NAME"));
		assertEquals("/tmp", value(lFirst, "ACTION_PARAMETERS"));
		assertEquals("true", value(lFirst, "SCHEDULED"));
		assertEquals("Warning", value(lEntries.get(1), "SYSTEMCHECK_RESULT"));
	}
}
