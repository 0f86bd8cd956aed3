/*
 * Static helpers that keep no state: a null-or-blank string test, which keeps blank push extras
 * out of the toast, and a short toast.
 */
package com.ixleria.english.myhome;

import android.content.Context;
import android.widget.Toast;

/**
 * Small helpers for the push message receiver.
 */
public class ExampleUtil {

	/**
	 * True for null or a string that is blank once trimmed.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static void showToast(String toast, Context context) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
