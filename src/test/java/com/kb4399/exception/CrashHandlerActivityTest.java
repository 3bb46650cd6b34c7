/*
 * Checks both ends of the crash path. Kbpp's default handler must open CrashHandlerActivity in a
 * new task and kill the process. On the screen, close must finish without a request, while report
 * sends one request with the wanted log lines to a local server.
 */
package com.kb4399.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.kb4399.kbpp.Config;
import com.kb4399.kbpp.Kbpp;
import com.kb4399.kbpp.R;
import com.kb4399.kbpp.TestSupport;

import java.io.File;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerActivityTest {

    /**
     * Taken when the test object is built, before Kbpp installs its own, and restored after each
     * test so no later test runs with Kbpp's handler.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void crashOpensTheReportScreenAndEndsTheProcess() {
        Kbpp kbpp = TestSupport.startKbpp();
        // The handler is called directly rather than by throwing, so the test thread lives on;
        // Robolectric records the kill instead of ending the process.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());

        Intent intent = shadowOf(kbpp).getNextStartedActivity();
        assertEquals(CrashHandlerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void reportSendsTheGameLinesAndCloseSendsNothing() throws Exception {
        new File(TestSupport.mountSdCard(), "4399kabu").mkdirs();
        try (TestSupport.LocalServer server = new TestSupport.LocalServer("ok")) {
            Config.host = server.url();
            CrashHandlerActivity closed = Robolectric.setupActivity(CrashHandlerActivity.class);
            // Close is tried on its own screen first, so the empty request list shows close sent
            // nothing.
            closed.findViewById(R.id.close).performClick();
            assertTrue(closed.isFinishing());
            assertTrue(server.requests.isEmpty());

            CrashHandlerActivity crash = Robolectric.setupActivity(CrashHandlerActivity.class);
            crash.findViewById(R.id.report).performClick();
            // Done only when the screen has finished and exactly one request has arrived.
            TestSupport.until("the report", () -> crash.isFinishing() && server.requests.size() == 1);
            // The log travels encoded in the c parameter, so it is decoded before matching.
            String sent = URLDecoder.decode(server.requests.get(0), "UTF-8");
            assertTrue(sent, sent.startsWith("/trace/get?c=") && sent.contains("cocos2d: surface lost")
                    && sent.contains("E 4399: fatal signal 11"));
            assertFalse(sent, sent.contains("ActivityManager") || sent.contains("nothing here"));
        }
    }
}
