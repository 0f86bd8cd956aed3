/*
 * Static hooks into the game engine with no Java bodies; the tests show the activity calling them
 * on exit confirm, exit cancel and movie end.
 */
package com.ixleria.nativetools;

/**
 * Calls into the game's native code (the cocos2dcpp library), which implements these methods.
 */
public class AndroidToolsForNative {
	public static native void nativeCloseApp();

	public static native void nativeCancleCloseApp();

	public static native void nativePlayMovieEnd();
}
