/*
 * Downloads an APK in two background steps and then offers to install it. FileInfoThread sends a
 * GET request, takes the content length from a 200 response, presizes a file named filePrefix +
 * versionName + ".apk" in downloadDir, and posts message 0 carrying that length. The handler
 * reacts by starting DownloadThread, which asks for a byte range and writes the body from offset
 * 0. While installOnFinish is set, it broadcasts a percentage about once a second and posts
 * message 3 at the end, which triggers installApk. The two static flags can be changed by setFlags
 * from outside, and the loop checks continueDownload before each write.
 */
package com.lannolor.android.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lannolor.android.R;
import com.lannolor.android.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	public  static final String downloadDir = StoragePaths.getDownloadDir();
	private static String apkName = null;
	public  static String filePrefix = "huiding_";
	private String downloadUrl;
	private String versionName;
	private int fileLength;
	private static boolean installOnFinish;
	private static boolean continueDownload = true;
	private NotificationManager notificationManager;
	public ButtonBroadcastReceiver buttonReceiver;
	/**
	 * One intent is reused for every progress broadcast, and each send overwrites its two extras.
	 */
	private Intent progressIntent = new Intent("com.huiding.action.broadcast");//广播

	/**
	 * Handler() binds to the looper of the thread that builds the service, so the worker threads'
	 * messages, toasts and installs run there. Message codes are 0 for length known, 1 for a bad
	 * URL or failed probe, 2 for a failed range request, and 3 for finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					fileLength = (int) msg.obj;
					new DownloadThread(downloadUrl, fileLength).start();
					break;
				case 1:
					Toast.makeText(DownloadService.this, R.string.download_url_error, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(DownloadService.this, R.string.download_connect_error, Toast.LENGTH_LONG).show();
					break;
				case 3:
					if (installOnFinish) {
						sendProgress(100, 100);
						installApk(DownloadService.this, new File(downloadDir, apkName));
						Toast.makeText(DownloadService.this, R.string.download_finish, Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	};

	/**
	 * Multiplying before dividing keeps integer precision: 2048 of 8192 bytes gives 204800 / 8192
	 * = 25, whereas 2048 / 8192 would give 0.
	 */
	private void sendProgress(long mFinished, long length) {
		progressIntent.putExtra("progress", 100 * mFinished / length);
		progressIntent.putExtra("length", length);
		sendBroadcast(progressIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts nothing and leaves the previous fields as they were.
		if (intent != null) {
			downloadUrl = intent.getStringExtra("url");
			versionName = intent.getStringExtra("version");
			// Each start replaces both static flags, including values set earlier through
			// setFlags.
			installOnFinish = intent.getBooleanExtra("install", false);
			continueDownload = intent.getBooleanExtra("goOn", true);
			if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {
				new FileInfoThread(downloadUrl).start();
			} else {
				handler.sendEmptyMessage(1);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	class DownloadThread extends  Thread {

		String url;
		long length;

		public DownloadThread(String url, int length) {
			this.url = url;
			this.length = length;
		}

		@Override
		public void run() {
			HttpURLConnection httpURLConnection = null;
			InputStream inputStream =  null;
			RandomAccessFile randomAccessFile = null;
			try {
				URL basUrl = new URL(url);
				httpURLConnection =  (HttpURLConnection) basUrl.openConnection();
				httpURLConnection.setConnectTimeout(3000);
				httpURLConnection.setRequestMethod("GET");
				// Asks for bytes from 0 through the length reported by the probe.
				httpURLConnection.setRequestProperty("Range", "bytes=0-" + length);
				// Recomputes the same name FileInfoThread used, so it writes into the presized
				// file.
				apkName = filePrefix + versionName + ".apk";
				File file = new File(downloadDir, apkName);
				// In "rwd" mode each write of file content reaches storage synchronously.
				randomAccessFile = new RandomAccessFile(file, "rwd");
				randomAccessFile.seek(0);
				long mFinished = 0;
				int code = httpURLConnection.getResponseCode();
				// Only a 206 reply is read. A server that ignores Range and answers 200 leads to
				// message 2.
				if (code == HttpURLConnection.HTTP_PARTIAL) {
					inputStream = httpURLConnection.getInputStream();
					byte[] buff = new byte[1024 * 4];
					int len = -1;
					long startTime = System.currentTimeMillis();
					long speed = 0;
					while (((len = inputStream.read(buff)) != -1)) {
						// Checked once per 4 KB chunk, so clearing continueDownload stops the copy
						// within one read.
						if (!continueDownload) break;
						randomAccessFile.write(buff, 0, len);
						mFinished += len;
						speed += len;
						// speed counts the bytes received since the last log line and is reset
						// each time it is logged.
						if (System.currentTimeMillis() - startTime > 1000) {
							startTime = System.currentTimeMillis();
							if (installOnFinish) {
								sendProgress(mFinished, length);
							}
							Log.i("download", "mFinished==" + mFinished);
							Log.i("download", "length==" +length);
							Log.i("download", "speed==" +speed);
							speed = 0;
						}
					}
					// Reached after the loop exits, whether the stream ended or continueDownload
					// stopped it.
					if (installOnFinish) {
						handler.sendEmptyMessage(3);
					}
					Log.i("download", "下载完成了。。。");
				} else {
					Log.i("download", "下载出错了。。。");
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= 24) {
			Uri uri = FileProvider.getUriForFile(context, "com.lannolor.android.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	class FileInfoThread  extends Thread {

		String url = "";

		public FileInfoThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HttpURLConnection httpURLConnection = null;
			RandomAccessFile randomAccessFile = null;
			try {
				URL basUrl = new URL(url);
				httpURLConnection =  (HttpURLConnection) basUrl.openConnection();
				httpURLConnection.setConnectTimeout(3000);
				httpURLConnection.setRequestMethod("GET");
				int length = -1;
				int code = httpURLConnection.getResponseCode();
				// Any status other than 200, or an unknown length of -1, leaves length
				// non-positive. The thread then returns without posting a message.
				if (code == HttpURLConnection.HTTP_OK) {
					length = httpURLConnection.getContentLength();
				}
				if (length <= 0) {
					return;
				}
				File dir = new File(downloadDir);
				if (!dir.exists()) {
					// mkdir creates only the last path level.
					dir.mkdir();
				}
				apkName = filePrefix + versionName + ".apk";
				File file = new File(dir, apkName);
				randomAccessFile = new RandomAccessFile(file, "rwd");
				// Reserves the full size before the download thread fills it.
				randomAccessFile.setLength(length);
				handler.obtainMessage(0, length).sendToTarget();
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			} finally {
				try {
					httpURLConnection.disconnect();
					randomAccessFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Must be assigned before the receiver gets a broadcast, because onReceive calls it
		 * directly.
		 */
		DownloadService service;
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.notification.intent.action.ButtonClick")) {
				int buttonId = intent.getIntExtra("ButtonId", 0);
				switch (buttonId) {
					// Button 4 cancels the notification and unregisters this receiver, then opens
					// the installer for the downloaded file.
					case 4:
						service.stopNotification();
						installApk(service, new File(downloadDir, apkName));
						break;
				}
			}
		}
	}

	/**
	 * Because both flags are static, this affects a download that is already running.
	 */
	public static void setFlags(boolean install, boolean goOn) {
		installOnFinish = install;
		continueDownload = goOn;
	}

	/**
	 * apkName is set only once a worker thread has built the name. Before that, there is nothing
	 * to delete.
	 */
	public static void deleteApkFile() {
		if (apkName != null) {
			new File(downloadDir, apkName).delete();
		}
	}

	public void stopNotification() {
		if (buttonReceiver != null) {
			unregisterReceiver(buttonReceiver);
		}
		if (notificationManager != null) {
			// The notification id used here is the layout resource id.
			notificationManager.cancel(R.layout.notification_item);
		}
	}
}
