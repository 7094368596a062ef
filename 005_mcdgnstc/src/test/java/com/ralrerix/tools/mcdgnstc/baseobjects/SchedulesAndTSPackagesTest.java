package com.ralrerix.tools.mcdgnstc.baseobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The system node's jobs for its clients, asked as the console asks them: a weekly schedule with a
 * subscription whose notification is mailed to a GreenMail SMTP server (Config.xml SmartHost
 * Always), and a diagnostics package collected from the agent and sent to the File destination and
 * to an FTP destination on an embedded FTP server. The stand-in plug-ins: the system check
 * NodeCheck, set to expect another OS, and the information collector NodeLogs, which collects the
 * node's log files.
 */
public class SchedulesAndTSPackagesTest
{
	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static final String FTP_USER = "hc";
	private static final String FTP_PASSWORD = "ftp-secret";

	private static File sFtpHome;
	private static GreenMail sMail;
	private static FtpServer sFtp;
	private static NodesHarness sNodes;
	private static HealthCenterConnectors.GUIToMHAConnector sConnector;
	private static HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection sConnection;
	private static SystemStub sSystem;

	@BeforeClass
	public static void StartServersAndNodes() throws Throwable
	{
		// The SMTP port is read as a short.
		sMail = new GreenMail(new ServerSetup(FreeShortPort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		sMail.start();
		sFtpHome = sFolder.newFolder("ftp");
		int lFtpPort = FreeShortPort();
		FtpServerFactory lFtpServerFactory = new FtpServerFactory();
		ListenerFactory lListenerFactory = new ListenerFactory();
		lListenerFactory.setServerAddress("127.0.0.1");
		lListenerFactory.setPort(lFtpPort);
		lFtpServerFactory.addListener("default", lListenerFactory.createListener());
		BaseUser lUser = new BaseUser();
		lUser.setName(FTP_USER);
		lUser.setPassword(FTP_PASSWORD);
		lUser.setHomeDirectory(sFtpHome.getPath());
		lUser.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		lFtpServerFactory.getUserManager().save(lUser);
		sFtp = lFtpServerFactory.createServer();
		sFtp.start();

		sNodes = new NodesHarness(sFolder.newFolder("hc"));
		// The system node's settings for these jobs, read at its start: the smart host and an FTP
		// destination in Config.xml.
		File lSN = new File(sNodes.mRoot, "SN1");
		Files.write(new File(lSN, "Config.xml").toPath(), ("<HC><TestingBackdoor><AllowMultipleAgentsOnOneMachine>yes</AllowMultipleAgentsOnOneMachine></TestingBackdoor>"
				+ "<Info><LiveUpdateURL>http://127.0.0.1:9/</LiveUpdateURL><Destinations><FTP name=\"Test FTP\" address=\"127.0.0.1:" + lFtpPort
				+ "\" userid=\"" + FTP_USER + "\" password=\"" + FTP_PASSWORD + "\"/></Destinations></Info>"
				+ "<SmartHost><Mode>Always</Mode><IPAddress>127.0.0.1</IPAddress><Port>" + sMail.getSmtp().getPort() + "</Port></SmartHost></HC>")
				.getBytes(StandardCharsets.UTF_8));
		sNodes.RestartSystemNode();
		sNodes.AddAgent();

		sConnector = new HealthCenterConnectors.GUIToMHAConnector("jobs", sNodes.mClientFolder.getPath());
		sConnection = sConnector.Connect("127.0.0.1", sNodes.mSNPort, NodesHarness.ACCESS_CODE);
		sSystem = sConnector.GetSystem();
	}

	@AfterClass
	public static void StopServersAndNodes() throws Throwable
	{
		if (sConnection != null) sConnection.Clean();
		if (sConnector != null) sConnector.Clean();
		if (sNodes != null) sNodes.Stop();
		if (sFtp != null) sFtp.stop();
		if (sMail != null) sMail.stop();
	}

	/**
	 * A free port under 32768 (ephemeral ports lie above it).
	 */
	private static int FreeShortPort() throws Throwable
	{
		for (int lPort = 20000 + new java.util.Random().nextInt(10000); ; lPort++)
		{
			try (ServerSocket lSocket = new ServerSocket(lPort))
			{
				return lPort;
			}
			catch (java.io.IOException ex)
			{
				// taken
			}
		}
	}

	@Test
	public void aWeeklyScheduleMailsTheErrorItsCheckFinds() throws Throwable
	{
		KnowledgeItem lKI = sSystem.GetKnowledgeItem("AG1", "NodeCheck", new PlugInConfiguration(""));
		ConfigurationEntries lEntries = lKI.ConfigurationEntriesEx();
		lEntries.Get("ExpectedOS").GetConfigurationValue().SetValueString("Other OS");
		lKI.SetConfigurationEntries(lEntries);
		// As the Scheduling tab saves a weekly schedule: every week on one day at one time, here
		// today shortly from now.
		Calendar lWhen = Calendar.getInstance();
		lWhen.add(Calendar.SECOND, 15);
		RecurrenceWeekly lRecurrence = new RecurrenceWeekly();
		lRecurrence.setWeekInterval(1);
		lRecurrence.setDaysOfWeek(new ArrayList<>(Arrays.asList(RecurrenceWeekly.DayOfWeek.getDayOfWeek(lWhen.get(Calendar.DAY_OF_WEEK)))));
		ScheduleDef lSchedule = new ScheduleDef();
		lSchedule.setName("AG1 Weekly");
		lSchedule.setDescription("This is a weekly schedule for the machine: AG1");
		lSchedule.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		lSchedule.setEndDate(null);
		lSchedule.setTriggerInfo(new ScheduleDef.TriggerInfoOnce(new ScheduleDef.TimeHolder(lWhen)));
		lSchedule.setRecurrence(lRecurrence);
		lSchedule.setActive(true);
		sSystem.GetSchedules().save(lSchedule);
		NotificationParams lNotification = new NotificationParams();
		lNotification.setAssessErrorNotificationEnabled(true);
		lNotification.setAssessErrorEmailNotificationEnabled(true);
		lNotification.setAssessErrorNotificationAddress("ops@example.test");
		sSystem.GetSubscriptions().createNewSubscription(lSchedule, lNotification, lKI);

		assertTrue("no mail", sMail.waitForIncomingEmail(120000, 1));
		MimeMessage lMail = sMail.getReceivedMessages()[0];
		assertEquals("Notification: System Check \"Node Check\" detected an error", lMail.getSubject());
		assertEquals("hc@localhost", lMail.getFrom()[0].toString());
		assertEquals("ops@example.test", lMail.getAllRecipients()[0].toString());
		String lBody = GreenMailUtil.getBody(lMail);
		assertTrue(lBody, lBody.contains("Health Agent: AG1") && lBody.contains(", expected Other OS"));
	}

	@Test
	public void aSubscriptionSetToTheItemOfAnotherMachineLooksUpThatItem() throws Throwable
	{
		ScheduleDef lSchedule = new ScheduleDef();
		lSchedule.setName("AG1 Once");
		lSchedule.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		Calendar lWhen = Calendar.getInstance();
		lWhen.add(Calendar.DAY_OF_YEAR, 1);
		lSchedule.setTriggerInfo(new ScheduleDef.TriggerInfoOnce(new ScheduleDef.TimeHolder(lWhen)));
		lSchedule.setActive(false);
		sSystem.GetSchedules().save(lSchedule);
		Subscription lSubscription = sSystem.GetSubscriptions().createNewSubscription(lSchedule, new NotificationParams(),
				sSystem.GetKnowledgeItem("AG1", "NodeCheck", new PlugInConfiguration("")));

		lSubscription.setKnowledgeItem(sSystem.GetKnowledgeItem("SN1", "NodeLogs", new PlugInConfiguration("")));

		KnowledgeItem lKI = lSubscription.getKnowledgeItem();
		assertEquals("SN1", lKI.GetMachineName());
		assertEquals("NodeLogs", lKI.GetKey());
		assertEquals(lKI.GetGUIName(), lSubscription.getSubscriptionDef().getKIGUIName());
	}

	/**
	 * A package holding the log files the collector on the agent collected, made as the information
	 * collection wizard makes it, sent to the named destination; returns the archive's entries.
	 */
	private static List<String> SendPackage(String iPackageName, String iDestinationName, File iDestinationFolder) throws Throwable
	{
		TSPackage lPackage = sSystem.GetTSPackages().CreateNew(iPackageName);
		KnowledgeItem lKI = sSystem.GetKnowledgeItem("AG1", "NodeLogs", new PlugInConfiguration(""));
		AssessResult lResult = lKI.Assess(new StateContainer(), KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion("AG1"), lKI));
		TSPackage.ExMethodsHelper.Add(SystemFactory.GetVersion(lPackage.GetMachineName()), lPackage, lResult);

		lPackage.Send(iDestinationName);

		File[] lArchives = iDestinationFolder.listFiles((iDir, iName) -> iName.startsWith(iPackageName + "_") && iName.endsWith(".zip"));
		assertEquals(1, lArchives.length);
		List<String> lEntries = new ArrayList<>();
		// The entry is named after the machine and the file's path there.
		String lCollected = "AG1" + new File(sNodes.mRoot, "AG1/Logs/StartUpTrace.log").getPath();
		// An upload may still be written by the server when Send returns.
		for (long lEnd = System.currentTimeMillis() + 10000; ; Thread.sleep(200))
		{
			try (ZipFile lZip = new ZipFile(lArchives[0]))
			{
				lZip.stream().forEach(iEntry -> lEntries.add(iEntry.getName()));
				assertTrue(lEntries.toString(), lEntries.contains(lCollected));
				assertTrue(new String(lZip.getInputStream(lZip.getEntry(lCollected)).readAllBytes(), StandardCharsets.UTF_8).contains("StartUpTrace): Ready"));
				return lEntries;
			}
			catch (java.util.zip.ZipException ex)
			{
				if (System.currentTimeMillis() > lEnd) throw ex;
			}
		}
	}

	@Test
	public void theDefinitionOfAPackageNeverSentReadsBack() throws Throwable
	{
		TSPackageImpl.TSPackageDef lSaved = new TSPackageImpl.TSPackageDef("Unsent");
		TSPackageImpl.TSPackageDef lRead = new TSPackageImpl.TSPackageDef("");

		lRead.setDefinition(lSaved.getDefinition());

		assertEquals(lSaved.getDefinition(), lRead.getDefinition());
	}

	@Test
	public void addFinishReportsTheFailureOfAnAddThatHasEnded() throws Throwable
	{
		// A file of the agent that is gone when the system node copies it into the package.
		File lFile = sFolder.newFile("Gone.log");
		TSPackageEntry lEntry = new TSPackageEntryImpl.TSPackageEntryFile("AG1", "Gone.log", lFile.getPath(), null, null, 0);
		assertTrue(lFile.delete());
		TSPackage lPackage = sSystem.GetTSPackages().CreateNew("FailedAdd");

		Integer lHandle = lPackage.AddStart(lEntry);
		Thread.sleep(3000);
		try
		{
			lPackage.AddFinish(lHandle);
			fail("the failed add was reported as done");
		}
		catch (DiagnosticException ex)
		{
			// the add's own failure
		}
	}

	@Test
	public void aPackageIsWrittenToTheFileDestination() throws Throwable
	{
		String lName = LocalizedStrings.getString("IDS_MFHEALTHCENTER_FILE_DESTINATION_NAME");
		List<String> lEntries = SendPackage("FilePackage", lName, new File(sNodes.mRoot, "SN1/Repository/FileDestination"));
		assertTrue(lEntries.toString(), lEntries.contains("Diagnostics Package Info.txt"));
	}

	@Test
	public void aPackageIsUploadedToTheFtpDestination() throws Throwable
	{
		List<String> lEntries = SendPackage("FtpPackage", "Test FTP", sFtpHome);
		assertTrue(lEntries.toString(), lEntries.contains("Diagnostics Package Info.txt"));
	}

	@Test
	public void aPasswordWithAtColonAndSlashLogsInThroughTheFtpUrl() throws Throwable
	{
		BaseUser lUser = new BaseUser();
		lUser.setName("hc-url");
		lUser.setPassword("p@ss:w/rd");
		lUser.setHomeDirectory(sFtpHome.getPath());
		lUser.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		((DefaultFtpServer) sFtp).getUserManager().save(lUser);
		String lAddress = "127.0.0.1:" + ((DefaultFtpServer) sFtp).getListener("default").getPort();
		String lPassword = new CryptoUtils(StringUtils.getConfigString()).encrypt("p@ss:w/rd", EnumCipher.AES);
		DestinationFtpImpl lDestination = new DestinationFtpImpl(new DestinationFtpImpl.DestinationFtpDef("URL FTP", lAddress, "hc-url", lPassword),
				new Vector<>(Collections.singletonList(DestinationFtpImpl.FTP_MODE.URL)));

		try (OutputStream lOut = lDestination.GetOutputStream("UrlUpload.txt"))
		{
			lOut.write("sent".getBytes(StandardCharsets.UTF_8));
		}
		File lUploaded = new File(sFtpHome, "UrlUpload.txt");
		for (long lEnd = System.currentTimeMillis() + 10000; !(lUploaded.isFile() && lUploaded.length() == 4) && System.currentTimeMillis() < lEnd; Thread.sleep(200));
		assertEquals("sent", new String(Files.readAllBytes(lUploaded.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void deletingTheDefaultDestinationMakesARemainingOneTheDefault() throws Throwable
	{
		Destinations lDestinations = sSystem.GetDestinations();
		lDestinations.CreateNewFtpDestination("Old FTP", "127.0.0.1:21", FTP_USER, FTP_PASSWORD);
		lDestinations.SetDefaultDestinationName("Old FTP");
		lDestinations.DeleteDestination("Old FTP");

		String lDefault = lDestinations.GetDefaultDestinationName();
		assertTrue(lDefault, lDestinations.EnumerateAllNames().contains(lDefault));
	}

	@Test
	public void theWarningLevelIsThatOfTheCheckTypesAskedFor() throws Throwable
	{
		KnowledgeItem lKI = sSystem.GetKnowledgeItem("AG1", "NodeCheck", new PlugInConfiguration(""));
		ConfigurationEntries lEntries = lKI.ConfigurationEntriesEx();
		lEntries.Get("ExpectedOS").GetConfigurationValue().SetValueString("Other OS");
		lKI.Assess(new StateContainer(), lEntries);
		SystemCheckTypes lChecks = new SystemCheckTypes();
		lChecks.Add(KnowledgeItem.TYPE_SYSTEM_CHECK);
		SystemCheckTypes lCensus = new SystemCheckTypes();
		lCensus.Add(KnowledgeItem.TYPE_CENSUS_COLLECTOR);

		for (long lEnd = System.currentTimeMillis() + 30000; sSystem.GetWarningLevel(lChecks) == WARNING_LEVEL.WARNING_LEVEL_OK && System.currentTimeMillis() < lEnd; Thread.sleep(500));
		assertTrue(sSystem.GetWarningLevel(lChecks) != WARNING_LEVEL.WARNING_LEVEL_OK);
		assertEquals(WARNING_LEVEL.WARNING_LEVEL_OK, sSystem.GetWarningLevel(lCensus));
	}
}
