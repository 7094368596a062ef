package com.ralrerix.tools.mautils.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IconUtilitiesTest {

    @Test
    public void loadsThePngAfterTheGifOfTheSameName() {
        // the art of this name is a PNG only
        assertNull(IconUtilities.getIcon("connect_grey"));
        assertNotNull(IconUtilities.getIconPNG("connect_grey"));
    }

    @Test
    public void scalingLeavesTheCachedIconAsItIs() {
        int lWidth = IconUtilities.getIcon("button_ok").getIconWidth();
        assertEquals(3, IconUtilities.getScaledIcon("button_ok", 3, 3).getIconWidth());
        assertEquals(lWidth, IconUtilities.getIcon("button_ok").getIconWidth());
    }
}
