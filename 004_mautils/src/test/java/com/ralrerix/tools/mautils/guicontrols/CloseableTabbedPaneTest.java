package com.ralrerix.tools.mautils.guicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import org.junit.Test;

public class CloseableTabbedPaneTest {

    private static void clickClose(CloseableTabbedPane pane, int index) {
        // painting places the close marks
        pane.paint(new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
        Rectangle lMark = ((CloseableTabbedPane.CloseTabIcon) pane.getIconAt(index)).getCloseBounds();
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
            (int) lMark.getCenterX(), (int) lMark.getCenterY(), 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void listenerCanVetoClosing() {
        CloseableTabbedPane lPane = new CloseableTabbedPane();
        lPane.setUI(new MetalTabbedPaneUI());
        final JLabel lFirst = new JLabel("first");
        final JLabel lSecond = new JLabel("second");
        lPane.addTab("first", lFirst);
        lPane.addTab("second", lSecond);
        lPane.setSize(400, 200);
        lPane.doLayout();

        final List<Integer> lAsked = new ArrayList<Integer>();
        final CloseableTabbedPane lThePane = lPane;
        lPane.addCloseableTabbedPaneListener(new CloseableTabbedPaneListener() {
            public boolean closeTab(int tabindex) {
                lAsked.add(tabindex);
                // the first tab may not close
                return lThePane.getComponent(tabindex) != lFirst;
            }
        });

        clickClose(lPane, 0);
        assertEquals(2, lPane.getTabCount());

        clickClose(lPane, 1);
        assertEquals(1, lPane.getTabCount());
        assertSame(lFirst, lPane.getComponentAt(0));
        assertEquals(List.of(0, 1), lAsked);
    }
}
