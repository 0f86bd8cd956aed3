/*
 * Stand-in for the push service's custom notification style (cn.jpush.android.api): a layout of
 * the app's with the ids of its icon, title and text views.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
	final int layout;
	final int iconId;
	final int titleId;
	final int textId;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layout, int iconId,
			int titleId, int textId) {
		super(context);
		this.layout = layout;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}
}
