/*
 * Tests Main, the launcher. A first launch unpacks the bundled resources to the SD card and starts
 * Kbpp, and a later one skips unpacking and starts Kbpp after a delay. A failed unpack is retried
 * on the next launch. FileUtil.unZip copes with a missing archive and an unwritable entry, and
 * back asks before exiting.
 */
package com.kb4399.kbpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kb4399.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void firstLaunchExtractsTheResourcesAndSecondOnlyStartsTheGame() throws Exception {
        String sd = TestSupport.mountSdCard();
        Main main = Robolectric.setupActivity(Main.class);
        ShadowActivity shadow = shadowOf(main);
        // until idles the main looper every 10 ms until Main finishes, which runs what the
        // extracting thread posts.
        TestSupport.until("Kbpp", main::isFinishing);

        assertEquals(Kbpp.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The unpacked version file holds 1 and a newline, and the status text ends at 100
        // percent.
        assertEquals("1\n", new String(Files.readAllBytes(new File(sd, "4399kabu/kbpp/Update/res/version.txt").toPath())));
        assertEquals("loading:100%", ((TextView) main.findViewById(R.id.notify)).getText().toString());

        Main again = Robolectric.setupActivity(Main.class);
        // The second launch hides the status text and starts nothing at once.
        assertEquals(View.GONE, again.findViewById(R.id.notify).getVisibility());
        assertNull(shadowOf(again).getNextStartedActivity());
        // Moving the main looper's clock a second on runs the delayed start of Kbpp.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Kbpp.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstRunThatFailedExtractsOnTheNextLaunch() throws Exception {
        String sd = TestSupport.mountSdCard();
        // A folder stands where the pack is copied to
        File inTheWay = new File(sd, Config.targetAssetsResZip + "/file");
        inTheWay.mkdirs();
        // The blocked copy does not stop Main: it still finishes and starts Kbpp, but no version
        // file is written.
        Main main = Robolectric.setupActivity(Main.class);
        TestSupport.until("Kbpp", main::isFinishing);
        File version = new File(sd, "4399kabu/kbpp/Update/res/version.txt");
        assertFalse(version.exists());

        // Deleting the folder and then its parent clears the path; the parent is empty once file
        // is gone.
        inTheWay.delete();
        inTheWay.getParentFile().delete();
        // The next launch unpacks again, so the failed run was not taken as done.
        Main again = Robolectric.setupActivity(Main.class);
        TestSupport.until("Kbpp", again::isFinishing);
        assertEquals("1\n", new String(Files.readAllBytes(version.toPath())));
    }

    @Test
    public void unZipReportsAMissingPackAndGoesPastAnEntryItCannotWrite() throws Exception {
        // unZip is called here without Main, so FileUtil is given a main-thread handler first.
        FileUtil.init(new Handler(Looper.getMainLooper()));
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File zip = new File(dir, "pack.zip");
        // With no archive at the path, unZip throws IOException.
        assertThrows(IOException.class, () -> FileUtil.unZip(zip.getPath(), dir.getPath()));

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"a.txt", "b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        // A directory named a.txt blocks the first entry; unZip goes on and still writes b.txt.
        new File(dir, "a.txt").mkdir();
        FileUtil.unZip(zip.getPath(), dir.getPath());
        assertEquals("b.txt", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
    }

    @Test
    public void backAsksBeforeExit() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.appSettingFile, Context.MODE_PRIVATE)
                .edit().putInt("versionCode", 1).putBoolean("isApk2SDCard", true).putBoolean("isUnZipRes", true)
                .commit();
        Main main = Robolectric.setupActivity(Main.class);

        // Back shows an exit question; its negative button leaves Main running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button finishes Main once the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
