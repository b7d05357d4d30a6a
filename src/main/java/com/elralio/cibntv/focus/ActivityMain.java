/*
 * Hosts two PageContentView pages, one per tab, stacked in one frame with only the shown tab
 * visible, and a single VideoView that plays whichever page last asked for a video. Pages call
 * back through OnPageVideoChangeListener: setNewVideoPage records the owning tab in playTab and
 * schedules the url after a delay. Completion, errors, channel keys and the definition popup are
 * all routed back to the page in playTab, while tab focus or clicks change only visibility. The
 * history screen returns ids that jump a page to a stored video, and new intents carry a
 * definition change or a category to open.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.cibntv.focus.bean.DefinitionUrl;
import com.elralio.cibntv.focus.bean.DownloadBean;
import com.elralio.cibntv.focus.bean.GroupDownloadBean;
import com.elralio.cibntv.focus.databases.UrlInfo;
import com.elralio.cibntv.focus.download.DownloadAgent4Custom;
import com.elralio.cibntv.focus.download.DownloadCallback;
import com.elralio.cibntv.focus.utils.FormatUtils;
import com.elralio.cibntv.focus.utils.InstallUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.elralio.cibntv.focus.utils.StorageUtils;
import com.elralio.cibntv.focus.utils.ToastUtils;
import com.elralio.cibntv.focus.view.OnPageVideoChangeListener;
import com.elralio.cibntv.focus.view.PageContentView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * The main screen: the news (tab 0) and topics (tab 1) pages beside the video they play.
 */
public class ActivityMain extends Activity implements OnPageVideoChangeListener, View.OnClickListener {
	/**
	 * Request code matched in onActivityResult, so only the history screen's answer restores a
	 * video.
	 */
	private static final int REQUEST_HISTORY = 1;

	@ViewInject(R.id.main_tv_date)
	private TextView tv_date;
	@ViewInject(R.id.main_tv_tab_focus)
	private TextView tv_tab_focus;
	@ViewInject(R.id.main_tv_tab_topic)
	private TextView tv_tab_topic;
	@ViewInject(R.id.main_vs_layout_video)
	private VideoView videoView;
	@ViewInject(R.id.main_iv_cibn_detail)
	private ImageView iv_cibn_detail;
	@ViewInject(R.id.main_tv_video_title)
	private TextView tv_video_title;
	@ViewInject(R.id.main_tv_video_des)
	private TextView tv_video_des;
	@ViewInject(R.id.main_tv_video_source)
	private TextView tv_video_source;
	@ViewInject(R.id.main_tv_video_length)
	private TextView tv_video_length;
	@ViewInject(R.id.main_viewpage)
	private FrameLayout fl_viewpage;
	@ViewInject(R.id.main_rl_download)
	private RelativeLayout rl_download;
	@ViewInject(R.id.mian_pb_download)
	private ProgressBar pb_download;
	@ViewInject(R.id.main_tv_download_name)
	private TextView tv_download_name;

	/**
	 * The index is the tab, 0 for tv_tab_focus and 1 for tv_tab_topic; showTab and the "1 - tab"
	 * arithmetic assume exactly two pages.
	 */
	private final PageContentView[] pages = new PageContentView[2];
	/** The tab whose page plays the video. */
	private int playTab = 0;
	/**
	 * The url waiting for playRunnable. Every setNewVideoPage overwrites it, so only the latest
	 * url plays when the delay ends.
	 */
	private String playUrl;
	private final Handler handler = new Handler();
	/**
	 * Removed before each repost and on stop, so at most one start is ever pending.
	 */
	private final Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			playUrl(playUrl);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		// The image loader is a process-wide singleton; initialising it only when it is not yet
		// inited avoids a second init when this activity is created again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		tv_date.setText(FormatUtils.getTodayDate());
		for (int id : new int[] { R.id.main_ib_search, R.id.main_ib_setting, R.id.main_ib_history,
				R.id.main_ib_about, R.id.main_btn_set_definition, R.id.main_tv_tab_focus, R.id.main_tv_tab_topic }) {
			findViewById(id).setOnClickListener(this);
		}
		// One listener serves both tabs: moving D-pad focus onto a tab switches to it, the same as
		// clicking it, and losing focus changes nothing.
		View.OnFocusChangeListener tabFocus = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showTab(v == tv_tab_focus ? 0 : 1);
				}
			}
		};
		tv_tab_focus.setOnFocusChangeListener(tabFocus);
		tv_tab_topic.setOnFocusChangeListener(tabFocus);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion asks the playing page, not the visible one, for its next video.
				pages[playTab].openNextUrlVideo();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The vid is added only when the playing page has video info; the error event is
				// sent either way.
				HashMap<String, String> map = new HashMap<>();
				if (pages[playTab].getmVideoInfo() != null) {
					map.put(ConstantReport.KEY_VID, pages[playTab].getmVideoInfo().getVid() + "");
				}
				MobclickAgent.onEvent(ActivityMain.this, ConstantReport.KEY_VIDEO_PLAY_ERROR, map);
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the page moves on instead.
				pages[playTab].openNextVideo(0);
				return true;
			}
		});
		// Each page gets its tab index, the launching intent and this activity as its listener.
		// Both pages go into the same frame, and showTab decides which one shows.
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new PageContentView(this, i, getIntent(), this);
			fl_viewpage.addView(pages[i]);
		}
		showTab(0);
	}

	/**
	 * Shows one page, hides the other and marks the matching tab text selected. Playback keeps
	 * running on playTab even when that page is hidden.
	 */
	private void showTab(int tab) {
		pages[tab].setVisibility(View.VISIBLE);
		pages[1 - tab].setVisibility(View.GONE);
		tv_tab_focus.setSelected(tab == 0);
		tv_tab_topic.setSelected(tab == 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ib_search:
			startActivity(new Intent(this, ActivitySearch.class));
			break;
		case R.id.main_ib_setting:
			startActivity(new Intent(this, ActivitySetting.class));
			break;
		case R.id.main_ib_history:
			MobclickAgent.onEvent(this, ConstantReport.KEY_CLICK_HISTORY_BUTTON);
			startActivityForResult(new Intent(this, ActivityHistory.class), REQUEST_HISTORY);
			break;
		case R.id.main_ib_about:
			startActivity(new Intent(this, ActivityAbout.class));
			break;
		case R.id.main_btn_set_definition:
			MobclickAgent.onEvent(this, ConstantReport.KEY_CLICK_DEFINITION);
			// Tells the popup which definitions exist: each flag is true when the playing page's
			// UrlInfo has that url. With no UrlInfo, the flags keep whatever a new DefinitionUrl
			// starts with.
			DefinitionUrl definitionUrl = new DefinitionUrl();
			UrlInfo urlInfo = pages[playTab].getmUrlInfo();
			if (urlInfo != null) {
				definitionUrl.setNormal(urlInfo.getUrlNormal() != null);
				definitionUrl.setHigh(urlInfo.getUrlHigh() != null);
				definitionUrl.setSuper(urlInfo.getUrlSuper() != null);
			}
			startActivity(new Intent(this, ActivitySetDefinition.class).putExtra("url", definitionUrl));
			break;
		case R.id.main_tv_tab_focus:
			showTab(0);
			break;
		case R.id.main_tv_tab_topic:
			showTab(1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of history (a canceled result or null data) leaves the current tab and video
		// alone.
		if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && data != null) {
			// Missing extras read as 0, so a result without tabId restores into tab 0.
			int tab = data.getIntExtra("tabId", 0);
			showTab(tab);
			pages[tab].gotoHistoryVideo(data.getIntExtra("cateId", 0), data.getIntExtra("pid", 0));
			MobclickAgent.onEvent(this, ConstantReport.KEY_RESTORE_HISTORY);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the newest intent rather than the one that
		// created the activity.
		setIntent(intent);
		String fromType = intent.getStringExtra("fromType");
		// "definition" asks the playing page to reopen its video at the newly chosen level; "wk",
		// in any letter case, switches to tab 0 and opens a category.
		if ("definition".equals(fromType)) {
			pages[playTab].openDefinitionVideo();
		} else if ("wk".equalsIgnoreCase(fromType)) {
			String palyUrl = intent.getStringExtra("palyUrl");
			showTab(0);
			// A palyUrl that is empty or not accepted by FormatUtils.isNumber passes -1; for
			// example, "12" passes 12.
			pages[0].gotoCategoryVideo(!TextUtils.isEmpty(palyUrl) && FormatUtils.isNumber(palyUrl) ? Integer.parseInt(palyUrl) : -1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			// Channel-up and previous-track step the playing page back, and channel-down and
			// next-track step it forward. Returning true consumes the key so the system does not
			// act on it too.
			pages[playTab].openPreVideo(1);
			return true;
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			pages[playTab].openNextVideo(1);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void setNewVideoPage(String url, String img, int delay, String title, String intro, String source,
			int length, int tabPosition) {
		// The reporting page becomes the playing tab, and the other page is told to clear its play
		// state, so only one page holds playback.
		playTab = tabPosition;
		PageContentView other = pages[1 - tabPosition];
		if (other != null) {
			other.clearPlayState();
		}
		// Hides the image that setCIBNPlayState shows in place of the video.
		iv_cibn_detail.setVisibility(View.GONE);
		tv_video_title.setText(title);
		tv_video_des.setText(intro);
		tv_video_source.setText(source);
		tv_video_length.setText(FormatUtils.formatVideoLength(length));
		playUrl = url;
		// Cancels any pending start first, so quick switching plays only the last url. For
		// example, two calls 100 ms apart, each with delay 2000, start only the second url, 2000
		// ms after its call.
		handler.removeCallbacks(playRunnable);
		handler.postDelayed(playRunnable, delay);
	}

	@Override
	public void setNewSectionVideoPage(String url) {
		// Plays at once, without the delay and without the text updates of setNewVideoPage.
		playUrl(url);
	}

	private void playUrl(String url) {
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	public void setCIBNPlayState() {
		// The pending start is removed first; otherwise a scheduled url could begin playing behind
		// the shown image.
		handler.removeCallbacks(playRunnable);
		videoView.stopPlayback();
		iv_cibn_detail.setVisibility(View.VISIBLE);
	}

	@Override
	public void dowanloadCIBNApk() {
		// The apk sits in the app folder under the package constant's name. A stored downloaded
		// flag plus an existing file skips the download and installs straight away.
		final File apk = new File(StorageUtils.getAppStorage(this), Constant.CIBN_PACKAGE_NAME + ".apk");
		if (SharedPrefreUtils.getBoolean(this, Constant.SP_CIBN_DOWNLOADED, false) && apk.exists()) {
			InstallUtils.installApp(this, apk.getAbsolutePath());
			return;
		}
		// A visible download panel means a download is already running, so a second request is
		// ignored.
		if (rl_download.getVisibility() == View.VISIBLE) {
			return;
		}
		rl_download.setVisibility(View.VISIBLE);
		pb_download.setProgress(0);
		tv_download_name.setText("正在下载CIBN应用 0%");
		// These callbacks run on the download thread, so each one posts its view changes through
		// runOnUiThread.
		new DownloadAgent4Custom(this).addNewDownload(new GroupDownloadBean(0,
				new DownloadBean(0, Constant.URL_DOWNLAOD_CIBN, apk.getName()), new DownloadCallback() {

					@Override
					public void onSucceed(final String path) {
						// The flag is stored before installing, so the next request installs the
						// saved file instead of downloading again, even if this install is
						// dismissed.
						SharedPrefreUtils.putBoolean(ActivityMain.this, Constant.SP_CIBN_DOWNLOADED, true);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								rl_download.setVisibility(View.GONE);
								InstallUtils.installApp(ActivityMain.this, path);
							}
						});
					}

					@Override
					public void onFailed(String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								rl_download.setVisibility(View.GONE);
								ToastUtils.showAnToast(ActivityMain.this, "CIBN应用下载失败，请稍后再试");
							}
						});
					}

					@Override
					public void onLoading(long total, long now, final int percent) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pb_download.setProgress(percent);
								tv_download_name.setText("正在下载CIBN应用 " + percent + "%");
							}
						});
					}
				}), StorageUtils.getAppStorage(this).getAbsolutePath());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
		// Restarts the video that onPause paused.
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
		videoView.pause();
	}
}
