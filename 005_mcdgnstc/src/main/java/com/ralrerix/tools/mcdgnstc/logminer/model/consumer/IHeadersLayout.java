/*
 * Describes how table columns are laid out. The layout can be filled from, or refreshed against, a
 * Swing TableColumnModel. For each column, looked up by its string identifier, it tracks the
 * position and whether the column is shown, and it returns visible and hidden columns separately.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import java.util.Collection;
import java.util.List;

import javax.swing.table.TableColumnModel;

public interface IHeadersLayout {
    void setLayoutFromModel(final TableColumnModel columnModel);

    void refresh(TableColumnModel iColumnModel);

    List<IColumnInfo> getVisibleColumns();

    Collection<IColumnInfo> getHiddenColumns();

    Collection<IColumnInfo> getHiddenColumnsAt(int index);

    IColumnInfo getColumn(String key);

    public interface IColumnInfo {
        int getColumnPosition();

        String getIdentifier();

        boolean isShown();

        void setColumnPosition(int position);

        void setShown(boolean iShown);
    }

    boolean isPopulated();

    void reset();
}
