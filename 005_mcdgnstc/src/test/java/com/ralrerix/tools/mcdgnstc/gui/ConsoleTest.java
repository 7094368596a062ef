package com.ralrerix.tools.mcdgnstc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryAuthenticationObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryNotificationEmailFromAddrObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositorySettingsObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.gui.action.ExpandableDialog;
import com.ralrerix.tools.mcdgnstc.gui.components.CategoryPanel;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.navigation.SystemCheckTree;
import com.ralrerix.tools.mcdgnstc.gui.navigation.TopologyGraph;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The console started as its main method starts it, against a system node and an agent started
 * here as their own processes, with one system check plug-in installed on both. The main frame
 * exists once per process, so the tests run in name order on the same console: a refused access
 * code first, then the connection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsoleTest {

	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static final String ACCESS_CODE = "sn-code";
	private static final String AGENT_ACCESS_CODE = "agent-code";
	private static final long TIMEOUT_MS = 90000;

	private static final String PRODUCT_DETECTOR = "package com.ralrerix.tools.mcdgnstc.plugins.pd;\n"
			+ "public class ConsoleTestProduct implements com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn {\n"
			+ "  public String ProductName() { return \"Console Test Product\"; }\n"
			+ "  public boolean Installed() { return true; }\n"
			+ "}\n";

	private static final String SYSTEM_CHECK = "package com.ralrerix.tools.mcdgnstc.plugins;\n"
			+ "import com.ralrerix.tools.mcdgnstc.pluginapi.*;\n"
			+ "import java.util.Collection;\n"
			+ "public class ConsoleTestCheck extends com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract {\n"
			+ "  public ConsoleTestCheck() { super(\"ConsoleTestCheck\", \"Console Test Check\", \"Checks nothing.\", \"Console Test Product\"); }\n"
			+ "  public AssessResult Assess(StateContainer s, ConfigurationEntries c) throws DiagnosticException { throw new DiagnosticException(\"not assessed\"); }\n"
			+ "  public PlugInResult Action(String k, String a, Parameter p, StateContainer s) throws DiagnosticException { throw new DiagnosticException(\"no actions\"); }\n"
			+ "  public Integer GetSystemCheckTypeEx() { return 1; }\n"
			+ "  public int GetDefaultRTPeriod() { return 0; }\n"
			+ "  public String GetDefaultRTInstanceName() { return \"\"; }\n"
			+ "  public void GetRTDefinitions(Collection<RTObjects.RTCounterDef> d, Collection<RTObjects.RTChartDef> c) { }\n"
			+ "  public int GetRTPeriod() { return 0; }\n"
			+ "  public String GetRTEmailAddresses() { return \"\"; }\n"
			+ "  public void RTAssess(RTModes m, RTObjects.RTCounterKeys k, Collection<RTValue> v) { }\n"
			+ "  public void RTAssessPause(RTModes m, RTObjects.RTCounterKeys k, Collection<RTValue> v) { }\n"
			+ "  public void StartRTAssess(RTModes m, RTObjects.RTCounterKeys k) { }\n"
			+ "  public void StopRTAssess(RTModes m, RTObjects.RTCounterKeys k) { }\n"
			+ "}\n";

	private static final List<Process> sProcesses = new ArrayList<Process>();
	private static int sSystemNodePort;

	@BeforeClass
	public static void startSystemNodeAgentAndConsole() throws Throwable {
		File lRoot = sFolder.getRoot();
		File lPlugIns = new File(lRoot, "plugins");
		compilePlugIns(lPlugIns);
		String lClassPath = lPlugIns.getPath() + File.pathSeparator + System.getProperty("java.class.path");

		sSystemNodePort = freePort();
		int lAgentPort = freePort();

		File lSystemNode = writeNode("SN1", sSystemNodePort, "");
		Files.write(new File(lSystemNode, "Config.xml").toPath(), ("<Config><TestingBackdoor>"
				+ "<AllowMultipleAgentsOnOneMachine>yes</AllowMultipleAgentsOnOneMachine>"
				+ "</TestingBackdoor></Config>").getBytes(StandardCharsets.UTF_8));
		writeRepository(new File(lSystemNode, "Repository"));
		File lAgent = writeNode("AG1", lAgentPort, "<MachineCredentials><Mode>Password</Mode><Password>"
				+ AGENT_ACCESS_CODE + "</Password></MachineCredentials>");

		start(lClassPath, "com.ralrerix.tools.mcdgnstc.baseobjects.DiagnosticsSystemNode", lSystemNode.getPath());
		start(lClassPath, "com.ralrerix.tools.mcdgnstc.baseobjects.DiagnosticsAgent", lAgent.getPath());
		waitForPort(sSystemNodePort);
		waitForPort(lAgentPort);

		// The agent is put under the system node with the command-line client, before the
		// console connects.
		File lCommands = new File(lRoot, "AddAgent.xml");
		File lResult = new File(lRoot, "AddAgent.result");
		Files.write(lCommands.toPath(), ("<Commands><Setup><GUIName>CLI</GUIName><WorkingPath>"
				+ sFolder.newFolder("CLI").getPath() + "</WorkingPath></Setup>"
				+ "<MHA><Address>localhost</Address><Port>" + sSystemNodePort + "</Port><AccessCode>"
				+ ACCESS_CODE + "</AccessCode></MHA>"
				+ "<Cmd0><Name>AddAgent</Name><OnError>Exit</OnError><ResultLocation>" + lResult.getPath()
				+ "</ResultLocation><UpperNode>SN1</UpperNode><ConnectionInfo><Address>localhost</Address><Port>"
				+ lAgentPort + "</Port><Direction>Down</Direction><AccessCode>" + AGENT_ACCESS_CODE
				+ "</AccessCode></ConnectionInfo></Cmd0></Commands>").getBytes(StandardCharsets.UTF_8));
		Process lClient = start(lClassPath, "com.ralrerix.tools.mcdgnstc.baseobjects.HCCmdLineClient", lCommands.getPath());
		assertTrue(lClient.waitFor(TIMEOUT_MS, TimeUnit.MILLISECONDS));
		assertTrue("the agent could not be added", lResult.exists());

		DiagnosticsGUI.main(new String[] { sFolder.newFolder("Console").getPath() });
		waitFor(new EdtCall<Boolean>() {
			public Boolean call() throws Throwable {
				return MainFrame.getInstance().mConnectDialog != null && MainFrame.getInstance().mConnectDialog.isShowing();
			}
		});
	}

	@AfterClass
	public static void stopAll() throws Throwable {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						MainFrame.getInstance().dispose();
					} catch (DiagnosticException ex) {
						// the console never came up
					}
				}
			});
			// The frame saves its layout on the closed event, queued by dispose; let it run while
			// the folder is still there.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} finally {
			for (Process lProcess : sProcesses) {
				lProcess.destroyForcibly();
			}
		}
	}

	@Test
	public void test1ConnectDialogRefusesWrongAccessCode() throws Throwable {
		connect("not-the-code");

		AtomicReference<ExpandableDialog> lPopup = new AtomicReference<ExpandableDialog>();
		waitFor(new EdtCall<Boolean>() {
			public Boolean call() throws Throwable {
				for (Window lWindow : Window.getWindows()) {
					if (lWindow instanceof ExpandableDialog && lWindow.isShowing()) {
						lPopup.set((ExpandableDialog) lWindow);
						return true;
					}
				}
				return false;
			}
		});
		String lMessage = onEdt(new EdtCall<String>() {
			public String call() throws Throwable {
				// The reason is in the complete message, which the popup's check box shows.
				find(lPopup.get(), JCheckBox.class).get(0).doClick();
				StringBuilder lText = new StringBuilder();
				for (JTextArea lArea : find(lPopup.get(), JTextArea.class)) {
					lText.append(lArea.getText());
				}
				lPopup.get().dispose();
				return lText.toString();
			}
		});

		assertTrue(lMessage, lMessage.contains("The access code is incorrect."));
		MainFrame lMainFrame = MainFrame.getInstance();
		assertTrue(onEdt(() -> lMainFrame.mConnectDialog.isShowing()));
		assertNull(lMainFrame.mSystemPanel);
	}

	@Test
	public void test2ConnectingShowsTheNodeAndItsAgentInTheTopology() throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		connect(ACCESS_CODE);
		waitFor(() -> !lMainFrame.mConnectDialog.isShowing() && lMainFrame.mSystemPanel != null);

		List<String> lMachines = onEdt(new EdtCall<List<String>>() {
			public List<String> call() throws Throwable {
				List<String> lNames = new ArrayList<String>();
				TopologyGraph lGraph = find(lMainFrame, TopologyGraph.class).get(0);
				for (Object lCell : lGraph.getGraphLayoutCache().getCells(false, true, false, false)) {
					lNames.add(lCell.toString());
				}
				return lNames;
			}
		});
		assertTrue(lMachines.toString(), lMachines.containsAll(Arrays.asList("SN1", "AG1")));
		assertEquals(lMachines.toString(), 2, lMachines.size());
	}

	@Test
	public void test3SystemCheckTreeListsTheChecksOfAMachine() throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		assertNotNull("not connected", lMainFrame.mSystemPanel);
		// The System Checks button of the category panel, as a user picks it.
		onEdt(() -> {
			for (AbstractButton lButton : find(find(lMainFrame, CategoryPanel.class).get(0), AbstractButton.class)) {
				if (OptionsConstants.CATEGORY_SYSTEM_CHECKS.equals(lButton.getActionCommand())) {
					lButton.doClick();
				}
			}
			return null;
		});

		List<String> lPaths = onEdt(new EdtCall<List<String>>() {
			public List<String> call() throws Throwable {
				List<String> lLeafPaths = new ArrayList<String>();
				SystemCheckTree lTree = find(lMainFrame, SystemCheckTree.class).get(0);
				collectLeafPaths((TreeNode) lTree.getModel().getRoot(), "", lLeafPaths);
				return lLeafPaths;
			}
		});
		assertTrue(lPaths.toString(), lPaths.contains("/AG1/Console Test Product/Console Test Check"));
		assertTrue(lPaths.toString(), lPaths.contains("/SN1/Console Test Product/Console Test Check"));
	}

	private static void collectLeafPaths(TreeNode iNode, String iPath, List<String> ioPaths) {
		if (iNode.getChildCount() == 0) {
			ioPaths.add(iPath);
		}
		for (int i = 0; i < iNode.getChildCount(); i++) {
			TreeNode lChild = iNode.getChildAt(i);
			collectLeafPaths(lChild, iPath + "/" + lChild.toString(), ioPaths);
		}
	}

	/**
	 * Fills the connect dialog with the system node's address and the given access code and
	 * presses Connect; a refusal opens a modal popup, so the click is not waited for.
	 */
	private static void connect(String iAccessCode) throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		AbstractButton lConnect = onEdt(new EdtCall<AbstractButton>() {
			public AbstractButton call() throws Throwable {
				List<JTextField> lFields = new ArrayList<JTextField>();
				for (JTextField lField : find(lMainFrame.mConnectDialog, JTextField.class)) {
					if (lField instanceof JPasswordField) {
						lField.setText(iAccessCode);
					} else {
						lFields.add(lField);
					}
				}
				// The machine field comes before the port field.
				lFields.get(0).setText("localhost");
				lFields.get(1).setText(Integer.toString(sSystemNodePort));
				for (AbstractButton lButton : find(lMainFrame.mConnectDialog, AbstractButton.class)) {
					if (OptionsConstants.COMMAND_CONNECT.equals(lButton.getActionCommand())) {
						return lButton;
					}
				}
				return null;
			}
		});
		assertTrue(onEdt(() -> lConnect.isEnabled()));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lConnect.doClick();
			}
		});
	}

	private static <T> List<T> find(Container iContainer, Class<T> iClass) {
		List<T> lFound = new ArrayList<T>();
		for (Component lComponent : iContainer.getComponents()) {
			if (iClass.isInstance(lComponent)) {
				lFound.add(iClass.cast(lComponent));
			}
			if (lComponent instanceof Container) {
				lFound.addAll(find((Container) lComponent, iClass));
			}
		}
		return lFound;
	}

	/**
	 * Work for the event thread; it may throw what the console's calls throw.
	 */
	private interface EdtCall<T> {
		T call() throws Throwable;
	}

	private static <T> T onEdt(EdtCall<T> iCall) throws Throwable {
		AtomicReference<T> lResult = new AtomicReference<T>();
		AtomicReference<Throwable> lError = new AtomicReference<Throwable>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					lResult.set(iCall.call());
				} catch (Throwable t) {
					lError.set(t);
				}
			}
		});
		if (lError.get() != null) {
			throw lError.get();
		}
		return lResult.get();
	}

	private static void waitFor(EdtCall<Boolean> iCondition) throws Throwable {
		long lEnd = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			try {
				if (onEdt(iCondition)) {
					return;
				}
			} catch (DiagnosticException ex) {
				// the console is not there yet
			}
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			Thread.sleep(200);
		}
	}

	private static void compilePlugIns(File iPlugIns) throws IOException {
		File lSources = sFolder.newFolder("plugin-sources");
		File lDetector = new File(lSources, "ConsoleTestProduct.java");
		File lCheck = new File(lSources, "ConsoleTestCheck.java");
		Files.write(lDetector.toPath(), PRODUCT_DETECTOR.getBytes(StandardCharsets.UTF_8));
		Files.write(lCheck.toPath(), SYSTEM_CHECK.getBytes(StandardCharsets.UTF_8));
		JavaCompiler lCompiler = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, lCompiler.run(null, null, null, "-nowarn", "-cp", System.getProperty("java.class.path"),
				"-d", iPlugIns.getPath(), lDetector.getPath(), lCheck.getPath()));
	}

	/**
	 * A node folder under the installation folder, which holds the plug-ins.
	 */
	private static File writeNode(String iName, int iPort, String iExtra) throws IOException {
		File lNode = sFolder.newFolder(iName);
		String lRoot = sFolder.getRoot().getPath();
		Files.write(new File(lNode, "ConfigWiz.xml").toPath(), ("<ConfigWiz><InstallationPath>" + lRoot
				+ "</InstallationPath><HomePath>" + lRoot + "</HomePath><CommonPath>" + lRoot + "</CommonPath>"
				+ "<Network><Address>localhost</Address><Port>" + iPort + "</Port></Network>" + iExtra
				+ "</ConfigWiz>").getBytes(StandardCharsets.UTF_8));
		return lNode;
	}

	/**
	 * The repository objects a system node needs to start, as the configuration wizard leaves them.
	 */
	private static void writeRepository(File iRepository) throws Throwable {
		iRepository.mkdirs();
		IDiagnosticsRepository lRepository = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iRepository.getPath());
		RepositoryAuthenticationObject lPassword = new RepositoryAuthenticationObject();
		StateContainer lState = new StateContainer();
		lState.AddState("Password", ACCESS_CODE);
		lPassword.setDefinition(lState.toString());
		lRepository.saveObject(lPassword);
		RepositoryNotificationEmailFromAddrObject lFrom = new RepositoryNotificationEmailFromAddrObject();
		lFrom.setEmailFromAddr("healthcenter@localhost");
		lRepository.saveObject(lFrom);
		RepositorySettingsObject lSettings = new RepositorySettingsObject();
		lSettings.setRepositoryCap(100);
		lRepository.saveObject(lSettings);
	}

	private static Process start(String iClassPath, String iMainClass, String iArgument) throws IOException {
		File lJava = new File(new File(System.getProperty("java.home"), "bin"), "java");
		// As run.sh starts the programs.
		ProcessBuilder lBuilder = new ProcessBuilder(lJava.getPath(), "-Djava.library.path="
				+ System.getProperty("java.library.path"), "--add-exports",
				"java.xml.crypto/com.sun.org.apache.xml.internal.security.utils=ALL-UNNAMED", "-cp", iClassPath,
				iMainClass, iArgument);
		lBuilder.directory(sFolder.getRoot());
		lBuilder.redirectErrorStream(true);
		lBuilder.redirectOutput(new File(sFolder.getRoot(), iMainClass.substring(iMainClass.lastIndexOf('.') + 1) + ".out"));
		Process lProcess = lBuilder.start();
		sProcesses.add(lProcess);
		return lProcess;
	}

	private static int freePort() throws IOException {
		try (ServerSocket lSocket = new ServerSocket(0)) {
			return lSocket.getLocalPort();
		}
	}

	private static void waitForPort(int iPort) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			try (Socket lSocket = new Socket("localhost", iPort)) {
				return;
			} catch (IOException ex) {
				assertTrue("nothing listens on " + iPort, System.currentTimeMillis() < lEnd);
				Thread.sleep(200);
			}
		}
	}
}
