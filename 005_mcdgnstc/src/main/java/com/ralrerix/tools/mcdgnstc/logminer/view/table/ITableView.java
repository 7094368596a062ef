package com.ralrerix.tools.mcdgnstc.logminer.view.table;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

import javax.swing.JTable;

/**
 * Highly coupled with {@link JTable} and a {@link ILogModel}, and help to show and interact with log data.
 */
public interface ITableView<K>
{
    /**
     * The JTable containing the log information
     */
    JTable getJTable();

    /**
     * The model backing up the JTable
     */
    ILogModel<K> getLogModel();
}
