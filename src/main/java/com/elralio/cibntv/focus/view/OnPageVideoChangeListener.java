package com.elralio.cibntv.focus.view;

/**
 * What a PageContentView asks of the screen that plays its videos.
 */
public interface OnPageVideoChangeListener {

	/**
	 * Shows the video's texts and plays url after delay ms; tabPosition is the page that asks.
	 */
	void setNewVideoPage(String url, String img, int delay, String title, String intro, String source,
			int length, int tabPosition);

	/**
	 * Plays the next url segment of the current video.
	 */
	void setNewSectionVideoPage(String url);

	/**
	 * The CIBN channel was chosen: playback stops and its detail shows.
	 */
	void setCIBNPlayState();

	/**
	 * The CIBN app is missing: install it, downloading it first when needed.
	 */
	void dowanloadCIBNApk();
}
