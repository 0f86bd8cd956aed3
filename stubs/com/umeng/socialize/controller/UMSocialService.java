/*
 * Stand-in for the social share service (com.umeng.socialize.controller.UMSocialService). Its
 * share panel is a plain dialog: the share content as its title, the platforms in their set order
 * as its items. Sharing itself reaches no platform here.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {
	private static final String TAG = "UMSocialService";

	private SocializeConfig config = new SocializeConfig();
	private UMImage shareMedia;
	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setGlobalConfig(SocializeConfig config) {
		this.config = config;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * The isDirectShare argument is ignored here, unlike the Umeng SDK, where it decides whether
	 * picking a platform shares at once or first opens an edit page.
	 */
	public void openShare(Activity activity, boolean isDirectShare) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] items = new String[platforms.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = platforms.get(i).name();
		}
		new AlertDialog.Builder(activity).setTitle(shareContent)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "share to " + platforms.get(which) + ": " + shareMedia);
						dialog.dismiss();
					}
				}).show();
	}
}
