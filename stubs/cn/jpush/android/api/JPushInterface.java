/*
 * Stand-in for the push service's client (cn.jpush.android.api.JPushInterface). It keeps what the
 * app hands it and contacts no server.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	static boolean debugMode;
	static Context context;
	static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();
	static Activity startedActivity;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only keeps the context and logs; the real init also starts the push service and registers
	 * the device.
	 */
	public static void init(Context appContext) {
		context = appContext;
		if (debugMode) {
			Log.d(TAG, "init " + appContext.getPackageName());
		}
	}

	public static void setPushNotificationBuilder(Integer builderId,
			BasicPushNotificationBuilder builder) {
		builders.put(builderId, builder);
	}

	public static void activityStarted(Activity activity) {
		startedActivity = activity;
	}

	public static void activityStopped(Activity activity) {
		if (startedActivity == activity) {
			startedActivity = null;
		}
	}
}
