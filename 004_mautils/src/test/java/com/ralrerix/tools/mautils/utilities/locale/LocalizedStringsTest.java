package com.ralrerix.tools.mautils.utilities.locale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalizedStringsTest {

    @Test
    public void looksUpKeysAndMarksMissingOnes() {
        LocalizedStrings.Initialize("com/ralrerix/tools/mautils/utilities/locale/testbundle",
            "com/ralrerix/tools/mautils/utilities/locale/testbundle_mn", "en", "US");

        assertEquals("Hello", LocalizedStrings.getString("IDS_TEST_HELLO"));
        assertEquals('H', LocalizedStrings.getMnemonic("IDS_TEST_HELLO"));
        assertEquals("Hello Ann, you have 3 messages",
            LocalizedStrings.localizeMessage("IDS_TEST_GREET", "Ann", "3"));
        assertEquals("String not in DB - IDS_TEST_MISSING", LocalizedStrings.getString("IDS_TEST_MISSING"));
        assertEquals(0, LocalizedStrings.getMnemonic("IDS_TEST_MISSING"));
    }

    @Test(timeout = 10000)
    public void insertsParametersHoldingTheirOwnMarker() {
        LocalizedStrings.Initialize("com/ralrerix/tools/mautils/utilities/locale/testbundle",
            "com/ralrerix/tools/mautils/utilities/locale/testbundle_mn", "en", "US");

        assertEquals("Hello %1, you have 3 messages",
            LocalizedStrings.localizeMessageWithDuplicatedPlaceholders("IDS_TEST_GREET", "%1", "3"));
    }
}
