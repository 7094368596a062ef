package com.ralrerix.tools.mcdgnstc.logminer.view.table;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

import javax.swing.table.TableModel;

/**
 * A {@link TableModel} backed up by a {@link ILogModel}.
 * <p>
 * It decorates a {@link ILogModel} and adds specific information for the {@link JTable}.
 */
public interface ILogTableModel<K> extends ILogModel<K>, TableModel
{
	/**
	 * Returns the wrapped log model this table model decorates.
	 */
	public ILogModel<K> getLogModel();

	public void setLogModel(ILogModel<K> iLogModel);
}
