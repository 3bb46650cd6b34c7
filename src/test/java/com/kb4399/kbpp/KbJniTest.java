/*
 * Tests KbJni's static calls under Robolectric: the resPath Kbpp's start stores, device facts
 * returned through Lua callbacks, orientation and toast requests, the log sender against a local
 * server, and the share dialog's text. DeviceMemory supplies process memory for the memory query.
 * Every test except the log one starts Kbpp first, and the Lua calls are read back from the shadow
 * log through TestSupport.
 */
package com.kb4399.kbpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Debug;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KbJniTest.DeviceMemory.class)
public class KbJniTest {

    /** The device's answer for this process's memory, which Robolectric leaves null */
    @Implements(ActivityManager.class)
    public static class DeviceMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 2048;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    public void startHandsResPathToTheEngine() {
        Kbpp kbpp = TestSupport.startKbpp();
        String sd = TestSupport.mountSdCard();
        // resPath is the SD root followed by /4399kabu/kbpp/, ending in a slash.
        assertEquals(sd + "/4399kabu/kbpp/", kbpp.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("resPath", null));
    }

    @Test
    public void deviceInfoGoesToTheLuaCallbackOnce() {
        Kbpp kbpp = TestSupport.startKbpp();
        // Each call takes a Lua callback id. The log shows the call with its result in
        // parentheses, then the release of that id: id 3 gives "3(1.0)" then "release 3".
        KbJni.getVersionName(3);
        KbJni.getLocalMacAddress(4);
        KbJni.getThisProcessMemeryInfo(5);
        assertEquals(Arrays.asList("3(1.0)", "release 3", "4(02:00:00:00:00:00)", "release 4", "5(2048.0)", "release 5"),
                TestSupport.lua());

        // Orientation and toast requests take effect on the running Kbpp.
        KbJni.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, kbpp.getRequestedOrientation());
        KbJni.showToast("hello");
        assertTrue(ShadowToast.showedToast("hello"));
    }

    @Test
    public void sendLogAppendsADatedEntryAndReportsIt() throws Exception {
        String sd = TestSupport.mountSdCard();
        try (TestSupport.LocalServer server = new TestSupport.LocalServer("ok")) {
            com.kb4399.kbpp.Config.host = server.url();
            // A closed latch makes the server hold its answer, so the check below fails if sendLog
            // waited for the request.
            server.hold = new CountDownLatch(1);
            KbJni.sendLog("test.log", "first a&b");
            // The crash report calls it on the UI thread, which must not wait for the server
            assertTrue(server.requests.isEmpty());
            // Lets the held request through.
            server.hold.countDown();
            TestSupport.until("first report", () -> server.requests.size() == 1);
            KbJni.sendLog("test.log", "second");
            TestSupport.until("second report", () -> server.requests.size() == 2);
            // Spaces are sent as + and & as %26, as URLEncoder writes them, and requests arrive in
            // call order.
            assertEquals(Arrays.asList("/trace/get?c=first+a%26b", "/trace/get?c=second"), server.requests);
        }
        String log = new String(Files.readAllBytes(new File(sd, "4399kabu/kbpp/test.log").toPath()), StandardCharsets.UTF_8);
        // Both messages are appended to the same file under 4399kabu/kbpp. Each comes after two
        // newlines, a rule of = signs and a date line.
        assertTrue(log, log.matches("(?s)\n\n=+\n现在的日期是 = .+\nfirst a&b\n\n=+\n现在的日期是 = .+\nsecond"));
    }

    @Test
    public void shareBoardShowsWhatIsShared() {
        Kbpp kbpp = TestSupport.startKbpp();
        String site = kbpp.getString(R.string.app_name);
        // With an empty image link the message is text, link and app name, one per line; a given
        // image link is added before the name.
        KbJni.openShareBoard("title", "text", "http://share.example/", "");
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("title", board.getTitle());
        assertEquals("text\nhttp://share.example/\n" + site, board.getMessage().toString());

        KbJni.openShareBoard("title", "text", "http://share.example/", "http://share.example/a.png");
        assertEquals("text\nhttp://share.example/\nhttp://share.example/a.png\n" + site,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
