package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.SimpleList), which is not here:
// a list of objects handed out by the server; the server hands out none.

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SimpleList {
    private final List<Object> mItems;

    public SimpleList() {
        mItems = Collections.emptyList();
    }

    public int size() {
        return mItems.size();
    }

    public Object item(int iIndex) {
        return mItems.get(iIndex);
    }

    public Enumeration<Object> elements() {
        return Collections.enumeration(mItems);
    }
}
