package com.ralrerix.tools.mcdgnstc.logminer.view.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.gui.components.MCPopupButton;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.logminer.producer.SampleLogs;
import com.ralrerix.tools.mcdgnstc.logminer.view.MCEntryDetails;
import com.ralrerix.tools.mcdgnstc.logminer.view.MCHighlightedSummaryView;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor.FilterOperandEditor;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor.QualifyEditor;
import com.ralrerix.tools.mcdgnstc.logminer.view.table.LogJTableView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The standalone viewer started as its main method starts it, on a DSS log, driven through its
 * components as a user would (needs a display).
 */
public class MCLogViewLauncherTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private JFrame mFrame;

	@Before
	public void needsDisplay()
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@After
	public void closeFrame() throws Exception
	{
		if (mFrame != null)
			SwingUtilities.invokeAndWait(() -> mFrame.dispose());
	}

	private static <T> T onEdt(Callable<T> iCall) throws Exception
	{
		AtomicReference<T> lOut = new AtomicReference<T>();
		AtomicReference<Exception> lError = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				lOut.set(iCall.call());
			}
			catch (Exception e)
			{
				lError.set(e);
			}
		});
		if (lError.get() != null)
			throw lError.get();
		return lOut.get();
	}

	private static void waitFor(Callable<Boolean> iCondition) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			if (Boolean.TRUE.equals(onEdt(iCondition)))
				return;
			Thread.sleep(200);
		}
		throw new AssertionError("timed out");
	}

	private static <T> List<T> showing(Component iRoot, Class<T> iClass)
	{
		List<T> lOut = new ArrayList<T>();
		if (iClass.isInstance(iRoot) && iRoot.isShowing())
			lOut.add(iClass.cast(iRoot));
		if (iRoot instanceof Container)
			for (Component lChild : ((Container) iRoot).getComponents())
				lOut.addAll(showing(lChild, iClass));
		return lOut;
	}

	private JTable mainTable()
	{
		for (LogJTableView<?> lView : showing(mFrame, LogJTableView.class))
			if (SwingUtilities.getAncestorOfClass(MCHighlightedSummaryView.class, lView) == null)
				return lView.getJTable();
		return null;
	}

	private void open() throws Throwable
	{
		File lFile = SampleLogs.write(mFolder.getRoot(), "dss.log", SampleLogs.DSS);
		MCLogViewLauncher.main(new String[] { lFile.getPath(), "DSS_LOG_TYPE" });
		waitFor(() -> {
			for (Window lWindow : Window.getWindows())
				if (lWindow instanceof JFrame && lWindow.isShowing() && lFile.getCanonicalPath().equals(((JFrame) lWindow).getTitle()))
					mFrame = (JFrame) lWindow;
			return mFrame != null && mainTable() != null && mainTable().getRowCount() == 3;
		});
	}

	private void selectTab(String iTitle) throws Exception
	{
		onEdt(() -> {
			for (JTabbedPane lTabs : showing(mFrame, JTabbedPane.class))
				if (lTabs.indexOfTab(iTitle) >= 0)
					lTabs.setSelectedIndex(lTabs.indexOfTab(iTitle));
			return null;
		});
	}

	private void applyCondition(String iAttribute, String iOperator, String iArguments) throws Exception
	{
		onEdt(() -> {
			for (Component lItem : showing(mFrame, MCPopupButton.class).get(0).getPopupMenu().getComponents())
				if (lItem instanceof JMenuItem && iAttribute.equals(((JMenuItem) lItem).getText()))
					((JMenuItem) lItem).doClick();
			return null;
		});
		onEdt(() -> {
			QualifyEditor lEditor = showing(mFrame, QualifyEditor.class).get(0);
			JComboBox<?> lOperators = showing(lEditor, JComboBox.class).get(0);
			for (int i = 0; i < lOperators.getItemCount(); i++)
				if (lOperators.getItemAt(i).toString().equals(iOperator))
					lOperators.setSelectedIndex(i);
			showing(lEditor, JTextField.class).get(0).setText(iArguments);
			for (AbstractButton lButton : showing(showing(mFrame, FilterOperandEditor.class).get(0), AbstractButton.class))
				if ("ok".equals(lButton.getActionCommand()))
					lButton.doClick();
			for (AbstractButton lButton : showing(mFrame, AbstractButton.class))
				if (LocalizedStrings.getString("IDS_APPLY").equals(lButton.getText()))
					lButton.doClick();
			return null;
		});
	}

	private static boolean isRed(JTable iTable, int iRow)
	{
		return Color.RED.equals(iTable.prepareRenderer(iTable.getCellRenderer(iRow, 0), iRow, 0).getForeground());
	}

	private void popup(JComponent iComponent) throws Exception
	{
		onEdt(() -> {
			for (MouseListener lListener : iComponent.getMouseListeners())
				lListener.mousePressed(new MouseEvent(iComponent, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			return null;
		});
	}

	private void clickPopupItem(String iText) throws Exception
	{
		onEdt(() -> {
			for (JPopupMenu lMenu : showing(mFrame, JPopupMenu.class))
				for (Component lItem : lMenu.getComponents())
					if (lItem instanceof JMenuItem && iText.equals(((JMenuItem) lItem).getText()))
						((JMenuItem) lItem).doClick();
			return null;
		});
	}

	@Test
	public void viewFilterNarrowsAndHighlightFilterMarksTheRows() throws Throwable
	{
		open();

		applyCondition("HOST", "is", "host1");
		waitFor(() -> mainTable() != null && mainTable().getRowCount() == 2);

		selectTab(OptionsConstants.LOG_VIEWER_HIGHLIGHT_FILTER);
		applyCondition("LEVEL", "is", "Error");
		waitFor(() -> mainTable() != null && mainTable().getRowCount() == 2 && isRed(mainTable(), 0));
		assertFalse(onEdt(() -> isRed(mainTable(), 1)));
		assertEquals("Error", onEdt(() -> mainTable().getValueAt(0, 5).toString()));

		selectTab(OptionsConstants.LOG_VIEWER_CONDENSE_VIEW);
		JTable lCondensed = onEdt(() -> showing(showing(mFrame, MCHighlightedSummaryView.class).get(0), JTable.class).get(0));
		assertEquals(1, (int) onEdt(() -> lCondensed.getRowCount()));
		assertEquals("Kernel", onEdt(() -> lCondensed.getValueAt(0, 4).toString()));
	}

	@Test
	public void showsEntryDetailsHidesAColumnAndCopiesRows() throws Throwable
	{
		open();

		onEdt(() -> {
			mainTable().setRowSelectionInterval(2, 2);
			mainTable().setColumnSelectionInterval(1, 1);
			return null;
		});
		JTable lDetails = onEdt(() -> showing(showing(mFrame, MCEntryDetails.class).get(0), JTable.class).get(0));
		assertEquals(7, (int) onEdt(() -> lDetails.getRowCount()));
		assertEquals("host2", onEdt(() -> showing(showing(mFrame, MCEntryDetails.class).get(0), JEditorPane.class).get(0).getText()));

		popup(onEdt(() -> mainTable().getTableHeader()));
		clickPopupItem("PID");
		assertEquals(7, (int) onEdt(() -> mainTable().getColumnCount()));
		assertNotEquals("PID", onEdt(() -> mainTable().getColumnName(2)));

		onEdt(() -> {
			mainTable().selectAll();
			return null;
		});
		popup(onEdt(() -> mainTable()));
		clickPopupItem(LocalizedStrings.getString("IDS_CMDMGR_MENU_COPY"));
		String lCopied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(lCopied, lCopied.contains("host2\t1\tKernel\tWarning"));
	}
}
