/*
 * Stand-in for the social share service's settings (com.umeng.socialize.bean.SocializeConfig):
 * the platforms and their order, the accounts to follow and the sign-in (SSO) handlers.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();
	private final Map<SHARE_MEDIA, String> follows = new HashMap<SHARE_MEDIA, String>();
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms.clear();
		platforms.addAll(Arrays.asList(medias));
	}

	public void setPlatformOrder(SHARE_MEDIA... medias) {
		platformOrder.clear();
		platformOrder.addAll(Arrays.asList(medias));
	}

	/** The platforms shown, those with a place in the order first, in that order. */
	public List<SHARE_MEDIA> getPlatforms() {
		Set<SHARE_MEDIA> shown = new LinkedHashSet<SHARE_MEDIA>(platformOrder);
		shown.retainAll(platforms);
		shown.addAll(platforms);
		return new ArrayList<SHARE_MEDIA>(shown);
	}

	/** This panel offers no SMS item, so there is nothing to remove. */
	public void setShareSms(boolean share) {
	}

	/** This panel offers no mail item, so there is nothing to remove. */
	public void setShareMail(boolean share) {
	}

	/** Sharing reaches no platform here, so there is no app to register. */
	public void supportWXPlatform(Context context, String appId, String targetUrl) {
	}

	/** Sharing reaches no platform here, so there is no app to register. */
	public void supportWXCirclePlatform(Context context, String appId, String targetUrl) {
	}

	/** Sharing reaches no platform here, so there is no app to register. */
	public void supportQQPlatform(Context context, boolean showCompose, String targetUrl) {
	}

	public void addFollow(SHARE_MEDIA media, String account) {
		follows.put(media, account);
	}

	/** Registers the handler under its own request code, replacing one of the same kind. */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
