package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.gui.util.SelectorMouseAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.table.LogJTableView;
import com.ralrerix.tools.mcdgnstc.logminer.view.table.LogModelTableModelAdaptor;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Creates a swing component with a Log Table (without borders around). Refreshing the log model
 * should have been done before calling #createMainPanel
 */
public class MCLogTablePanelFactory<K> implements MCSeqProgressLoadingContainer.MainPanelFactory {
	/**
	 * Builds a new table for the model on each call. The model must already be refreshed, because
	 * nothing is reloaded here.
	 */
	private final ILogModel<K> mLogModel;

	private final JTable mTargetMainTable;

	public MCLogTablePanelFactory(ILogModel<K> iLogModel,
			JTable iTargetMainTable) {
		mLogModel = iLogModel;
		mTargetMainTable = iTargetMainTable;
	}

	/**
	 * @return a log table view with full log
	 */
	@Override
	public JComponent createMainPanel() {
		LogJTableView<K> lLogJTableView = new LogJTableView<K>(
				new LogModelTableModelAdaptor<K>(mLogModel));
		JTable lTable = lLogJTableView.getJTable();

		// Clicks in the created table are routed through the adapter to the target main table, so
		// that selecting a row here drives the main log view.
		lTable.addMouseListener(new SelectorMouseAdapter(mLogModel, lTable,
				mTargetMainTable));
		return lLogJTableView;
	}
}
