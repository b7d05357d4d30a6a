/*
 * Builds one tab page: a category list shown next to either a paged video list or, when the
 * category id is 10000, a cibn list, and it drives playback through an OnPageVideoChangeListener.
 * The constructor inflates and sizes the views, wires the listeners and calls initData, which
 * fills categoryInfos from the DB or the server. getCateDBData then loads a category's videos
 * through getMemoryVideoData, which picks the in-memory map, the DB cache or the network.
 * Selection and click handlers share the select and play index fields. Playing a video runs
 * getPlayUrls then openVideo, which hands the first url to the listener, saves history and posts a
 * play count.
 */
package com.elralio.cibntv.focus.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.cibntv.focus.Constant;
import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.adapter.CIBNAdapter;
import com.elralio.cibntv.focus.adapter.CategoryAdapter;
import com.elralio.cibntv.focus.adapter.VideoAdapter;
import com.elralio.cibntv.focus.databases.CIBNInfo;
import com.elralio.cibntv.focus.databases.CategoryInfo;
import com.elralio.cibntv.focus.databases.UrlInfo;
import com.elralio.cibntv.focus.databases.VideoHistory;
import com.elralio.cibntv.focus.databases.VideoInfo;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FontUtils;
import com.elralio.cibntv.focus.utils.FormatUtils;
import com.elralio.cibntv.focus.utils.InstallUtils;
import com.elralio.cibntv.focus.utils.JsonUtils;
import com.elralio.cibntv.focus.utils.LogUtils;
import com.elralio.cibntv.focus.utils.MD5Utils;
import com.elralio.cibntv.focus.utils.NetWorkUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.elralio.cibntv.focus.utils.ToastUtils;
import com.elralio.id.AppId;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.entity.StringEntity;

public class PageContentView extends RelativeLayout {
    private Context mContext;
    /**
     * Supplies CHANNEL_ID, VER_ID and APP_ID, which are built into the query of every signed
     * request made here.
     */
    private AppId appId = new AppId();
    private ListView list_category;
    private ListView list_video;
    private ListView list_cibn;
    private ArrayList<CategoryInfo> categoryInfos = new ArrayList<CategoryInfo>();
    /**
     * Index into categoryInfos of the category whose videos are on screen. mPlayPositionCate on
     * the next line is the index of the category the playing video came from, and it is -1 after
     * clearPlayState. Many branches compare the two to decide whether the play marker belongs in
     * the list that is shown.
     */
    private int mSelectPositionCate = 0;
    private int mPlayPositionCate = 0;
    private CategoryAdapter categoryAdapter;
    private VideoAdapter videoAdapter;
    private CIBNAdapter cibnAdapter;
    private OnPageVideoChangeListener pageVideoChangeListener;
    private LinearLayout ll_list_loading;
    private TextView tv_list_loading;
    private ProgressBar pb_list_loading;
    /**
     * The list object handed to VideoAdapter in the constructor. Playback code reads it by the
     * same positions that the video ListView reports.
     */
    private ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
    /**
     * Stays -1 until a video row has been selected. The play index on the next line is -1 while
     * nothing is playing or after clearPlayState.
     */
    private int mSelectPositionVideo = -1;
    private int mPlayPositionVideo = -1;
    /**
     * The video now playing or last asked for. isRepeatPlay compares clicked rows with it.
     */
    private VideoInfo mVideoInfo;
    private UrlInfo mUrlInfo;
    /**
     * Which url segment of mUrlInfo is playing. openVideo resets it to 0 and openNextUrlVideo
     * advances it.
     */
    private int mVideoUrlIndex = 0;
    /**
     * Videos in a row whose urls could not be had; once it reaches the list's size, a failure no
     * longer moves on to the next video. A video that opens resets it.
     */
    private int mUrlFailCount = 0;
    private Intent mIntent;
    /**
     * The count sent with first-page, next-page and history page requests.
     */
    private int mPageSize = 20;
    /**
     * In-memory cache of loaded videos keyed by cateId. Next pages are appended at the end and
     * newer videos are inserted at the front, so positions in it stay in step with the adapter for
     * the shown category.
     */
    private Map<Integer, ArrayList<VideoInfo>> mapListVideos = new HashMap<>();
    /**
     * Per category, when a check for newer videos was last started. Storing 0 after a failed fetch
     * makes the next visit retry at once, because the gap to now then exceeds any interval.
     */
    private Map<Integer, Long> mapCatePreTime = new HashMap<>();
    /**
     * Categories whose cached list holds the page around a history video rather than the latest
     * page. getMemoryVideoData refetches the latest page for them once they are no longer the
     * playing category.
     */
    private Set<Integer> setCateHistory = new HashSet<>();
    /**
     * Categories whose next page has been asked for and not yet answered.
     */
    private Set<Integer> setCateNextLoading = new HashSet<>();
    private HttpUtils httpUtils;// 网络请求
    /**
     * Added to queries as-is after "&", so it must be a whole "key=value" fragment. The fallback
     * in initUid builds "uid=" plus the ANDROID_ID.
     */
    private String mUid = "";// 用户唯一id
    /**
     * Used only to post ListView selection changes ahead of other queued main-thread messages.
     */
    private Handler focusHandler = new Handler();
    /**
     * 0 or 1. It picks the endpoints, the DB rows, the focus-up target and whether the first video
     * auto-plays.
     */
    private int mTabPosition = 0;
    private ArrayList<CIBNInfo> cibnInfos = new ArrayList<CIBNInfo>();
    private static final int MSG_CATEGORY_INIT_FINISH = 2;
    /**
     * Stays false until MSG_CATEGORY_INIT_FINISH arrives 1000 ms after getCateDBData fills the
     * categories. Until then the category onItemSelected handler ignores every selection event.
     */
    private boolean isInitCategoryFinish = false;
    private Handler optHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CATEGORY_INIT_FINISH:
                    isInitCategoryFinish = true;
                    break;
            }
        }
    };
    /**
     * Number of shown requests still pending. It is raised by showLoading and lowered by
     * hideLoading, and the loading panel hides only when it drops back to 0.
     */
    private AtomicInteger loadCount = new AtomicInteger(0);

    public VideoInfo getmVideoInfo() {
        return mVideoInfo;
    }

    public UrlInfo getmUrlInfo() {
        return mUrlInfo;
    }

    /**
     * The order matters. httpUtils and mUid must exist before any request. The views are found
     * before initSize, and the adapters are set before initData, which can call categoryAdapter
     * and videoAdapter synchronously. The listener is assigned just before initData because a
     * DB-cached url can reach openVideo, and through it the listener, within that same call.
     */
    public PageContentView(Context context, int positon, Intent intent, OnPageVideoChangeListener playStateListener) {
        super(context);
        mContext = context;
        mTabPosition = positon;
        mIntent = intent;
        // Every request of this page shares this one client, built with a 10-second (1000 * 10 ms)
        // timeout.
        httpUtils = new HttpUtils(1000 * 10);
        initUid();
        View view = inflate(context, R.layout.layout_pager, this);
        list_category = (ListView) view.findViewById(R.id.page_list_category);
        list_video = (ListView) view.findViewById(R.id.page_list_video);
        list_cibn = (ListView) view.findViewById(R.id.page_list_cibn);
        ll_list_loading = (LinearLayout) view.findViewById(R.id.page_ll_list_loading);
        pb_list_loading = (ProgressBar) view.findViewById(R.id.page_pb_list_loading);
        tv_list_loading = (TextView) view.findViewById(R.id.page_tv_list_loading);
        initSize();
        categoryAdapter = new CategoryAdapter(mContext, categoryInfos);
        list_category.setAdapter(categoryAdapter);
        videoAdapter = new VideoAdapter(mContext, videoInfos);
        list_video.setAdapter(videoAdapter);
        cibnAdapter = new CIBNAdapter(mContext, cibnInfos);
        list_cibn.setAdapter(cibnAdapter);
        initListener();
        // Up-focus from the category list goes to the tab that owns this page. Right-focus starts
        // at the video list, and on tab 0 it switches to the cibn list while category 10000 is
        // selected.
        if (mTabPosition == 0) {
            list_category.setNextFocusUpId(R.id.main_tv_tab_focus);
            list_category.setNextFocusRightId(R.id.page_list_video);
        } else {
            list_category.setNextFocusUpId(R.id.main_tv_tab_topic);
            list_category.setNextFocusRightId(R.id.page_list_video);
        }
        this.pageVideoChangeListener = playStateListener;
        initData();
    }

    /**
     * 测试videolist的数据
     */
    private void testVideolistData() {
        String url = "cid=" + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid;
        LogUtils.e("test cate url = " + createUrl2Md5("http://video-list.example/cate", url));
        LogUtils.e("test topic url = " + createUrl2Md5("http://video-list.example/cate/albums", url));
        for (int i = 1; i <= 7; i++) {
            LogUtils.e("test cate id = " + i + " url = " + getJsonFirstPageUrlFromPid(i));
        }
        for (int i = 1001; i <= 1015; i++) {
            LogUtils.e("test topic id = " + i + " url = " + getJsonFirstPageUrlFromPid(i));
        }
    }

    /**
     * mUid takes the analysis agent's uid when that is non-null. Otherwise it falls back to the
     * device's ANDROID_ID in "uid=..." form.
     */
    private void initUid() {
        mUid = ElralioAnalysisAgent.getUid();
        if (mUid == null) {
            mUid = "uid=" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Sizes the views through DensityUtil.px41080p. The category list is 260 of those units wide
     * and full height. The video and cibn lists are MATCH_PARENT with top and bottom padding, and
     * the spinner is 72 by 72.
     */
    public void initSize() {
        RelativeLayout.LayoutParams categoryParams = (LayoutParams) list_category.getLayoutParams();
        categoryParams.width = DensityUtil.px41080p(mContext, 260);
        categoryParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        list_category.setLayoutParams(categoryParams);
        list_category.setPadding(0, DensityUtil.px41080p(mContext, 20), 0, 0);
        RelativeLayout.LayoutParams videoParams = (LayoutParams) list_video.getLayoutParams();
        videoParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        list_video.setLayoutParams(videoParams);
        list_video.setPadding(0, DensityUtil.px41080p(mContext, 20), 0, DensityUtil.px41080p(mContext, 40));
        RelativeLayout.LayoutParams cibnParams = (LayoutParams) list_cibn.getLayoutParams();
        cibnParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        cibnParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        list_cibn.setLayoutParams(cibnParams);
        list_cibn.setPadding(0, DensityUtil.px41080p(mContext, 20), 0, DensityUtil.px41080p(mContext, 40));
        LinearLayout.LayoutParams loadingParams = (LinearLayout.LayoutParams) pb_list_loading.getLayoutParams();
        loadingParams.width = DensityUtil.px41080p(mContext, 72);
        loadingParams.height = DensityUtil.px41080p(mContext, 72);
        pb_list_loading.setLayoutParams(loadingParams);
        tv_list_loading.setTextSize(FontUtils.getSmaillFont(mContext));
    }

    private void initListener() {
        list_category.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the list gains focus, the ListView selection is moved back to the
                // remembered category and the adapter highlight is cleared with -1. When it loses
                // focus, the adapter highlights mSelectPositionCate, so the shown category stays
                // marked.
                if (hasFocus) {
                    changeCateFocusPosition();
                    categoryAdapter.setSelectPosition(-1);
                } else {
                    categoryAdapter.setSelectPosition(mSelectPositionCate);
                }
            }
        });
        list_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: selecting the row whose cateId is 10000 shows the cibn list and loads
                // its data. Any other id hides the cibn list and loads that category's videos with
                // isFirst false, so selecting a category never starts playback.
                if (isInitCategoryFinish) {
                    mSelectPositionCate = position;
                    int cateId = categoryInfos.get(position).getCateId();
                    if (cateId == 10000) {
                        showCIBN();
                        getMemoryCIBNList(cateId);
                        if (mTabPosition == 0) {
                            list_category.setNextFocusRightId(R.id.page_list_cibn);
                        }
                    } else {
                        hideCIBN();
                        if (mTabPosition == 0) {
                            list_category.setNextFocusRightId(R.id.page_list_video);
                        }
                        getMemoryVideoData(cateId, false);
                        // 只对当前播放的分类显示视频播放选项
                        if (mSelectPositionCate != mPlayPositionCate) {
                            videoAdapter.setPalyPosition(-1);
                        } else {
                            videoAdapter.setPalyPosition(mPlayPositionVideo);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 点击才能播放
        list_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click plays, while a selection only browses. For the cibn row the listener is
                // told about it. For any other row, the first video of the shown list is played
                // unless its vid already matches mVideoInfo. The MobclickAgent event is sent in
                // every case, even when nothing is played.
                int cateId = categoryInfos.get(position).getCateId();
                if (cateId == 10000) {
                    mPlayPositionCate = position;
                    categoryAdapter.setPalyPosition(mPlayPositionCate);
                    if (pageVideoChangeListener != null) {
                        pageVideoChangeListener.setCIBNPlayState();
                    }
                } else {
                    // At this point videoInfos holds the videos of the clicked category, because
                    // selecting that row loaded them first. Row 0 becomes the playing video, the
                    // play marker moves to this category, and its urls are fetched with playaction
                    // 1.
                    if (videoInfos != null && videoInfos.size() > 0) {
                        if (isRepeatPlay(videoInfos.get(0))) {
                            return;
                        }
                        mPlayPositionCate = position;
                        categoryAdapter.setPalyPosition(mPlayPositionCate);
                        mPlayPositionVideo = 0;
                        videoAdapter.setPalyPosition(mPlayPositionVideo);
                        mVideoInfo = videoInfos.get(mPlayPositionVideo);
                        changeVideoFocusPosition();
                        getPlayUrls(mVideoInfo.getSid(), 1);
                    }
                }
                // 统计
                HashMap<String, String> map = new HashMap<>();
                map.put("cateid", cateId + "");
                MobclickAgent.onEvent(mContext, "key_click_category", map);
            }
        });
        list_video.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus, the selection is moved to the playing row, but only when the shown
                    // category is the playing one; that check is made when the posted runnable
                    // runs.
                    changeVideoFocusPositionFirst();
                    // 视频选中
                    videoAdapter.setSelectPosition(mSelectPositionCate);
                } else {
                    // 视频失去选中
                    videoAdapter.setSelectPosition(-1);
                }
            }
        });

        list_video.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectPositionVideo = position;
                if (videoInfos != null) {
                    // Reaching the last row asks for the page after that row's pid. Example: with
                    // 20 rows loaded, selecting position 19 requests the page after
                    // videoInfos.get(19).getPid(). getVideoNextPageData drops the call if that
                    // category's next page is already in flight.
                    if (videoInfos.size() - 1 == position) {
                        getVideoNextPageData(categoryInfos.get(mSelectPositionCate).getCateId(), videoInfos.get(position).getPid());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 点击才能播放
        list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the video that is already playing, matched by vid, does nothing.
                // Otherwise the clicked row and the shown category become the play positions, and
                // the urls are fetched with playaction 1.
                if (isRepeatPlay(videoInfos.get(position))) {
                    return;
                }
                mPlayPositionVideo = position;
                videoAdapter.setPalyPosition(mPlayPositionVideo);
                mVideoInfo = videoInfos.get(mPlayPositionVideo);
                mPlayPositionCate = mSelectPositionCate;
                categoryAdapter.setPalyPosition(mPlayPositionCate);
                getPlayUrls(mVideoInfo.getSid(), 1);
            }
        });
        list_cibn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    changeCIBNFocusPositionFirst();
                    cibnAdapter.setSelectPosition(mSelectPositionCate);
                } else {
                    cibnAdapter.setSelectPosition(-1);
                }
            }
        });

        list_cibn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the shown category as playing and tells the listener. If the external
                // package is installed, its Bootloader activity is started with the row's action
                // and actionParam extras. FLAG_ACTIVITY_NEW_TASK lets mContext start it even when
                // mContext is not an Activity. If the package is missing, the listener is asked to
                // download it. Nothing happens at all when there is no listener.
                mPlayPositionCate = mSelectPositionCate;
                categoryAdapter.setPalyPosition(mPlayPositionCate);
                if (pageVideoChangeListener != null) {
                    pageVideoChangeListener.setCIBNPlayState();
                    if (InstallUtils.isInstalled(mContext, "cn.cibntv.ott")) {
                        try {
                            CIBNInfo cibnInfo = cibnInfos.get(position);
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("cn.cibntv.ott", "cn.cibntv.ott.Bootloader"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("action", cibnInfo.getAction());
                            intent.putExtra("actionParam", cibnInfo.getActionParam());
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        pageVideoChangeListener.dowanloadCIBNApk();
                    }
                }

            }
        });
    }

    /**
     * Clears only the play indexes and adapter markers. mVideoInfo is kept, so clicking that same
     * video afterwards still counts as a repeat and is ignored.
     */
    public void clearPlayState() {
        mPlayPositionCate = -1;
        mPlayPositionVideo = -1;
        categoryAdapter.setPalyPosition(mPlayPositionCate);
        videoAdapter.setPalyPosition(mPlayPositionVideo);
    }

    /**
     * 改变分类列表对焦的位置
     */
    private void changeCateFocusPosition() {
        // postAtFrontOfQueue runs the setSelection after the current callback returns, but ahead
        // of other waiting messages. The position is read when the runnable runs, not when it is
        // posted.
        if (mSelectPositionCate >= 0) {
            focusHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    list_category.setSelection(mSelectPositionCate);
                }
            });
        }
    }

    /**
     * 改变视频列表对焦的位置
     */
    private void changeVideoFocusPosition() {
        // The guard tests the selected row index, which is at least 0 once any video row was
        // selected. The row it moves to is the playing one.
        if (mSelectPositionVideo >= 0) {
            focusHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    list_video.setSelection(mPlayPositionVideo);
                }
            });
        }
    }

    /**
     * 改变视频列表对焦的位置
     */
    private void changeVideoFocusPositionFirst() {
        if (mSelectPositionVideo >= 0) {
            focusHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (mPlayPositionCate == mSelectPositionCate) {
                        list_video.setSelection(mPlayPositionVideo);
                    }
                }
            });
        }
    }

    /**
     * 将CIBN列表对焦到第一个位置
     */
    private void changeCIBNFocusPositionFirst() {
        // Always moves the cibn list's selection to row 0 when that list gains focus.
        focusHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                list_cibn.setSelection(0);
            }
        });
    }

    /**
     * Compares by vid, not by object. It returns false if either side is null, so the first play
     * is never treated as a repeat.
     */
    private boolean isRepeatPlay(VideoInfo info) {
        return info != null && mVideoInfo != null && info.getVid() == mVideoInfo.getVid();
    }

    /**
     * Example: two shown requests raise the count to 2. The first to finish lowers it to 1 and the
     * panel stays; the second lowers it to 0 and the panel hides. Every showLoading must be
     * matched by exactly one hideLoading on each outcome, or the panel sticks or hides early.
     */
    private void hideLoading() {
        loadCount.getAndDecrement();
        if (loadCount.get() == 0) {
            ll_list_loading.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        loadCount.getAndIncrement();
        ll_list_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 从网络，本地sp，本地DB构造视频分类列表/专题列表数据
     */
    private void initData() {
        // Being offline only adds a toast. The loading below still runs, so cached DB data can be
        // shown and the requests fail into their fallbacks.
        boolean isNetWorkConn = NetWorkUtils.isNetworkConnected(mContext);
        if (!isNetWorkConn) {
            ToastUtils.showAnToast(mContext, "网络连接失败，请联网后重新登录");
        }
        boolean isRefresh = false;
        switch (mTabPosition) {
            case 0:
                LogUtils.e("读取本地新闻联播分类列表");
                getCateDBData();
                // Tab 0 reads the DB first. If there is nothing there, it fetches and shows the
                // server list. If there are rows, it shows them and, when the stored time is older
                // than GET_MAIN_CATE_TIMEINTERVAL, fetches a fresh list in the background for the
                // next launch.
                if (categoryInfos == null || categoryInfos.size() <= 0) {
                    LogUtils.e("读取本地新闻联播分类列表失败");
                    LogUtils.e("获取服务器最新闻联播分类列表失直接展示");
                    getCateRemoteData(true);
                } else {
                    LogUtils.e("读取本地新闻联播分类列表成功");
                    long lastTime = SharedPrefreUtils.getLong(mContext, "key_main_cate_lasttime1");
                    // Math.abs makes a stored time far in the future count as stale too. A stored
                    // 0 gives a gap equal to the whole current time, so it refreshes.
                    isRefresh = Math.abs(lastTime - System.currentTimeMillis()) > Constant.GET_MAIN_CATE_TIMEINTERVAL;
                    if (isRefresh) {
                        LogUtils.e("获取服务器最新闻联播分类列表存储不展示，以备下次使用");
                        getCateRemoteData(false);
                    }
                }
                break;
            case 1:// 今日专题
                // Tab 1 does the opposite of tab 0: when stale, it fetches and shows the server
                // list, and only when fresh does it read the DB.
                isRefresh = Math.abs(SharedPrefreUtils.getLong(mContext, "key_main_topic_lasttime1") - System.currentTimeMillis()) > Constant.GET_MAIN_TOPIC_TIMEINTERVAL;
                if (isRefresh) {
                    LogUtils.e("获取服务器最新今日专题列分类列表存储并展示");
                    getCateRemoteData(true);
                } else {
                    LogUtils.e("读取本地今日专题分类列表");
                    getCateDBData();
                }
                break;
        }

    }

    /**
     * 从服务器获取分类/专题列表数据
     *
     * @param isShowDB 是否展示DB中的内容
     */
    private void getCateRemoteData(boolean isShowDB) {
        // With isShowDB true, the loading panel is shown and, after success or failure, the
        // category list is reread from the DB and the panel hidden. With false, the response is
        // only parsed and the screen is left alone, so no loading count is taken.
        if (isShowDB) {
            showLoading();
        }
        // Stays empty for a tab position other than 0 or 1.
        String url = "";
        switch (mTabPosition) {
            case 0:// 新闻联播
                url = createUrl2Md5("http://video-list.example/cate", "cid=" + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid);
                LogUtils.e(getClass(), "获取今日联播分类 url = " + url);
                break;
            case 1:// 今日专题
                url = createUrl2Md5("http://video-list.example/cate/albums", "cid=" + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid);
                LogUtils.e(getClass(), "获取今日专题分类 url = " + url);
                break;
            default:
                break;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                LogUtils.e("获取网络分类/专题列表Json数据失败");
                LogUtils.e(getClass(), errorMsg);
                if (isShowDB) {
                    getCateDBData();
                    hideLoading();
                }
                // Failures are reported with code 1 for tab 0 and code 2 for tab 1, plus a
                // matching MobclickAgent event. Other tab positions report nothing.
                switch (mTabPosition) {
                    case 0:
                        reportError(1, errorMsg);
                        MobclickAgent.onEvent(mContext, "key_get_category_error");
                        break;
                    case 1:
                        reportError(2, errorMsg);
                        MobclickAgent.onEvent(mContext, "key_get_album_error");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("获取网络分类/专题列表Json数据成功");
                LogUtils.e(getClass(), responseInfo.result);
                // The reread that follows depends on parseCateJson, called with the context and
                // tab, having updated what findAllCategoryInfo returns.
                JsonUtils.parseCateJson(responseInfo.result, mContext, mTabPosition);
                if (isShowDB) {
                    getCateDBData();
                    hideLoading();
                }
            }
        });
    }

    /**
     * An empty or null DB result leaves categoryInfos as it was and does nothing else. Rows
     * replace the list, start the 1000 ms init timer, and then load either a requested category or
     * the first one.
     */
    private void getCateDBData() {
        List<CategoryInfo> temp = DBOperateUtils.findAllCategoryInfo(mContext, mTabPosition);
        if (temp != null && temp.size() > 0) {
            categoryInfos.clear();
            categoryInfos.addAll(temp);
            categoryAdapter.notifyDataSetChanged();
            optHandler.sendEmptyMessageDelayed(MSG_CATEGORY_INIT_FINISH, 1000);
            String formType = mIntent.getStringExtra("fromType");
            // An intent with fromType "wk", in any case, on tab 0 jumps to the category named by
            // the numeric extra palyUrl. A missing or non-numeric value leaves cateId at -1, which
            // matches no category, so gotoCategoryVideo falls back to the first one.
            if (!TextUtils.isEmpty(formType) && formType.equalsIgnoreCase("wk") && mTabPosition == 0) {
                String palyUrl = mIntent.getStringExtra("palyUrl");
                int cateId = -1;
                if (!TextUtils.isEmpty(palyUrl) && FormatUtils.isNumber(palyUrl)) {
                    cateId = Integer.parseInt(palyUrl);
                }
                gotoCategoryVideo(cateId);
            } else {
                // isFirst true lets the first video auto-play, though only on tab 0 (see
                // showDBCacheData and initVideoRemoteData).
                getMemoryVideoData(categoryInfos.get(0).getCateId(), true);
            }
        }
    }

    /**
     * 从内存缓存，本地sp，本地DB或网络构造视频内容列表数据
     *
     * @param cateId
     */
    private void getMemoryVideoData(final int cateId, final boolean isFirst) {
        // There are three cases. A cached history page is either refetched or shown. Any other
        // cached list is shown, with a throttled check for newer videos. No cache reads the DB, or
        // fetches when the DB timestamp is older than DB_CACHE_TIMEINTERVAL.
        ArrayList<VideoInfo> mapList = mapListVideos.get(cateId);
        if (mapList != null && mapList.size() > 0) {
            LogUtils.e("获取MemoryCache map分类" + cateId + "的视频列表");
            // When the category is no longer the one playing, the history marker is removed and
            // the latest page is fetched again. While it is still playing, the history page stays
            // on screen, so the play position keeps pointing at the same list.
            if (setCateHistory.contains(cateId)) {
                if (mPlayPositionCate != mSelectPositionCate) {
                    setCateHistory.remove(cateId);
                    initVideoRemoteData(cateId, isFirst);
                } else {
                    videoAdapter.setData(mapList);
                }
            } else {
                videoAdapter.setData(mapList);
                // A category never checked before has no entry, and 0 makes the check run.
                // Example: with GET_PRE_VIDEO_TIMEINTERVAL as the gap, a revisit within it shows
                // the cache only. A later revisit stamps the time and asks for videos newer than
                // the first cached pid.
                Long lastTime = mapCatePreTime.get(cateId);
                if (lastTime == null) {
                    lastTime = 0l;
                }
                if (Math.abs(System.currentTimeMillis() - lastTime) > Constant.GET_PRE_VIDEO_TIMEINTERVAL) {
                    mapCatePreTime.put(cateId, System.currentTimeMillis());
                    getVideoPrePageData(cateId, mapList.get(0).getPid());
                }
            }
        } else {
            // The time is stamped before loading, so the newer-video check in the cached branch is
            // not repeated right after this first load.
            mapCatePreTime.put(cateId, System.currentTimeMillis());
            long lastTime = SharedPrefreUtils.getLong(mContext, "cate" + cateId);
            boolean isRefresh = Math.abs(lastTime - System.currentTimeMillis()) > Constant.DB_CACHE_TIMEINTERVAL;
            if (isRefresh) {
                LogUtils.e("分类id = " + cateId + "数据过期，重新请求新的数据");
                // The adapter is cleared first, so stale rows from the last shown category are not
                // left on screen while the fetch runs.
                videoAdapter.clearData();
                initVideoRemoteData(cateId, isFirst);
            } else {
                showDBCacheData(cateId, isFirst);
            }
        }
    }

    /**
     * Forces category 0 to be both the shown and the playing category, then plays row 0 of
     * videoInfos with playaction 0. Nothing plays if that list is empty.
     */
    private void firstPlayVideo() {
        LogUtils.e("第一次播放=============");
        mSelectPositionCate = 0;
        categoryAdapter.setSelectPosition(mSelectPositionCate);
        mPlayPositionCate = 0;
        categoryAdapter.setPalyPosition(mPlayPositionCate);
        if (videoInfos != null && videoInfos.size() > 0) {// 当位置0被选中和播放
            mPlayPositionVideo = 0;
            videoAdapter.setPalyPosition(mPlayPositionVideo);
            mVideoInfo = videoInfos.get(mPlayPositionVideo);
            getPlayUrls(mVideoInfo.getSid(), 0);
        }
    }

    /**
     * 显示DB缓存的数据
     */
    private void showDBCacheData(final int cateId, final boolean isFirst) {
        LogUtils.e("分类id = " + cateId + "显示DBcache中数据");
        // findNextPageVideos, called with no pid, returns the stored list for the category. An
        // empty result leaves the map and adapter untouched.
        ArrayList<VideoInfo> getList = (ArrayList<VideoInfo>) DBOperateUtils.findNextPageVideos(mContext, mTabPosition, cateId);
        if (getList != null && getList.size() > 0) {
            mapListVideos.put(cateId, getList);
            // Only touches the screen if the category is still selected, because this also runs
            // from network callbacks that can come back after the user has moved on.
            if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                videoAdapter.setData(getList);
                // 默认播放第一个视频
                if (isFirst && mTabPosition == 0) {
                    firstPlayVideo();
                }
                // On tab 0 a DB-sourced list is always followed by a request for videos newer than
                // its first pid, since the DB copy may be out of date.
                if (mTabPosition == 0) {
                    getVideoPrePageData(cateId, getList.get(0).getPid());
                }
            }
        }
    }

    /**
     * 从服务器获取分类最新的视频列表并存入DB
     *
     * @param cateId  视频分类id
     * @param isFirst 是否第一次加载
     */
    private void initVideoRemoteData(final int cateId, final boolean isFirst) {
        // Paired with the hideLoading calls at the end of both callbacks.
        showLoading();
        String url = getJsonFirstPageUrlFromPid(cateId);
        LogUtils.e("获取网络分类" + cateId + "的最新的视频列表\nurl = " + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                LogUtils.e("获取网络分类" + cateId + "的最新的视频列表失败");
                LogUtils.e(getClass(), errorMsg);
                // Failure resets the newer-video timestamp to 0, then falls back to the DB copy.
                // That copy can auto-play and ask for newer videos, as showDBCacheData does.
                mapCatePreTime.put(cateId, 0l);
                showDBCacheData(cateId, isFirst);
                hideLoading();
                HashMap<String, String> map = new HashMap<>();
                map.put("cateid", cateId + "");
                MobclickAgent.onEvent(mContext, "key_get_video_list_error", map);
                reportError(3, cateId, errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("获取网络分类" + cateId + "的最新的视频列表成功");
                LogUtils.e(getClass(), responseInfo.result);
                ArrayList<VideoInfo> getList = JsonUtils.parseVideoJson(responseInfo.result, mContext, mTabPosition, true);
                if (getList != null && getList.size() > 0) {
                    // The category's DB rows are replaced, not merged, so the DB keeps only the
                    // latest first page. Later pages are held in memory only.
                    DBOperateUtils.removeAllVideoInfo(mContext, mTabPosition, cateId);
                    DBOperateUtils.saveAllVideoInfo(mContext, getList);
                    mapListVideos.put(cateId, getList);
                    if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                        videoAdapter.setData(getList);
                    }
                    if (isFirst && mTabPosition == 0) {
                        firstPlayVideo();
                    }
                }
                hideLoading();
            }
        });
    }

    /**
     * 跳转到分类cateId，并自动播放第一个视频
     *
     * @param cateId
     */
    public void gotoCategoryVideo(int cateId) {
        if (categoryInfos != null && categoryInfos.size() > 0) {
            int tempPosition = -1;
            for (int i = 0; i < categoryInfos.size(); i++) {
                if (categoryInfos.get(i).getCateId() == cateId) {
                    tempPosition = i;
                    break;
                }
            }
            if (tempPosition == -1) {
                getMemoryVideoData(categoryInfos.get(0).getCateId(), true);
            } else {
                mSelectPositionCate = tempPosition;
                mPlayPositionCate = mSelectPositionCate;
                categoryAdapter.setPalyPosition(mPlayPositionCate);
                // Mirrors the focus listener: a focused list gets its ListView selection moved,
                // while an unfocused one keeps the adapter highlight.
                if (list_category.isFocused()) {
                    changeCateFocusPosition();
                    categoryAdapter.setSelectPosition(-1);
                } else {
                    categoryAdapter.setSelectPosition(mSelectPositionCate);
                }
                ArrayList<VideoInfo> mapList = mapListVideos.get(cateId);
                if (mapList != null && mapList.size() > 0) {
                    LogUtils.e("获取本地map分类" + cateId + "的视频列表");
                    videoAdapter.setData(mapList);
                    mPlayPositionVideo = 0;
                    if (mSelectPositionCate != mPlayPositionCate) {
                        videoAdapter.setPalyPosition(-1);
                    } else {
                        videoAdapter.setPalyPosition(mPlayPositionVideo);
                    }
                    mVideoInfo = mapList.get(mPlayPositionVideo);
                    getPlayUrls(mVideoInfo.getSid(), 0);
                } else {
                    videoAdapter.clearData();
                    // Stamping the time here keeps a later visit within the interval from also
                    // checking for newer videos.
                    mapCatePreTime.put(cateId, System.currentTimeMillis());
                    showLoading();
                    String url = getJsonFirstPageUrlFromPid(cateId);
                    LogUtils.e("获取网络分类" + cateId + "的视频列表\nurl = " + url);
                    httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException httpException, String errorMsg) {
                            LogUtils.e("获取网络分类" + cateId + "的视频列表失败");
                            LogUtils.e(getClass(), errorMsg);
                            // The loading count is released before the DB fallback, since the
                            // fallback makes no request. The DB list plays only if its category is
                            // still selected.
                            hideLoading();
                            // 获取DB的数据
                            ArrayList<VideoInfo> getList = (ArrayList<VideoInfo>) DBOperateUtils.findNextPageVideos(mContext, mTabPosition, cateId);
                            if (getList != null && getList.size() > 0) {
                                mapListVideos.put(cateId, getList);
                                if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                                    videoAdapter.setData(getList);
                                    mPlayPositionVideo = 0;
                                    if (mSelectPositionCate != mPlayPositionCate) {
                                        videoAdapter.setPalyPosition(-1);
                                    } else {
                                        videoAdapter.setPalyPosition(mPlayPositionVideo);
                                    }
                                    mVideoInfo = getList.get(mPlayPositionVideo);
                                    getPlayUrls(mVideoInfo.getSid(), 0);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.e("获取网络分类" + cateId + "的视频列表成功");
                            LogUtils.e(getClass(), responseInfo.result);
                            ArrayList<VideoInfo> getList = JsonUtils.parseVideoJson(responseInfo.result, mContext, mTabPosition, true);
                            if (getList != null && getList.size() > 0) {
                                // As in initVideoRemoteData, the first page replaces the
                                // category's DB rows before it is cached and played.
                                DBOperateUtils.removeAllVideoInfo(mContext, mTabPosition, cateId);
                                DBOperateUtils.saveAllVideoInfo(mContext, getList);
                                mapListVideos.put(cateId, getList);
                                if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                                    videoAdapter.setData(getList);
                                }
                                mPlayPositionVideo = 0;
                                if (mSelectPositionCate != mPlayPositionCate) {
                                    videoAdapter.setPalyPosition(-1);
                                } else {
                                    videoAdapter.setPalyPosition(mPlayPositionVideo);
                                }
                                mVideoInfo = getList.get(mPlayPositionVideo);
                                getPlayUrls(mVideoInfo.getSid(), 0);
                            }
                            hideLoading();
                        }
                    });
                }
            }

        }

    }

    /**
     * 跳转到历史记录所在分类cateId，并自动播放其分页的第一个视频
     *
     * @param cateId
     * @param pid
     */
    public void gotoHistoryVideo(final int cateId, final int pid) {
        if (categoryInfos != null && categoryInfos.size() > 0) {
            int tempPosition = -1;
            for (int i = 0; i < categoryInfos.size(); i++) {
                if (categoryInfos.get(i).getCateId() == cateId) {
                    tempPosition = i;
                    break;
                }
            }
            if (tempPosition == -1) {
                ToastUtils.showAnToast(mContext, "该视频已不存在，看看其他视频吧");
                DBOperateUtils.removeVideoHistory(mContext, mTabPosition, cateId);
                getMemoryVideoData(categoryInfos.get(0).getCateId(), true);
            } else {
                mSelectPositionCate = tempPosition;
                mPlayPositionCate = mSelectPositionCate;
                categoryAdapter.setPalyPosition(mPlayPositionCate);
                if (list_category.isFocused()) {
                    categoryAdapter.setSelectPosition(-1);
                    changeCateFocusPosition();
                } else {
                    categoryAdapter.setSelectPosition(mSelectPositionCate);
                    // Both branches call changeCateFocusPosition; they differ only in whether the
                    // adapter highlight is cleared.
                    changeCateFocusPosition();
                }
                videoAdapter.clearData();
                mapCatePreTime.put(cateId, System.currentTimeMillis());
                showLoading();
                // The request carries self=1 and the history pid, so the server answers with the
                // page around that video rather than the latest page.
                String url = getJsonHistoryUrlFromPid(cateId, pid);
                LogUtils.e("获取网络分类" + cateId + "的视频列表\nurl = " + url);
                httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException httpException, String errorMsg) {
                        LogUtils.e("获取网络分类" + cateId + "的视频列表失败");
                        LogUtils.e(getClass(), errorMsg);
                        hideLoading();
                        ToastUtils.showAnToast(mContext, "视频获取异常，先看看其他视频吧");
                        // 获取DB的数据
                        ArrayList<VideoInfo> getListDB = (ArrayList<VideoInfo>) DBOperateUtils.findNextPageVideos(mContext, mTabPosition, cateId);
                        if (getListDB != null && getListDB.size() > 0) {
                            mapListVideos.put(cateId, getListDB);
                            if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                                videoAdapter.setData(getListDB);
                                mPlayPositionVideo = 0;
                                if (mSelectPositionCate != mPlayPositionCate) {
                                    videoAdapter.setPalyPosition(-1);
                                } else {
                                    videoAdapter.setPalyPosition(mPlayPositionVideo);
                                }
                                mVideoInfo = getListDB.get(mPlayPositionVideo);
                                getPlayUrls(mVideoInfo.getSid(), 0);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("获取网络分类" + cateId + "的视频列表成功");
                        LogUtils.e(getClass(), responseInfo.result);
                        ArrayList<VideoInfo> getList = JsonUtils.parseVideoJson(responseInfo.result, mContext, mTabPosition, true);
                        if (getList != null && getList.size() > 0) {
                            // The history page is cached in memory and marked in setCateHistory,
                            // but it is not written to the DB, so the DB still holds the latest
                            // first page.
                            setCateHistory.add(cateId);
                            mapListVideos.put(cateId, getList);
                            if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                                videoAdapter.setData(getList);
                            }
                            mPlayPositionVideo = 0;
                            if (mSelectPositionCate != mPlayPositionCate) {
                                videoAdapter.setPalyPosition(-1);
                            } else {
                                videoAdapter.setPalyPosition(mPlayPositionVideo);
                            }
                            mVideoInfo = getList.get(mPlayPositionVideo);
                            getPlayUrls(mVideoInfo.getSid(), 0);
                        } else {
                            // An empty page means the video is gone. Its history entry is removed,
                            // and the in-memory list or else the DB copy is played from row 0.
                            ToastUtils.showAnToast(mContext, "该视频已不存在，看看其他视频吧");
                            DBOperateUtils.removeVideoHistory(mContext, mTabPosition, cateId);
                            ArrayList<VideoInfo> mapList = mapListVideos.get(cateId);
                            if (mapList != null && mapList.size() > 0) {
                                LogUtils.e("获取本地map分类" + cateId + "的视频列表");
                                videoAdapter.setData(mapList);
                                mPlayPositionVideo = 0;
                                if (mSelectPositionCate != mPlayPositionCate) {
                                    videoAdapter.setPalyPosition(-1);
                                } else {
                                    videoAdapter.setPalyPosition(mPlayPositionVideo);
                                }
                                mVideoInfo = mapList.get(mPlayPositionVideo);
                                getPlayUrls(mVideoInfo.getSid(), 0);
                            } else {
                                // 获取DB的数据
                                ArrayList<VideoInfo> getListDB = (ArrayList<VideoInfo>) DBOperateUtils.findNextPageVideos(mContext, mTabPosition, cateId);
                                if (getListDB != null && getListDB.size() > 0) {
                                    mapListVideos.put(cateId, getListDB);
                                    if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                                        videoAdapter.setData(getListDB);
                                        mPlayPositionVideo = 0;
                                        if (mSelectPositionCate != mPlayPositionCate) {
                                            videoAdapter.setPalyPosition(-1);
                                        } else {
                                            videoAdapter.setPalyPosition(mPlayPositionVideo);
                                        }
                                        mVideoInfo = getListDB.get(mPlayPositionVideo);
                                        getPlayUrls(mVideoInfo.getSid(), 0);
                                    }
                                }
                            }
                        }
                        hideLoading();
                    }
                });
            }
        }
    }

    /**
     * 构造带时间戳和签名(rand)的请求url地址
     *
     * @param rootUrl  服务器根目录
     * @param paramUrl 请求参数
     * @return
     */
    private String createUrl2Md5(String rootUrl, String paramUrl) {
        // Example: paramUrl "cid=A&vid=B&uid=C" at 12345678 ms gets "&tm=12345". The MD5 of that
        // string plus the salt suffix is taken, and characters 4 to 11 of its hex become rand. The
        // result is rootUrl + "?" + "cid=A&vid=B&uid=C&tm=12345&rand=" + those 8 characters. An
        // MD5 string that is empty or no longer than 12 leaves rand empty.
        String tempUrl = paramUrl + "&tm=" + System.currentTimeMillis() / 1000;
        String md5Str = MD5Utils.getMD5EncodedString(tempUrl + "&SIGN_SALT_PLACEHOLDER");
        String rand = "";
        if (!TextUtils.isEmpty(md5Str) && md5Str.length() > 12) {
            rand = md5Str.substring(4, 12);
        }
        tempUrl = rootUrl + "?" + tempUrl + "&rand=" + rand;
        return tempUrl;
    }

    /**
     * 通过分类id获取分类/专题视频列表第一个（近期）分页的url地址
     *
     * @param cateId
     * @return
     */
    private String getJsonFirstPageUrlFromPid(int cateId) {
        // The pid is sent empty, which asks for the newest page.
        String tempUrl = "cate=" + cateId + "&pid=" + "&count=" + mPageSize + "&cid="
                + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid;
        return createUrl2Md5("http://video-list.example/item/next", tempUrl);
    }

    /**
     * 通过分类id和分页id（pid）获取分类/专题视频列表下个分页的url地址
     *
     * @param cateId
     * @param pid
     * @return
     */
    private String getJsonNextPageUrlFromPid(int cateId, int pid) {
        // Asks for the mPageSize videos that follow pid.
        String tempUrl = "cate=" + cateId + "&pid=" + pid + "&count=" + mPageSize
                + "&cid=" + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid;
        return createUrl2Md5("http://video-list.example/item/next", tempUrl);
    }

    /**
     * 通过分类id和分页id（pid）获取历史视频所在分页的url地址
     *
     * @param cateId
     * @param pid
     * @return
     */
    private String getJsonHistoryUrlFromPid(int cateId, int pid) {
        // Same query as the next-page url plus self=1, the flag that gotoHistoryVideo relies on to
        // get the page holding the history video.
        String tempUrl = "cate=" + cateId + "&pid=" + pid + "&count=" + mPageSize
                + "&cid=" + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid
                + "&self=1";
        return createUrl2Md5("http://video-list.example/item/next", tempUrl);
    }

    /**
     * 获取分类id中 pid页前20视频的url地址
     *
     * @param cateId
     * @param pid
     * @return
     */
    private String getJsonPrePageUrlFromPid20(int cateId, int pid) {
        // Sends pid with count to the previous-page endpoint.
        String tempUrl = "cate=" + cateId + "&pid=" + pid + "&count=" + mPageSize + "&cid="
                + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid;
        return createUrl2Md5("http://video-list.example/item/priv", tempUrl);
    }

    /**
     * 获取分类id中 pid页之前更新视频的url地址
     *
     * @param cateId
     * @param pid
     * @return
     */
    private String getJsonPrePageUrlFromPid(int cateId, int pid) {
        // Sends no count, so the server decides how many newer videos come back.
        String tempUrl = "cate=" + cateId + "&pid=" + pid + "&cid="
                + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&" + mUid;
        return createUrl2Md5("http://video-list.example/item/new", tempUrl);
    }

    /**
     * 获取视频点击播放计数的url地址
     *
     * @param cateId  分类
     * @param vid     视频
     * @param clicked 是否已显示给用户
     * @return
     */
    private String getVidoePlayUrl(int cateId, int vid, int clicked) {
        // In this query "vid" carries the video's own id, not appId.VER_ID as in the other
        // queries. clicked receives the playaction that started the video.
        String tempUrl = "cate=" + cateId + "&vid=" + vid + "&cid="
                + appId.CHANNEL_ID + "&clicked=" + clicked + "&" + mUid;
        return createUrl2Md5("http://video-click.example/item", tempUrl);
    }

    /**
     * 通过分类id和分页id（pid）从服务器获取下个分页数据
     *
     * @param cateId
     * @param pid
     */
    private void getVideoNextPageData(final int cateId, int pid) {
        // Set.add returns false while an earlier request for this category is still pending, so
        // repeated last-row selections send only one request. Both callbacks remove the entry so
        // the next page can be asked for.
        if (!setCateNextLoading.add(cateId)) {
            return;
        }
        String url = getJsonNextPageUrlFromPid(cateId, pid);
        LogUtils.e(getClass(), "向下分页url= " + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                LogUtils.e("获取下一页网络分类" + cateId + "的视频列表失败");
                LogUtils.e(getClass(), errorMsg);
                setCateNextLoading.remove(cateId);
                HashMap<String, String> map = new HashMap<>();
                map.put("cateid", cateId + "");
                MobclickAgent.onEvent(mContext, "key_get_video_list_error", map);
                reportError(3, cateId, errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("获取下一页网络分类" + cateId + "的视频列表成功");
                LogUtils.e(getClass(), responseInfo.result);
                setCateNextLoading.remove(cateId);
                ArrayList<VideoInfo> getList = JsonUtils.parseVideoJson(responseInfo.result, mContext, mTabPosition, false);
                if (getList != null && getList.size() > 0) {
                    // Appended pages go into the cache and, if the category is shown, to the end
                    // of the adapter. They are not saved to the DB, and the loading panel is not
                    // used.
                    ArrayList<VideoInfo> temp = mapListVideos.get(cateId);
                    if (temp == null) {
                        mapListVideos.put(cateId, getList);
                    } else {
                        temp.addAll(getList);
                        mapListVideos.put(cateId, temp);
                    }
                    if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                        videoAdapter.addDataNext(getList);
                    }
                }
            }
        });
    }

    /**
     * 检测分类id中分页id（pid）向前更新的视频
     *
     * @param cateId
     * @param pid
     */
    private void getVideoPrePageData(final int cateId, int pid) {
        String url = getJsonPrePageUrlFromPid(cateId, pid);
        LogUtils.e(getClass(), "向上分页url= " + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                LogUtils.e("获取上一页网络分类" + cateId + "的视频列表失败");
                LogUtils.e(getClass(), errorMsg);
                // Setting the timestamp to 0 lets the next visit to this category retry the check
                // at once.
                mapCatePreTime.put(cateId, 0l);
                HashMap<String, String> map = new HashMap<>();
                map.put("cateid", cateId + "");
                MobclickAgent.onEvent(mContext, "key_get_video_list_error", map);
                reportError(3, cateId, errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("获取上一页网络分类" + cateId + "的视频列表成功");
                LogUtils.e(getClass(), responseInfo.result);
                ArrayList<VideoInfo> getList = JsonUtils.parseVideoJson(responseInfo.result, mContext, mTabPosition, true);
                if (getList != null && getList.size() > 0) {
                    // Newer videos are saved to the DB and inserted at the front of the cached
                    // list, so cache order stays newest first.
                    DBOperateUtils.saveAllVideoInfo(mContext, getList);
                    ArrayList<VideoInfo> temp = mapListVideos.get(cateId);
                    if (temp == null) {
                        mapListVideos.put(cateId, getList);
                    } else {
                        temp.addAll(0, getList);
                        mapListVideos.put(cateId, temp);
                    }
                    // The guard against -1 keeps get() off index -1 after clearPlayState. Example:
                    // playing row 3 when 5 newer videos arrive moves the play index to 8, the same
                    // video now shifted down.
                    if (mPlayPositionCate != -1 && categoryInfos.get(mPlayPositionCate).getCateId() == cateId) {
                        mPlayPositionVideo = mPlayPositionVideo + getList.size();
                    }
                    if (categoryInfos.get(mSelectPositionCate).getCateId() == cateId) {
                        // The play marker moves before addDataPre inserts the rows, so the marker
                        // and the inserted rows line up. The toast with the count appears only for
                        // the shown category.
                        if (mSelectPositionCate == mPlayPositionCate) {
                            videoAdapter.setPalyPosition(mPlayPositionVideo);
                        }
                        videoAdapter.addDataPre(getList);
                        ToastUtils.showAnToast(mContext, categoryInfos.get(mSelectPositionCate).getCateName() + "更新了" + getList.size() + "个新视频");
                    }
                }
            }
        });
    }

    /**
     * 获取需要播放视频的地址，优先读取DB缓存，否则访问服务器
     *
     * @param sid
     */
    protected void getPlayUrls(final String sid, final int playaction) {
        LogUtils.e("获取播放视频的url sid = " + sid);
        // 优先从DB中查看是否已存储
        UrlInfo urlInfoTemp = DBOperateUtils.findUrlInfoBySid(mContext, sid);
        // A stored UrlInfo is used only if its url list is non-null. It then plays at once with no
        // request.
        if (urlInfoTemp != null) {
            if (urlInfoTemp.getUrl(mContext) != null) {
                LogUtils.e("读取Db缓存url成功 sid = " + sid);
                mUrlInfo = urlInfoTemp;
                openVideo(playaction);
                return;
            }
        }
        LogUtils.e("读取Db缓存url失败 sid = " + sid);
        // playaction goes into the url request, so the server sees whether the play was a click
        // (1) or automatic (0).
        String url = createUrl2Md5("http://video-url.example/url", "sid=" + sid
                + "&cid=" + appId.CHANNEL_ID + "&vid=" + appId.VER_ID + "&playaction=" + playaction + "&" + mUid);
        LogUtils.e("视频播放获取地址 url = " + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                LogUtils.e("获取播放视频的url sid = " + sid + "失败");
                LogUtils.e(getClass(), errorMsg);
                // Clears the previous url so it cannot be replayed, reports the failed video, then
                // moves on to the next video until every video of the list has failed in a row.
                mUrlInfo = null;
                if (mVideoInfo != null) {
                    reportError(4, mVideoInfo.getVid(), errorMsg);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("vid", mVideoInfo.getVid() + "");
                    MobclickAgent.onEvent(mContext, "key_get_video_url_error", map);
                }
                // Example with 3 videos: the first failure makes the count 1 and opens the next
                // video, the second makes it 2 and opens the next, and the third makes it 3, which
                // is not below 3, so it stops. A successful openVideo resets the count to 0.
                if (++mUrlFailCount < videoInfos.size()) {
                    openNextVideo(playaction);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e(getClass(), responseInfo.result);
                LogUtils.e("获取播放视频的url sid = " + sid + "成功");
                UrlInfo urlInfoTemp = JsonUtils.parseVideoUrlsJson(responseInfo.result, mContext, sid);
                // A response without usable urls is reported with the raw response text and, like
                // a failure, skips to the next video.
                if (urlInfoTemp != null && urlInfoTemp.getUrl(mContext) != null) {
                    mUrlInfo = urlInfoTemp;
                    openVideo(playaction);
                } else {
                    if (mVideoInfo != null) {
                        reportError(4, mVideoInfo.getVid(), responseInfo.result);
                    }
                    if (++mUrlFailCount < videoInfos.size()) {
                        openNextVideo(playaction);
                    }
                }
            }
        });
    }

    /**
     * 播放清晰版本的一个视频
     */
    public void openDefinitionVideo() {
        // Replays the urls already held in mUrlInfo from their first segment with playaction 1. It
        // makes no new url request.
        openVideo(1);
    }

    private void openVideo(int playaction) {
        // Does nothing unless categories, videos and mVideoInfo exist. A missing mUrlInfo moves on
        // to the next video instead. Without a listener nothing plays and the failure count is not
        // reset.
        if (categoryInfos != null && categoryInfos.size() > 0) {
            if (videoInfos != null && videoInfos.size() > 0) {
                if (mVideoInfo != null) {
                    mVideoUrlIndex = 0;
                    if (mUrlInfo != null) {
                        if (pageVideoChangeListener != null) {
                            mUrlFailCount = 0;
                            // Always starts from segment 0. openNextUrlVideo then plays the later
                            // segments.
                            String videoPlay = mUrlInfo.getUrl(mContext).get(0);
                            StringBuffer videoIntroBuf = new StringBuffer();
                            // updateTime is in seconds and is multiplied by 1000L for the
                            // millisecond formatter. Example: 86400 becomes 86,400,000 ms. The
                            // long multiply keeps large second values from overflowing int.
                            videoIntroBuf.append(FormatUtils.formatDateDay(mVideoInfo.getUpdateTime() * 1000L));
                            videoIntroBuf.append(" ");
                            videoIntroBuf.append(mVideoInfo.getvFrom());
                            pageVideoChangeListener.setNewVideoPage(videoPlay, mUrlInfo.getUrlImg(), 1000, mVideoInfo.getTitle(), mVideoInfo.getIntro(), videoIntroBuf.toString(), mVideoInfo.getvLength(), mTabPosition);
                            // 存储到播放历史
                            savePlayHistory();
                            // 播放次数统计
                            String videoUrl = getVidoePlayUrl(mVideoInfo.getCateId(), mVideoInfo.getVid(), playaction);
                            videoPlayTimes(videoUrl);
                        }
                    } else {
                        openNextVideo(playaction);
                    }
                }
            }
        }
    }

    private void savePlayHistory() {
        // Needs a play category, because the history entry takes its category name from
        // categoryInfos at mPlayPositionCate, while the cateId comes from the video.
        if (mVideoInfo != null && mPlayPositionCate >= 0) {
            CategoryInfo categoryInfo = categoryInfos.get(mPlayPositionCate);
            VideoHistory videoHistory = new VideoHistory();
            videoHistory.setTabId(mTabPosition);
            videoHistory.setVid(mVideoInfo.getVid());
            videoHistory.setPid(mVideoInfo.getPid());
            videoHistory.setSid(mVideoInfo.getSid());
            videoHistory.setCateId(mVideoInfo.getCateId());
            videoHistory.setvCount(mVideoInfo.getvCount());
            videoHistory.setvLength(mVideoInfo.getvLength());
            videoHistory.setvTime(mVideoInfo.getvTime());
            videoHistory.setTitle(mVideoInfo.getTitle());
            videoHistory.setvCover(mVideoInfo.getvCover());
            videoHistory.setIntro(mVideoInfo.getIntro());
            videoHistory.setvFrom(mVideoInfo.getvFrom());
            videoHistory.setUpdateTime(mVideoInfo.getUpdateTime());
            // lastUpdateTime is stamped with the save time in milliseconds, and videoSum is always
            // 1.
            videoHistory.setLastUpdateTime(System.currentTimeMillis());
            videoHistory.setVideoSum(1L);
            videoHistory.setCateName(categoryInfo.getCateName());
            DBOperateUtils.saveVideoHistory(mContext, videoHistory);
        }
    }

    private void videoPlayTimes(String url) {
        LogUtils.e(getClass(), "提交视频播放次数" + url);
        // Fire and forget: both outcomes are only logged and change no state.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                LogUtils.e("提交视频播放次数失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("提交视频播放次数成功");
                LogUtils.e(getClass(), responseInfo.result);
            }
        });
    }

    /**
     * For errors with no id, such as codes 1 and 2, the id is passed as 0 and is not added to the
     * url.
     */
    private void reportError(int err, String errorInfo) {
        reportError(err, 0, errorInfo);
    }

    /**
     * 上报错误
     *
     * @param err       错误码
     * @param id        错误码为3、4、5时附带的id
     * @param errorInfo 错误详情
     *                  错误类型err定义
     *                  1	下载分类列表失败，一般是本地网络连接错误
     *                  2	下载今日专题列表失败，一般是本地网络连接错误
     *                  3	下载视频列表失败，一般服务器端链接错误系统内部错误
     *                  4	点击视频播放，下载url出错，一般服务器端链接错误系统内部错误
     *                  5	点击视频播放，下载url出错，一般本地网络连接错误
     */
    public void reportError(int err, int id, String errorInfo) {
        String childUrl = "aid=" + appId.APP_ID + "&vid=" + appId.VER_ID + "&cid=" + appId.CHANNEL_ID + "&" + mUid + "&err=" + err;
        // Only codes 3, 4 and 5 append "&id=". Code 3 carries a cateId and code 4 a video vid.
        switch (err) {
            case 3:
            case 4:
            case 5:
                childUrl += "&id=" + id;
                break;
        }
        LogUtils.e("childUrl = " + childUrl);
        String url = createUrl2Md5("http://report-error.example/video/", childUrl);
        LogUtils.e(getClass(), "上报错误的url = " + url);
        RequestParams params = new RequestParams();
        try {
            // The error text is sent as the raw POST body, while the url carries the signed
            // parameters. If building the entity throws, the request is still sent with no body.
            StringEntity entity = new StringEntity(errorInfo);
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String errorMsg) {
                LogUtils.e("上报错误失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("上报错误成功");
                LogUtils.e(getClass(), responseInfo.result);
            }
        });

    }

    public void openPreVideo(int playaction) {
        if (categoryInfos != null && categoryInfos.size() > 0) {
            if (videoInfos != null && videoInfos.size() > 0) {
                // In the playing category it steps back one row, and at row 0 or with nothing
                // playing it shows a toast and stops. If another category is shown, that
                // category's row 0 starts instead.
                if (mPlayPositionCate == mSelectPositionCate) {
                    if (mPlayPositionVideo == -1 || mPlayPositionVideo == 0) {
                        ToastUtils.showAnToast(mContext, "已经是第一个了");
                        return;
                    }
                    mPlayPositionVideo--;
                } else {
                    mPlayPositionVideo = 0;
                    mPlayPositionCate = mSelectPositionCate;
                    categoryAdapter.setPalyPosition(mPlayPositionCate);
                }
                changeVideoFocusPosition();
                mVideoInfo = videoInfos.get(mPlayPositionVideo);
                videoAdapter.setPalyPosition(mPlayPositionVideo);
                getPlayUrls(mVideoInfo.getSid(), playaction);

            }
        }
    }

    /**
     * 打开下一个视频
     */
    public void openNextVideo(int playaction) {
        if (categoryInfos != null && categoryInfos.size() > 0) {
            if (videoInfos != null && videoInfos.size() > 0) {
                // The choice depends on the shown category, not the playing one. On the cibn
                // category it only marks that category as playing and tells the listener.
                int cateId = categoryInfos.get(mSelectPositionCate).getCateId();
                if (cateId == 10000) {
                    mPlayPositionCate = mSelectPositionCate;
                    categoryAdapter.setPalyPosition(mPlayPositionCate);
                    if (pageVideoChangeListener != null) {
                        pageVideoChangeListener.setCIBNPlayState();
                    }
                } else {
                    if (mPlayPositionCate == mSelectPositionCate) {
                        // Wraps around. Example: with 20 videos, row 19, the last, goes to row 0,
                        // and -1 (nothing playing) also goes to 0. A different shown category
                        // starts at its row 0.
                        if (mPlayPositionVideo == -1 || mPlayPositionVideo == videoInfos.size() - 1) {
                            mPlayPositionVideo = 0;
                        } else {
                            mPlayPositionVideo++;
                        }
                    } else {
                        mPlayPositionVideo = 0;
                        mPlayPositionCate = mSelectPositionCate;
                        categoryAdapter.setPalyPosition(mPlayPositionCate);
                    }
                    changeVideoFocusPosition();
                    mVideoInfo = videoInfos.get(mPlayPositionVideo);
                    videoAdapter.setPalyPosition(mPlayPositionVideo);
                    getPlayUrls(mVideoInfo.getSid(), playaction);
                }
            }
        }
    }

    /**
     * 播放当前视频的下一段url，没有则打开下一个视频
     */
    public void openNextUrlVideo() {
        if (categoryInfos != null && categoryInfos.size() > 0) {
            if (videoInfos != null && videoInfos.size() > 0) {
                // Example: a video with 3 url segments starts at index 0. Calls move it to 1 and
                // 2. The next call makes 3, which is not below 3, so the index resets and the next
                // video opens with playaction 0. A null mUrlInfo goes straight to the next video.
                mVideoUrlIndex++;
                if (mUrlInfo != null && mVideoUrlIndex < mUrlInfo.getUrl(mContext).size()) {
                    if (pageVideoChangeListener != null) {
                        pageVideoChangeListener.setNewSectionVideoPage(mUrlInfo.getUrl(mContext).get(mVideoUrlIndex));
                    }
                } else {
                    mVideoUrlIndex = 0;
                    openNextVideo(0);
                }
            }
        }
    }

    private void getMemoryCIBNList(final int cateId) {
        // A non-empty in-memory list is shown as is. Otherwise the DB is used, after a GET to the
        // fixed cibn endpoint when the stored time is older than GET_MAIN_CIBN_TIMEINTERVAL.
        if (cibnInfos != null && cibnInfos.size() > 0) {
            cibnAdapter.setData(cibnInfos);
        } else {
            long lastTime = SharedPrefreUtils.getLong(mContext, "key_main_cibn_lasttime1");
            boolean isRefresh = Math.abs(lastTime - System.currentTimeMillis()) > Constant.GET_MAIN_CIBN_TIMEINTERVAL;
            if (isRefresh) {
                showLoading();
                String url = "http://s.epg.ott.cibntv.net/epg/web/v40/program!getIndexList.action?templateId=00080000000000000000000000000050&menuId=4";
                LogUtils.e(getClass(), "获取CIBN数据" + url);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException httpException, String errorMsg) {
                        LogUtils.e("获取CIBN数据失败");
                        ArrayList<CIBNInfo> getList = (ArrayList<CIBNInfo>) DBOperateUtils.findAllCIBNInfo(mContext);
                        if (getList != null && getList.size() > 0) {
                            cibnAdapter.setData(getList);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("获取CIBN数据成功");
                        LogUtils.e(getClass(), responseInfo.result);
                        // The response is parsed and then rows are read back from the DB. On
                        // failure the DB is read unchanged, and the loading panel hides in both
                        // cases.
                        JsonUtils.parseCIBNJson(responseInfo.result, mContext);
                        ArrayList<CIBNInfo> getList = (ArrayList<CIBNInfo>) DBOperateUtils.findAllCIBNInfo(mContext);
                        if (getList != null && getList.size() > 0) {
                            cibnAdapter.setData(getList);
                        }
                        hideLoading();
                    }
                });
            } else {
                ArrayList<CIBNInfo> getList = (ArrayList<CIBNInfo>) DBOperateUtils.findAllCIBNInfo(mContext);
                if (getList != null && getList.size() > 0) {
                    cibnAdapter.setData(getList);
                }
            }
        }
    }

    private void hideCIBN() {
        // Keeps exactly one of the video list and the cibn list visible: this shows the video
        // list, and showCIBN does the reverse.
        if (list_cibn.getVisibility() == View.VISIBLE) {
            list_cibn.setVisibility(View.GONE);
        }
        if (list_video.getVisibility() == View.GONE) {
            list_video.setVisibility(View.VISIBLE);
        }
    }

    private void showCIBN() {
        if (list_cibn.getVisibility() == View.GONE) {
            list_cibn.setVisibility(View.VISIBLE);
        }
        if (list_video.getVisibility() == View.VISIBLE) {
            list_video.setVisibility(View.GONE);
        }
    }
}
