package com.ralrerix.tools.mautils.guicontrols.text;

import static org.junit.Assert.assertEquals;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PortDocumentTest {

    private final List<PortDocument.PortStatus> mStatus = new ArrayList<PortDocument.PortStatus>();

    private String freePort() throws Exception {
        try (ServerSocket lSocket = new ServerSocket(0)) {
            return String.valueOf(lSocket.getLocalPort());
        }
    }

    private String lastStatus() {
        return mStatus.get(mStatus.size() - 1).name();
    }

    @Test
    public void portOfADroppedFieldIsFreeForANewOne() throws Exception {
        String lPort = freePort();
        PortDocument lOld = new PortDocument(-1, mStatus::add);
        lOld.insertString(0, lPort, null);
        // the form holding the old field is closed
        WeakReference<PortDocument> lGone = new WeakReference<PortDocument>(lOld);
        lOld = null;
        for (int i = 0; i < 100 && lGone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }

        new PortDocument(-1, mStatus::add).insertString(0, lPort, null);

        assertEquals("AVAILABLE", lastStatus());
    }

    @Test
    public void portOfAnEmptiedFieldIsFreeForAnother() throws Exception {
        String lPort = freePort();
        PortDocument lFirst = new PortDocument(-1, mStatus::add);
        lFirst.insertString(0, lPort, null);
        lFirst.remove(0, lFirst.getLength());

        new PortDocument(-1, mStatus::add).insertString(0, lPort, null);
        assertEquals("AVAILABLE", lastStatus());
        lFirst.insertString(0, lPort, null);
        assertEquals("USED", lastStatus());
    }
}
