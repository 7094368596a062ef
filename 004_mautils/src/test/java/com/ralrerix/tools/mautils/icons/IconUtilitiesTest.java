package com.ralrerix.tools.mautils.icons;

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
}
