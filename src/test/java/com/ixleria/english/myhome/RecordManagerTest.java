/*
 * Robolectric tests for RecordManager, reached through DonutGameActivity's static calls and run on
 * a fake clock. ShadowMediaPlayer gives each known path a fixed duration, ShadowLevelRecorder sets
 * the level every sample reads, and idleFor moves time so each 200 ms SAVE_FB lands at a known
 * moment. The game's callbacks appear in TestShadows.calls instead of native code, so each test
 * checks which end callbacks arrived and how often.
 */
package com.ixleria.english.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ixleria.english.myhome.DonutGameActivity.MYhander;
import com.ixleria.english.myhome.TestShadows.ShadowLevelRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ShadowRecordManager takes the two native callbacks and ShadowLevelRecorder supplies the
 * recorder's level; both keep static state that launch resets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TestShadows.ShadowRecordManager.class, ShadowLevelRecorder.class })
public class RecordManagerTest {
	private static final String VOICE = "/sdcard/voices/apple.mp3";

	private DonutGameActivity activity;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private File record;

	@Before
	public void launch() {
		TestShadows.calls.clear();
		ShadowLevelRecorder.amplitude = 0;
		ShadowLevelRecorder.samples = 0;
		activity = Robolectric.buildActivity(DonutGameActivity.class).setup().get();
		// Every MediaPlayer is added as it is made, so stateOf(0) is a test's first player and
		// stateOf(1) the next one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The voice lasts 500 ms and the recording 700 ms, both with no prepare delay, so
		// completions land at known times.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new MediaInfo(500, 0));
		record = new File(Environment.getExternalStorageDirectory() + "/DonutABC/record.3gp");
		// Keyed by context and file URI, the form playRecord's MediaPlayer.create uses, so
		// playback of the record finds this duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(record)),
				new MediaInfo(700, 0));
	}

	@After
	public void stopAll() {
		// Releases anything a test left running and drops any pending SAVE_FB, so nothing leaks
		// into the next test.
		RecordManager.foceExit();
	}

	private static void idleFor(long millis) {
		// Advances the fake clock, which also moves SystemClock.uptimeMillis, and runs every
		// message due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ShadowMediaPlayer.State stateOf(int player) {
		return shadowOf(players.get(player)).getState();
	}

	@Test
	public void playVoiceEndsAndTellsTheGame() {
		DonutGameActivity.playVoice(VOICE);
		idleFor(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, stateOf(0));
		// The second play releases player 0 at once without posting its end message.
		DonutGameActivity.playVoice(VOICE);
		idleFor(0);
		assertEquals(ShadowMediaPlayer.State.END, stateOf(0));

		// Player 1's 500 ms runs out inside these 600 ms, so exactly one call arrives, and it
		// comes from player 1.
		idleFor(600);
		assertEquals(ShadowMediaPlayer.State.END, stateOf(1));
		assertEquals(Arrays.asList("audioPlayerDidFinishPlaying"), TestShadows.calls);
	}

	@Test
	public void unplayablePathStillEnds() {
		String broken = "/sdcard/voices/missing.mp3";
		// setDataSource throws; the catch releases the player and still posts PLAY_VOID_END.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("no file"));
		DonutGameActivity.playVoice(broken);
		idleFor(0);
		assertEquals(ShadowMediaPlayer.State.END, stateOf(0));
		assertEquals(Arrays.asList("audioPlayerDidFinishPlaying"), TestShadows.calls);
	}

	@Test
	public void recordStopsAfterVoiceThenSilenceAndPlaysBack() {
		ShadowLevelRecorder.amplitude = 1000; // 60 dB
		DonutGameActivity.startRecord();
		// The samples at 200, 400 and 600 ms are all loud, so the last voice time is 600.
		idleFor(600);
		ShadowMediaRecorder recorder = ShadowLevelRecorder.last;
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
		assertEquals(record.getPath(), recorder.getOutputPath());
		assertTrue(record.getParentFile().isDirectory());

		ShadowLevelRecorder.amplitude = 0;
		// Quiet samples from 800 to 1400 ms leave at most 800 ms of silence, which is under
		// SILENCE_TIME.
		idleFor(800);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// At 1600 ms the silence reaches 1000 ms: the recorder is released and player 0 plays the
		// record back, but the game hears nothing until playback ends.
		idleFor(200);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, stateOf(0));
		assertEquals(Collections.emptyList(), TestShadows.calls);

		// The record's 700 ms run out, so RECORDEND_AND_PLAIED reaches the game once.
		idleFor(700);
		assertEquals(ShadowMediaPlayer.State.END, stateOf(0));
		assertEquals(Arrays.asList("audioRecorderDidFinishRecording"), TestShadows.calls);
	}

	@Test
	public void quietRecordStopsAtTheLongestLength() {
		ShadowLevelRecorder.amplitude = 300; // under 50 dB
		DonutGameActivity.startRecord();
		// An amplitude of 300 is about 49.5 dB and never counts as voice, so only the 10000 ms
		// limit stops recording: the sample at 9800 ms keeps it going and the one at 10000 ms
		// stops it.
		idleFor(RecordManager.MAX_RECORD_TIME - RecordManager.SAMPLE_INTERVAL);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, ShadowLevelRecorder.last.getState());
		idleFor(RecordManager.SAMPLE_INTERVAL);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowLevelRecorder.last.getState());
		idleFor(700);
		assertEquals(Arrays.asList("audioRecorderDidFinishRecording"), TestShadows.calls);
	}

	@Test
	public void secondStartRecordWhileRecordingIsIgnored() {
		DonutGameActivity.startRecord();
		// This call finds mRecorder set and returns, so there is one SAVE_FB chain and one sample
		// in 200 ms.
		DonutGameActivity.startRecord();
		idleFor(RecordManager.SAMPLE_INTERVAL);
		assertEquals(1, ShadowLevelRecorder.samples);
	}

	@Test
	public void foceExitStopsRecorderAndPlayerAndSampling() {
		DonutGameActivity.startRecord();
		DonutGameActivity.playVoice(VOICE);
		idleFor(RecordManager.SAMPLE_INTERVAL);
		ShadowMediaRecorder recorder = ShadowLevelRecorder.last;

		// Runs directly rather than through the handler, so the asserts right after see its
		// effect.
		DonutGameActivity.foceExit();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(ShadowMediaPlayer.State.END, stateOf(0));
		assertFalse(DonutGameActivity.myhandler.hasMessages(MYhander.SAVE_FB));
		// Ten more seconds bring no late sample, completion or end message.
		idleFor(RecordManager.MAX_RECORD_TIME);
		assertEquals(Collections.emptyList(), TestShadows.calls);
	}
}
