/*
 * Runs under Robolectric, whose ShadowLog captures android.util.Log output; the test logs one
 * error through Logger and one debug line through a new BenchmarkLogger, then checks the level and
 * text of the newest two entries under the app tag.
 */
package com.jalrito.utilscommon.kts;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 21: Logger and BenchmarkLogger write "tag: message" under the app's log tag, the latter
 * with the milliseconds since its last call.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void callsAppearInTheLogWithTagAndMessage() {
        Logger.logError("Tag", "message");
        new BenchmarkLogger().logDebug("Step", "done");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("com.jalrito.assistivetouch");
        ShadowLog.LogItem error = logs.get(logs.size() - 2);
        ShadowLog.LogItem benchmark = logs.get(logs.size() - 1);
        assertEquals(Log.ERROR, error.type);
        assertEquals("Tag: message", error.msg);
        assertEquals(Log.DEBUG, benchmark.type);
        // The elapsed milliseconds vary between runs, so only their digits are matched.
        assertTrue(benchmark.msg, benchmark.msg.matches("Step: done: BenchMark-\\d+"));
    }
}
