/*
 * Singleton that downloads an APK through xUtils HttpUtils into Constants.ApkDownFile, relaying
 * loading, success and failure to a registered OnApkDownListener and mirroring progress in a
 * custom notification with id 22. downApk first derives APK_PATH from the URL, then starts the
 * download; its callbacks call showNotify on each progress update and finishNotify on success.
 * Context, path and notification objects live on the single instance, so a later downApk call
 * replaces them.
 */
package com.garvenix.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garvenix.diy.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateApkDownTools {

	private static UpdateApkDownTools instance = null;
	private OnApkDownListener onApkDownListener;
	private Context context;
	private NotificationManager notifyMgr;
	private Notification notifi;
	private RemoteViews views;
	private String notifyStr = null;
	private String APK_PATH;

	private UpdateApkDownTools() {

	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static UpdateApkDownTools getInstance() {

		if (instance == null) {
			instance = new UpdateApkDownTools();
		}
		return instance;
	}

	/**
	 * 下载apk 参数一：下载路径 参数二：上下文
	 * 
	 * @throws IOException
	 * 
	 * */
	 public void downApk(String apkDownUrl, Context _context) throws
	 IOException {
	 context = _context;

	 // Only sets APK_PATH, which the download below uses as its target, so it must run first.
	 getApkSize(apkDownUrl);

	 HttpUtils http = new HttpUtils();
	 http.download(apkDownUrl, APK_PATH, true, false, new RequestCallBack<File>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			//loading progress
			Log.e("onLoading", ""+(int)current);
			// The listener is called without a null check, so setOnApkDownListener must be called
			// before downApk.
			onApkDownListener.apkDownOnLoading();
			showNotify((int)current, (int)total);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			//success
			onApkDownListener.apkDownOnSuccess();
			finishNotify();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			//onfailure
			Log.e("msg", msg);
			onApkDownListener.apkDownOnFailure(msg);

		}
	});

	 }

	private void showNotify(int already, int total) {
		// For example, 1,000,000 of 4,000,000 bytes gives "已下载：25%"; the long multiply avoids int
		// overflow.
		notifyStr = "已下载：" + already * 100L / total + "%";
		notifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(context.getPackageName(), R.layout.showitem);// showitem是自定义View，view中有文本textview，和进度条ProgressBar

		notifi = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_diy)
				.setTicker("新消息").setWhen(System.currentTimeMillis())
				.setContent(views).getNotification();

		views.setTextColor(R.id.tv_show, Color.GREEN);
		if (notifyStr != null) {
			views.setTextViewText(R.id.tv_show, notifyStr);
		}
		if (already != 0) {
			views.setProgressBar(R.id.bar_show, total, already, false);
		}
		notifyMgr.notify(22, notifi);
	}

	/**
	 * Relies on showNotify having run, since notifi, views and notifyMgr are assigned only there;
	 * tapping the notification opens the file, and startActivity also opens it at once.
	 */
	public void finishNotify() {
		Intent intentNotify = new Intent(Intent.ACTION_VIEW);
		intentNotify.setDataAndType(Uri.parse("file://" + APK_PATH),
				"application/vnd.android.package-archive"); // 打开apk文件
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intentNotify, 0);
		notifi.contentIntent = pendingIntent;

		views.setTextViewText(R.id.tv_show, "点击更新");
		views.setViewVisibility(R.id.bar_show, View.GONE);

		notifyMgr.notify(22, notifi);

		 context.startActivity(intentNotify);
	}

	private void getApkSize(String apkDownUrl) throws IOException {
		try {
			URL mUrl = new URL(apkDownUrl);
			String apkName = mUrl.getFile();

			// Only the last path segment is kept, with its slash: /dl/v2/app.apk gives ApkDownFile
			// + "/app.apk". On a malformed URL the exception is caught and APK_PATH keeps its
			// previous value.
			APK_PATH = Constants.ApkDownFile
					+ apkName.substring(apkName.lastIndexOf("/"));
			Log.e("APK_PATH", APK_PATH);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void setOnApkDownListener(OnApkDownListener _onApkDownListener) {
		onApkDownListener = _onApkDownListener;
	}

	public interface OnApkDownListener {
		public void apkDownOnFailure(String msg);
		public void apkDownOnSuccess();
		public void apkDownOnLoading();
	}

}
