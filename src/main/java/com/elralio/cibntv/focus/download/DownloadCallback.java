/*
 * One task's outcome: onLoading any number of times, then either onSucceed with the file's
 * absolute path or onFailed. Listeners must move to the UI thread themselves before touching
 * views.
 */
package com.elralio.cibntv.focus.download;

/**
 * Download results; called on the download thread.
 */
public interface DownloadCallback {
	void onSucceed(String path);

	void onFailed(String message);

	void onLoading(long total, long now, int percent);
}
