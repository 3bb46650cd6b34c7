/*
 * Each test points YjUpdateApi.versionUrl at a version file, starts Kbpp and waits for the toast
 * its update check shows. A higher number means an update, and the installed one means up to date.
 * No server means a network error, and a body with no number means the version could not be read.
 */
package com.kb4399.kbpp;

import com.sj4399.autoupdate.YjUpdateApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update check that Kbpp's start runs, against a version file on 127.0.0.1 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private void assertStartToasts(String versionUrl, String toast) throws Exception {
        YjUpdateApi.versionUrl = versionUrl;
        TestSupport.startKbpp();
        TestSupport.until(toast, () -> ShadowToast.showedToast(toast));
    }

    private void assertAnswerToasts(String answer, String toast) throws Exception {
        try (TestSupport.LocalServer server = new TestSupport.LocalServer(answer)) {
            assertStartToasts(server.url() + "/version.txt", toast);
        }
    }

    @Test
    public void newerVersion() throws Exception {
        assertAnswerToasts("2\n", "应用有更新");
    }

    @Test
    public void installedVersion() throws Exception {
        assertAnswerToasts("1", "当前为最新版本");
    }

    @Test
    public void noServer() throws Exception {
        String url;
        // Opening and closing a server yields a port that no longer listens.
        try (TestSupport.LocalServer closed = new TestSupport.LocalServer("")) {
            url = closed.url();
        }
        assertStartToasts(url + "/version.txt", "网络异常");
    }

    @Test
    public void answerWithoutVersion() throws Exception {
        assertAnswerToasts("<html>not found</html>", "获取版本失败");
    }
}
