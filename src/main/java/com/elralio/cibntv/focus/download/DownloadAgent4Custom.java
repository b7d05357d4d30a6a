/*
 * Each addNewDownload call starts one new thread that downloads the group's tasks one after
 * another into dirPath. Each task uses its own HttpURLConnection with ten-second connect and read
 * timeouts, and bytes stream through an 8 KB buffer straight to the file. The callback hears
 * progress whenever the whole percent changes, then either the saved path or the failure message.
 * A task that fails with an IOException has its partial file deleted, and the next task still
 * runs.
 */
package com.elralio.cibntv.focus.download;

import android.content.Context;

import com.elralio.cibntv.focus.bean.DownloadBean;
import com.elralio.cibntv.focus.bean.GroupDownloadBean;
import com.elralio.cibntv.focus.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each task of a group over HTTP into a folder on a background thread, reporting
 * progress, the saved file's path or the failure to the group's callback.
 */
public class DownloadAgent4Custom {
	private static final int TIMEOUT = 1000 * 10;

	public DownloadAgent4Custom(Context context) {
	}

	public void addNewDownload(final GroupDownloadBean group, final String dirPath) {
		new Thread() {
			public void run() {
				for (DownloadBean task : group.getTaskList()) {
					download(task, dirPath, group.getCallback());
				}
			}
		}.start();
	}

	private void download(DownloadBean task, String dirPath, DownloadCallback callback) {
		File file = new File(dirPath, task.getFileName());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status outside 200–299 counts as failure, for example 404 or 304.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length.
			long total = conn.getContentLengthLong();
			long now = 0;
			int lastPercent = -1;
			byte[] buffer = new byte[8192];
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					now += n;
					// With an unknown length the percent stays 0. Otherwise, total 2,000,000 and
					// now 500,000 give 25; the multiplication is done in long before dividing.
					int percent = total > 0 ? (int) (now * 100 / total) : 0;
					if (percent != lastPercent && callback != null) {
						lastPercent = percent;
						callback.onLoading(total, now, percent);
					}
				}
			}
			if (callback != null) {
				callback.onSucceed(file.getAbsolutePath());
			}
		} catch (IOException e) {
			LogUtils.e("download failed " + task.getUrl() + " " + e);
			// Removes the partial file so that a truncated file is never left under the final
			// name.
			file.delete();
			if (callback != null) {
				// String.valueOf turns a null message into the text "null" instead of passing
				// null.
				callback.onFailed(String.valueOf(e.getMessage()));
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
