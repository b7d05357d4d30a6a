/*
 * Splash screen that shows a random tip and, when one is cached and unexpired, an ad image, while
 * a worker thread checks the local DB cache and then hands off to the main screen. The worker
 * posts INIT_DBCACHE_FINISH or INIT_DBCACHE_PASS to the handler. With no ad, the background zooms
 * and a fixed delay sends FINISH_LOADING. With an ad, the loading area becomes a three-count
 * CountDownView whose UICallBack is built around FINISH_LOADING. FINISH_LOADING opens ActivityMain
 * at most once and only when the network is connected. Clicking the ad or pressing ENTER opens its
 * link in ActivityWebView, pausing the countdown until a RESULT_OK return resumes it.
 */
package com.elralio.cibntv.focus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.cibntv.focus.bean.DownloadBean;
import com.elralio.cibntv.focus.bean.GroupDownloadBean;
import com.elralio.cibntv.focus.databases.LoadingAdInfo;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.elralio.cibntv.focus.download.DownloadAgent4Custom;
import com.elralio.cibntv.focus.download.DownloadCallback;
import com.elralio.cibntv.focus.identification.DataRequstUtils;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FileUtils;
import com.elralio.cibntv.focus.utils.FontUtils;
import com.elralio.cibntv.focus.utils.JsonUtils;
import com.elralio.cibntv.focus.utils.LogUtils;
import com.elralio.cibntv.focus.utils.NetWorkUtils;
import com.elralio.cibntv.focus.utils.RandomUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.elralio.cibntv.focus.utils.StartServiceUtils;
import com.elralio.cibntv.focus.utils.StorageUtils;
import com.elralio.cibntv.focus.utils.ToastUtils;
import com.elralio.cibntv.focus.view.CountDownView;
import com.elralio.cibntv.focus.view.UICallBack;
import com.elralio.id.AppId;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * setBackground in initLoadingAd is an API 16 call, and this annotation silences the lint check
 * for it across the class.
 */
@SuppressLint("NewApi")
public class ActivityLoading extends Activity {

	private Context context;
	/**  加载界面组件 */
	private RelativeLayout rl_loading, rl_bottom;
	private ImageView iv_back, iv_back_name, iv_market;
	private TextView tv_tips;
	
	
	/** 布局params */
	RelativeLayout.LayoutParams prl;

	/**
	 * Message codes for handler: FINISH_LOADING leaves the splash, ZOOM_BACKGROUND plays the
	 * zoom-out, and the two INIT_DBCACHE codes report whether the worker rebuilt the DB cache or
	 * skipped it.
	 */
	private static final int FINISH_LOADING = 0;
	private static final int ZOOM_BACKGROUND = 1;
	private static final int INIT_DBCACHE_FINISH = 2;
	private static final int INIT_DBCACHE_PASS = 3;
	private Animation mAnimZoom;

	/**
	 * Set by the first FINISH_LOADING, and by onDestroy, so a later FINISH_LOADING does nothing;
	 * offline, the toast shows once and the screen stays.
	 */
	private boolean flagGo = false;
	/** 背景是否需要缩小 */
	private boolean isZoomBackground = true;
	
	private UICallBack uiCallBack;
	private CountDownView countDownView;
	
	/**
	 * Created with the activity on the UI thread, so messages posted from the DB cache thread and
	 * the countdown are handled where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FINISH_LOADING:
				if (!flagGo) {
					flagGo = true;
					if (!NetWorkUtils.isNetworkConnected(context)) {
						ToastUtils.showAnToast(context, "网络连接失败，请联网后重新登录");
					} else {
						startActivity(new Intent(context, ActivityMain.class));
						overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
						finish();
					}	
				}
				break;
			case ZOOM_BACKGROUND:
				mAnimZoom = AnimationUtils.loadAnimation(context, R.anim.activity_zoom_out);
				iv_back.startAnimation(mAnimZoom);
				break;
			// After a rebuild the zoom starts at once and the exit follows 1.5 s later; the PASS
			// case below waits 1.5 s to zoom and 3 s to exit.
			case INIT_DBCACHE_FINISH:
				if (isZoomBackground) {
					handler.sendEmptyMessageDelayed(ZOOM_BACKGROUND, 0);
					handler.sendEmptyMessageDelayed(FINISH_LOADING, 1500);
					rl_loading.setVisibility(View.GONE);
				} else {
					// With an ad showing, the loading area is resized to a 100 by 100 box with
					// right and top margins of 100, all in px41080p units, and hosts the
					// countdown.
					prl = (RelativeLayout.LayoutParams) rl_loading.getLayoutParams();
					prl.width = DensityUtil.px41080p(context, 100);
					prl.height = DensityUtil.px41080p(context, 100);
					prl.rightMargin = DensityUtil.px41080p(context, 100f);
					prl.topMargin = DensityUtil.px41080p(context, 100f);
					rl_loading.setLayoutParams(prl);
					
					// The UICallBack is built from handler and FINISH_LOADING, so the end of the
					// count reaches the same exit branch as the timed path.
					uiCallBack = new UICallBack(handler, FINISH_LOADING);
					countDownView = new CountDownView(context);
					countDownView.startCountDown(3, uiCallBack);
					rl_loading.addView(countDownView);
				}
				break;
			case INIT_DBCACHE_PASS:
				if (isZoomBackground) {
					handler.sendEmptyMessageDelayed(ZOOM_BACKGROUND, 1500);
					handler.sendEmptyMessageDelayed(FINISH_LOADING, 3000);
					rl_loading.setVisibility(View.GONE);
				} else {
					prl = (RelativeLayout.LayoutParams) rl_loading.getLayoutParams();
					prl.width = DensityUtil.px41080p(context, 100);
					prl.height = DensityUtil.px41080p(context, 100);
					prl.rightMargin = DensityUtil.px41080p(context, 100f);
					prl.topMargin = DensityUtil.px41080p(context, 100f);
					rl_loading.setLayoutParams(prl);
					
					uiCallBack = new UICallBack(handler, FINISH_LOADING);
					countDownView = new CountDownView(context);
					countDownView.startCountDown(3, uiCallBack);
					rl_loading.addView(countDownView);
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = ActivityLoading.this;
		setContentView(R.layout.activity_loading);
		// initView attaches the click listener; initData then looks the same view id up again and
		// lays out the rest.
		initView();
		initData();		
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.loading_iv_back);
		// Clicks do nothing unless initLoadingAd found a cached ad with a non-empty link.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (link != null && !link.isEmpty()) {
					startWeb();
				}
			}
		});
	}
	
	private void initData() {
		rl_loading = (RelativeLayout) findViewById(R.id.loading_rl_loading);
		iv_back = (ImageView) findViewById(R.id.loading_iv_back);
		iv_back_name = (ImageView) findViewById(R.id.loading_iv_back_name);
		rl_bottom = (RelativeLayout) findViewById(R.id.loading_rl_bottom);
		tv_tips = (TextView) findViewById(R.id.loading_tv_tips);
		iv_market = (ImageView) findViewById(R.id.loading_market);
		// initSize calls initLoadingAd, which may clear isZoomBackground, before initDBCache
		// starts its thread, so the handler always reads the final flag.
		initSize();
		initDBCache();
		StartServiceUtils.startOtherService(context);
	}
	

	/**
	 * 初始化本地DB缓存, 若有需求在缩小布局后进行显示效果
	 */
	private void initDBCache() {
		// A stored dbChaheCode that differs from AppId.VER_ID, or a missing one read as 0,
		// triggers FileUtils.initDbCache on this thread. The result is then posted back to the UI
		// thread.
		new Thread() {
			public void run() {
				AppId appid = new AppId();				
				if (SharedPrefreUtils.getInt(context, "dbChaheCode", 0) != appid.VER_ID) {
					// 更新
					FileUtils.initDbCache(context);
					handler.sendEmptyMessage(INIT_DBCACHE_FINISH);
				} else {
					handler.sendEmptyMessage(INIT_DBCACHE_PASS);
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its delay or countdown ends opens no main screen.
		flagGo = true;
		// A null token removes every pending message of this handler, including a delayed zoom or
		// exit.
		handler.removeCallbacksAndMessages(null);
		if (countDownView != null) {
			countDownView.pauseCountDown();
		}
	}

	private String[] tips = {
								"全屏播放下，长按“方向右”或“方向左”可以快进或快退哦。",
								"全屏播放下，按“菜单”可便捷选择喜欢的新闻哦。",
								"全屏播放下，按“确认 / OK“键，可暂停当前播放的视频哦。",
								"网速卡了不要紧，先看看摘要吧。",
								"新闻资讯一手掌握，常来看看，会有惊喜哦！",
			"看新闻接电话怎么办？按“菜单”键，可暂停播放。（非全屏播放模式）",
								"新闻来源权威可靠，同步更新快速高效。",
			"标清视频看着不够爽，试试切换到“高清”“超清”播放吧！",
			"新闻资讯看着不过瘾，试试去“今日专题”里发现自己喜欢的节目吧！"};

	private void initSize() {
		prl = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
		prl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		prl.height = DensityUtil.px41080p(context, 128);
		prl.bottomMargin = DensityUtil.px41080p(context, 40);
		rl_bottom.setLayoutParams(prl);

		prl = (RelativeLayout.LayoutParams) iv_market.getLayoutParams();
		prl.height = DensityUtil.px41080p(context, 100);
		prl.leftMargin = DensityUtil.px41080p(context, 40);
		prl.topMargin = DensityUtil.px41080p(context, 10);
		iv_market.setLayoutParams(prl);

		prl = (RelativeLayout.LayoutParams) tv_tips.getLayoutParams();
		prl.rightMargin = DensityUtil.px41080p(context, 120);
		prl.bottomMargin = DensityUtil.px41080p(context, 10);
		tv_tips.setLayoutParams(prl);
		// The modulo keeps the index inside the array whatever the random number is; for example,
		// 23 % 9 = 5 picks the sixth tip.
		tv_tips.setText(tips[RandomUtils.getRandomNum(1000, 1) % tips.length]);
		tv_tips.setTextSize(FontUtils.getMiddleFont(context));
		initLoadingAd(context, iv_back);
	}

	/**	广告  链接地址  */
	private String link = null;
	/**
	 * Only the first ad stored for position 0 is considered. Its image is shown only if the file
	 * already exists locally. With no stored path but an image URL, it is downloaded instead, and
	 * the new path is written back to the DB for a later launch.
	 */
	private void initLoadingAd(final Context context, final ImageView iv) {
		long timeNow = System.currentTimeMillis();
		List<LoadingAdInfo> adInfoList = DBOperateUtils.findAllLoadingAdInfoListByPosition(context, 0);
		if (adInfoList != null && !adInfoList.isEmpty() && iv != null) {
			final LoadingAdInfo info = adInfoList.get(0);
			// The expiration date is compared in seconds, so the current milliseconds are divided
			// by 1000 first.
			if (info != null && timeNow / 1000 <= info.getExpirationDate()) {
				if (info.getAdImgPath() != null) {
					File ad = new File(info.getAdImgPath());
					// A stored path whose file is gone leaves the default background; the download
					// branch runs only when no path is stored.
					if (ad.exists()) {
						link = info.getAdLinkUrl();
						iv_back.setBackground(Drawable.createFromPath(ad.getAbsolutePath()));
						iv_back_name.setVisibility(View.GONE);
						isZoomBackground = false;
					}
				} else if (info.getAdImgUrl() != null) {
					// Appending the current milliseconds to the ad id gives each download a
					// distinct file name in the ad storage directory.
					DownloadAgent4Custom agent = new DownloadAgent4Custom(context);
					agent.addNewDownload(new GroupDownloadBean(0,
							new DownloadBean(0, info.getAdImgUrl(), "ad" + info.getAd_Id() + System.currentTimeMillis() + "." + info.getAdImgSuffix()),
							new DownloadCallback() {
						
						@Override
						public void onSucceed(String path) {
							info.setAdImgPath(path);
							DBOperateUtils.updateLoadingAdInfoImagePath(context, info);
							LogUtils.e("成功");
						}
						
						@Override
						public void onLoading(long total, long current, int rate) {
							
						}
						
						@Override
						public void onFailed(String result) {
							LogUtils.e("失败" + result);
							
						}
					}), StorageUtils.getAdStorage(context).getAbsolutePath());
				}
			}
		}
		
		// 检测广告  间隔1天
		if (adInfoList == null || adInfoList.isEmpty() || 
				Math.abs(timeNow - SharedPrefreUtils.getLong(context, "checktime_loading", 0L)) > 1000 * 60 * 60 * 24) {
			// 检测更新 异步执行
			if (NetWorkUtils.isNetworkAvailable(context)) {
				// Reached when no ad is cached or more than 86 400 000 ms (24 h) have passed since
				// checktime_loading, which reads 0 when unset. Math.abs also fires when that stamp
				// lies more than a day ahead.
				new Thread(new Runnable() {

					@Override
					public void run() {
						HttpUtils http = new HttpUtils();
						String url = "http://update-info.example" + DataRequstUtils.getRequestHeader("adlist");
						// Failures are ignored. A reply is handed to JsonUtils.parseLoadingAdInfo,
						// and because initLoadingAd runs once per launch, it does not change the
						// image already chosen.
						http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException httpException, String errorMsg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								LogUtils.e("##" + result);
								JsonUtils.parseLoadingAdInfo(context, result);
								LogUtils.e("解析 广告信息");
							}
						});
					}
				}).start();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ENTER and DPAD_CENTER are always consumed, even with no link, so they never reach the
		// default handling; other keys do.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (link != null && !link.isEmpty()) {
				startWeb();
			}
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	/**
	 * Request code 1 here is the one onActivityResult matches to resume the countdown.
	 */
	private void startWeb() {
		// the countdown is created only after the DB cache thread reports back
		if (countDownView != null) {
			countDownView.pauseCountDown();
		}
		Intent intent = new Intent(context, ActivityWebView.class);
		intent.putExtra("url", link);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 1);
	}

	private void stopWeb() {
		if (countDownView != null) {
			countDownView.resumeCountDown();
		}
	}
	
	/**
	 * Only RESULT_OK resumes the countdown; any other result leaves it paused.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (RESULT_OK == resultCode) {
				stopWeb();
			}
			break;
		}
	};
}
