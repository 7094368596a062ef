package com.ralrerix.tools.mautils.controls.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mautils.controls.console.base.ConsoleReader;
import com.ralrerix.tools.mautils.controls.console.cmd.ConsoleCmdCollection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reads from a standard input that is already at its end, as with a closed pipe.
 */
public class ConsoleIOTest {

    private InputStream mOldIn;

    @Before
    public void emptyInput() {
        mOldIn = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
    }

    @After
    public void restoreInput() {
        System.setIn(mOldIn);
    }

    @Test(timeout = 10000)
    public void endOfInputGivesNoCommand() {
        assertNull(new ConsoleIO(new ConsoleCmdCollection(), true).getNextCmd());
    }

    @Test
    public void endOfInputGivesDefaults() {
        ConsoleReader lReader = new ConsoleReader();
        assertEquals("n", lReader.readLine("?", "Y|y|n|N", "n"));
        assertTrue(lReader.readBoolean("?", "Y"));
        assertEquals("pre", lReader.askString("?", "skip", "pre"));
        assertFalse(lReader.askBoolean("?", false));
    }
}
