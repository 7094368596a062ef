package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilitiesTest {

    @Test
    public void toHTMLEscapesMarkupAndBreaksLines() {
        assertEquals("<html>a &lt;b&gt; &amp; c<br>d</html>", StringUtilities.toHTML("a <b> & c\nd"));
        assertEquals("<html><u>x</u><br>y</html>", StringUtilities.toHTMLTag("<u>x</u>\ny"));
    }

    @Test
    public void splitStringBreaksEachHyphenWithoutLosingText() {
        assertEquals("aaaa-bbbb-\ncccc-dddd-\neeee-ffff\r\n",
                StringUtilities.splitString("aaaa-bbbb-cccc-dddd-eeee-ffff", 10));
    }
}
