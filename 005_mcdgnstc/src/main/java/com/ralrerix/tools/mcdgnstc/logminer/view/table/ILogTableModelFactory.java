package com.ralrerix.tools.mcdgnstc.logminer.view.table;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

/**
 * A simple factory associating a {@link ILogModel} with a {@link ILogTableModel}
 */
public interface ILogTableModelFactory<K> 
{

    /**
     * Each call wraps the given log model in a table model for a JTable.
     */
    ILogTableModel<K> createTableModel(ILogModel<K> iModel);
}
