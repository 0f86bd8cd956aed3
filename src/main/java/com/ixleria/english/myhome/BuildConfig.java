package com.ixleria.english.myhome;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
