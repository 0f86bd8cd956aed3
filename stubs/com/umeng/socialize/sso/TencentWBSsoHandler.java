/*
 * Stand-in for the social share service's TencentWB sign-in (SSO) handler (com.umeng.socialize.sso).
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 1003;

	public TencentWBSsoHandler() {
		super(REQUEST_CODE);
	}
}
