/*
 * Drives the login and pay dialogs from the game's KbJni entry points. The pages are stood in for
 * by calling the WebView client and the JavaScript bridge directly, and results are read from the
 * Lua calls in the shadow log. Login must store the user so that a fresh UserManager still has it.
 * Closing, back and a network loss must cancel, logout must clear the stored user, and pay results
 * must toast and reach Lua. Each test starts Kbpp and resets UserManager first.
 */
package com.sj4399.pay.wigdet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.kb4399.kbpp.KbJni;
import com.kb4399.kbpp.Kbpp;
import com.kb4399.kbpp.TestSupport;
import com.sj4399.pay.YjPaymentApi;
import com.sj4399.pay.internal.YjUtils;
import com.sj4399.pay.model.User;
import com.sj4399.pay.model.UserManager;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login and pay pages are played the way they act on the app */
@RunWith(RobolectricTestRunner.class)
public class PayLoginTest {

    /**
     * The Lua call a successful login makes. The token arrives decoded, so %2B, %26 and %3D in the
     * redirect become +, & and =.
     */
    private static final String LOGIN_CALLBACK = "_loginCallback({\"uid\":\"42\",\"token\":\"t+k&==\"})";

    private Kbpp kbpp;

    /** A UserManager as a fresh launch has it, reading this app's storage */
    private UserManager freshUserManager() throws Exception {
        // Clearing the private static by reflection makes getInstance build a new manager, so only
        // what was stored carries over, as on a relaunch.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserManager.getInstance().init(kbpp);
        return UserManager.getInstance();
    }

    @Before
    public void startGame() throws Exception {
        kbpp = TestSupport.startKbpp();
        freshUserManager();
    }

    private YjLoginDialog login() throws Exception {
        KbJni.doLogin();
        YjLoginDialog dialog = (YjLoginDialog) ShadowDialog.getLatestDialog();
        // The dialog loads exactly the URL YjUtils builds for this app.
        String loginUrl = shadowOf(dialog.webView).getLastLoadedUrl();
        assertEquals(YjUtils.getLoginUrl(kbpp), loginUrl);
        // The login page sends its result to the redirect the app asked for
        String redirect = Uri.parse(loginUrl).getQueryParameter("redirect_uri");
        assertTrue(redirect, redirect.startsWith("https://"));
        // Starting a page at the redirect with the account in its query stands in for the login
        // page finishing.
        shadowOf(dialog.webView).getWebViewClient().onPageStarted(dialog.webView, redirect
                + "?uid=42&username=player&display_name=Nick&expired_at=1700000000&access_token=t%2Bk%26%3D%3D", null);
        assertFalse(dialog.isShowing());
        TestSupport.awaitLua(LOGIN_CALLBACK);
        return dialog;
    }

    @Test
    public void loginKeepsTheUserAcrossLaunches() throws Exception {
        login();
        // A second doLogin while logged in toasts the nickname and repeats the callback.
        KbJni.doLogin();
        assertTrue(ShadowToast.showedToast("当前用户：Nick"));
        TestSupport.until("second login", () -> Collections.frequency(TestSupport.lua(), LOGIN_CALLBACK) == 2);
        User user = freshUserManager().getUser();
        assertEquals("42", user.getUid());
        assertEquals("t+k&==", user.getAccessToken());
    }

    @Test
    public void closingTheLoginCancels() throws Exception {
        KbJni.doLogin();
        YjLoginDialog dialog = (YjLoginDialog) ShadowDialog.getLatestDialog();
        // The close button hides the dialog and reports a page close to Lua.
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
        TestSupport.awaitLua("_closePageViewCallback()");

        KbJni.doLogin();
        dialog = (YjLoginDialog) ShadowDialog.getLatestDialog();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // Across both cancels, each of the two callbacks must have been made twice.
        TestSupport.until("second cancel", () -> Collections.frequency(TestSupport.lua(), "_closeWebViewCallback()") == 2
                && Collections.frequency(TestSupport.lua(), "_closePageViewCallback()") == 2);
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        login();
        KbJni.doLogout();
        // The user is gone right after doLogout, and the fresh manager below shows it was removed
        // from storage too.
        assertNull(YjPaymentApi.getInstance().getUser());
        TestSupport.awaitLua("_logoutCallback()");
        assertNull(freshUserManager().getUser());
    }

    private JsBridge pay() {
        KbJni.doPay("bill1", 9.5f);
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        // 9.5 is expected in the URL as amount=10, so the fraction is not just dropped.
        assertTrue(url, url.startsWith("https://mexchange.gameapi.example/pay?") && url.contains("amount=10")
                && url.contains("mark=bill1"));
        // local_obj is the name page script uses for the bridge; the test calls it as the page
        // would.
        return (JsBridge) shadowOf(dialog.webView).getJavascriptInterface("local_obj");
    }

    @Test
    public void payResultsReachLua() throws Exception {
        // Without @JavascriptInterface the WebView hides a method from page script on API 17 and
        // later.
        assertTrue(JsBridge.class.getMethod("payResult", String.class).isAnnotationPresent(JavascriptInterface.class));
        assertTrue(JsBridge.class.getMethod("close").isAnnotationPresent(JavascriptInterface.class));
        JsBridge page = pay();
        // Code 10000 counts as success and 10001 as failure; the toast text also goes to Lua.
        page.payResult("{code:10000,result:\"ok\"}");
        page.close();
        // Idling runs what close posts to the main thread before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(page.dialog.isShowing());
        assertTrue(ShadowToast.showedToast("充值成功"));
        TestSupport.awaitLua("_payResultCallback(充值成功)");

        page = pay();
        page.payResult("{code:10001,result:\"failed\"}");
        page.close();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("充值失败"));
        TestSupport.awaitLua("_payResultCallback(充值失败)");
    }

    @Test
    public void closingThePayPageWithoutResultIsACancel() {
        JsBridge page = pay();
        page.close();
        ShadowLooper.idleMainLooper();
        assertFalse(page.dialog.isShowing());
        // A close with no payResult shows neither toast.
        assertFalse(ShadowToast.showedToast("充值成功") || ShadowToast.showedToast("充值失败"));
    }

    @Test
    public void noNetworkOffersTheWayBackToTheGame() throws Exception {
        KbJni.doLogin();
        YjLoginDialog dialog = (YjLoginDialog) ShadowDialog.getLatestDialog();
        // The network is taken away after the dialog is open.
        shadowOf((ConnectivityManager) kbpp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(dialog.webView).getWebViewClient().onLoadResource(dialog.webView, YjUtils.getLoginUrl(kbpp));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常,请检查网络!", shadowOf(error).getMessage().toString());

        // The alert's positive button closes the login dialog and reports a web view close.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        TestSupport.awaitLua("_closeWebViewCallback()");
    }
}
