/*
 * Stand-in for the social share service's image (com.umeng.socialize.media.UMImage): the picture
 * shared, its title and the page it leads to.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final Bitmap bitmap;
	private String title;
	private String targetUrl;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toString() {
		return "UMImage[" + title + ", " + targetUrl + ", " + bitmap + "]";
	}
}
