package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FormattedStringIteratorTest {

    @Test(timeout = 10000)
    public void returnsEmptyLines() {
        FormattedStringIterator lIterator = new FormattedStringIterator(new StringBuffer("a\n\nb\n"), "\n");
        List<String> lLines = new ArrayList<String>();
        while (lIterator.hasNextLine()) {
            lLines.add(lIterator.getNextLine());
        }

        assertEquals(Arrays.asList("a", "", "b"), lLines);
    }
}
