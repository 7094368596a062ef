package com.ralrerix.tools.mautils.guicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class EmptyDecorativeTableModelTest {

    private static Vector<Object> rows(Object... pRows) {
        Vector<Object> lRows = new Vector<Object>();
        for (Object lRow : pRows) {
            lRows.add(new Vector<Object>(Arrays.asList((Object[]) lRow)));
        }
        return lRows;
    }

    @Test
    public void keepsWidestCellsAndPadsRowsAddedAfterAReset() {
        EmptyDecorativeTableModel lModel = new EmptyDecorativeTableModel();
        lModel.addDataRows(rows(new Object[] {"a longer cell", "v"}, new Object[] {"b", "w"},
            new Object[] {"c", "x"}));
        assertEquals("a longer cell", lModel.getBiggestCellAtColumn(0));

        lModel.setEmpty();
        lModel.addDataRows(rows(new Object[] {"y", "z"}, new Object[] {"short"}));
        assertEquals("short", lModel.getValueAt(1, 0));
        assertNull(lModel.getValueAt(1, 1));
    }
}
