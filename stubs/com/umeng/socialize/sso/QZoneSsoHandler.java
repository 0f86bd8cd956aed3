/*
 * Stand-in for the social share service's QZone sign-in (SSO) handler (com.umeng.socialize.sso).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 1001;

	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
	}
}
