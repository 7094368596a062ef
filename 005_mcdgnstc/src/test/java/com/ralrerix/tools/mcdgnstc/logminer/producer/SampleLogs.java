package com.ralrerix.tools.mcdgnstc.logminer.producer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small logs in the layouts the extractors of each log type read, written to files for a test.
 */
public final class SampleLogs
{
	/** UTF-8 byte order mark, then the DSS header; the second line continues the first entry. */
	public static final String DSS = "\uFEFF# RalreRix Log version 2.0\n"
		+ "2010-03-15 14:02:07.123-05:00 [HOST:host1][PID:1234][THR:5678][Kernel][Error][0x80004005] Login failed for user admin\n"
		+ "    second line of the message\n"
		+ "2010-03-15 14:03:08.456-05:00 [HOST:host1][PID:1234][THR:5679][Metadata Server][Info] Project loaded\n"
		+ "2010-03-15 14:04:09.789-05:00 [HOST:host2][PID:99][THR:1][Kernel][Warning] Cache almost full\n";

	public static final String DE = "Narrowcast Server build version: 9.0.1\n"
		+ "[host1::Distribution Engine]:1234:[03/15/2010 14:02:07][THR:12][Level:Error][Code:5] Service ID [S1] Execution ID [E1] Segment ID [G1] Delivery failed\n"
		+ "[host2::Logging Engine]:1234:[03/15/2010 14:03:08][THR:13][Level:Info][Code:0] Service ID [S2] Execution ID [E2] Segment ID [G2] Delivery done\n";

	public static final String EM = "3/15/2010 2:02:07 PM Data load started\n"
		+ "3/15/2010 2:03:08 PM Connection to warehouse failed\n"
		+ "no timestamp on this line\n";

	/** The second record spreads over several lines. */
	public static final String WEB = "<record><package>com.x.web</package><level>SEVERE</level><miliseconds>1268661727123</miliseconds>"
		+ "<timestamp>03/15/2010 14:02:07:123</timestamp><thread>12</thread><class>com.x.web.Foo</class><method>bar</method><message>Request failed</message></record>\n"
		+ "<record>\n<package>com.x.web</package>\n<level>INFO</level>\n<miliseconds>1268661788456</miliseconds>\n"
		+ "<timestamp>03/15/2010 14:03:08:456</timestamp>\n<thread>13</thread>\n<class>com.x.web.Baz</class>\n<method>qux</method>\n"
		+ "<message>Request served</message>\n</record>\n";

	/** Tab separated, as the action history writes it (24-hour time followed by the AM/PM marker). */
	public static final String ACTION = "2010-03-15 14:02:07 PM\tmachine1\tDSS Server\tDisk Space\tError\tClean temp\t/tmp\ttrue\n"
		+ "2010-03-15 14:03:08 PM\tmachine2\tWeb\tMemory\tWarning\tRestart\tnull\tfalse\n";

	public static final String PLAIN = "just some text\nanother line\n";

	private SampleLogs()
	{
	}

	public static File write(File iFolder, String iName, String iText) throws IOException
	{
		File lFile = new File(iFolder, iName);
		Files.write(lFile.toPath(), iText.getBytes(StandardCharsets.UTF_8));
		return lFile;
	}
}
