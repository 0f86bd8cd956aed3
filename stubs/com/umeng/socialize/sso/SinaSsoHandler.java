/*
 * Stand-in for the social share service's Sina sign-in (SSO) handler (com.umeng.socialize.sso).
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 1002;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
