/*
 * Loads the snudown-jni native library on class load; markdown itself runs natively.
 */
package com.melvevo.androidsnudown;

public class Snudown {

	static {
		System.loadLibrary("snudown-jni");
	}

	public static native String markdown(String text);

}
