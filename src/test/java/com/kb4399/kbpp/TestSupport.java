/*
 * The helpers act on state the whole test process shares: the shadow storage state, the shadow log
 * from which Lua calls are read, and the main looper that until idles by hand. Work posted to the
 * main thread from other threads runs only when that looper is idled, so tests wait with until.
 * LocalServer answers on a free loopback port.
 */
package com.kb4399.kbpp;

import static org.junit.Assert.fail;

import android.os.Environment;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The steps the tests share: the SD card, a started game, the Lua calls and a server on 127.0.0.1. */
public final class TestSupport {

    /**
     * Returns the absolute SD root, which tests join with paths the app writes, such as
     * 4399kabu/kbpp.
     */
    public static String mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static Kbpp startKbpp() {
        mountSdCard();
        return Robolectric.setupActivity(Kbpp.class);
    }

    /** The calls the Lua side got, in order */
    public static List<String> lua() {
        List<String> calls = new ArrayList<>();
        // Only messages under Cocos2dxLuaJavaBridge.TAG count, and each call builds a new list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    public static void awaitLua(String call) throws Exception {
        until(call, () -> lua().contains(call));
    }

    /** Runs the main looper until done, for five seconds at most */
    public static void until(String what, Callable<Boolean> done) throws Exception {
        // 500 tries with 10 ms sleeps give the five seconds; idling time comes on top.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                // One more idle lets work posted by the finishing step run before the test
                // continues.
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what + "; Lua got " + lua());
    }

    /** Answers every request with the same body and keeps each request's path and query */
    public static class LocalServer implements AutoCloseable {
        /**
         * Synchronized since the server's handler thread adds while the test thread reads.
         */
        public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        /** Holds each answer, for five seconds at most, until counted down */
        public volatile CountDownLatch hold = new CountDownLatch(0);
        private final HttpServer server;

        public LocalServer(String body) throws IOException {
            // Port 0 lets the system pick a free port; url reads back the one bound.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                try {
                    // The wait gives up after five seconds, and an interrupt is flagged again.
                    // Either way the request is still recorded and answered.
                    hold.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Keeps the raw encoded form, e.g. /trace/get?c=first+a%26b; a request without a
                // query is kept ending in ?null.
                requests.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        @Override
        public void close() {
            // Stops at once, so later requests to the URL fail, which UpdateCheckTest's noServer
            // uses.
            server.stop(0);
        }
    }
}
