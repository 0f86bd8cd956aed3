/*
 * Stand-in for the push service's notification style (cn.jpush.android.api): the system layout,
 * with the status bar icon, flags and defaults that the app sets.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	protected final Context context;
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
