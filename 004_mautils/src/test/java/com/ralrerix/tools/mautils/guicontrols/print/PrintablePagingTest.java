package com.ralrerix.tools.mautils.guicontrols.print;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.text.DefaultStyledDocument;

import org.junit.Test;

public class PrintablePagingTest {

    @Test(timeout = 10000)
    public void givesAColumnWiderThanThePageAPageOfItsOwn() {
        JTable lTable = new JTable(2, 3);
        lTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        lTable.getColumnModel().getColumn(1).setPreferredWidth(400);
        lTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        PrintableJTable lPrintable = new PrintableJTable(lTable);

        lPrintable.initPrintable(new Dimension(200, 500));

        assertEquals(3, lPrintable.getTotalPrintablePages());
    }

    @Test(timeout = 10000)
    public void countsALineNearlyAsHighAsThePageOnce() throws Exception {
        DefaultStyledDocument lDocument = new DefaultStyledDocument();
        lDocument.insertString(0, "one line", null);
        PrintableJText lPrintable = new PrintableJText(lDocument);
        lPrintable.initPrintable(new Dimension(300, 1000));
        int lLineHeight = lPrintable.modelToView(0).height;

        lPrintable.initPrintable(new Dimension(300, lLineHeight + 5));

        assertEquals(1, lPrintable.getTotalPrintablePages());
    }
}
