/*
 * Stand-in for the ShareSDK social-sharing service, which can't be had here: initSDK readies it
 * by keeping the application context.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}
}
