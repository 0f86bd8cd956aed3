/*
 * Lazily creates one shared instance that holds the first context it is given, and forwards each
 * game event to MobclickAgent.onEvent with the numeric type turned into a string label.
 */
package com.ixleria.english.myhome;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the game's events to Umeng analytics.
 */
public class UmengAnalytics {

	public static UmengAnalytics _umengAnalytics = null;

	Context context;

	/**
	 * Only the first call creates the instance. Later contexts are ignored.
	 */
	public static UmengAnalytics shareUmengAnalytics(Context context) {
		if (_umengAnalytics == null) {
			_umengAnalytics = new UmengAnalytics(context);
		}
		return _umengAnalytics;
	}

	private UmengAnalytics(Context context) {
		this.context = context;
	}

	/**
	 * The event type goes to the analytics SDK as the event's label.
	 */
	public void handerEvent(String event_id, int event_type) {
		// Example: event_type 2 with id "unit_done" arrives as onEvent(context, "unit_done", "2").
		MobclickAgent.onEvent(context, event_id, String.valueOf(event_type));
	}
}
