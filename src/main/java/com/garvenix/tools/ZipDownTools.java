/*
 * Downloads a pack's zip with xUtils HttpUtils to UnZipPhonePath + ZipName, mirroring progress on
 * the button and the listener. It then extracts the zip into the folder named by the zip name
 * without its extension and deletes the zip. The button is disabled for the whole download and
 * enabled again only through onFailure, which also runs when extraction throws; after a success it
 * stays disabled.
 */
package com.garvenix.tools;

import android.widget.Button;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garvenix.diy.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载素材包 zip 并解压到 UnZipPhonePath + "/id"
 */
public class ZipDownTools {

	public static void downZip(final ZipDownConstants zipO, final downFinishListener listener, final Button btn) {
		// ZipName begins with a slash, such as "/12.zip", so plain concatenation gives
		// root/12.zip.
		final File zipFile = new File(zipO.UnZipPhonePath + zipO.ZipName);
		btn.setEnabled(false);
		new HttpUtils().download(zipO.ZipDownUrl, zipFile.getPath(), false, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				btn.setText("0%");
				listener.start();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Whole percent, e.g. 512 of 2048 bytes gives 25%; a total of zero or below shows
				// 0%.
				String progress = (total > 0 ? current * 100 / total : 0) + "%";
				btn.setText(progress);
				listener.update(progress);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				try {
					unZip(zipFile, new File(zipO.UnZipPhonePath + zipO.surString(zipO.ZipName)));
					btn.setText("已下载");
					btn.setBackgroundResource(R.drawable.downno);
					listener.downFinish(zipO);
				} catch (IOException e) {
					// An extraction error takes the failure path, so the button gets its download
					// label back and becomes clickable again; the listener is not told.
					onFailure(null, e.toString());
				} finally {
					// The zip is removed whether extraction succeeded or failed.
					zipFile.delete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				btn.setText("下载");
				btn.setEnabled(true);
			}
		});
	}

	/**
	 * The target folder is created first so the output files can be opened; each file entry is
	 * copied through one 8 KB buffer.
	 */
	private static void unZip(File zip, File dir) throws IOException {
		dir.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buf = new byte[8192];
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (entry.isDirectory()) {
					continue;
				}
				// 只取文件名，素材图都放在包目录下
				OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
				try {
					// read returns -1 at the end of the current entry, which ends the copy for
					// that entry only; the outer loop then moves to the next one.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	public interface downFinishListener {
		void update(String progress);

		void start();

		void downFinish(ZipDownConstants zipO);
	}
}
