package com.ralrerix.tools.mautils.controls.console;

import static org.junit.Assert.assertNull;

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
}
