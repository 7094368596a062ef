/*
 * A resource bundle that maps short keys such as "up" or "filter" to icons loaded through
 * IconUtilities; getContents hands back the fixed table.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mautils.icons.IconUtilities;

import java.util.ListResourceBundle;

public class MCLogViewerIconBundle extends ListResourceBundle {

    /**
     * Built once at class load, so every icon is fetched when the class initializes; each row
     * pairs a lookup key with an icon.
     */
    private static final Object[][] S_CONTENTS = new Object[][] {
            { "up", IconUtilities.getIcon("arrow_up") },
            { "down", IconUtilities.getIcon("arrow_down") },
            { "right", IconUtilities.getIcon("arrow_right") },
            { "left", IconUtilities.getIcon("arrow_left") },
            { "cross", IconUtilities.getIcon("cancel") },
            { "clearAll", IconUtilities.getIcon("clear_all") },
            { "check_mark", IconUtilities.getIcon("green_check") },
            { "plus", IconUtilities.getIcon("new_condition") },
            { "filter", IconUtilities.getIcon("filter") } };


    /**
     * Returns contents of resource bundle.<br>
     * Overridden from <code>java.util.ListResourceBundle</code>
     *
     * @return <code>Object[][]</code>
     */
    @Override
    protected Object[][] getContents() {
        // This returns the shared array itself, not a copy.
        return S_CONTENTS;
    }
}
