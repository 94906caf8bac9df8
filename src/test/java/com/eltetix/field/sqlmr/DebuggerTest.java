/*
 * Checks that a Debugger writes to standard output and standard error only while debug mode is on.
 * It does this by swapping both streams for in-memory buffers during the calls.
 */
package com.eltetix.field.sqlmr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DebuggerTest {

    @Test
    public void printsOnlyWhileOn() {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream newOut = new ByteArrayOutputStream();
        ByteArrayOutputStream newErr = new ByteArrayOutputStream();
        System.setOut(new PrintStream(newOut, true));
        System.setErr(new PrintStream(newErr, true));
        try {
            Debugger debugger = new Debugger();
            debugger.printDebug("out");
            debugger.printDebugError("err");
            debugger.setDebugModeOn(false);
            debugger.printDebug("hidden");
            new Debugger(false).printDebugError("hidden");
        } finally {
            // Restoring both streams in finally keeps later tests writing to the real console even
            // when a call above throws.
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals("out\n", newOut.toString());
        assertEquals("err\n", newErr.toString());
    }
}
