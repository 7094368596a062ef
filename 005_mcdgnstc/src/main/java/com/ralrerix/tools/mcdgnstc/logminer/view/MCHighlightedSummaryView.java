package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Panel that shows the highlighted subset of the log unit. It stays empty when no color filter has
 * any condition.
 */
public class MCHighlightedSummaryView<K> extends JPanel {
	private static final long serialVersionUID = 2118074687844852987L;

	private final IFileLogUnit<K> mSourceLogUnit;

	private final JTable mTargetMainTable;
	
	public MCHighlightedSummaryView(IFileLogUnit<K> iSourceLogUnit, JTable iTargetMainTable) {
		super(new BorderLayout());
		
		setOpaque(false);
		
		mSourceLogUnit = iSourceLogUnit;
		mTargetMainTable = iTargetMainTable;
		refreshMainPanel();
	}	

	/**
	 * refresh the main view panel
	 */
	public void refreshMainPanel() {
		// The panel is rebuilt from scratch on each refresh. Call it on the Swing thread after the
		// color filters change.
		this.removeAll();

		if (colorFilterIsDefined()) { // if there are highlighters defined,
			// build the summary table of the highlighted model
			ILogModel<K> lHighlightedModel = mSourceLogUnit.getLogModelDataSet().getHighlightedModel();
			
			MCLogTablePanelFactory<K> lLogTablePanelFactory = new MCLogTablePanelFactory<K>(
					lHighlightedModel, mTargetMainTable);
			
			add(lLogTablePanelFactory.createMainPanel(), BorderLayout.CENTER);

		}
		// Needed because components are added and removed after the panel may already be
		// displayed.
		revalidate();
		repaint();
	}

	/**
	 * @return whether there is at least 1 color filter mapped to a non-empty
	 *         entry filter
	 */
	private boolean colorFilterIsDefined() {
		boolean lColorFilterIsDefined = false;
		for (IColorEntryFilter<K> lColorFilter : mSourceLogUnit.getLogModel()
				.getColorEntryFilters()) {
			// Color filters whose entry filter is empty do not count. The panel only shows when at
			// least one filter actually matches something.
			if (!lColorFilter.getEntryFilter().isEmpty()) {
				lColorFilterIsDefined = true;
				break; // if one is present, program can exit
			}
		}
		return lColorFilterIsDefined;
	}
	
	public ILogModel<K> getLogModel() {
		return mSourceLogUnit.getLogModel();
	}		
}
