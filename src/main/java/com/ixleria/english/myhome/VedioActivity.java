/*
 * Builds a VideoView in code as the whole content view, points it at the app's raw loading
 * resource and starts it at once. Both listeners finish the activity, which hands control back to
 * the caller's result handling.
 */
package com.ixleria.english.myhome;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the intro clip full screen and finishes when it ends, or when it can't be played, so the
 * game goes on. DonutGameActivity starts it for result with request code 3.
 */
public class VedioActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the activity just closes.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.raw.loading));
		videoView.start();
	}
}
