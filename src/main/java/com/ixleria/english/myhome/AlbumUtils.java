/*
 * Copies an image file into a folder on external storage on a background thread, then registers
 * the copy with the media store, asks the media scanner to scan it and shows a toast on the UI
 * thread. One shared instance is handed out by shareAlbumUtils and dropped by relaseShare, and the
 * context from the first call is kept until then.
 */
package com.ixleria.english.myhome;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtils {
	private static final String IMAGE_MIME_TYPE = "image/png";

	public static AlbumUtils _albumUtils = null;

	/**
	 * 图片存储的Uri
	 */
	private static final Uri STORAGE_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	Activity context;

	/**
	 * Creates the shared instance lazily. Later calls return it unchanged and ignore their own
	 * context, so a different activity only takes effect after relaseShare.
	 */
	public static AlbumUtils shareAlbumUtils(Context context) {
		if (_albumUtils == null) {
			_albumUtils = new AlbumUtils(context);
		}
		return _albumUtils;
	}

	public static void relaseShare() {
		if (null != _albumUtils) {
			_albumUtils = null;
		}
	}

	private AlbumUtils(Context context) {
		// The context must be an Activity, because runOnUiThread is needed later. Any other
		// Context fails this cast with ClassCastException.
		this.context = (Activity) context;
	}

	/**
	 * 安装图片到专辑
	 * 
	 * @param imagepath
	 *            要复制到相册目录的图片路径
	 */
	public void installImagetoAlbum(final String imagepath) {

		final File imagefile = new File(imagepath);

		final String filename = imagefile.getName();
		final long dateTaken = System.currentTimeMillis();
		// Read on the calling thread before the copy starts, and stored later as SIZE. A missing
		// source file gives 0.
		final long size = imagefile.length();
		final String path = Environment.getExternalStorageDirectory()
				+ "/DonutABC/";
		// The millisecond prefix keeps names apart across saves. For example, time 1000 with
		// cat.png gives 1000cat.png.
		final String savename = dateTaken + filename;
		new Thread() {
			@Override
			public void run() {
				File file = new File(path, savename);
				String absolutepath = file.getAbsolutePath();
				OutputStream os = null;
				InputStream is = null;

				try {
					File folder = new File(path);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					// createNewFile returns false when the name already exists. In that case no
					// bytes are copied, but the registration below still runs.
					if (file.createNewFile()) {

						os = new FileOutputStream(file);

						is = new FileInputStream(imagefile);
						// Copies in 1024-byte chunks. read returns -1 at end of file, and the last
						// chunk may be shorter, so only len bytes are written each time.
						byte[] buff = new byte[1024];
						int len;
						while ((len = is.read(buff)) != -1) {
							os.write(buff, 0, len);
						}
						os.close();
						is.close();
					}
				} catch (Exception e) {
					// The copy failed: close the streams, drop the partial file and register nothing.
					try {
						if (os != null) os.close();
						if (is != null) is.close();
					} catch (Exception closeError) {
					}
					file.delete();
					return;
				} // 创建文件夹和保存文件到sdk中节束

				ContentValues values = new ContentValues(7);
				values.put(MediaStore.Images.Media.TITLE, savename);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, savename);
				values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
				values.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_MIME_TYPE);
				values.put(MediaStore.Images.Media.DATA, absolutepath);
				values.put(MediaStore.Images.Media.SIZE, size);
				context.getContentResolver().insert(STORAGE_URI, values);
				// Asks the media scanner to scan the saved file.
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				// Shown on the UI thread once the copy has been saved and registered.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast toast = Toast.makeText(context, R.string.savaarbsucc,
								Toast.LENGTH_LONG);
						toast.show();
					}
				});
			}
		}.start();

	}

}
