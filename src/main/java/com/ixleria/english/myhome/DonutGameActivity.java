/*
 * Hosts the cocos2d-x game and turns requests into Android actions. Static entry points such as
 * the sendMSG_ methods, playVoice and startRecord only build a Message and post it to the shared
 * handler. Its handleMessage then dispatches by code to instance methods that show dialogs, open
 * browser or store pages, start the share panel, downloads or video playback, or call
 * RecordManager and AlbumUtils. onCreate must run before any static sender, since it creates the
 * handler they all use. It also initialises JPush, registers a receiver that turns pushed messages
 * into a toast, adds a launcher shortcut and reports resume and pause to analytics.
 */
package com.ixleria.english.myhome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("HandlerLeak")
public class DonutGameActivity extends Cocos2dxActivity {
	/**
	 * Static so the static senders can reach it. It is null until onCreate runs, and each onCreate
	 * replaces it with a handler bound to the new instance.
	 */
	public static MYhander myhandler;
	static {
		// Loads the cocos2dcpp native library once, when the class is initialised, before any
		// instance exists.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myhandler = new MYhander();

		initPush();
		mMessageReceiver = new MessageReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives only between those
		// calls and reacts only to MESSAGE_RECEIVED_ACTION.
		registerReceiver(mMessageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
		addShortcut();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Demo jpush

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;

	private MessageReceiver mMessageReceiver;

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// For message "hi" and empty extras, the toast text is "message : hi\n". An extras
			// line is appended only when ExampleUtil.isEmpty reports extras as not empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				ExampleUtil.showToast(showMsg.toString(),
						DonutGameActivity.this);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with activityStopped in onStop, so push lifecycle reporting follows the visible
		// period.
		JPushInterface.activityStarted(this);

	}

	@Override
	public void onStop() {
		super.onStop();

		JPushInterface.activityStopped(this);
	}

	/**
	 * Posts only a code. showGrade runs later on the handler's thread, and the other sendMSG_
	 * methods follow the same pattern.
	 */
	public static void sendMSG_showGrade() {
		myhandler.sendEmptyMessage(MYhander.TO_NET_GRADE);
	}

	public void showGrade() {
		// Opens the store listing for this app's own package through a market: URI. startActivity
		// throws ActivityNotFoundException if no app handles it.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void sendMSG_toDonutHome() {
		myhandler.sendEmptyMessage(MYhander.TO_NET_DONUT_HOME);
	}

	public void toDonutHome() {
		String homeUrl = "http://home.example";
		Uri uri = Uri.parse(homeUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void sendMSG_toShowMail() {
		myhandler.sendEmptyMessage(MYhander.TO_NET_SHOW_MAIL);
	}

	public void toShowMail() {
		// toShowMail, toNetQQ and toNetWeixing each show a fixed text resource in a one-button
		// dialog, and the button only dismisses it.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.DialogTitle).setMessage(R.string.mailmsg)
				.setPositiveButton(R.string.Ensure, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	public static void sendMSG_toNetQQ() {
		myhandler.sendEmptyMessage(MYhander.TO_NET_QQ);
	}

	public void toNetQQ() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.DialogTitle).setMessage(R.string.donutqq)
				.setPositiveButton(R.string.Ensure, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	public static void sendMSG_toNetWeixing() {
		myhandler.sendEmptyMessage(MYhander.TO_NET_WEIXING);
	}

	public void toNetWeixing() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.DialogTitle)
				.setMessage(R.string.donutweixin)
				.setPositiveButton(R.string.Ensure, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	public static void sendMSG_toNetWeibo() {
		myhandler.sendEmptyMessage(MYhander.TO_NET_WEIBO);
	}

	public void toNetWeibo() {
		String weiboUrl = "http://weibo.com/exampleaccount";
		Uri uri = Uri.parse(weiboUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void playVoice(String path) {
		// The path goes into the bundle under "path", the same key the PLAY_VOICE case reads back.
		Message msg = Message.obtain();
		msg.what = MYhander.PLAY_VOICE;
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		msg.setData(bundle);
		myhandler.sendMessage(msg);
	}

	public static void startRecord() {
		Message msg = Message.obtain();
		msg.what = MYhander.START_RECORD;
		myhandler.sendMessage(msg);
	}

	public static void foceExit() {
		// Calls RecordManager directly on the caller's thread instead of going through the
		// handler.
		RecordManager.foceExit();
	}

	public static void sendMSG_UpdateMediaImages(String path) {
		Message msg = Message.obtain();
		msg.what = MYhander.UPDATA_MEDIAIMAGE;
		Bundle b = new Bundle();
		// The key "imagepath" must match the one read in the UPDATA_MEDIAIMAGE case.
		b.putString("imagepath", path);
		msg.setData(b);
		myhandler.sendMessage(msg);
	}

	public void updateMediaImage(String path) {
		// Uses the shared AlbumUtils, so the activity first passed to it remains its context until
		// relaseShare.
		AlbumUtils.shareAlbumUtils(this).installImagetoAlbum(path);
	}

	public static void sendMSG_ColoseAPPDialog() {
		myhandler.sendEmptyMessage(MYhander.EXIT_DIALOG);
	}

	public void showCloseAppDialog() {
		// Confirming sits on the negative button, labelled positiveBtn, and cancelling sits on the
		// positive button, labelled negativeBtn. Each reports the choice to native code through
		// AndroidToolsForNative.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.DialogTitle).setMessage(R.string.closeAppMsg)
				.setNegativeButton(R.string.positiveBtn, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AndroidToolsForNative.nativeCloseApp();
						// Exit is posted as EXIT_APP, so finish and System.exit run only after
						// this click callback has returned.
						sendMSG_Exitapp();
					}
				}).setPositiveButton(R.string.negativeBtn, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AndroidToolsForNative.nativeCancleCloseApp();
                    }
                }).create();

		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCoder,
					KeyEvent event) {
				// Returning true consumes Back presses with repeat count 0, so Back does not close
				// the dialog. Other keys fall through to default handling.
				return keyCoder == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0;
			}
		});
		dialog.show();
	}

	public static void sendMSG_Exitapp() {
		myhandler.sendEmptyMessage(MYhander.EXIT_APP);
	}

	public static void sendMSG_PlayVedio() {
		myhandler.sendEmptyMessage(MYhander.PLAY_WEDIO);
	}

	private void playVedio() {
		Intent playIntent = new Intent(this, VedioActivity.class);
		// Request code 3 is what onActivityResult checks before posting PLAY_END when the video
		// activity returns.
		startActivityForResult(playIntent, 3);
	}

	/**
	 * An inner class, so its cases can call the activity's instance methods. The codes cover 0 to
	 * 19 with no repeats, and each must stay distinct because handleMessage switches on them.
	 */
	class MYhander extends Handler {

		public static final int PUSH_DOWN_APP = 18;
		public static final int TO_NET_GRADE = 12;
		public static final int TO_NET_WEIXING = 13;
		public static final int TO_NET_QQ = 14;
		public static final int TO_NET_SHOW_MAIL = 15;
		public static final int TO_NET_DONUT_HOME = 16;
		public static final int UMENG_SHARE = 17;
		public static final int PLAY_WEDIO = 0;
		public static final int PLAY_END = 2;
		public static final int EXIT_DIALOG = 3;
		public static final int EXIT_APP = 4;
		public static final int UPDATA_MEDIAIMAGE = 5;
		public static final int SAVE_FB = 6;
		public static final int PLAY_VOID_END = 7;
		public static final int RECORDEND_AND_PLAIED = 8;
		public static final int PLAY_VOICE = 9;
		public static final int START_RECORD = 10;
		public static final int TO_NET_WEIBO = 11;
		public static final int UMENG_ANALYTICS = 1;
		public static final int SHOWCANNOTGETMSG = 19;

		@Override
		public void handleMessage(Message msg) {
			// A code with no matching case falls through and is ignored.
			switch (msg.what) {
			case PLAY_WEDIO:
				playVedio();
				break;
			case UMENG_ANALYTICS:
				String event_id = msg.getData().getString("event_id");
				int event_type = msg.getData().getInt("event_type");
				UmengAnalytics(event_id, event_type);
				break;
			case PLAY_END:
				// The end-of-movie notice goes to native code on the GL thread through
				// runOnGLThread, not on this main thread.
				runOnGLThread(new Runnable() {

					@Override
					public void run() {
						AndroidToolsForNative.nativePlayMovieEnd();
					}
				});
				break;
			case EXIT_DIALOG:
				showCloseAppDialog();
				break;
			case EXIT_APP:
				// System.exit(0) ends the whole process right after finish, so nothing after it
				// runs.
				finish();
				System.gc();
				System.exit(0);
				break;
			case UPDATA_MEDIAIMAGE:
				String imagepath = msg.getData().getString("imagepath");
				updateMediaImage(imagepath);
				break;
			case SAVE_FB:
				RecordManager.keepdb(DonutGameActivity.this);
				break;
			case PLAY_VOID_END:
				RecordManager.audioPlayerDidFinishPlaying();
				break;
			case RECORDEND_AND_PLAIED:
				RecordManager.audioRecorderDidFinishRecording();
				break;
			case PLAY_VOICE:
				String path = msg.getData().getString("path");
				RecordManager.play(path);
				break;
			case START_RECORD:
				RecordManager.startRecord();
				break;
			case TO_NET_WEIBO:
				toNetWeibo();
				break;
			case TO_NET_GRADE:
				showGrade();
				break;
			case TO_NET_WEIXING:
				toNetWeixing();
				break;
			case TO_NET_QQ:
				toNetQQ();
				break;
			case TO_NET_SHOW_MAIL:
				toShowMail();
				break;
			case TO_NET_DONUT_HOME:
				toDonutHome();
				break;
			case UMENG_SHARE:
				UmengShare();
				break;
			case PUSH_DOWN_APP:
				String apppath = msg.getData().getString("app_path");
				pushDownApp(apppath);
				break;
			case SHOWCANNOTGETMSG:
				CantOpenScene(msg.arg1);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Chirstmas", "#######################playend::"
				+ "requestCode:" + requestCode + "resultCode:" + resultCode);
		// Code 3 is the video started by playVedio. The share-login lookup below still runs for
		// every result, whatever the code.
		if (requestCode == 3) {
			myhandler.sendEmptyMessage(MYhander.PLAY_END);
		}
		/** 处理SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Only a request code matched to a share login handler is passed on to that handler's
		// authorizeCallBack.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Logs the event, then posts it under "event_id" and "event_type", the keys the
	 * UMENG_ANALYTICS case reads.
	 */
	public static void sendMSG_UmengAnalytics(String event_id, int type) {
		Log.d(UmengAnalytics.class.getName(), "event_id:" + event_id
				+ "\t type:" + type);
		Message msg = Message.obtain();
		msg.what = MYhander.UMENG_ANALYTICS;
		Bundle bundle = new Bundle();
		bundle.putString("event_id", event_id);
		bundle.putInt("event_type", type);
		msg.setData(bundle);
		myhandler.sendMessage(msg);
	}

	private void UmengAnalytics(String event_id, int event_type) {
		UmengAnalytics.shareUmengAnalytics(DonutGameActivity.this).handerEvent(
				event_id, event_type);
	}

	public static void sendMSG_UmengShare() {
		myhandler.sendEmptyMessage(MYhander.UMENG_SHARE);
	}

	// umeng share

	private static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);
	private static String mShareContent = "多纳爱学习，好玩的英语学习app。情景与互动交融，更有效的记忆单词。关注我们的新浪微博@多纳爱学习  和微信 多纳爱学习！ ";
	private UMImage mUMImgBitmap;
	private static String mContentUrl = "http://home.example";
	private static String mSinaWeibo = "1234567890";
	private static String mWeiXinappID = "YOUR_WEIXIN_APP_ID";
	private static String mTenxunWeibo = "sampleaccount";

	private void UmengShare() {
		/** 使用统一分享     */
		/** 在这里设置分享平台并设置分享平台的优先级 */
		SocializeConfig socializeConfig = mController.getConfig();
		// 设置分享到哪些平台显示
		socializeConfig.setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN);

		// 移除短信与邮箱分享
		socializeConfig.setShareSms(false);
		socializeConfig.setShareMail(false);

		// 设置分享到哪些平台显示的顺序
		socializeConfig.setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN);

		// The share card uses the app icon as its image, with a title and target link, and it is
		// rebuilt on every share.
		mUMImgBitmap = new UMImage(this,
				BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		mUMImgBitmap.setTitle("多纳爱学习");
		mUMImgBitmap.setTargetUrl(mContentUrl);

		mController.setShareMedia(mUMImgBitmap);
		mController.setShareContent(mShareContent);

		// 设置微信好友、微信朋友圈通用分享内容
		mController.getConfig().supportWXPlatform(DonutGameActivity.this,
				mWeiXinappID, mContentUrl);

		mController.getConfig().supportWXCirclePlatform(DonutGameActivity.this,
				mWeiXinappID, mContentUrl);

		socializeConfig.setSsoHandler(new QZoneSsoHandler(DonutGameActivity.this));
		socializeConfig.supportQQPlatform(DonutGameActivity.this, false,
				mContentUrl);
		// 新浪sso
		socializeConfig.setSsoHandler(new SinaSsoHandler());
		socializeConfig.addFollow(SHARE_MEDIA.SINA, mSinaWeibo);

		// 腾讯微薄sso
		socializeConfig.setSsoHandler(new TencentWBSsoHandler());
		socializeConfig.addFollow(SHARE_MEDIA.TENCENT, mTenxunWeibo);

		// Every setting above must be applied to the config before it is installed globally and
		// the share panel opens.
		mController.setGlobalConfig(socializeConfig);

		mController.openShare(DonutGameActivity.this, false);
	}

	private void initPush() {
		// Turns on debug mode and then initialises the push library. The two notification styles
		// below are registered under builder ids 1 and 2.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
				this);
		builder1.statusBarDrawable = R.drawable.notification_icon;
		builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		// The defaults are combined with bitwise OR, so sound, lights and vibration all apply.
		// FLAG_AUTO_CANCEL clears the notification when it is tapped.
		builder1.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
		JPushInterface.setPushNotificationBuilder(1, builder1);

		CustomPushNotificationBuilder builder2 = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout_one,
				R.id.m_icon, R.id.m_title, R.id.m_text);
		builder2.statusBarDrawable = R.drawable.notification_icon;
		builder2.layoutIconDrawable = R.drawable.notification_icon_big;
		JPushInterface.setPushNotificationBuilder(2, builder2);
	}

	public static void sendMSG_downApp(String path) {
		Message msg = Message.obtain();
		msg.what = MYhander.PUSH_DOWN_APP;
		Bundle bundle = new Bundle();
		bundle.putString("app_path", path);
		msg.setData(bundle);
		myhandler.sendMessage(msg);
	}

	/**
	 * The path must parse to an http or https URI, otherwise the DownloadManager.Request
	 * constructor throws IllegalArgumentException.
	 */
	@SuppressLint("NewApi")
	private void pushDownApp(String path) {
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(path);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Allows Wi-Fi and mobile data and hides the download from the downloads UI. The id
		// returned by enqueue is not kept.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setVisibleInDownloadsUi(false);
		downloadManager.enqueue(request);
	}

	/**
	 * 添加桌面快捷方式
	 */
	private void addShortcut() {
		Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate=false asks the launcher not to add a second copy, because this broadcast is
		// sent on every onCreate.
		addShortcut.putExtra("duplicate", false);

		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 快捷方式的启动对象
		Intent launchIntent = new Intent(this,DonutGameActivity.class);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		sendBroadcast(addShortcut);
	}

	public static void sendMSG_CantOpenScene(int i) {
		Message msg = Message.obtain();
		msg.what = MYhander.SHOWCANNOTGETMSG;
		// The number is carried in arg1, and CantOpenScene fills the first format placeholder of
		// cannotgetmsg with it.
		msg.arg1=i;
		myhandler.sendMessage(msg);
	}
	
	private void CantOpenScene(int i){
		Resources res = getResources();
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.DialogTitle)
				.setMessage(String.format(res.getString(R.string.cannotgetmsg), i))
				.setPositiveButton(R.string.Ensure, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

}
