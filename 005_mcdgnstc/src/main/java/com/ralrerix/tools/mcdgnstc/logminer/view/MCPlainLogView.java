/*
 * A loading container that shows a log unit's whole file text read-only in a wrapped text area
 * once loading ends. Ctrl+F in the area opens a find dialog owned by the container frame. A nested
 * factory builds that panel. resetToLoading accepts only IFileLogUnit2 units, and it rebuilds the
 * factory and loading view from the new unit's process.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mautils.guicontrols.dialogs.FindReplace;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.gui.components.IndexableTextArea;
import com.ralrerix.tools.mcdgnstc.gui.components.MCLoading;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqLabel;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class MCPlainLogView<K> extends MCSeqProgressLoadingContainer implements ILogView<K> {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept only so getLoadingProcess can answer; it is updated by resetToLoading.
	 */
	private IFileLogUnit2<?> mLogUnit;

	/**
	 * The owner frame and position reference for each panel's find dialog.
	 */
	private final JFrame mContainerFrame;

	/**
	 * Static, so it captures only the unit and frame passed in, not the enclosing view.
	 */
	private static class MainPanelFactoryImpl<K> implements MCSeqProgressLoadingContainer.MainPanelFactory {

		private final IFileLogUnit2<K> mLogUnit;

		private final JFrame mContainerFrame;

		public MainPanelFactoryImpl(IFileLogUnit2<K> iLogUnit, JFrame iContainerFrame) {
			this.mLogUnit = iLogUnit;
			this.mContainerFrame = iContainerFrame;
		}

		@Override
		public JComponent createMainPanel() {
			JPanel lPanel = new JPanel(new BorderLayout());
			lPanel.setOpaque(false);

			// The entire file text is copied into the area when the panel is created.
			JTextArea lTextArea = new JTextArea(mLogUnit.getFileText());
			lTextArea.setOpaque(false);
			lTextArea.setEditable(false);
			lTextArea.setWrapStyleWord(true);
			lTextArea.setLineWrap(true);
			JScrollPane lTextScrollPane = new JScrollPane(lTextArea);

			// create a keyboard shortcut
			InputMap inputMap = lTextArea.getInputMap();
			KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK);
			IndexableTextArea mIndexable = new IndexableTextArea();
			mIndexable.addSearchable(lTextArea);
			// One find dialog per panel, searching through an IndexableTextArea that wraps this
			// text area.
			final FindReplace lFinder = new FindReplace(mIndexable, this.mContainerFrame, null, false, false);
			lFinder.setLocationRelativeTo(this.mContainerFrame);

			// Add ctrl+f keyboard shortcut and action
			Object lFindActionKey = "showFindDialog";
			// getInputMap() is the WHEN_FOCUSED map, so Ctrl+F works only while the text area has
			// focus.
			inputMap.put(key, lFindActionKey);
			lTextArea.getActionMap().put(lFindActionKey, new AbstractAction() {

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent event) {
					lFinder.showDialog();
				} });
			// Swing fires ancestorRemoved when the panel or an ancestor leaves the hierarchy or is
			// hidden, and the dialog is disposed then.
			lPanel.addAncestorListener(new AncestorListener(){
				public void ancestorAdded(AncestorEvent event) {}
				public void ancestorMoved(AncestorEvent event) {}
				public void ancestorRemoved(AncestorEvent event) { lFinder.dispose();}
			});


			lTextScrollPane.setOpaque(false);
			lTextScrollPane.getViewport().setOpaque(false);

			lPanel.add(lTextScrollPane, BorderLayout.CENTER);
			return lPanel;

		}
	}

	public MCPlainLogView(IFileLogUnit2<K> iLogUnit, final JFrame iContainerFrame) {
		super(iLogUnit.getLoadingProcess().getProgress(),
				new MainPanelFactoryImpl<K>(iLogUnit, iContainerFrame), new MCLoading(iLogUnit
						.getLoadingProcess().getProgress(), new MCSeqLabel(iLogUnit.getLoadingProcess()
						.getProgress())));
		this.mLogUnit = iLogUnit;
		this.mContainerFrame = iContainerFrame;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ralrerix.tools.mcdgnstc.logminer.view.ILogView#resetToLoading
	 * (com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void resetToLoading(IFileLogUnit<K> iLogUnit) {
		// Any unit that is not an IFileLogUnit2 is rejected, with no message, before any state
		// changes.
		if (!(iLogUnit instanceof IFileLogUnit2)) {
			throw new IllegalArgumentException();
		}
		// Stored before the rebuild, so getLoadingProcess answers for the new unit.
		this.mLogUnit = (IFileLogUnit2<?>) iLogUnit;
		super.resetToLoading(iLogUnit.getLoadingProcess().getProgress(), new MainPanelFactoryImpl<K>(
				(IFileLogUnit2<K>) iLogUnit, this.mContainerFrame), new MCLoading(iLogUnit.getLoadingProcess()
				.getProgress(), new MCSeqLabel(iLogUnit.getLoadingProcess().getProgress())));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ralrerix.tools.mcdgnstc.logminer.view.ILogView#getComponent()
	 */
	@Override
	public MCSeqProgressLoadingContainer getComponent() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ralrerix.tools.mcdgnstc.logminer.view.ILogView#getLoadingProcess
	 * ()
	 */
	@Override
	public IProcess getLoadingProcess() {
		// Returns the process of the unit last passed to the constructor or to resetToLoading.
		return this.mLogUnit.getLoadingProcess();
	}

}
