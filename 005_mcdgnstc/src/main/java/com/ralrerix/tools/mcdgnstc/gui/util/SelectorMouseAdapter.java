/*
 * On a double-click in the source table, selects and scrolls to the target table row whose entry
 * has the same sequence number as the clicked row. Source entries come from mLogModel, while
 * target entries come from the target table's own model, which must be an ILogModel.
 */
package com.ralrerix.tools.mcdgnstc.gui.util;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class SelectorMouseAdapter extends MouseAdapter {

    private ILogModel<?> mLogModel;
    private JTable       mSource;
    private JTable       mTarget;

    public SelectorMouseAdapter(ILogModel<?> logModel, JTable tableSource, JTable tableTarget) {
	mLogModel = logModel;
	mSource = tableSource;
	mTarget = tableTarget;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
	if (event.getClickCount() == 2) {
	    if (event.getSource() == mSource) {
		int lViewRow = mSource.getSelectedRow();
		// View and model indexes differ once a table is sorted or filtered. The selected row is
		// mapped to the model before reading mLogModel, and the match is mapped back to a view row
		// before it is selected.
		int lModelRow = mSource.convertRowIndexToModel(lViewRow);
		IEntry lEntry = mLogModel.getEntries().get(lModelRow);
		int lTargetModelRow = findEntry(lEntry);
		int lTargetViewRow = mTarget.convertRowIndexToView(lTargetModelRow);
		mTarget.setRowSelectionInterval(lTargetViewRow, lTargetViewRow);
		JTableScrolling.makeRowVisible(mTarget, lTargetViewRow);
	    }
	}
    }

    /**
     * Searches linearly and throws IllegalArgumentException when no target entry has the sequence
     * number.
     */
    private int findEntry(IEntry lEntry) {
	int lIndex = 0;
	@SuppressWarnings("unchecked")
	ILogModel<IEntry> lTargetModel = (ILogModel<IEntry>) mTarget.getModel();
	for (IEntry lTargetEntry : lTargetModel.getEntries()) {
	    if (lEntry.getSequenceNumber() == lTargetEntry.getSequenceNumber()) {
		return lIndex;
	    }
	    lIndex++;
	}
	throw new IllegalArgumentException();
    }
}
