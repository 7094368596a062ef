package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PropertyValueStringsTest {

    @Test
    public void readsPlainPairsBesideBracedOnes() {
        PropertyValueStrings lMixed = new PropertyValueStrings("a=1;b={x;y};c=2");
        assertEquals("1", lMixed.getProperty("a"));
        assertEquals("x;y", lMixed.getProperty("b"));
        assertEquals("2", lMixed.getProperty("c"));

        PropertyValueStrings lColon = new PropertyValueStrings("a:{1};b:2", ";", ":");
        assertEquals("1", lColon.getProperty("a"));
        assertEquals("2", lColon.getProperty("b"));
    }
}
