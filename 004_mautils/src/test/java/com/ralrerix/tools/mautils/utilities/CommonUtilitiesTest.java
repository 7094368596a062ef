package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CommonUtilitiesTest {

    @Test
    public void joinsArgumentsBetweenLoneQuotes() {
        assertArrayEquals(new String[] {"-f", " my file ", "-v"},
            CommonUtilities.emulateAppArgs("-f \" my file \" -v"));
    }
}
