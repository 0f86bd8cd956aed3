/*
 * Exposes one custom permission name as a string constant.
 */
package com.ixleria.english.myhome;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.ixleria.english.myhome.permission.JPUSH_MESSAGE";
	}
}
