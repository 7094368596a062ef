package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SQLInstructionParserTest {

    private static final String SCRIPT = "CREATE TABLE t (a INT);\n"
        + "-- a comment; not a separator\n"
        + "CREATE PROCEDURE p() BEGIN\n"
        + "  INSERT INTO t VALUES (1);\n"
        + "  UPDATE t SET a = CASE WHEN a > 0 THEN 1 ELSE 2 END;\n"
        + "  IF a > 1 THEN DELETE FROM t; END IF;\n"
        + "END;\n"
        + "BEGIN TRANSACTION;\n"
        + "INSERT INTO t VALUES ('x;y');\n"
        + "COMMIT;\n"
        + "SELECT a FROM t";

    private static List<String> statements(SQLInstructionParser parser) {
        parser.start();
        List<String> lStatements = new ArrayList<String>();
        for (String s = parser.getNextStatement(); s != null; s = parser.getNextStatement()) {
            lStatements.add(s);
        }
        return lStatements;
    }

    @Test
    public void splitsBlocksAndTransactionsWhole() {
        SQLInstructionParser lParser = new SQLInstructionParser(SCRIPT, true);

        assertEquals(4, lParser.getStatementCount());
        assertEquals(Arrays.asList(
            "CREATE TABLE t (a INT)",
            "-- a comment; not a separator\n"
                + "CREATE PROCEDURE p() BEGIN\n"
                + "  INSERT INTO t VALUES (1);\n"
                + "  UPDATE t SET a = CASE WHEN a > 0 THEN 1 ELSE 2 END;\n"
                + "  IF a > 1 THEN DELETE FROM t; END IF;\n"
                + "END",
            "BEGIN TRANSACTION;\nINSERT INTO t VALUES ('x;y');\nCOMMIT",
            "SELECT a FROM t"), statements(lParser));
    }

    @Test
    public void oracleKeepsTheSemicolonAfterEnd() {
        SQLInstructionParser lParser = new SQLInstructionParser("BEGIN NULL; END;\nSELECT 1 FROM dual;");
        lParser.setTokenizerDBType(SQLInstructionParser.TokenizerDBType.ORACLE);

        assertEquals(Arrays.asList("BEGIN NULL; END;", "SELECT 1 FROM dual"), statements(lParser));
    }

    @Test
    public void interruptedStartEndsTheStatements() throws Exception {
        final SQLInstructionParser lParser = new SQLInstructionParser("SELECT 1;\nSELECT 2;\nSELECT 3;");
        lParser.setQueueSize(1);
        final boolean[] lInterrupted = new boolean[1];
        Thread lProducer = new Thread() {
            public void run() {
                lParser.start();
                lInterrupted[0] = isInterrupted();
            }
        };
        lProducer.start();
        // the first statement fills the queue, the second one waits for room
        while (lProducer.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        lProducer.interrupt();
        lProducer.join(5000);
        assertFalse(lProducer.isAlive());
        assertTrue(lInterrupted[0]);

        Thread lConsumer = new Thread() {
            public void run() {
                while (lParser.getNextStatement() != null) {
                }
            }
        };
        lConsumer.setDaemon(true);
        lConsumer.start();
        lConsumer.join(5000);
        assertFalse(lConsumer.isAlive());
    }
}
