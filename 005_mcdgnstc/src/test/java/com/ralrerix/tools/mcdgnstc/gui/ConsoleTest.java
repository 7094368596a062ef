package com.ralrerix.tools.mcdgnstc.gui;

import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.Find;
import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.FindMenuItem;
import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.OnEdt;
import static com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness.WaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.NodesHarness;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReferenceCounter;
import com.ralrerix.tools.mcdgnstc.gui.action.ExpandableDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.GetActionTableParameter;
import com.ralrerix.tools.mcdgnstc.gui.action.LiveUpdateDialog;
import com.ralrerix.tools.mcdgnstc.gui.apidecorators.BusyDialogController;
import com.ralrerix.tools.mcdgnstc.gui.components.CategoryPanel;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.navigation.SystemCheckRealTimePanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.SystemCheckTree;
import com.ralrerix.tools.mcdgnstc.gui.navigation.TopologyGraph;
import com.ralrerix.tools.mcdgnstc.gui.navigation.generictree.GenericDiagnosticTree;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.TableParameter;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The console started as its main method starts it, against the system node and agent of
 * NodesHarness, with the stand-in plug-ins on both. The main frame exists once per
 * process, so the tests run in name order on the same console: a refused access code first, then
 * the connection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsoleTest {

	@ClassRule
	public static TemporaryFolder sFolder = new TemporaryFolder();

	private static NodesHarness sNodes;

	@BeforeClass
	public static void startSystemNodeAgentAndConsole() throws Throwable {
		sNodes = new NodesHarness(sFolder.newFolder("hc"));
		// The agent is put under the system node with the command-line client, before the
		// console connects.
		sNodes.AddAgent();
		// The console's Config.xml shows the information collectors in the system check tree too.
		File lConsole = sFolder.newFolder("Console");
		Files.write(new File(lConsole, "Config.xml").toPath(),
				"<HC><TestingBackdoor><SystemChecksTree><DisplayType>All</DisplayType></SystemChecksTree></TestingBackdoor></HC>".getBytes(StandardCharsets.UTF_8));
		NodesHarness.StartConsole(lConsole);
	}

	@AfterClass
	public static void stopAll() throws Throwable {
		try {
			// The frame saves its layout on the closed event; let it run while the folder is
			// still there.
			NodesHarness.StopConsole();
		} finally {
			if (sNodes != null) {
				sNodes.Stop();
			}
		}
	}

	@Test
	public void test1ConnectDialogRefusesWrongAccessCode() throws Throwable {
		sNodes.Connect("not-the-code");

		AtomicReference<ExpandableDialog> lPopup = new AtomicReference<ExpandableDialog>();
		WaitFor(() -> {
			for (Window lWindow : Window.getWindows()) {
				if (lWindow instanceof ExpandableDialog && lWindow.isShowing()) {
					lPopup.set((ExpandableDialog) lWindow);
					return true;
				}
			}
			return false;
		});
		String lMessage = OnEdt(() -> {
			// The reason is in the complete message, which the popup's check box shows.
			Find(lPopup.get(), JCheckBox.class).get(0).doClick();
			StringBuilder lText = new StringBuilder();
			for (JTextArea lArea : Find(lPopup.get(), JTextArea.class)) {
				lText.append(lArea.getText());
			}
			lPopup.get().dispose();
			return lText.toString();
		});

		assertTrue(lMessage, lMessage.contains("The access code is incorrect."));
		MainFrame lMainFrame = MainFrame.getInstance();
		assertTrue(OnEdt(() -> lMainFrame.mConnectDialog.isShowing()));
		assertNull(lMainFrame.mSystemPanel);
	}

	@Test
	public void test2ConnectingShowsTheNodeAndItsAgentInTheTopology() throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		sNodes.Connect(NodesHarness.ACCESS_CODE);
		WaitFor(() -> !lMainFrame.mConnectDialog.isShowing() && lMainFrame.mSystemPanel != null);

		List<String> lMachines = OnEdt(() -> {
			List<String> lNames = new ArrayList<String>();
			TopologyGraph lGraph = Find(lMainFrame, TopologyGraph.class).get(0);
			for (Object lCell : lGraph.getGraphLayoutCache().getCells(false, true, false, false)) {
				lNames.add(lCell.toString());
			}
			return lNames;
		});
		assertTrue(lMachines.toString(), lMachines.containsAll(Arrays.asList("SN1", "AG1")));
		assertEquals(lMachines.toString(), 2, lMachines.size());
	}

	@Test
	public void test3SystemCheckTreeListsTheChecksOfAMachine() throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		assertNotNull("not connected", lMainFrame.mSystemPanel);
		showCategory(OptionsConstants.CATEGORY_SYSTEM_CHECKS);

		List<String> lPaths = OnEdt(() -> {
			List<String> lLeafPaths = new ArrayList<String>();
			SystemCheckTree lTree = Find(lMainFrame, SystemCheckTree.class).get(0);
			collectLeafPaths((TreeNode) lTree.getModel().getRoot(), "", lLeafPaths);
			return lLeafPaths;
		});
		assertTrue(lPaths.toString(), lPaths.contains("/AG1/Diagnostics Node/Node Check"));
		assertTrue(lPaths.toString(), lPaths.contains("/SN1/Diagnostics Node/Node Check"));
	}

	@Test
	public void test4LogAnalysisOpensALogFileOfTheAgent() throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		assertNotNull("not connected", lMainFrame.mSystemPanel);
		showCategory(OptionsConstants.CATEGORY_LOG_ANALYSIS);

		// The card lists the log files the plug-ins of each machine name; a double click opens one.
		AtomicReference<MouseEvent> lDoubleClick = new AtomicReference<MouseEvent>();
		WaitFor(() -> {
			for (GenericDiagnosticTree lTree : Find(lMainFrame, GenericDiagnosticTree.class)) {
				for (int i = 0; lTree.isShowing() && i < lTree.getRowCount(); i++) {
					lTree.expandRow(i);
					if (lTree.getPathForRow(i).toString().equals("[, AG1, Diagnostics Node, StartUpTrace.log]")) {
						Rectangle lRow = lTree.getRowBounds(i);
						lDoubleClick.set(new MouseEvent(lTree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, lRow.x + 1, lRow.y + 1, 2, false));
					}
				}
			}
			return lDoubleClick.get() != null;
		});
		OnEdt(() -> {
			lDoubleClick.get().getComponent().dispatchEvent(lDoubleClick.get());
			return null;
		});

		WaitFor(() -> {
			// The viewer shows a plain-text log in a text area of its tab.
			for (JTextArea lArea : Find(lMainFrame, JTextArea.class)) {
				if (lArea.getText().contains("StartUpTrace): Ready")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void test5CurrentStatusOfACollectorLetsItsFilesBeSavedInAPackage() throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		assertNotNull("not connected", lMainFrame.mSystemPanel);
		showCategory(OptionsConstants.CATEGORY_SYSTEM_CHECKS);

		OnEdt(() -> {
			SystemCheckTree lTree = Find(lMainFrame, SystemCheckTree.class).get(0);
			lTree.setSelectionPath(findPath(new TreePath(lTree.getModel().getRoot()), "", "/AG1/Diagnostics Node/Node Logs"));
			return null;
		});
		// The package part under the collector's status has the new package chosen, which can be saved.
		AtomicReference<AbstractButton> lSave = new AtomicReference<AbstractButton>();
		WaitFor(() -> {
			for (AbstractButton lButton : Find(Find(lMainFrame, SystemCheckRealTimePanel.class).get(0), AbstractButton.class)) {
				if (lButton.isShowing() && OptionsConstants.COMMAND_SAVE.equals(lButton.getActionCommand())) {
					lSave.set(lButton);
				}
			}
			return lSave.get() != null;
		});
		assertTrue(OnEdt(() -> lSave.get().isEnabled()));
	}

	@Test
	public void test6BusyDialogIsHiddenByAnUpdateThatComesAsItsHandleRegisters() throws Throwable {
		CountDownLatch lDisposed = new CountDownLatch(1);
		JDialog lDialog = OnEdt(() -> new JDialog((Frame) null, true) {
			private static final long serialVersionUID = 1L;

			@Override
			public void dispose() {
				super.dispose();
				lDisposed.countDown();
			}
		});
		// The callback thread delivers an update at once, and the handle has hidden the dialog
		// before registering returns.
		Callback lCallback = (Callback) Proxy.newProxyInstance(Callback.class.getClassLoader(), new Class<?>[] { Callback.class }, (iProxy, iMethod, iArgs) -> {
			if (iMethod.getName().equals("Register")) {
				((Observer) iArgs[0]).Update("SN1", new ObserverLevels());
				assertTrue(lDisposed.await(60, TimeUnit.SECONDS));
			}
			return null;
		});
		try {
			new BusyDialogController(lDialog, lCallback).showDialog();
			assertFalse(OnEdt(() -> lDialog.isShowing()));
		} finally {
			OnEdt(() -> {
				lDialog.dispose();
				return null;
			});
		}
	}

	@Test
	public void test7TableParameterCancelledAfterAFailedValidationIsNotGiven() throws Throwable {
		Vector<Vector<Object>> lData = new Vector<Vector<Object>>();
		lData.add(new Vector<Object>(Arrays.asList("/var/tmp")));
		TableParameter lParameter = new TableParameter("Clean", "Folders", "", lData, new Vector<String>(Arrays.asList("Folder")), new int[] { 200 },
				new boolean[] { true }, new String[1][]);
		// The check's node cannot validate the table.
		KnowledgeItem lKI = (KnowledgeItem) Proxy.newProxyInstance(KnowledgeItem.class.getClassLoader(), new Class<?>[] { KnowledgeItem.class }, (iProxy, iMethod, iArgs) -> {
			throw new DiagnosticException("Cannot connect to Node: AG1");
		});
		AtomicReference<GetActionTableParameter> lClosed = new AtomicReference<GetActionTableParameter>();
		SwingUtilities.invokeLater(() -> lClosed.set(new GetActionTableParameter(null, "Clean", lParameter, lKI)));
		GetActionTableParameter lDialog = (GetActionTableParameter) waitForWindow(GetActionTableParameter.class);

		// OK shows the error; the user closes it and cancels.
		AbstractButton lOK = OnEdt(() -> Find(lDialog, AbstractButton.class).stream().filter(iButton -> OptionsConstants.COMMAND_OK.equals(iButton.getActionCommand())).findFirst().get());
		SwingUtilities.invokeLater(() -> lOK.doClick());
		Window lPopup = waitForWindow(ExpandableDialog.class);
		OnEdt(() -> {
			lPopup.dispose();
			return null;
		});
		WaitFor(() -> !lPopup.isShowing());
		OnEdt(() -> {
			Find(lDialog, AbstractButton.class).stream().filter(iButton -> OptionsConstants.COMMAND_CANCEL.equals(iButton.getActionCommand())).findFirst().get().doClick();
			return null;
		});
		WaitFor(() -> lClosed.get() != null);

		assertNull(lClosed.get().getParameter());
	}

	@Test
	public void test8UpdateFromAFolderAtTheInstalledVersionReleasesTheLiveUpdate() throws Throwable {
		MainFrame lMainFrame = MainFrame.getInstance();
		assertNotNull("not connected", lMainFrame.mSystemPanel);
		// A folder with the update the system node has installed.
		File lUpdate = sFolder.newFolder("update");
		Files.copy(new File(sNodes.mRoot, "SN1/plugins/com/ralrerix/tools/mcdgnstc/plugins/HealthCenterUpdateVersionInfo.xml").toPath(),
				new File(lUpdate, "HealthCenterUpdateVersionInfo.xml").toPath());
		try (ZipOutputStream lZip = new ZipOutputStream(Files.newOutputStream(new File(lUpdate, "HealthCenterUpdate.zip").toPath()))) {
			lZip.putNextEntry(new ZipEntry("Linux/native.txt"));
			lZip.write("Linux".getBytes(StandardCharsets.UTF_8));
		}
		@SuppressWarnings("deprecation")
		LiveUpdate lLiveUpdate = lMainFrame.getSystem().GetLiveUpdate();
		long lReferences = references(lLiveUpdate);

		updateFromFolder(lUpdate);
		// The system is at that version: the console says so, and the user closes the message.
		AtomicReference<Window> lLatest = new AtomicReference<Window>();
		WaitFor(() -> {
			for (Window lWindow : Window.getWindows()) {
				if (lWindow.isShowing() && lWindow instanceof JDialog) {
					for (JOptionPane lPane : Find((JDialog) lWindow, JOptionPane.class)) {
						if (OptionsConstants.LIVE_UPDATE_LATEST_VERSION.equals(lPane.getMessage())) {
							lLatest.set(lWindow);
						}
					}
				}
			}
			return lLatest.get() != null;
		});
		OnEdt(() -> {
			lLatest.get().dispose();
			return null;
		});

		WaitFor(() -> references(lLiveUpdate) == lReferences);
	}

	@Test
	public void test9aUpdateFromAFolderWithoutTheZipReleasesTheLiveUpdate() throws Throwable {
		File lUpdate = sFolder.newFolder("update-without-zip");
		Files.copy(new File(sNodes.mRoot, "SN1/plugins/com/ralrerix/tools/mcdgnstc/plugins/HealthCenterUpdateVersionInfo.xml").toPath(),
				new File(lUpdate, "HealthCenterUpdateVersionInfo.xml").toPath());
		// The console says that the zip is missing, and the user closes the message.
		updateFailsAndReleasesTheLiveUpdate(lUpdate);
	}

	@Test
	public void test9bUpdateFromAFolderWithADamagedVersionFileReleasesTheLiveUpdate() throws Throwable {
		File lUpdate = sFolder.newFolder("update-damaged");
		Files.write(new File(lUpdate, "HealthCenterUpdateVersionInfo.xml").toPath(),
				"<HealthCenterUpdateVersionInfo><Version>2</Version>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(lUpdate, "HealthCenterUpdate.zip").toPath(), new byte[] { 0 });
		// The dialog is not built on the failure: the session ends and the live update is released.
		updateFailsAndReleasesTheLiveUpdate(lUpdate);
	}

	@Test
	public void test9cSortedNewPluginsShowTheEnableBoxByTheirOwnType() throws Throwable {
		// An update that adds the test check and a collector, listed in that order.
		File lUpdate = sFolder.newFolder("update-new-plugins");
		String lVersionInfo = new String(ConsoleTest.class.getResourceAsStream("/liveupdate/HealthCenterUpdateVersionInfo-update.xml").readAllBytes(), StandardCharsets.UTF_8);
		Files.write(new File(lUpdate, "HealthCenterUpdateVersionInfo.xml").toPath(), lVersionInfo.replace("</SCs>",
				"<SC><Product>Diagnostics Node</Product><Name>A Collector</Name><SDesc>Files</SDesc><Desc>Files</Desc><Type>2</Type><Version>2</Version>"
						+ "<DiagToolVersion>9</DiagToolVersion><SCVersion>1</SCVersion><Enable>true</Enable><Files><File>ACollector.class</File></Files></SC></SCs>")
				.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(lUpdate, "HealthCenterUpdate.zip").toPath(), new byte[] { 0 });

		updateFromFolder(lUpdate);
		Window lDialog = waitForWindow(LiveUpdateDialog.class);
		// Sorted by plug-in name, the collector comes first; only the check has an enable box.
		List<String> lBoxes = OnEdt(() -> {
			JTable lTable = Find((LiveUpdateDialog) lDialog, JTable.class).get(0);
			lTable.getRowSorter().toggleSortOrder(1);
			List<String> lShown = new ArrayList<String>();
			for (int i = 0; i < lTable.getRowCount(); i++) {
				lShown.add(lTable.getValueAt(i, 1) + " " + (lTable.prepareRenderer(lTable.getCellRenderer(i, 4), i, 4) instanceof JCheckBox));
			}
			lDialog.dispose();
			return lShown;
		});
		assertEquals(Arrays.asList("A Collector false", "Live Update Test Check true"), lBoxes);
	}

	/**
	 * Updates from the folder, closes the error the console shows, and waits until the live update
	 * holds no more references than before.
	 */
	private static void updateFailsAndReleasesTheLiveUpdate(File iUpdate) throws Throwable {
		@SuppressWarnings("deprecation")
		LiveUpdate lLiveUpdate = MainFrame.getInstance().getSystem().GetLiveUpdate();
		long lReferences = references(lLiveUpdate);

		updateFromFolder(iUpdate);
		Window lPopup = waitForWindow(ExpandableDialog.class);
		OnEdt(() -> {
			lPopup.dispose();
			return null;
		});

		WaitFor(() -> references(lLiveUpdate) == lReferences);
	}

	/**
	 * Picks File > Update > Health Center Update and the folder in its chooser, as a user does.
	 */
	private static void updateFromFolder(File iFolder) throws Throwable {
		JMenuItem lItem = OnEdt(() -> FindMenuItem(MainFrame.getInstance().getJMenuBar(), "IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_FILE_DOTDOTDOT"));
		SwingUtilities.invokeLater(() -> lItem.doClick());
		AtomicReference<JFileChooser> lShownChooser = new AtomicReference<JFileChooser>();
		WaitFor(() -> {
			for (Window lWindow : Window.getWindows()) {
				if (lWindow.isShowing() && lWindow instanceof JDialog && !Find((JDialog) lWindow, JFileChooser.class).isEmpty()) {
					lShownChooser.set(Find((JDialog) lWindow, JFileChooser.class).get(0));
				}
			}
			return lShownChooser.get() != null;
		});
		OnEdt(() -> {
			lShownChooser.get().setSelectedFile(iFolder);
			lShownChooser.get().approveSelection();
			return null;
		});
	}

	/**
	 * How many holders the reference count of the console's live update object has.
	 */
	private static long references(LiveUpdate iLiveUpdate) throws Throwable {
		Field lCounter = iLiveUpdate.getClass().getDeclaredField("mRefCounter");
		lCounter.setAccessible(true);
		Field lReferences = ReferenceCounter.class.getDeclaredField("mRef");
		lReferences.setAccessible(true);
		return ((AtomicLong) lReferences.get(lCounter.get(iLiveUpdate))).get();
	}

	/**
	 * The first showing window of the class.
	 */
	private static Window waitForWindow(Class<? extends Window> iClass) throws Throwable {
		AtomicReference<Window> lFound = new AtomicReference<Window>();
		WaitFor(() -> {
			for (Window lWindow : Window.getWindows()) {
				if (iClass.isInstance(lWindow) && lWindow.isShowing()) {
					lFound.set(lWindow);
					return true;
				}
			}
			return false;
		});
		return lFound.get();
	}

	/**
	 * Picks the button of the category panel, as a user does.
	 */
	private static void showCategory(String iCategory) throws Throwable {
		OnEdt(() -> {
			for (AbstractButton lButton : Find(Find(MainFrame.getInstance(), CategoryPanel.class).get(0), AbstractButton.class)) {
				if (iCategory.equals(lButton.getActionCommand())) {
					lButton.doClick();
				}
			}
			return null;
		});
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
	 * The path under iParent whose node names, joined as collectLeafPaths joins them, are iPath.
	 */
	private static TreePath findPath(TreePath iParent, String iParentPath, String iPath) {
		if (iParentPath.equals(iPath)) {
			return iParent;
		}
		TreeNode lNode = (TreeNode) iParent.getLastPathComponent();
		for (int i = 0; i < lNode.getChildCount(); i++) {
			TreePath lFound = findPath(iParent.pathByAddingChild(lNode.getChildAt(i)), iParentPath + "/" + lNode.getChildAt(i), iPath);
			if (lFound != null) {
				return lFound;
			}
		}
		return null;
	}
}
