package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.view.MCLogView;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;

@SuppressWarnings({ "PMD.AvoidUsingShortType", "PMD.AvoidUsingVolatile",
		"PMD.AvoidUsingNativeCode", "PMD.AvoidSynchronizedAtMethodLevel",
		"PMD.AbstractNaming", "PMD.UseCorrectExceptionLogging" })
public class HistoryPanel extends LHSPanel {
	private static final long serialVersionUID = 1L;

	private final JLayeredPane mLayeredPane;

	// Registers as a GUI model observer before building the panels, so update may run as soon as
	// events are sent.
	public HistoryPanel() throws DiagnosticException {
		this.mMainFrame = MainFrame.getInstance();
		this.mMainFrame.getGuiModel().addObserver(this);

		this.mRHSPanel = new HistoryRHSPanel(this);

		this.mTree = new HistoryTree(this);
		this.setViewportView(this.mTree);

		mLayeredPane = new JLayeredPane();
		// The tab panel sits on the default layer, above the watermark and white background on the
		// lower frame content layer.
		mLayeredPane.add(this.mRHSPanel, JLayeredPane.DEFAULT_LAYER);

		WaterMark lWaterMark = new WaterMark(mLayeredPane,
				((ImageIcon) IconUtilities.getIconPNG("StarSymbol_dark"))
						.getImage(), null, 0.4f, 0.75f);
		mLayeredPane.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
		mLayeredPane.add(WaterMark.getWhitePanel(),
				JLayeredPane.FRAME_CONTENT_LAYER);
	}

	/**
	 * Exposes the logs currently opened in the right-hand side panel.
	 * 
	 * @return the opened logs keyed by node name
	 */
	public Map<String, MCLogView<String>> getOpenedLogs() {
		return ((HistoryRHSPanel) this.mRHSPanel).getOpenedLogs();
	}

	/**
	 * Allow HistoryRHSPanel to add a listener to the tab closing.
	 * 
	 * @param iSelectedNodeName
	 * @param iOpenLogs
	 * @param iLogProperties
	 * @return the cleanable to run when the tab is closed
	 */
	public CloseTabCleanable createCloseTabCleanable(String iSelectedNodeName,
			Map<String, MCLogView<String>> iOpenLogs,
			LogProperties iLogProperties) {
		return new CloseTabCleanable(iSelectedNodeName, iOpenLogs,
				iLogProperties);
	}

	/**
	 * Cleans up a single log view on tab close, notifies to the view that it is
	 * over and remove it from list.
	 * 
	 */
	private class CloseTabCleanable implements Cleanable {
		private final String mSelectedNodeName;
		private final Map<String, MCLogView<String>> mOpenedLogs;
		private final transient LogProperties mLogProperties;

		public CloseTabCleanable(
				String iSelectedNodeName,
				Map<String, MCLogView<String>> iOpenLogs,
				LogProperties iLogProperties) {
			this.mSelectedNodeName = iSelectedNodeName;
			this.mOpenedLogs = iOpenLogs;
			this.mLogProperties = iLogProperties;
		}

		/**
		 * Does nothing when the node is no longer open, so a repeated close does not remove or
		 * clean a view twice.
		 */
		@Override
		public void Clean() {
			if (!mOpenedLogs.containsKey(mSelectedNodeName)) {
				return;
			}
			MCLogView<?> lRemovedView = mOpenedLogs.remove(mSelectedNodeName);
			// The shared log properties get an undefined progress so the tree no longer shows the
			// closed log's load progress.
			mLogProperties.setLoadProgress(new UnDefinedProgress());
			lRemovedView.Clean();
			// Repaints the tree so node rendering that depends on load progress reflects the
			// closed log.
			mTree.validate();
			mTree.repaint();
		}
	}

	@Override
	protected void displayPanel() {
		this.mMainFrame
				.setLHSPanel("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY");

		this.mMainFrame.setRightPanel(mLayeredPane);

		this.mMainFrame.setToolBar(Box.createHorizontalBox());
		this.mMainFrame.getMenuFactory().removeStatusBarWestComponent();
	}

	@Override
	@SuppressWarnings("PMD.ConfusingTernary")
	public void update(GUIEvent event) {
		// Everything added to the cleaner, including the hourglass cursor, is undone in the
		// finally block whatever path the method leaves by.
		LoggingCleaner lCleaner = new LoggingCleaner();
		try {
			MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(
					this.mMainFrame);
			lCleaner.Add(lHourGlassCursor);

			// If this event does not apply to us, then we have had enough
			// already
			if (!this.mMainFrame.getCardsPanelLabel().equals(
					LocalizedStrings
							.getString("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY"))
					&& !event
							.getType()
							.equals("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY"))
				return;

			if (event.getType().equals(
					"IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY"))
				displayPanel();

			if (event.getCommand().equals("Update LHS Panel")) {

				this.mTree.updateTree();

				// always go on to update RHS panel
				GUIEvent newEvent = new GUIEvent(event.getType(),
						"Update RHS Panel");
				// Recursive call with an RHS command; it passes the guard above because the event
				// type is kept.
				update(newEvent);
			} else if (event.getCommand().equals("Update RHS Panel")) {
				try {
					// getNodeObject throws when nothing is selected, which is the only case the
					// empty catch below covers.
					Object lNodeObject = this.mTree.getNodeObject();

					((HistoryRHSPanel) this.mRHSPanel).updatePanel(lNodeObject);
				} catch (DiagnosticException e) {
					// No selection on the tree; so we do nothing.
				}
			} else if (event.getCommand().equals("Refresh RHS Panel")) {
				try {
					Object lNodeObject = this.mTree.getNodeObject();

					((HistoryRHSPanel) this.mRHSPanel).refreshPanel(lNodeObject);
				} catch (DiagnosticException e) {
					// No selection on the tree; so we do nothing.
				}
			}
		} finally {
			lCleaner.Clean();
		}
	}
}
