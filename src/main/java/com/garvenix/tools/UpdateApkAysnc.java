/*
 * Downloads the file at the URL passed as the first execute argument on a background thread, and
 * shows progress in a custom notification with id 22. doInBackground records the total size in
 * APK_SIZE and the target in APK_PATH, which onProgressUpdate, showNotify and finishNotify later
 * read on the UI thread. Only a fully written file yields a non-null result, and then finishNotify
 * turns the notification into a tap-to-install entry.
 */
package com.garvenix.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.garvenix.diy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateApkAysnc extends AsyncTask<String, Integer, String> {

	private Context context;
	private NotificationManager notifyMgr;
	private Notification notifi;
	private RemoteViews views;
	private String notifyStr = null;
	private int notifyBar = 0;// 可用于进度条，也可不用
	private int APK_SIZE;
	private String APK_PATH;

	public UpdateApkAysnc(Context _context) {
		context = _context;
	}

	@Override
	protected String doInBackground(String... params) {
		Log.e("doInBackground", "doInBackground");
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL mUrl = new URL(params[0]);
			conn = (HttpURLConnection) mUrl.openConnection();
			// getFile keeps the leading slash, so a URL path of /dl/app.apk becomes ApkDownFile +
			// "/dl/app.apk", subfolders included.
			String apkName = mUrl.getFile();
			APK_SIZE = conn.getContentLength();
			int responseCode = conn.getResponseCode();
			Log.e("APK_SIZE", "APK_SIZE=" + APK_SIZE);
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Log.e("Xcc-->MyApkAsyncTask-->doInBackground",
						"responseCode != HttpURLConnection.HTTP_OK");
				return null;
			}
			is = conn.getInputStream();
			File file = new File(Constants.ApkDownFile + apkName);
			Log.e("Constants.ApkDownFile", "Constants.ApkDownFile="
					+ Constants.ApkDownFile);
			// The subfolders taken from the URL path must exist before the output stream opens.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			} else {
				Log.e("Xcc-->MyApkAsyncTask-->doInBackground", "file已存在，开始下载");
			}
			APK_PATH = Constants.ApkDownFile + apkName;
			fos = new FileOutputStream(Constants.ApkDownFile + apkName);
			Log.e("Constants.ApkDownFile+name", "Constants.ApkDownFile+name="
					+ Constants.ApkDownFile + apkName);

			byte[] temp = new byte[1024];
			int len = 0;
			int alreadyLength = 0;
			while (-1 != (len = is.read(temp))) {
				fos.write(temp, 0, len);
				alreadyLength += len;
				// Long arithmetic keeps alreadyLength*100 from overflowing int. Progress is
				// published only for chunks ending on a multiple of 5 percent: with APK_SIZE 2000,
				// 1024 bytes gives 51 (skipped) and 2000 gives 100 (published).
				if (alreadyLength * 100L / APK_SIZE % 5 == 0) {// 防止publishProgress调用太多
					Log.e("33", "alreadyLength=" + (alreadyLength * 100L)
							/ APK_SIZE);
					// 调用publishProgress公布进度,最后onProgressUpdate方法将被执行
					publishProgress(alreadyLength);
				}
			}
			// Every error path falls through to the null return below, which onPostExecute treats
			// as no install.
			return APK_PATH;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		notifyBar = values[0];
		// values[0] is a byte count: 512000 of 1024000 bytes shows 50%.
		notifyStr = "已下载：" + values[0] * 100L / APK_SIZE + "%";
		showNotify();

		notifyMgr.notify(22, notifi);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {// 下载完成才安装
			finishNotify();
		}
	}

	private void showNotify() {

		// Each call rebuilds the views and notification, so finishNotify edits the most recently
		// built pair; posting under id 22 replaces the earlier entry instead of adding one.
		notifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(context.getPackageName(), R.layout.showitem);// showitem是自定义View，view中有文本textview，和进度条ProgressBar

		notifi = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setTicker("新消息")
				.setWhen(System.currentTimeMillis()).setContent(views).getNotification();

		views.setTextColor(R.id.tv_show, Color.RED);
		if (notifyStr != null) {
			views.setTextViewText(R.id.tv_show, notifyStr);
		}
		if (notifyBar != 0) {
			// The bar uses raw bytes, with APK_SIZE as maximum; a zero count leaves the layout's
			// default bar.
			views.setProgressBar(R.id.bar_show, APK_SIZE, notifyBar, false);
		}
		notifyMgr.notify(22, notifi);
	}

	/**
	 * Needs showNotify to have run, since notifi, views and notifyMgr are assigned only there.
	 * Tapping the notification opens the APK, and startActivity also opens it at once.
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

}
