/*
 * Robolectric tests for DonutGameActivity that send each request through its static sendMSG_
 * methods, which post to myhandler. Each test then runs the main looper and checks what the user
 * or the platform would see: started intents, dialogs and their buttons, toasts, media inserts,
 * download requests and the calls TestShadows records. The native engine and MobclickAgent are
 * shadowed so no library has to load. The push client's state is read back from JPushInterface's
 * static fields.
 */
package com.ixleria.english.myhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.ixleria.english.myhome.DonutGameActivity.MYhander;
import com.umeng.socialize.sso.QZoneSsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Each shadow appends to TestShadows.calls in call order, so tests compare whole lists and also
 * check the order of native and analytics calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TestShadows.ShadowAndroidToolsForNative.class,
		TestShadows.ShadowMobclickAgent.class })
public class DonutGameActivityTest {
	private ActivityController<DonutGameActivity> controller;
	private DonutGameActivity activity;

	@Before
	public void launch() {
		// calls is static and outlives a test, so it is cleared before setup. setup itself adds
		// "onResume", which is why later checks start their lists with it or read from index 1 or
		// 2.
		TestShadows.calls.clear();
		// setup runs create, start and resume, so myhandler, the push client and the shortcut are
		// in place before any test body runs.
		controller = Robolectric.buildActivity(DonutGameActivity.class).setup();
		activity = controller.get();
	}

	// Runs after every test, because exitQueuesExitApp and the confirm half of the exit dialog
	// test both leave EXIT_APP pending on purpose.
	@After
	public void neverExit() {
		// EXIT_APP would end the test's process.
		DonutGameActivity.myhandler.removeMessages(MYhander.EXIT_APP);
	}

	// Runs every task that is due now on the main looper, where myhandler's messages and broadcast
	// deliveries land; delayed tasks stay queued.
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The JPushInterface fields are package-private, so they are read by reflection. A misspelled
	// name fails with NoSuchFieldException rather than giving a wrong value.
	private static Object pushState(String name) throws Exception {
		Field field = JPushInterface.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	// After launch, the push client holds this activity as started and as its init context, with
	// debug on, builder 1 as the basic style with auto-cancel and builder 2 as the custom style.
	// Stopping clears only the started activity.
	@Test
	public void launchStartsEngineHandlerPushAndShortcut() throws Exception {
		assertNotNull(DonutGameActivity.myhandler);
		assertEquals(Arrays.asList("onResume"), TestShadows.calls);
		assertSame(activity, pushState("startedActivity"));
		assertEquals(Boolean.TRUE, pushState("debugMode"));
		assertSame(activity, pushState("context"));
		Map<?, ?> builders = (Map<?, ?>) pushState("builders");
		// builders is keyed by Integer, so get(1) autoboxes to the same key the activity
		// registered.
		BasicPushNotificationBuilder builder1 = (BasicPushNotificationBuilder) builders.get(1);
		assertEquals(R.drawable.notification_icon, builder1.statusBarDrawable);
		assertEquals(Notification.FLAG_AUTO_CANCEL, builder1.notificationFlags);
		CustomPushNotificationBuilder builder2 = (CustomPushNotificationBuilder) builders.get(2);
		assertEquals(R.drawable.notification_icon_big, builder2.layoutIconDrawable);

		// Checks that the custom style's layout really holds an ImageView and two TextViews under
		// m_icon, m_title and m_text.
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.customer_notitfication_layout_one, null);
		assertTrue(layout.findViewById(R.id.m_icon) instanceof ImageView);
		assertTrue(layout.findViewById(R.id.m_title) instanceof TextView);
		assertTrue(layout.findViewById(R.id.m_text) instanceof TextView);

		// The shortcut is at index 0 because it is the first broadcast the activity sends; the
		// picture test reads its scan broadcast at index 1 for the same reason.
		Intent shortcut = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(activity.getString(R.string.app_name),
				shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// onPause reaches MobclickAgent, and stop reaches JPushInterface.activityStopped with this
		// same activity, which is what nulls startedActivity.
		controller.pause().stop();
		assertEquals(Arrays.asList("onResume", "onPause"), TestShadows.calls);
		assertNull(pushState("startedActivity"));
	}

	@Test
	public void pushMessageToastAddsExtrasOnlyWhenNotBlank() {
		// The same Intent is reused, so each putExtra adds to it: the second send carries blank
		// extras and the third replaces them with JSON.
		Intent message = new Intent(DonutGameActivity.MESSAGE_RECEIVED_ACTION)
				.putExtra(DonutGameActivity.KEY_MESSAGE, "hello");
		activity.sendBroadcast(message);
		// Robolectric delivers broadcasts through the main looper, so the receiver and its toast
		// run only on idle.
		idle();
		assertEquals("message : hello\n", ShadowToast.getTextOfLatestToast());

		activity.sendBroadcast(message.putExtra(DonutGameActivity.KEY_EXTRAS, "  "));
		idle();
		// Whitespace-only extras count as empty, so the toast keeps the same single line.
		assertEquals("message : hello\n", ShadowToast.getTextOfLatestToast());

		activity.sendBroadcast(message.putExtra(DonutGameActivity.KEY_EXTRAS, "{\"a\":1}"));
		idle();
		assertEquals("message : hello\nextras : {\"a\":1}\n", ShadowToast.getTextOfLatestToast());
	}

	// getNextStartedActivity pops intents in start order, so each pass checks the intent its own
	// sender just caused.
	@Test
	public void gradeAndWebPagesOpenTheirAddresses() {
		Runnable[] senders = { DonutGameActivity::sendMSG_showGrade,
				DonutGameActivity::sendMSG_toDonutHome, DonutGameActivity::sendMSG_toNetWeibo };
		String[] addresses = { "market://details?id=com.ixleria.english.myhome",
				"http://home.example", "http://weibo.com/exampleaccount" };
		for (int i = 0; i < senders.length; i++) {
			senders[i].run();
			idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.parse(addresses[i]), intent.getData());
		}
	}

	// getLatestAlertDialog picks the dialog just shown, so dialogs dismissed in earlier passes
	// don't interfere; only the positive button is clicked, and that alone must dismiss.
	@Test
	public void contactDialogsShowTheirMessageAndEnsureDismisses() {
		Runnable[] senders = { DonutGameActivity::sendMSG_toShowMail,
				DonutGameActivity::sendMSG_toNetQQ, DonutGameActivity::sendMSG_toNetWeixing };
		int[] messages = { R.string.mailmsg, R.string.donutqq, R.string.donutweixin };
		for (int i = 0; i < senders.length; i++) {
			senders[i].run();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.DialogTitle), shadowOf(dialog).getTitle());
			assertEquals(activity.getString(messages[i]), shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void pictureIsCopiedIntoTheAlbumAndRegistered() throws Exception {
		// Robolectric's MediaStore fake refuses the DATA column as Android 10 does for newer
		// apps; for this app's target (19) the platform takes it, so no fake stands behind it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		// Four known bytes let the copy be compared byte for byte at the end.
		File picture = new File(activity.getCacheDir(), "card.png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();

		saveInAlbum(picture.getPath());
		assertEquals(activity.getString(R.string.savaarbsucc), ShadowToast.getTextOfLatestToast());

		// The first insert is the album registration. Its DATA column holds the copy's path, from
		// which the scan URI, the folder and the name are checked.
		InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		File saved = new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		// Index 1, since index 0 is the shortcut sent at launch.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		assertEquals("DonutABC", saved.getParentFile().getName());
		// The copy is named with a run of digits before the original name, for example 42card.png.
		assertTrue(saved.getName().matches("\\d+card\\.png"));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(saved.toPath()));
		assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
	}

	// A source that doesn't exist must leave no insert, no toast and no partial copy ending in
	// gone.png; listFiles gives null when DonutABC was never made.
	@Test
	public void missingPictureIsNeitherRegisteredNorShownSaved() throws Exception {
		saveInAlbum(new File(activity.getCacheDir(), "gone.png").getPath());

		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		assertNull(ShadowToast.getTextOfLatestToast());
		File[] left = new File(Environment.getExternalStorageDirectory(), "DonutABC")
				.listFiles((dir, name) -> name.endsWith("gone.png"));
		assertTrue(left == null || left.length == 0);
	}

	/**
	 * Starts the job for this test's activity and waits for its copy thread, then for the toast it
	 * posts back.
	 */
	private static void saveInAlbum(String path) throws InterruptedException {
		AlbumUtils.relaseShare();
		DonutGameActivity.sendMSG_UpdateMediaImages(path);
		idle();
		// The copy thread is found because its class is declared inside AlbumUtils, so only a
		// Thread subclass nested there matches. The 5-second cap on the join makes a stuck copy
		// fail the asserts instead of hanging the test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == AlbumUtils.class) {
				thread.join(5000);
			}
		}
		// This idle runs what the copy thread posted back to the main looper, such as the toast.
		idle();
	}

	// The positive button carries the negativeBtn text and cancels, calling nativeCancleCloseApp;
	// the negative button carries the positiveBtn text and confirms, calling nativeCloseApp and
	// then queuing EXIT_APP.
	@Test
	public void exitDialogConfirmsCancelsAndIgnoresBack() {
		DonutGameActivity.sendMSG_ColoseAPPDialog();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.closeAppMsg), shadowOf(dialog).getMessage());
		// Dialog acts on Back at key up only after it has tracked the key down, so both events are
		// sent; the dialog still showing afterwards proves Back is ignored.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(dialog.isShowing());

		assertEquals(activity.getString(R.string.negativeBtn),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("onResume", "nativeCancleCloseApp"), TestShadows.calls);

		DonutGameActivity.sendMSG_ColoseAPPDialog();
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.positiveBtn),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Run the click alone: the EXIT_APP that it queues must not run here.
		while (!DonutGameActivity.myhandler.hasMessages(MYhander.EXIT_APP)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Index 2 follows "onResume" and the cancel from the first round, because calls isn't
		// cleared between rounds.
		assertEquals("nativeCloseApp", TestShadows.calls.get(2));
		assertFalse(dialog.isShowing());
	}

	// sendMSG_Exitapp queues EXIT_APP directly and the test never idles, so only the queue is
	// checked; neverExit then removes the message.
	@Test
	public void exitQueuesExitApp() {
		DonutGameActivity.sendMSG_Exitapp();
		assertTrue(DonutGameActivity.myhandler.hasMessages(MYhander.EXIT_APP));
	}

	@Test
	public void introVideoPlaysAndTellsTheGameWhenBack() {
		DonutGameActivity.sendMSG_PlayVedio();
		idle();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// receiveResult below matches this intent back to request code 3, and that result is what
		// makes the activity call nativePlayMovieEnd.
		assertEquals(3, started.requestCode);
		assertEquals(VedioActivity.class.getName(), started.intent.getComponent().getClassName());

		VedioActivity video = Robolectric.buildActivity(VedioActivity.class, started.intent)
				.setup().get();
		ShadowVideoView videoView = shadowOf(videoViewOf(video));
		assertEquals("android.resource://com.ixleria.english.myhome/" + R.raw.loading,
				videoView.getVideoURIString());
		assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
		// The listener ignores its MediaPlayer argument, so null is passed.
		videoView.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(Arrays.asList("onResume", "nativePlayMovieEnd"), TestShadows.calls);
	}

	// The activity is built without an intent because onCreate reads none; onError must return
	// true to keep VideoView from showing its own error dialog.
	@Test
	public void introVideoThatFailsStillFinishes() {
		VedioActivity video = Robolectric.buildActivity(VedioActivity.class).setup().get();
		assertTrue(shadowOf(videoViewOf(video)).getOnErrorListener().onError(null, 1, 0));
		assertTrue(video.isFinishing());
	}

	@Test
	public void analyticsEventReachesMobclickAgent() {
		DonutGameActivity.sendMSG_UmengAnalytics("unit_done", 2);
		idle();
		// Index 1 because launch put "onResume" first; the int type 2 arrives as the label "2".
		assertEquals("onEvent unit_done 2", TestShadows.calls.get(1));
	}

	// The share panel lists seven platforms, and clicking index 2 (QZONE) closes it. Later results
	// go only to the handler whose request code they carry: code 3 logs nothing under
	// QZoneSsoHandler, QZone's own code logs once, and the Sina handler stays silent.
	@Test
	public void shareOpensPanelAndSsoResultReachesItsHandler() {
		DonutGameActivity.sendMSG_UmengShare();
		idle();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(panel).getTitle().toString().startsWith("多纳爱学习，"));
		assertArrayEquals(new CharSequence[] { "WEIXIN", "WEIXIN_CIRCLE", "QZONE", "QQ", "SINA",
				"TENCENT", "RENREN" }, shadowOf(panel).getItems());
		shadowOf(panel).clickOnItem(2);
		idle();
		assertFalse(panel.isShowing());

		activity.onActivityResult(3, Activity.RESULT_OK, null);
		assertTrue(ShadowLog.getLogsForTag("QZoneSsoHandler").isEmpty());
		activity.onActivityResult(new QZoneSsoHandler(activity).getRequestCode(),
				Activity.RESULT_OK, null);
		assertEquals(1, ShadowLog.getLogsForTag("QZoneSsoHandler").size());
		assertTrue(ShadowLog.getLogsForTag("SinaSsoHandler").isEmpty());
	}

	// Expects one download of the given URL, allowed on Wi-Fi and mobile and hidden from the
	// downloads UI. The request is found through the id in the first row of the manager's query.
	@Test
	public void downloadIsQueuedHiddenOnAnyNetwork() {
		DonutGameActivity.sendMSG_downApp("http://apps.example/game.apk");
		idle();
		DownloadManager manager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		Cursor queued = manager.query(new DownloadManager.Query());
		queued.moveToFirst();
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(
				queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
		assertEquals(Uri.parse("http://apps.example/game.apk"), request.getUri());
		assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE,
				request.getAllowedNetworkTypes());
		assertFalse(request.getVisibleInDownloadsUi());
	}

	// The second assert is needed because String.format ignores extra arguments: a cannotgetmsg
	// without a placeholder would pass the first check and drop the 7.
	@Test
	public void lockedSceneDialogShowsTheNumber() {
		DonutGameActivity.sendMSG_CantOpenScene(7);
		idle();
		CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		assertEquals(String.format(activity.getString(R.string.cannotgetmsg), 7), message);
		assertTrue(message.toString().contains("7"));
	}

	// setContentView makes the VideoView the only child of the content frame, so child 0 is that
	// VideoView.
	private static VideoView videoViewOf(Activity activity) {
		return (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
