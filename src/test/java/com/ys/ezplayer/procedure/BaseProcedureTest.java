/*
 * Checks that a procedure whose executeImpl throws an unchecked exception, while its callback's
 * error type is IOException, lets nothing out of execute and never calls onResult. The test passes
 * only if execute returns normally and result[0] stays false.
 */
package com.ys.ezplayer.procedure;

import static org.junit.Assert.assertFalse;

import java.io.IOException;

import org.junit.Test;

/** A procedure run with a callback: its failure goes to the callback, never out of execute. */
public class BaseProcedureTest {

    @Test
    public void aRuntimeFailureDoesNotEscapeACallbackTypedToACheckedError() {
        BaseProcedure<String, IOException> procedure = new BaseProcedure<String, IOException>() {
            @Override
            public String executeImpl() {
                throw new IllegalStateException("stopped");
            }
        };
        boolean[] result = {false};

        procedure.execute(new Callback<String, IOException>() {
            @Override
            public void onResult(String r) {
                result[0] = true;
            }

            @Override
            public void onError(IOException error) {
            }
        });

        assertFalse(result[0]);
    }
}
