/*
 * Loads the packjni native library and exposes its pack function to subclasses.
 */
package com.welvaren.net;

public class PackJNI{
	static {
		// Runs once at class load and throws UnsatisfiedLinkError if missing.
		System.loadLibrary("packjni");
	}
	protected native int pack(String tokenKey, String channel, String key);

}
