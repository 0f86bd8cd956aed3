/*
 * Stand-in for the social share service's sign-in (SSO) handler (com.umeng.socialize.controller).
 * Sign-in is not rebuilt: a result handed back is only logged.
 */
package com.umeng.socialize.controller;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i(getClass().getSimpleName(), "authorizeCallBack requestCode:" + requestCode
				+ " resultCode:" + resultCode + " data:" + data);
	}
}
