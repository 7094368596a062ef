package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AlertPauseCmd puts an agent under the system node into maintenance mode and back, and reports
 * the state the agent now has.
 */
public class AlertPauseCmdTest
{
	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static NodesHarness sNodes;

	@BeforeClass
	public static void StartNodes() throws Throwable
	{
		sNodes = new NodesHarness(sFolder.newFolder("hc"));
	}

	@AfterClass
	public static void StopNodes() throws Throwable
	{
		if (sNodes != null) sNodes.Stop();
	}

	@Test
	public void pauseAndResumeReportTheAgentsNewState() throws Throwable
	{
		sNodes.AddAgent();

		String lPaused = sNodes.RunAlertPauseCmd(NodesHarness.ACCESS_CODE, "pause", "AG1");
		assertTrue(lPaused, lPaused.contains("AG1 alert pause = On\n") && lPaused.contains("Done - Success"));
		assertFalse(lPaused, lPaused.contains("AG1 error: "));

		String lResumed = sNodes.RunAlertPauseCmd(NodesHarness.ACCESS_CODE, "resume", "AG1");
		assertTrue(lResumed, lResumed.contains("AG1 alert pause = Off\n") && lResumed.contains("Done - Success"));
		assertFalse(lResumed, lResumed.contains("AG1 error: "));
	}

	@Test
	public void aPausedAgentIsReachedAgainAfterItRestarts() throws Throwable
	{
		sNodes.AddAgent();
		sNodes.RunAlertPauseCmd(NodesHarness.ACCESS_CODE, "pause", "AG1");

		sNodes.RestartAgent();

		// The system node tries to reconnect to its agents every 5 seconds.
		String lResumed;
		long lDeadline = System.currentTimeMillis() + 30000;
		do
		{
			Thread.sleep(1000);
			lResumed = sNodes.RunAlertPauseCmd(NodesHarness.ACCESS_CODE, "resume", "AG1");
		}
		while (lResumed.contains("AG1 error: ") && System.currentTimeMillis() < lDeadline);
		assertFalse(lResumed, lResumed.contains("AG1 error: "));
		assertTrue(lResumed, lResumed.contains("AG1 alert pause = Off\n"));
	}

	@Test
	public void aWrongAccessCodeIsRefused() throws Throwable
	{
		String lPrinted = sNodes.RunAlertPauseCmd("not the code", "pause", "AG1");

		assertTrue(lPrinted, lPrinted.contains("Failed: ") && lPrinted.contains("The access code is incorrect."));
		assertFalse(lPrinted, lPrinted.contains("Done - Success"));
	}
}
