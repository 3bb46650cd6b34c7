/*
 * Supports the web login with a connectivity check and the authorize URL, which is built from the
 * package name and a fixed redirect, with its query string coming from buildQueryString.
 */
package com.sj4399.pay.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YjUtils {

    private static final String LOGIN_URL = "https://login.gameapi.example/oauth2/authorize.do";
    /** LoginWebViewClient waits for the login page to redirect here */
    private static final String REDIRECT_URI = "https://www.gamecenter.example/";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Joins each key=value pair with '&' and URL-encodes only the value, as UTF-8. Pairs follow
     * the bundle's key order, a null value is sent as the text null, and an empty bundle gives an
     * empty string.
     */
    public static String buildQueryString(Bundle params) {
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(key).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                YjLog.e(e.getMessage());
            }
        }
        return query.toString();
    }

    public static String getLoginUrl(Context context) {
        Bundle params = new Bundle();
        params.putString("client_id", context.getPackageName());
        // response_type token asks the server to return the token in the redirect, as in the OAuth
        // implicit flow.
        params.putString("response_type", "token");
        params.putString("redirect_uri", REDIRECT_URI);
        return LOGIN_URL + "?" + buildQueryString(params);
    }
}
