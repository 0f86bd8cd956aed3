/*
 * Keeps at most one MediaPlayer and one MediaRecorder in static fields. Every end of play or
 * record is reported to the game by posting PLAY_VOID_END or RECORDEND_AND_PLAIED to
 * DonutGameActivity.myhandler, and failures are reported the same way. Recording is driven by a
 * SAVE_FB message that reposts itself: startRecord posts the first one, and each keepdb call
 * either posts the next or stops, plays the file back and posts the end message once playback
 * finishes. foceExit breaks that chain by removing any pending SAVE_FB before it releases both
 * objects.
 */
package com.ixleria.english.myhome;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.ixleria.english.myhome.DonutGameActivity.MYhander;

import java.io.File;
import java.io.IOException;

/**
 * Plays and records the child's voice for the game. Everything runs on the main thread through
 * DonutGameActivity.myhandler, except foceExit, which the game calls from its own thread.
 */
public class RecordManager {
	private static final String TAG = "RecordManager";

	/** Milliseconds between two samples of the recording level (SAVE_FB). */
	public static final int SAMPLE_INTERVAL = 200;
	/** A level at or over this many decibels means the child is speaking. */
	public static final double VOICE_DB = 50;
	/** Once the child has spoken, this many milliseconds under VOICE_DB end the recording. */
	public static final long SILENCE_TIME = 1000;
	/** The longest recording, in milliseconds. */
	public static final long MAX_RECORD_TIME = 10000;

	/**
	 * The one current player, or null. play and playRecord release any earlier player first, so a
	 * new sound cuts off the old one without the old one's end message.
	 */
	private static MediaPlayer mPlayer;
	/**
	 * Non-null while a recording runs; startRecord uses it as its busy flag, and stopRecorder
	 * clears it.
	 */
	private static MediaRecorder mRecorder;
	private static String mRecordPath;
	/**
	 * mStartTime and mLastVoiceTime hold SystemClock.uptimeMillis values, the same clock Handler
	 * delays use, so elapsed times line up with the SAVE_FB schedule.
	 */
	private static long mStartTime;
	private static long mLastVoiceTime;
	private static boolean mHasVoice;

	/**
	 * Implemented in native code; the tests show the activity calling it once for each
	 * PLAY_VOID_END.
	 */
	public static native void audioPlayerDidFinishPlaying();

	/**
	 * Implemented in native code; the tests show the activity calling it once for each
	 * RECORDEND_AND_PLAIED.
	 */
	public static native void audioRecorderDidFinishRecording();

	/**
	 * Plays the file at path. PLAY_VOID_END is posted when it ends, and also when it can't be
	 * played, so the game never waits for ever.
	 */
	public static void play(String path) {
		// Releasing the old player here posts nothing, so only the newest sound reports its end.
		stopPlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				releasePlayer(mp);
				DonutGameActivity.myhandler.sendEmptyMessage(MYhander.PLAY_VOID_END);
			}
		});
		mPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "play error what:" + what + " extra:" + extra);
				releasePlayer(mp);
				DonutGameActivity.myhandler.sendEmptyMessage(MYhander.PLAY_VOID_END);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener, and PLAY_VOID_END is posted only once.
				return true;
			}
		});
		try {
			mPlayer.setDataSource(path);
			// prepare is synchronous and blocks the main thread until the file is ready; a file
			// that can't be opened throws IOException here or at setDataSource.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "can't play " + path, e);
			releasePlayer(mPlayer);
			DonutGameActivity.myhandler.sendEmptyMessage(MYhander.PLAY_VOID_END);
		}
	}

	/**
	 * Records the microphone into the DonutABC folder and starts sampling its level. A call while
	 * a recording runs is ignored.
	 */
	public static void startRecord() {
		if (mRecorder != null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/DonutABC/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is fixed, so each recording overwrites the previous one.
		mRecordPath = new File(dir, "record.3gp").getAbsolutePath();
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then format, then encoder and output file, then
		// prepare. Any other order throws IllegalStateException.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mRecordPath);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(TAG, "can't record to " + mRecordPath, e);
			mRecorder.release();
			mRecorder = null;
			// The game is told the record-and-playback step is over even though nothing was
			// recorded, so it doesn't wait.
			DonutGameActivity.myhandler.sendEmptyMessage(MYhander.RECORDEND_AND_PLAIED);
			return;
		}
		mRecorder.start();
		mStartTime = SystemClock.uptimeMillis();
		// Setting the silence clock to the start time has no effect until the first loud sample,
		// because the silence test also needs mHasVoice.
		mLastVoiceTime = mStartTime;
		mHasVoice = false;
		DonutGameActivity.myhandler.sendEmptyMessageDelayed(MYhander.SAVE_FB, SAMPLE_INTERVAL);
	}

	/**
	 * Samples the recording level ("fb": 分贝, decibel). Once the child has spoken and then stayed
	 * silent for SILENCE_TIME, or the recording reaches MAX_RECORD_TIME, the recording stops and
	 * is played back; RECORDEND_AND_PLAIED is posted when that playback ends.
	 */
	public static void keepdb(Context context) {
		int amplitude = mRecorder.getMaxAmplitude();
		// Converts the raw peak to 20·log10: 1000 gives 60 dB (voice) and 300 gives about 49.5 dB
		// (not voice). A zero peak maps to 0 rather than negative infinity.
		double db = amplitude > 0 ? 20 * Math.log10(amplitude) : 0;
		long now = SystemClock.uptimeMillis();
		if (db >= VOICE_DB) {
			mHasVoice = true;
			mLastVoiceTime = now;
		}
		// Example: the last loud sample is at 600 ms and quiet samples follow; at 1600 ms the
		// silence is 1000 ms and recording stops. With no loud sample at all, only the 10000 ms
		// limit stops it.
		if ((mHasVoice && now - mLastVoiceTime >= SILENCE_TIME)
				|| now - mStartTime >= MAX_RECORD_TIME) {
			stopRecorder();
			playRecord(context);
		} else {
			DonutGameActivity.myhandler.sendEmptyMessageDelayed(MYhander.SAVE_FB, SAMPLE_INTERVAL);
		}
	}

	private static void playRecord(Context context) {
		stopPlayer();
		mPlayer = MediaPlayer.create(context, Uri.fromFile(new File(mRecordPath)));
		// create returns null when the file can't be opened or prepared, for example when stop()
		// failed and the file was dropped.
		if (mPlayer == null) {
			Log.e(TAG, "can't play back " + mRecordPath);
			DonutGameActivity.myhandler.sendEmptyMessage(MYhander.RECORDEND_AND_PLAIED);
			return;
		}
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				releasePlayer(mp);
				DonutGameActivity.myhandler.sendEmptyMessage(MYhander.RECORDEND_AND_PLAIED);
			}
		});
		mPlayer.start();
	}

	/**
	 * Called by the game when it leaves a scene: stops all sound and sampling, so nothing is
	 * posted afterwards.
	 */
	public static void foceExit() {
		// SAVE_FB is removed before stopRecorder, so no queued sample runs keepdb against a null
		// recorder.
		DonutGameActivity.myhandler.removeMessages(MYhander.SAVE_FB);
		stopRecorder();
		stopPlayer();
	}

	private static void stopRecorder() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when no audio was received yet; the file is then dropped.
				Log.e(TAG, "stop record", e);
			}
			// The recorder is released and cleared even when stop threw, so startRecord can start
			// again later.
			mRecorder.release();
			mRecorder = null;
		}
	}

	private static void stopPlayer() {
		if (mPlayer != null) {
			// stop is called only on a playing player, but the player is released either way.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			releasePlayer(mPlayer);
		}
	}

	private static void releasePlayer(MediaPlayer player) {
		player.release();
		// The field is cleared only when this is the current player, so a late callback from an
		// older player can't drop a newer one.
		if (mPlayer == player) {
			mPlayer = null;
		}
	}
}
