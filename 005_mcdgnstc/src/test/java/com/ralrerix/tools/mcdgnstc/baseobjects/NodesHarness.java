package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositorySetup;
import com.ralrerix.tools.mcdgnstc.gui.DiagnosticsGUI;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.plugins.fact.OSName;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * One system node (SN1) and one agent (AG1) laid out from 005_mcdgnstc/samples as the README does,
 * on two free loopback ports, each started as its own process through its main class (the programs
 * keep their state in singletons). The clients run in the test's JVM through their main methods.
 */
public class NodesHarness
{
	public static final String ACCESS_CODE = "secret";
	public static final String AGENT_ACCESS_CODE = "agentcode";

	public final File mRoot;
	/**
	 * The checkout (run.sh, stubs/), which the restarter stand-in starts the nodes from again.
	 */
	public final File mCheckout;
	public final File mClientFolder;
	public final int mSNPort;
	public final int mAgentPort;
	private final File mAgent;
	private final String[] mSNOptions;
	private Process mSNProcess;
	private Process mAgentProcess;
	private String mAddAgentResult;

	public NodesHarness(File iRoot) throws Throwable
	{
		this(iRoot, "");
	}

	/**
	 * As above, with iSNConfigWiz added inside the system node's ConfigWiz.xml and iSNOptions given
	 * to the system node's JVM.
	 */
	public NodesHarness(File iRoot, String iSNConfigWiz, String... iSNOptions) throws Throwable
	{
		mRoot = iRoot;
		mSNOptions = iSNOptions;
		mSNPort = FreePort();
		mAgentPort = FreePort();
		File lSamples = new File("samples").isDirectory() ? new File("samples") : new File("005_mcdgnstc/samples");
		mCheckout = lSamples.getAbsoluteFile().getParentFile().getParentFile();
		File lSN = LayOut(lSamples, "SN1", "ConfigWiz-SystemNode.xml", iSNConfigWiz);
		mAgent = LayOut(lSamples, "AG1", "ConfigWiz-Agent.xml", "");
		Files.copy(new File(lSamples, "Config-SystemNode.xml").toPath(), new File(lSN, "Config.xml").toPath());
		new File(mRoot, "jars").mkdirs();
		Files.copy(new File(lSamples, "FrameworkVersionInfo.xml").toPath(), new File(mRoot, "jars/FrameworkVersionInfo.xml").toPath());
		Files.write(new File(mRoot, "RestarterConfig.xml").toPath(), Read(new File(lSamples, "RestarterConfig.xml"))
				.replace("/opt/hc", mRoot.getPath()).replace("/opt/checkout", mCheckout.getPath()).getBytes("UTF-8"));
		Files.copy(new File(mCheckout, "stubs/restarter/restarter.sh").toPath(), new File(mRoot, "jars/restarter.sh").toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		mClientFolder = new File(mRoot, "cli");
		mClientFolder.mkdirs();

		RepositorySetup.main(new String[] { new File(lSN, "Repository").getPath(), ACCESS_CODE, "hc@localhost", "1073741824" });

		try
		{
			mSNProcess = Start(DiagnosticsSystemNode.class, lSN, "System Node Ready", iSNOptions);
			mAgentProcess = Start(DiagnosticsAgent.class, mAgent, "StartUpTrace): Ready");
		}
		catch (Throwable t)
		{
			Stop();
			throw t;
		}
	}

	private static int FreePort() throws Throwable
	{
		try (ServerSocket lSocket = new ServerSocket(0))
		{
			return lSocket.getLocalPort();
		}
	}

	/**
	 * The node folder with its ConfigWiz.xml, Logging.xml, and in plugins the plug-in classes of the
	 * build (the facts) and the stand-in plug-ins built into stubs/target/plugins.
	 */
	private File LayOut(File iSamples, String iNodeName, String iConfigWiz, String iConfigWizExtra) throws Throwable
	{
		File lNode = new File(mRoot, iNodeName);
		lNode.mkdirs();
		String lConfigWiz = new String(Files.readAllBytes(new File(iSamples, iConfigWiz).toPath()), "UTF-8")
				.replace("/opt/hc", mRoot.getPath())
				.replace("<Port>44440</Port>", "<Port>" + mSNPort + "</Port>")
				.replace("<Port>44441</Port>", "<Port>" + mAgentPort + "</Port>")
				.replace("</ConfigWiz>", iConfigWizExtra + "</ConfigWiz>");
		Files.write(new File(lNode, "ConfigWiz.xml").toPath(), lConfigWiz.getBytes("UTF-8"));
		Files.copy(new File(iSamples, "Logging.xml").toPath(), new File(lNode, "Logging.xml").toPath());

		Path lBuilt = new File(OSName.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath()
				.resolve("com/ralrerix/tools/mcdgnstc/plugins");
		Path lPlugIns = lNode.toPath().resolve("plugins/com/ralrerix/tools/mcdgnstc/plugins");
		CopyTree(lBuilt, lPlugIns);
		CopyTree(new File(mCheckout, "stubs/target/plugins/com").toPath(), lNode.toPath().resolve("plugins/com"));
		return lNode;
	}

	private static void CopyTree(Path iFrom, Path iTo) throws Throwable
	{
		try (Stream<Path> lPaths = Files.walk(iFrom))
		{
			for (Path lPath : (Iterable<Path>) lPaths::iterator)
			{
				Path lTarget = iTo.resolve(iFrom.relativize(lPath).toString());
				if (Files.isDirectory(lPath)) Files.createDirectories(lTarget);
				else Files.copy(lPath, lTarget, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Starts the program with the test JVM's classpath and native folder, and waits for its
	 * StartUpTrace log to show the ready line.
	 */
	private Process Start(Class<?> iMain, File iNode, String iReadyLine, String... iOptions) throws Throwable
	{
		List<String> lCommand = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", new File(iNode, "plugins").getPath() + File.pathSeparator + System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"--add-exports", "java.xml.crypto/com.sun.org.apache.xml.internal.security.utils=ALL-UNNAMED",
				"-Djava.util.prefs.userRoot=" + new File(mRoot, "prefs").getPath(),
				"-Djava.util.prefs.systemRoot=" + new File(mRoot, "prefs").getPath(),
				iMain.getName(), iNode.getPath()));
		lCommand.addAll(lCommand.size() - 2, Arrays.asList(iOptions));
		File lOut = new File(mRoot, iNode.getName() + ".out");
		File lTrace = new File(iNode, "Logs/StartUpTrace.log");
		lTrace.delete();
		ProcessBuilder lBuilder = new ProcessBuilder(lCommand).redirectErrorStream(true).redirectOutput(lOut);
		// the restarter starts the node again through run.sh, with the same preferences folder
		lBuilder.environment().put("JAVA_OPTS", "-Djava.util.prefs.userRoot=" + new File(mRoot, "prefs").getPath() + " -Djava.util.prefs.systemRoot=" + new File(mRoot, "prefs").getPath());
		Process lProcess = lBuilder.start();
		long lDeadline = System.currentTimeMillis() + 60000;
		while (!(lTrace.exists() && new String(Files.readAllBytes(lTrace.toPath()), "UTF-8").contains(iReadyLine)))
		{
			if (!lProcess.isAlive() || System.currentTimeMillis() > lDeadline)
			{
				Stop(lProcess);
				throw new AssertionError(iMain.getSimpleName() + " did not start:\n" + new String(Files.readAllBytes(lOut.toPath()), "UTF-8"));
			}
			Thread.sleep(100);
		}
		return lProcess;
	}

	private static void Stop(Process iProcess) throws Throwable
	{
		if (iProcess != null)
		{
			iProcess.destroy();
			iProcess.waitFor();
		}
	}

	public void Stop() throws Throwable
	{
		Stop(mAgentProcess);
		Stop(mSNProcess);
		// the nodes the restarter started again
		for (File lStatus : new File[] { new File(mAgent, "HealthAgent.status"), new File(mRoot, "SN1/MHealthAgent.status") })
		{
			if (lStatus.exists()) ProcessHandle.of(Long.parseLong(Read(lStatus).trim())).ifPresent(iProcess -> {
				iProcess.destroy();
				iProcess.onExit().join();
			});
		}
	}

	/**
	 * Stops the system node process and starts it again on the same folder, port and options.
	 */
	public void RestartSystemNode() throws Throwable
	{
		Stop(mSNProcess);
		mSNProcess = null;
		mSNProcess = Start(DiagnosticsSystemNode.class, new File(mRoot, "SN1"), "System Node Ready", mSNOptions);
	}

	/**
	 * Stops the agent process and starts it again on the same folder and port.
	 */
	public void RestartAgent() throws Throwable
	{
		Stop(mAgentProcess);
		mAgentProcess = null;
		mAgentProcess = Start(DiagnosticsAgent.class, mAgent, "StartUpTrace): Ready");
	}

	/**
	 * Runs HCCmdLineClient on a command file holding the Setup and MHA parts and the given commands;
	 * returns what it printed.
	 */
	public String RunCommands(String iCommands) throws Throwable
	{
		File lFile = new File(mRoot, "commands.xml");
		Files.write(lFile.toPath(), ("<HC><Setup><GUIName>cli</GUIName><WorkingPath>" + mClientFolder.getPath() + "</WorkingPath></Setup>"
				+ "<MHA><Address>127.0.0.1</Address><Port>" + mSNPort + "</Port><AccessCode>" + ACCESS_CODE + "</AccessCode></MHA>"
				+ iCommands + "</HC>").getBytes("UTF-8"));
		return Printed(() -> HCCmdLineClient.main(new String[] { lFile.getPath() }));
	}

	/**
	 * Adds the agent under the system node once (AddAgent, Down) and returns the command's result
	 * file.
	 */
	public String AddAgent() throws Throwable
	{
		if (mAddAgentResult == null)
		{
			File lResult = new File(mClientFolder, "AddAgent.xml");
			String lPrinted = RunCommands("<Cmd0><Name>AddAgent</Name><UpperNode>SN1</UpperNode><ConnectionInfo><Address>127.0.0.1</Address>"
					+ "<Port>" + mAgentPort + "</Port><Direction>Down</Direction><AccessCode>" + AGENT_ACCESS_CODE + "</AccessCode></ConnectionInfo>"
					+ "<OnError>Exit</OnError><ResultLocation>" + lResult.getPath() + "</ResultLocation></Cmd0>");
			if (!lResult.exists()) throw new AssertionError("AddAgent wrote no result:\n" + lPrinted);
			mAddAgentResult = Read(lResult);
		}
		return mAddAgentResult;
	}

	public String RunAlertPauseCmd(String iAccessCode, String iMode, String iNodeNames) throws Throwable
	{
		return Printed(() -> AlertPauseCmd.main(new String[] { "apc", mClientFolder.getPath(), "127.0.0.1", Integer.toString(mSNPort), iAccessCode, iMode, iNodeNames }));
	}

	public static String Read(File iFile) throws Throwable
	{
		return new String(Files.readAllBytes(iFile.toPath()), "UTF-8");
	}

	private interface Main
	{
		void Run() throws Throwable;
	}

	private static String Printed(Main iMain) throws Throwable
	{
		PrintStream lOut = System.out;
		ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(lBytes, true, "UTF-8"));
		try
		{
			iMain.Run();
		}
		finally
		{
			System.setOut(lOut);
		}
		String lPrinted = lBytes.toString("UTF-8");
		lOut.print(lPrinted);
		return lPrinted;
	}

	/**
	 * Starts the console as its main method does on the folder iConsole and waits for its connect
	 * dialog.
	 */
	public static void StartConsole(File iConsole) throws Throwable
	{
		DiagnosticsGUI.main(new String[] { iConsole.getPath() });
		WaitFor(() -> MainFrame.getInstance().mConnectDialog != null && MainFrame.getInstance().mConnectDialog.isShowing());
	}

	/**
	 * Fills the console's connect dialog with the system node's address and the given access code
	 * and presses Connect; a refusal opens a modal popup, so the click is not waited for.
	 */
	public void Connect(String iAccessCode) throws Throwable
	{
		MainFrame lMainFrame = MainFrame.getInstance();
		AbstractButton lConnect = OnEdt(() -> {
			List<JTextField> lFields = new ArrayList<>();
			for (JTextField lField : Find(lMainFrame.mConnectDialog, JTextField.class))
			{
				if (lField instanceof JPasswordField) lField.setText(iAccessCode);
				else lFields.add(lField);
			}
			// The machine field comes before the port field.
			lFields.get(0).setText("127.0.0.1");
			lFields.get(1).setText(Integer.toString(mSNPort));
			for (AbstractButton lButton : Find(lMainFrame.mConnectDialog, AbstractButton.class))
			{
				if (OptionsConstants.COMMAND_CONNECT.equals(lButton.getActionCommand())) return lButton;
			}
			return null;
		});
		if (!OnEdt(() -> lConnect.isEnabled())) throw new AssertionError("Connect is disabled");
		SwingUtilities.invokeLater(() -> lConnect.doClick());
	}

	/**
	 * Disposes the console's main frame, if it came up, and lets the closed event (which saves the
	 * layout in the console's folder) run.
	 */
	public static void StopConsole() throws Throwable
	{
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				MainFrame.getInstance().dispose();
			}
			catch (DiagnosticException ex)
			{
				// the console never came up
			}
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static <T> List<T> Find(Container iContainer, Class<T> iClass)
	{
		List<T> lFound = new ArrayList<>();
		for (Component lComponent : iContainer.getComponents())
		{
			if (iClass.isInstance(lComponent)) lFound.add(iClass.cast(lComponent));
			if (lComponent instanceof Container) lFound.addAll(Find((Container) lComponent, iClass));
		}
		return lFound;
	}

	public static JMenuItem FindMenuItem(MenuElement iElement, String iCommand)
	{
		if (iElement instanceof JMenuItem && !(iElement instanceof JMenu) && iCommand.equals(((JMenuItem) iElement).getActionCommand()))
		{
			return (JMenuItem) iElement;
		}
		for (MenuElement lChild : iElement.getSubElements())
		{
			JMenuItem lFound = FindMenuItem(lChild, iCommand);
			if (lFound != null) return lFound;
		}
		return null;
	}

	/**
	 * Work for the event thread; it may throw what the console's calls throw.
	 */
	public interface EdtCall<T>
	{
		T Call() throws Throwable;
	}

	public static <T> T OnEdt(EdtCall<T> iCall) throws Throwable
	{
		AtomicReference<T> lResult = new AtomicReference<>();
		AtomicReference<Throwable> lError = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				lResult.set(iCall.Call());
			}
			catch (Throwable t)
			{
				lError.set(t);
			}
		});
		if (lError.get() != null) throw lError.get();
		return lResult.get();
	}

	/**
	 * Asks the condition on the event thread until it holds (a DiagnosticException counts as not
	 * yet: the console is not there yet); fails after 90 seconds.
	 */
	public static void WaitFor(EdtCall<Boolean> iCondition) throws Throwable
	{
		long lEnd = System.currentTimeMillis() + 90000;
		while (true)
		{
			try
			{
				if (OnEdt(iCondition)) return;
			}
			catch (DiagnosticException ex)
			{
				// the console is not there yet
			}
			if (System.currentTimeMillis() >= lEnd) throw new AssertionError("timed out");
			Thread.sleep(200);
		}
	}
}
