/*
 * Stand-in for the Cocos2d-x engine's Lua bridge, which is not rebuilt here: with no Lua side, it
 * writes each call, with the function's name or id and the value, to the log under its own tag.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		// Cocos2d-x runs the Lua function; this stub only logs.
		Log.i(TAG, luaFunctionName + "(" + value + ")");
	}

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, luaFunctionId + "(" + value + ")");
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
	}
}
