package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.Find;
import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.FindMenuItem;
import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.OnEdt;
import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.WaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The backdoor dialogs of the console (its folder's Config.xml shows the backdoor menu) on a
 * system node with its agent: the remote command manager, the framework versions, the log
 * collection and the log manager. The console exists once per process, so the tests run in name
 * order on it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackdoorDialogsTest
{
	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static final long TIMEOUT_MS = 60000;

	private static NodesHarness sNodes;

	@BeforeClass
	public static void StartNodesAndConsole() throws Throwable
	{
		sNodes = new NodesHarness(sFolder.newFolder("hc"));
		sNodes.AddAgent();

		File lConsole = sFolder.newFolder("Console");
		Files.write(new File(lConsole, "Config.xml").toPath(),
				"<HC><TestingBackdoor><ShowBackdoorMenu>true</ShowBackdoorMenu></TestingBackdoor></HC>".getBytes(StandardCharsets.UTF_8));
		NodesHarness.StartConsole(lConsole);
		MainFrame lMainFrame = MainFrame.getInstance();
		sNodes.Connect(NodesHarness.ACCESS_CODE);
		WaitFor(() -> !lMainFrame.mConnectDialog.isShowing() && lMainFrame.mSystemPanel != null);
	}

	@AfterClass
	public static void StopAll() throws Throwable
	{
		try
		{
			NodesHarness.StopConsole();
		}
		finally
		{
			if (sNodes != null) sNodes.Stop();
		}
	}

	@Test
	public void test1RemoteCommandManagerRunsACommandOnTheAgent() throws Throwable
	{
		RemoteCommandManager lDialog = Open("IDS_MFHEALTHCENTER_BACKDOOR_REMOTE_COMMAND_MANAGER_DOTDOTDOT", RemoteCommandManager.class);
		OnEdt(() -> {
			Find(lDialog, JComboBox.class).get(0).setSelectedItem("AG1");
			Find(lDialog, JComboBox.class).get(1).setSelectedItem("XML_XML");
			Find(lDialog, JEditorPane.class).get(0).setText("list all users;");
			return null;
		});

		assertTrue(Press(lDialog, "Create Connectionless").contains("Connection Succeeded"));
		assertTrue(Press(lDialog, "Init").contains("Init Succeeded"));
		String lResult = Press(lDialog, "Execute");
		assertTrue(lResult, lResult.contains("Execute finished"));
		assertTrue(lResult, lResult.contains("NOT_EXECUTED"));
		assertTrue(lResult, lResult.contains("<script>list all users;</script>"));
		assertTrue(lResult, lResult.contains("No server answered"));

		Press(lDialog, "Clean");
		assertTrue(Press(lDialog, "Execute").contains("Nothing to do"));
	}

	@Test
	public void test2UpdateFrameworkShowsTheVersionOfEachNode() throws Throwable
	{
		UpdateFrameworkDialog lDialog = Open("IDS_MFHEALTHCENTER_UPDATE_FRAMEWORK_DOTDOTDOT", UpdateFrameworkDialog.class);
		JEditorPane lDisplay = OnEdt(() -> Find(lDialog, JEditorPane.class).get(0));
		Click(lDialog, "Get Current Version All");
		WaitFor(() -> Text(lDisplay).contains("Done getting version of nodes"));

		String lText = OnEdt(() -> lDisplay.getText());
		assertTrue(lText, lText.replaceAll("\\s+", "").contains("MACHINE:AG1</b><br><br><ul><li><framework><nodename>AG1</nodename><version>1.0</version></framework>"));
		assertTrue(lText, lText.replaceAll("\\s+", "").contains("MACHINE:SN1</b><br><br><ul><li><framework><nodename>SN1</nodename><version>1.0</version></framework>"));
	}

	@Test
	public void test3LogCollectionWritesTheZipOfTheAgentsLogs() throws Throwable
	{
		File lSaveFolder = sFolder.newFolder("collected");
		LogCollectionDialog lDialog = Open("IDS_MFHEALTHCENTER_LOG_COLLECT_DOTDOTDOT", LogCollectionDialog.class);
		OnEdt(() -> {
			Find(lDialog, JComboBox.class).get(0).setSelectedItem("AG1");
			Find(lDialog, JTextField.class).get(0).setText(lSaveFolder.getPath());
			return null;
		});
		Click(lDialog, "Get");
		WaitFor(() -> lSaveFolder.list().length == 1);

		File lZip = lSaveFolder.listFiles()[0];
		assertTrue(lZip.getName(), lZip.getName().matches("AG1-Logs-\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d-\\d{3}\\.zip"));
		TreeSet<String> lEntries = new TreeSet<>();
		String lStartUpTrace = null;
		try (ZipInputStream lIn = new ZipInputStream(Files.newInputStream(lZip.toPath())))
		{
			for (ZipEntry lEntry; (lEntry = lIn.getNextEntry()) != null;)
			{
				lEntries.add(lEntry.getName());
				if (lEntry.getName().equals("StartUpTrace.log")) lStartUpTrace = new String(lIn.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		File lAgentLogs = new File(sNodes.mRoot, "AG1/Logs");
		assertEquals(new TreeSet<>(Arrays.asList(lAgentLogs.list())), lEntries);
		assertNotNull(lStartUpTrace);
		assertTrue(lStartUpTrace, lStartUpTrace.contains("StartUpTrace): Ready"));
		assertFalse(lStartUpTrace, lStartUpTrace.contains("System Node Ready"));
	}

	@Test
	public void test4RemoteCommandManagerIsRefusedWhereTheNodeDoesNotAllowIt() throws Throwable
	{
		Files.write(new File(sNodes.mRoot, "AG1/Config.xml").toPath(),
				"<HC><TestingBackdoor><AllowRemoteCommandManager>no</AllowRemoteCommandManager></TestingBackdoor></HC>".getBytes(StandardCharsets.UTF_8));
		sNodes.RestartAgent();

		RemoteCommandManager lDialog = Open("IDS_MFHEALTHCENTER_BACKDOOR_REMOTE_COMMAND_MANAGER_DOTDOTDOT", RemoteCommandManager.class);
		OnEdt(() -> {
			Find(lDialog, JComboBox.class).get(0).setSelectedItem("AG1");
			return null;
		});
		// Until the system node has the agent again, it answers that it cannot reach it.
		long lEnd = System.currentTimeMillis() + TIMEOUT_MS;
		String lResult;
		do
		{
			lResult = Press(lDialog, "Create Connectionless");
		}
		while (!lResult.contains("Remote Executor is not supported") && System.currentTimeMillis() < lEnd);
		assertTrue(lResult, lResult.contains("Remote Executor is not supported"));
		assertFalse(lResult, lResult.contains("Connection Succeeded"));
	}

	@Test
	public void test5LogManagerShowsWhyASetFailsOnAnAgentThatIsDown() throws Throwable
	{
		// The dialog first asks for the node.
		JDialog lPicker = Open("IDS_MFHEALTHCENTER_LOGGER_DOTDOTDOT", JDialog.class);
		OnEdt(() -> {
			Find(lPicker, JComboBox.class).get(0).setSelectedItem("AG1");
			return null;
		});
		Click(lPicker, "OK");
		AtomicReference<LogManagerDialog> lDialog = new AtomicReference<>();
		WaitFor(() -> {
			for (Window lWindow : Window.getWindows())
			{
				if (lWindow instanceof LogManagerDialog && lWindow.isShowing()) lDialog.set((LogManagerDialog) lWindow);
			}
			return lDialog.get() != null;
		});
		JEditorPane lDisplay = OnEdt(() -> Find(lDialog.get(), JEditorPane.class).get(0));
		String lBefore = OnEdt(() -> Text(lDisplay));

		// The agent's process (its plugins folder leads its classpath) ends.
		for (ProcessHandle lProcess : ProcessHandle.current().children().toArray(ProcessHandle[]::new))
		{
			if (lProcess.info().commandLine().orElse("").contains(" -cp " + new File(sNodes.mRoot, "AG1/plugins").getPath() + File.pathSeparator))
			{
				lProcess.destroy();
				lProcess.onExit().join();
			}
		}
		OnEdt(() -> {
			Find(lDialog.get(), JTextField.class).get(0).setText("TestLevel");
			return null;
		});
		Click(lDialog.get(), "Set");
		WaitFor(() -> !Text(lDisplay).equals(lBefore));
		String lText = OnEdt(() -> Text(lDisplay));
		assertTrue(lText, lText.contains("Cannot connect to Node: AG1"));
	}

	@Test
	public void test6CallbackMonitorShowsACallbackFromTheEventThread() throws Throwable
	{
		CallbackMonitorDialog lDialog = Open("IDS_MFHEALTHCENTER_CALLBACK_MONITOR_WINDOW_DOTDOTDOT", CallbackMonitorDialog.class);
		JEditorPane lDisplay = OnEdt(() -> Find(lDialog, JEditorPane.class).get(0));
		AtomicBoolean lChangedOffTheEventThread = new AtomicBoolean();
		OnEdt(() -> {
			lDisplay.getDocument().addUndoableEditListener(iEdit -> {
				if (!SwingUtilities.isEventDispatchThread()) lChangedOffTheEventThread.set(true);
			});
			return null;
		});

		// A callback comes in on the callback thread, as one from a node does.
		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("TestLevel", "TestValue");
		CallbackFactory.Get().Update("AG1", lLevels);
		WaitFor(() -> Text(lDisplay).contains("TestValue"));
		assertFalse(lChangedOffTheEventThread.get());
	}

	/**
	 * Picks the backdoor menu item with the given command, as a user does, and returns the dialog
	 * it opens.
	 */
	private static <T extends Window> T Open(String iCommand, Class<T> iDialogClass) throws Throwable
	{
		JMenuItem lItem = OnEdt(() -> FindMenuItem(MainFrame.getInstance().getJMenuBar(), iCommand));
		assertNotNull("no backdoor menu item " + iCommand, lItem);
		List<Window> lBefore = Arrays.asList(Window.getWindows());
		SwingUtilities.invokeLater(() -> lItem.doClick());
		AtomicReference<T> lDialog = new AtomicReference<>();
		WaitFor(() -> {
			for (Window lWindow : Window.getWindows())
			{
				if (iDialogClass.isInstance(lWindow) && lWindow.isShowing() && !lBefore.contains(lWindow)) lDialog.set(iDialogClass.cast(lWindow));
			}
			return lDialog.get() != null;
		});
		return lDialog.get();
	}

	private static void Click(Container iDialog, String iButton) throws Throwable
	{
		AbstractButton lButton = OnEdt(() -> {
			for (AbstractButton lCandidate : Find(iDialog, AbstractButton.class))
			{
				if (iButton.equals(lCandidate.getText())) return lCandidate;
			}
			return null;
		});
		assertNotNull("no button " + iButton, lButton);
		SwingUtilities.invokeLater(() -> lButton.doClick());
	}

	/**
	 * Presses a button of the remote command manager and returns the text of its result pane once
	 * the work is done.
	 */
	private static String Press(RemoteCommandManager iDialog, String iButton) throws Throwable
	{
		JEditorPane lResult = OnEdt(() -> Find(iDialog, JEditorPane.class).get(1));
		OnEdt(() -> {
			lResult.setText("");
			return null;
		});
		Click(iDialog, iButton);
		WaitFor(() -> Text(lResult).contains("Done."));
		return OnEdt(() -> Text(lResult));
	}

	/**
	 * The text the pane shows; on the event thread.
	 */
	private static String Text(JEditorPane iPane) throws Throwable
	{
		return iPane.getDocument().getText(0, iPane.getDocument().getLength());
	}
}
