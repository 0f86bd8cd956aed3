/*
 * Robolectric shadows that write every native engine call, RecordManager callback and
 * MobclickAgent call as a string into one static calls list, in call order, and let a test set the
 * peak the recorder returns. Nothing here resets itself: the tests clear calls and the recorder
 * fields before each launch.
 */
package com.ixleria.english.myhome;

import android.content.Context;
import android.media.MediaRecorder;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only shadows that record the calls into the game's native code and into Umeng analytics,
 * and give the recorder a microphone level.
 */
public class TestShadows {
	/**
	 * Entries are method names, plus the id and label for onEvent, such as "onEvent unit_done 2".
	 */
	public static final List<String> calls = new ArrayList<String>();

	@Implements(AndroidToolsForNative.class)
	public static class ShadowAndroidToolsForNative {
		@Implementation
		protected static void nativeCloseApp() {
			calls.add("nativeCloseApp");
		}

		@Implementation
		protected static void nativeCancleCloseApp() {
			calls.add("nativeCancleCloseApp");
		}

		@Implementation
		protected static void nativePlayMovieEnd() {
			calls.add("nativePlayMovieEnd");
		}
	}

	/**
	 * Replaces RecordManager's two native methods so no native library loads; its other methods
	 * run as written.
	 */
	@Implements(RecordManager.class)
	public static class ShadowRecordManager {
		@Implementation
		protected static void audioPlayerDidFinishPlaying() {
			calls.add("audioPlayerDidFinishPlaying");
		}

		@Implementation
		protected static void audioRecorderDidFinishRecording() {
			calls.add("audioRecorderDidFinishRecording");
		}
	}

	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		@Implementation
		protected static void onResume(Context context) {
			calls.add("onResume");
		}

		@Implementation
		protected static void onPause(Context context) {
			calls.add("onPause");
		}

		@Implementation
		protected static void onEvent(Context context, String eventId, String label) {
			calls.add("onEvent " + eventId + " " + label);
		}
	}

	/** The microphone level that getMaxAmplitude reads, and how often it was read. */
	@Implements(MediaRecorder.class)
	public static class ShadowLevelRecorder extends ShadowMediaRecorder {
		/**
		 * Every sample returns amplitude, samples counts the calls, and last is the recorder most
		 * recently sampled. All three are static so tests can read them without a handle on the
		 * recorder.
		 */
		public static int amplitude;
		public static int samples;
		public static ShadowLevelRecorder last;

		@Implementation
		protected int getMaxAmplitude() {
			// keepdb calls this once per SAVE_FB, so samples counts the keepdb runs.
			samples++;
			last = this;
			return amplitude;
		}
	}
}
