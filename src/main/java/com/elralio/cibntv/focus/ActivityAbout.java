/*
 * An about screen for a TV app that shows the app's own version and a list of companion apps, each
 * with a button to download, install or launch it. onCreate injects the views and sizes them in
 * initSize. Each onResume then checks the installed packages and the APK files in app storage to
 * decide each button's label and state. A click reads the button's tag to decide whether to start
 * a download, open the installer or launch the app. Download callbacks report progress and
 * completion to a main-thread Handler, which updates the percentage and opens the installer. The
 * button tags and a per-app SharedPreferences flag are the state these steps share.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.cibntv.focus.bean.DownloadBean;
import com.elralio.cibntv.focus.bean.GroupDownloadBean;
import com.elralio.cibntv.focus.download.DownloadAgent4Custom;
import com.elralio.cibntv.focus.download.DownloadCallback;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FontUtils;
import com.elralio.cibntv.focus.utils.InstallUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.elralio.cibntv.focus.utils.StorageUtils;
import com.elralio.cibntv.focus.utils.ToastUtils;
import com.elralio.cibntv.focus.view.MButtonRectangle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Each companion row follows the same pattern: a package name, a download URL, a "downloaded"
 * preference key, a message id and a button whose tag holds its APP_STATE, so adding a row means
 * adding all five plus the matching branches in initSize, onResume, handleMessage and onClick.
 */
public class ActivityAbout extends Activity implements View.OnClickListener {

    /**
     * Package names serve two purposes: they are checked with InstallUtils.isInstalled and passed
     * to InstallUtils.startApp, and with ".apk" appended they name the downloaded file in app
     * storage.
     */
    private final static String PKGNAME_HISPEED = "com.elralio.hispeed";
    private final static String PKGNAME_WEATHER = "com.elralio.weathertv";
    private final static String PKGNAME_ALBUM = "com.elralio.albumsxk";
    /**
     * This row is the only one with two names: PKGNAME_CIBN1 is used for the installed check and
     * the launch, while PKGNAME_CIBN1_FILE names the APK on disk, so the two must not be swapped.
     */
    private final static String PKGNAME_CIBN1 = "cn.cibntv.ott";
    private final static String PKGNAME_CIBN1_FILE = "cn.cibntv.ott.file";
    private final static String PKGNAME_CIBN2 = "com.appTV1shop.cibn_otttv";
    private final static String PKGNAME_CIBN3 = "com.tea.tv.room";

    /**
     * Preference keys for the CIBN rows; each flag is set to true only from the download's
     * onSucceed, so a file on disk with the flag false is treated as an unfinished download.
     */
    private final static String SP_CIBN1_DOWNLOADED = "cibn1_downloaded";
    private final static String SP_CIBN2_DOWNLOADED = "cibn2_downloaded";
    private final static String SP_CIBN3_DOWNLOADED = "cibn3_downloaded";
    /**
     * Download sources for the three CIBN rows; the other three rows' URLs are declared near the
     * end of the class.
     */
    private final static String URL_DOWNLAOD_CIBN1 = "http://apps1.tvplatform.example:82/009408630039879328063.apk";
    private final static String URL_DOWNLAOD_CIBN2 = "http://ams.tvplatform.example/apps/jinrilianbo1020.apk";
    private final static String URL_DOWNLAOD_CIBN3 = "http://ams.tvplatform.example/apps/TEATVRoom_0.17.0_zhengshi_10176.apk";

    @ViewInject(R.id.about_ll_out)
    private LinearLayout about_ll_out;
    @ViewInject(R.id.about_ll_top)
    private LinearLayout about_ll_top;
    @ViewInject(R.id.about_iv_icon)
    private ImageView about_iv_icon;
    @ViewInject(R.id.about_tv_app_name)
    private TextView about_tv_app_name;
    @ViewInject(R.id.about_tv_version)
    private TextView about_tv_version;
    @ViewInject(R.id.about_tv_about_des)
    private TextView about_tv_about_des;
    @ViewInject(R.id.about_tv_elralio_home)
    private TextView about_tv_elralio_home;

    /**
     * Row views for the first companion app: icon, title and action button; the weather and album
     * groups below follow the same layout.
     */
    @ViewInject(R.id.about_ll_hispeed)
    private LinearLayout about_ll_hispeed;
    @ViewInject(R.id.about_iv_icon_hispeed)
    private ImageView about_iv_icon_hispeed;
    @ViewInject(R.id.about_tv_speedup)
    private TextView about_tv_speedup;
    @ViewInject(R.id.about_mbtn_speedup)
    private MButtonRectangle about_mbtn_speedup;

    @ViewInject(R.id.about_ll_weathertv)
    private LinearLayout about_ll_weathertv;
    @ViewInject(R.id.about_iv_icon_weathertv)
    private ImageView about_iv_icon_weathertv;
    @ViewInject(R.id.about_tv_weather)
    private TextView about_tv_weather;
    @ViewInject(R.id.about_mbtn_weather)
    private MButtonRectangle about_mbtn_weather;

    @ViewInject(R.id.about_ll_album)
    private LinearLayout about_ll_album;
    @ViewInject(R.id.about_iv_icon_album)
    private ImageView about_iv_icon_album;
    @ViewInject(R.id.about_tv_album)
    private TextView about_tv_album;
    @ViewInject(R.id.about_mbtn_album)
    private MButtonRectangle about_mbtn_album;

    @ViewInject(R.id.about_tv_company)
    private TextView about_tv_company;
    @ViewInject(R.id.about_tv_company_home)
    private TextView about_tv_company_home;
    @ViewInject(R.id.about_tv_cooperation)
    private TextView about_tv_cooperation;
    @ViewInject(R.id.about_tv_cibn_home)
    private TextView about_tv_cibn_home;

    /**
     * The CIBN rows use the same icon, title and button trio, but initSize gives their titles a
     * fixed width instead of WRAP_CONTENT.
     */
    @ViewInject(R.id.about_ll_cibn1)
    private LinearLayout about_ll_cibn1;
    @ViewInject(R.id.about_iv_icon_cibn1)
    private ImageView about_iv_icon_cibn1;
    @ViewInject(R.id.about_tv_cibn1)
    private TextView about_tv_cibn1;
    @ViewInject(R.id.about_mbtn_cibn1)
    private MButtonRectangle about_mbtn_cibn1;

    @ViewInject(R.id.about_iv_icon_cibn2)
    private ImageView about_iv_icon_cibn2;
    @ViewInject(R.id.about_tv_cibn2)
    private TextView about_tv_cibn2;
    @ViewInject(R.id.about_mbtn_cibn2)
    private MButtonRectangle about_mbtn_cibn2;
    @ViewInject(R.id.about_ll_cibn2)
    private LinearLayout about_ll_cibn2;

    @ViewInject(R.id.about_iv_icon_cibn3)
    private ImageView about_iv_icon_cibn3;
    @ViewInject(R.id.about_tv_cibn3)
    private TextView about_tv_cibn3;
    @ViewInject(R.id.about_mbtn_cibn3)
    private MButtonRectangle about_mbtn_cibn3;
    @ViewInject(R.id.about_ll_cibn3)
    private LinearLayout about_ll_cibn3;

    /**
     * Holds the activity itself; every InstallUtils, SharedPrefreUtils, FontUtils and DensityUtil
     * call in this class is passed this context.
     */
    private Context mContext;
    /**
     * Scratch holders reused over and over by initSize; each assignment replaces the previous
     * view's params, so they hold no lasting meaning.
     */
    LayoutParams pRl = null;
    LinearLayout.LayoutParams pLl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_about);
        // Injection has to come after setContentView so that the annotated ids resolve within this
        // layout, and before initSize, which dereferences every injected view.
        ViewUtils.inject(this);
        mContext = this;
        // initSize also sets appStoragePath, which onResume and onClick need; this works because
        // the lifecycle always runs onCreate before onResume.
        initSize();
    }

    /**
     * Sizes every view in code through DensityUtil.px41080p and the FontUtils sizes, and registers
     * this activity as the click listener for the six buttons and the company link.
     */
    private void initSize() {
        // Sets the directory where downloads are saved and where onResume and the installer look
        // for "<package>.apk"; all three places build the same path, so it must be set before any
        // of them runs.
        appStoragePath = StorageUtils.getAppStorage(mContext).getAbsolutePath();

        // Here LayoutParams means RelativeLayout.LayoutParams, so this cast assumes the view sits
        // in a RelativeLayout; if the layout file changes the parent type, the cast throws
        // ClassCastException.
        pRl = (LayoutParams) about_ll_out.getLayoutParams();
        pRl.width = DensityUtil.px41080p(mContext, 1500);
        pRl.height = LayoutParams.WRAP_CONTENT;
        about_ll_out.setLayoutParams(pRl);

        // These views sit inside LinearLayouts, so their params are cast to
        // LinearLayout.LayoutParams; using the wrong class for a given parent throws at runtime.
        pLl = (LinearLayout.LayoutParams) about_ll_top.getLayoutParams();
        pLl.width = LayoutParams.WRAP_CONTENT;
        pLl.height = DensityUtil.px41080p(mContext, 120);
        about_ll_top.setLayoutParams(pLl);

        pLl = (LinearLayout.LayoutParams) about_iv_icon.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 80);
        pLl.height = DensityUtil.px41080p(mContext, 80);
        pLl.rightMargin = DensityUtil.px41080p(mContext, 20);
        about_iv_icon.setLayoutParams(pLl);

        about_tv_app_name.setTextSize(FontUtils.getMiddleFont(mContext));
        about_tv_version.setTextSize(FontUtils.getMiddleFont(mContext));

        // Wraps the version name in full-width parentheses; for a versionName of "2.3" the label
        // reads "（v2.3）", and it reads "（v1.0.0）" if the package lookup fails.
        about_tv_version.setText("（v" + getVersion(mContext) + "）");

        about_tv_about_des.setTextSize(FontUtils.getMiddleFont(mContext));

        pRl = (LayoutParams) about_tv_elralio_home.getLayoutParams();
        pRl.topMargin = DensityUtil.px41080p(mContext, 30);
        about_tv_elralio_home.setLayoutParams(pRl);
        about_tv_elralio_home.setTextSize(FontUtils.getSmaillFont(mContext));

        pRl = (LayoutParams) about_ll_hispeed.getLayoutParams();
        pRl.topMargin = DensityUtil.px41080p(mContext, 80);
        about_ll_hispeed.setLayoutParams(pRl);

        pLl = (LinearLayout.LayoutParams) about_iv_icon_hispeed.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 70);
        pLl.height = DensityUtil.px41080p(mContext, 70);
        about_iv_icon_hispeed.setLayoutParams(pLl);

        // A single spacing value, computed once, sets the gap between icon, title and button in
        // every companion row.
        int margin = DensityUtil.px41080p(mContext, 20);
        pLl = (LinearLayout.LayoutParams) about_tv_speedup.getLayoutParams();
        pLl.width = LayoutParams.WRAP_CONTENT;
        pLl.height = LayoutParams.WRAP_CONTENT;
        pLl.leftMargin = margin;
        about_tv_speedup.setLayoutParams(pLl);
        about_tv_speedup.setTextSize(FontUtils.getLargeFont(mContext));

        pLl = (LinearLayout.LayoutParams) about_mbtn_speedup.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 160);
        pLl.height = DensityUtil.px41080p(mContext, 100);
        pLl.leftMargin = margin;
        about_mbtn_speedup.setLayoutParams(pLl);
        about_mbtn_speedup.setTextSize(FontUtils.getSmaillFont(mContext));
        // The speedup button, like the others, starts without a tag; onResume gives it one before
        // the user can act on it.
        about_mbtn_speedup.setOnClickListener(this);

        pLl = (LinearLayout.LayoutParams) about_iv_icon_weathertv.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 70);
        pLl.height = DensityUtil.px41080p(mContext, 70);
        about_iv_icon_weathertv.setLayoutParams(pLl);

        pLl = (LinearLayout.LayoutParams) about_tv_weather.getLayoutParams();
        pLl.width = LayoutParams.WRAP_CONTENT;
        pLl.height = LayoutParams.WRAP_CONTENT;
        pLl.leftMargin = margin;
        about_tv_weather.setLayoutParams(pLl);
        about_tv_weather.setTextSize(FontUtils.getLargeFont(mContext));

        pLl = (LinearLayout.LayoutParams) about_mbtn_weather.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 160);
        pLl.height = DensityUtil.px41080p(mContext, 100);
        pLl.leftMargin = margin;
        about_mbtn_weather.setLayoutParams(pLl);
        about_mbtn_weather.setTextSize(FontUtils.getSmaillFont(mContext));
        about_mbtn_weather.setOnClickListener(this);

        pLl = (LinearLayout.LayoutParams) about_iv_icon_album.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 70);
        pLl.height = DensityUtil.px41080p(mContext, 70);
        about_iv_icon_album.setLayoutParams(pLl);

        pLl = (LinearLayout.LayoutParams) about_tv_album.getLayoutParams();
        pLl.width = LayoutParams.WRAP_CONTENT;
        pLl.height = LayoutParams.WRAP_CONTENT;
        pLl.leftMargin = margin;
        about_tv_album.setLayoutParams(pLl);
        about_tv_album.setTextSize(FontUtils.getLargeFont(mContext));

        pLl = (LinearLayout.LayoutParams) about_mbtn_album.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 160);
        pLl.height = DensityUtil.px41080p(mContext, 100);
        pLl.leftMargin = margin;
        about_mbtn_album.setLayoutParams(pLl);
        about_mbtn_album.setTextSize(FontUtils.getSmaillFont(mContext));
        about_mbtn_album.setOnClickListener(this);

        about_tv_company.setTextSize(FontUtils.getSmaillFont(mContext));
        about_tv_company_home.setTextSize(FontUtils.getSmaillFont(mContext));
        // Only this TextView, not the descriptive texts around it, reacts to clicks; onClick opens
        // ActivityWebView for it.
        about_tv_company_home.setOnClickListener(this);
        // setFlags replaces all of the paint's flags with the underline flag, which is why
        // anti-aliasing is switched back on in the next call.
        about_tv_company_home.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        about_tv_company_home.getPaint().setAntiAlias(true);

        about_tv_cooperation.setTextSize(FontUtils.getSmaillFont(mContext));

        pRl = (LayoutParams) about_tv_cibn_home.getLayoutParams();
        pRl.topMargin = DensityUtil.px41080p(mContext, 30);
        about_tv_cibn_home.setLayoutParams(pRl);
        about_tv_cibn_home.setTextSize(FontUtils.getSmaillFont(mContext));

        pRl = (LayoutParams) about_ll_cibn1.getLayoutParams();
        pRl.topMargin = DensityUtil.px41080p(mContext, 80);
        about_ll_cibn1.setLayoutParams(pRl);

        pLl = (LinearLayout.LayoutParams) about_iv_icon_cibn1.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 70);
        pLl.height = DensityUtil.px41080p(mContext, 70);
        about_iv_icon_cibn1.setLayoutParams(pLl);

        pLl = (LinearLayout.LayoutParams) about_tv_cibn1.getLayoutParams();
        // CIBN titles get a fixed width rather than WRAP_CONTENT, so the buttons in these three
        // rows line up even when the titles differ in length.
        pLl.width = DensityUtil.px41080p(mContext, 320);
        pLl.height = LayoutParams.WRAP_CONTENT;
        pLl.leftMargin = margin;
        about_tv_cibn1.setLayoutParams(pLl);
        about_tv_cibn1.setTextSize(FontUtils.getLargeFont(mContext));

        pLl = (LinearLayout.LayoutParams) about_mbtn_cibn1.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 160);
        pLl.height = DensityUtil.px41080p(mContext, 100);
        pLl.leftMargin = margin;
        about_mbtn_cibn1.setLayoutParams(pLl);
        about_mbtn_cibn1.setTextSize(FontUtils.getSmaillFont(mContext));
        about_mbtn_cibn1.setOnClickListener(this);

        pLl = (LinearLayout.LayoutParams) about_iv_icon_cibn2.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 70);
        pLl.height = DensityUtil.px41080p(mContext, 70);
        about_iv_icon_cibn2.setLayoutParams(pLl);

        pLl = (LinearLayout.LayoutParams) about_tv_cibn2.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 320);
        pLl.height = LayoutParams.WRAP_CONTENT;
        pLl.leftMargin = margin;
        about_tv_cibn2.setLayoutParams(pLl);
        about_tv_cibn2.setTextSize(FontUtils.getLargeFont(mContext));

        pLl = (LinearLayout.LayoutParams) about_mbtn_cibn2.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 160);
        pLl.height = DensityUtil.px41080p(mContext, 100);
        pLl.leftMargin = margin;
        about_mbtn_cibn2.setLayoutParams(pLl);
        about_mbtn_cibn2.setTextSize(FontUtils.getSmaillFont(mContext));
        about_mbtn_cibn2.setOnClickListener(this);

        pLl = (LinearLayout.LayoutParams) about_iv_icon_cibn3.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 70);
        pLl.height = DensityUtil.px41080p(mContext, 70);
        about_iv_icon_cibn3.setLayoutParams(pLl);

        pLl = (LinearLayout.LayoutParams) about_tv_cibn3.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 320);
        pLl.height = LayoutParams.WRAP_CONTENT;
        pLl.leftMargin = margin;
        about_tv_cibn3.setLayoutParams(pLl);
        about_tv_cibn3.setTextSize(FontUtils.getLargeFont(mContext));

        pLl = (LinearLayout.LayoutParams) about_mbtn_cibn3.getLayoutParams();
        pLl.width = DensityUtil.px41080p(mContext, 160);
        pLl.height = DensityUtil.px41080p(mContext, 100);
        pLl.leftMargin = margin;
        about_mbtn_cibn3.setLayoutParams(pLl);
        about_mbtn_cibn3.setTextSize(FontUtils.getSmaillFont(mContext));
        about_mbtn_cibn3.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Updates each button from the device's current state every time the screen comes back,
        // for example after returning from the system installer. On the first resume the tags are
        // still null, which is not STATE_LOADING, so every row is evaluated.
        state = (APP_STATE) about_mbtn_speedup.getTag();
        // A row whose download is running is skipped, so its percentage label and LOADING tag are
        // not overwritten while callbacks are still arriving.
        if (state != APP_STATE.STATE_LOADING) {
            // Same path that the download writes to and installApp reads from: appStoragePath +
            // "/" + package + ".apk".
            File file_speed = new File(appStoragePath + "/" + PKGNAME_HISPEED + ".apk");
            // Once the app is installed the button becomes a launch button; any leftover APK is
            // removed and its flag cleared, so a later uninstall leads back to download instead of
            // install.
            if (InstallUtils.isInstalled(mContext, PKGNAME_HISPEED)) {
                about_mbtn_speedup.setText("启动");
                about_mbtn_speedup.setTag(APP_STATE.STATE_START);
                if (file_speed.exists()) {
                    SharedPrefreUtils.putBoolean(mContext, SP_HISPEED_DOWNLOADED, false);
                    file_speed.delete();
                    ToastUtils.showAnToast(mContext, "杰兔加速安装文件已经自动清除");
                }
            } else if (file_speed.exists()) {
                // The flag is true only after onSucceed. For example, the user leaves at 40%, the
                // process dies, and the file remains with the flag false; this branch then offers
                // a fresh download.
                if (SharedPrefreUtils.getBoolean(mContext, SP_HISPEED_DOWNLOADED, false)) {
                    about_mbtn_speedup.setText("安装");
                    about_mbtn_speedup.setTag(APP_STATE.STATE_INSTALL);
                } else {
                    about_mbtn_speedup.setText("下载");
                    about_mbtn_speedup.setTag(APP_STATE.STATE_DOWNLOAD);
                    // Deletes the partial file so the next download starts from an empty path.
                    file_speed.delete();
                }
            } else {
                about_mbtn_speedup.setText("下载");
                about_mbtn_speedup.setTag(APP_STATE.STATE_DOWNLOAD);
            }
        }

        state = (APP_STATE) about_mbtn_weather.getTag();
        if (state != APP_STATE.STATE_LOADING) {
            File file_weather = new File(appStoragePath + "/" + PKGNAME_WEATHER + ".apk");
            if (InstallUtils.isInstalled(mContext, PKGNAME_WEATHER)) {
                about_mbtn_weather.setText("启动");
                about_mbtn_weather.setTag(APP_STATE.STATE_START);
                if (file_weather.exists()) {
                    SharedPrefreUtils.putBoolean(mContext, SP_WEATHERTV_DOWNLOADED, false);
                    file_weather.delete();
                    ToastUtils.showAnToast(mContext, "杰兔天气安装文件已经自动清除");
                }
            } else if (file_weather.exists()) {
                if (SharedPrefreUtils.getBoolean(mContext, SP_WEATHERTV_DOWNLOADED, false)) {
                    about_mbtn_weather.setText("安装");
                    about_mbtn_weather.setTag(APP_STATE.STATE_INSTALL);
                } else {
                    about_mbtn_weather.setText("下载");
                    about_mbtn_weather.setTag(APP_STATE.STATE_DOWNLOAD);
                    file_weather.delete();
                }
            } else {
                about_mbtn_weather.setText("下载");
                about_mbtn_weather.setTag(APP_STATE.STATE_DOWNLOAD);
            }
        }

        state = (APP_STATE) about_mbtn_album.getTag();
        if (state != APP_STATE.STATE_LOADING) {
            File file_album = new File(appStoragePath + "/" + PKGNAME_ALBUM + ".apk");
            if (InstallUtils.isInstalled(mContext, PKGNAME_ALBUM)) {
                about_mbtn_album.setText("启动");
                about_mbtn_album.setTag(APP_STATE.STATE_START);
                if (file_album.exists()) {
                    SharedPrefreUtils.putBoolean(mContext, SP_ALBUM_DOWNLOADED, false);
                    file_album.delete();
                    ToastUtils.showAnToast(mContext, "杰兔画报安装文件已经自动清除");
                }
            } else if (file_album.exists()) {
                if (SharedPrefreUtils.getBoolean(mContext, SP_ALBUM_DOWNLOADED, false)) {
                    about_mbtn_album.setText("安装");
                    about_mbtn_album.setTag(APP_STATE.STATE_INSTALL);
                } else {
                    about_mbtn_album.setText("下载");
                    about_mbtn_album.setTag(APP_STATE.STATE_DOWNLOAD);
                    file_album.delete();
                }
            } else {
                about_mbtn_album.setText("下载");
                about_mbtn_album.setTag(APP_STATE.STATE_DOWNLOAD);
            }
        }

        state = (APP_STATE) about_mbtn_cibn1.getTag();
        if (state != APP_STATE.STATE_LOADING) {
            // Unlike the other rows, the file is named from PKGNAME_CIBN1_FILE while the installed
            // check uses PKGNAME_CIBN1.
            File file_cibn1 = new File(appStoragePath + "/" + PKGNAME_CIBN1_FILE + ".apk");
            if (InstallUtils.isInstalled(mContext, PKGNAME_CIBN1)) {
                about_mbtn_cibn1.setText("启动");
                about_mbtn_cibn1.setTag(APP_STATE.STATE_START);
                if (file_cibn1.exists()) {
                    SharedPrefreUtils.putBoolean(mContext, SP_CIBN1_DOWNLOADED, false);
                    // The CIBN rows remove a leftover file silently; only the first three rows
                    // show a toast.
                    file_cibn1.delete();
                }
            } else if (file_cibn1.exists()) {
                if (SharedPrefreUtils.getBoolean(mContext, SP_CIBN1_DOWNLOADED, false)) {
                    about_mbtn_cibn1.setText("安装");
                    about_mbtn_cibn1.setTag(APP_STATE.STATE_INSTALL);
                } else {
                    about_mbtn_cibn1.setText("下载");
                    about_mbtn_cibn1.setTag(APP_STATE.STATE_DOWNLOAD);
                    file_cibn1.delete();
                }
            } else {
                about_mbtn_cibn1.setText("下载");
                about_mbtn_cibn1.setTag(APP_STATE.STATE_DOWNLOAD);
            }
        }

        state = (APP_STATE) about_mbtn_cibn2.getTag();
        if (state != APP_STATE.STATE_LOADING) {
            File file_cibn2 = new File(appStoragePath + "/" + PKGNAME_CIBN2 + ".apk");
            if (InstallUtils.isInstalled(mContext, PKGNAME_CIBN2)) {
                about_mbtn_cibn2.setText("启动");
                about_mbtn_cibn2.setTag(APP_STATE.STATE_START);
                if (file_cibn2.exists()) {
                    SharedPrefreUtils.putBoolean(mContext, SP_CIBN2_DOWNLOADED, false);
                    file_cibn2.delete();
                }
            } else if (file_cibn2.exists()) {
                if (SharedPrefreUtils.getBoolean(mContext, SP_CIBN2_DOWNLOADED, false)) {
                    about_mbtn_cibn2.setText("安装");
                    about_mbtn_cibn2.setTag(APP_STATE.STATE_INSTALL);
                } else {
                    about_mbtn_cibn2.setText("下载");
                    about_mbtn_cibn2.setTag(APP_STATE.STATE_DOWNLOAD);
                    file_cibn2.delete();
                }
            } else {
                about_mbtn_cibn2.setText("下载");
                about_mbtn_cibn2.setTag(APP_STATE.STATE_DOWNLOAD);
            }
        }

        state = (APP_STATE) about_mbtn_cibn3.getTag();
        if (state != APP_STATE.STATE_LOADING) {
            File file_cibn3 = new File(appStoragePath + "/" + PKGNAME_CIBN3 + ".apk");
            if (InstallUtils.isInstalled(mContext, PKGNAME_CIBN3)) {
                about_mbtn_cibn3.setText("启动");
                about_mbtn_cibn3.setTag(APP_STATE.STATE_START);
                if (file_cibn3.exists()) {
                    SharedPrefreUtils.putBoolean(mContext, SP_CIBN3_DOWNLOADED, false);
                    file_cibn3.delete();
                }
            } else if (file_cibn3.exists()) {
                if (SharedPrefreUtils.getBoolean(mContext, SP_CIBN3_DOWNLOADED, false)) {
                    about_mbtn_cibn3.setText("安装");
                    about_mbtn_cibn3.setTag(APP_STATE.STATE_INSTALL);
                } else {
                    about_mbtn_cibn3.setText("下载");
                    about_mbtn_cibn3.setTag(APP_STATE.STATE_DOWNLOAD);
                    file_cibn3.delete();
                }
            } else {
                about_mbtn_cibn3.setText("下载");
                about_mbtn_cibn3.setTag(APP_STATE.STATE_DOWNLOAD);
            }
        }

        // The button refresh runs before super.onResume, and the two analytics agents are notified
        // after it.
        super.onResume();
        // Paired with the onPause calls below so that the analytics libraries can track how long
        // this screen is shown.
        MobclickAgent.onResume(this);
        ElralioAnalysisAgent.onResume();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume for both analytics agents; no download is stopped here, so downloads
        // keep running while the screen is paused.
        super.onPause();
        MobclickAgent.onPause(this);
        ElralioAnalysisAgent.onPause();
    }

    /**
     * 获取本地软件版本号
     */
    private String getVersion(Context context) {
        // Fallback returned when the package lookup throws NameNotFoundException.
        String version = "1.0.0";
        try {
            // Looks up this app's own package, flags 0, just to read its versionName.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Set once in initSize and read by onResume, the handler and onClick to build every APK path.
     */
    private String appStoragePath;
    /**
     * Scratch copy of whichever button tag was read last; onResume and onClick overwrite it before
     * every comparison, so it keeps no state between calls.
     */
    private APP_STATE state;

    // 显示下载进度，下载完成后安装
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the messages the download callbacks post. Each what value names a row (0 to
            // 5, matching the MSG_UPDATE_ constants), arg1 0 means progress with the percent in
            // arg2, and arg1 1 means the download finished.
            switch (msg.what) {
            case MSG_UPDATE_HISPEED_DOWNLOADING: {
                // Progress: obtainMessage(what, 0, 42) shows "42%" on that row's button while its
                // tag stays STATE_LOADING.
                if (msg.arg1 == 0) {
                    about_mbtn_speedup.setText(msg.arg2 + "%");
                } else {
                    // Completion: switching the tag off STATE_LOADING lets onResume relabel the
                    // button again, and a later click opens the installer instead of starting a
                    // new download; the text keeps the last percentage until then.
                    about_mbtn_speedup.setTag(APP_STATE.STATE_INSTALL);
                    // Opens the installer on the file the download saved; the path must match the
                    // file name given to DownloadBean in onClick.
                    InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_HISPEED + ".apk");
                }
                break;
            }
            case MSG_UPDATE_WEATHER_DOWNLOADING: {
                if (msg.arg1 == 0) {
                    about_mbtn_weather.setText(msg.arg2 + "%");
                } else {
                    about_mbtn_weather.setTag(APP_STATE.STATE_INSTALL);
                    InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_WEATHER + ".apk");
                }
                break;
            }
            case MSG_UPDATE_ALBUM_DOWNLOADING: {
                if (msg.arg1 == 0) {
                    about_mbtn_album.setText(msg.arg2 + "%");
                } else {
                    about_mbtn_album.setTag(APP_STATE.STATE_INSTALL);
                    InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_ALBUM + ".apk");
                }
                break;
            }
            case MSG_UPDATE_CIBN1_DOWNLOADING: {
                if (msg.arg1 == 0) {
                    about_mbtn_cibn1.setText(msg.arg2 + "%");
                } else {
                    about_mbtn_cibn1.setTag(APP_STATE.STATE_INSTALL);
                    InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_CIBN1_FILE + ".apk");
                }
                break;
            }
            case MSG_UPDATE_CIBN2_DOWNLOADING: {
                if (msg.arg1 == 0) {
                    about_mbtn_cibn2.setText(msg.arg2 + "%");
                } else {
                    about_mbtn_cibn2.setTag(APP_STATE.STATE_INSTALL);
                    InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_CIBN2 + ".apk");
                }
                break;
            }
            case MSG_UPDATE_CIBN3_DOWNLOADING: {
                if (msg.arg1 == 0) {
                    about_mbtn_cibn3.setText(msg.arg2 + "%");
                } else {
                    about_mbtn_cibn3.setTag(APP_STATE.STATE_INSTALL);
                    InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_CIBN3 + ".apk");
                }
                break;
            }
            default:
                break;
            }
        }
    };

    // 下载失败后恢复下载按钮，可以重新下载
    private void downloadFailed(final MButtonRectangle button) {
        // Posted through the handler, which was built on the main thread when the activity was
        // created, so the button change runs on that thread no matter which thread reports the
        // failure.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Putting the tag back to STATE_DOWNLOAD lets onResume manage the row again and
                // lets the next click start a new download.
                button.setTag(APP_STATE.STATE_DOWNLOAD);
                button.setText("下载");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button's tag selects the action: DOWNLOAD starts a download, INSTALL opens the
        // installer on the saved APK, START launches the installed package. LOADING, or a null
        // tag, matches none of the branches, so a click during a download does nothing.
        switch (v.getId()) {
        case R.id.about_mbtn_speedup: {
            state = (APP_STATE) v.getTag();
            if (state == APP_STATE.STATE_DOWNLOAD) {
                // The tag switches to LOADING before the download starts, so a second click cannot
                // start a duplicate and onResume leaves the row alone.
                about_mbtn_speedup.setTag(APP_STATE.STATE_LOADING);
                about_mbtn_speedup.setText("0%");
                // A new agent is created for every download; the callback keeps its own row's
                // button and message id, so several rows can download at once.
                DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
                // The file name given here, package plus ".apk", together with appStoragePath as
                // the target directory, produces exactly the path that onResume and the install
                // calls expect.
                dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, URL_DOWNLAOD_HISPEED, PKGNAME_HISPEED + ".apk"), new DownloadCallback() {
                    @Override
                    public void onSucceed(String filePath) {
                        // The flag is written before the completion message so that onResume
                        // already sees the file as complete when the installer returns.
                        SharedPrefreUtils.putBoolean(mContext, SP_HISPEED_DOWNLOADED, true);
                        handler.obtainMessage(MSG_UPDATE_HISPEED_DOWNLOADING, 1, 0).sendToTarget();
                    }

                    @Override
                    public void onLoading(long total, long current, int percent) {
                        // Only the percent goes into the message; total and current are dropped.
                        handler.obtainMessage(MSG_UPDATE_HISPEED_DOWNLOADING, 0, percent).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        // On failure only the button is reset; the flag is never set, so if a
                        // partial file remains, the next onResume deletes it.
                        downloadFailed(about_mbtn_speedup);
                    }
                }), appStoragePath);
            } else if (state == APP_STATE.STATE_INSTALL) {
                // STATE_INSTALL is set by onResume when a complete file is present, or by the
                // handler after a successful download.
                InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_HISPEED + ".apk");
            } else if (state == APP_STATE.STATE_START) {
                // STATE_START is set only by onResume after InstallUtils.isInstalled reports the
                // package.
                InstallUtils.startApp(mContext, PKGNAME_HISPEED);
            }
            break;
        }

        case R.id.about_mbtn_weather: {
            state = (APP_STATE) v.getTag();
            if (state == APP_STATE.STATE_DOWNLOAD) {
                about_mbtn_weather.setTag(APP_STATE.STATE_LOADING);
                about_mbtn_weather.setText("0%");
                DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
                dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, URL_DOWNLAOD_WEATHERTV, PKGNAME_WEATHER + ".apk"), new DownloadCallback() {
                    @Override
                    public void onSucceed(String filePath) {
                        SharedPrefreUtils.putBoolean(mContext, SP_WEATHERTV_DOWNLOADED, true);
                        handler.obtainMessage(MSG_UPDATE_WEATHER_DOWNLOADING, 1, 0).sendToTarget();
                    }

                    @Override
                    public void onLoading(long total, long current, int percent) {
                        handler.obtainMessage(MSG_UPDATE_WEATHER_DOWNLOADING, 0, percent).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        downloadFailed(about_mbtn_weather);
                    }
                }), appStoragePath);
            } else if (state == APP_STATE.STATE_INSTALL) {
                InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_WEATHER + ".apk");
            } else if (state == APP_STATE.STATE_START) {
                InstallUtils.startApp(mContext, PKGNAME_WEATHER);
            }
            break;
        }

        case R.id.about_mbtn_album: {
            state = (APP_STATE) v.getTag();
            if (state == APP_STATE.STATE_DOWNLOAD) {
                about_mbtn_album.setTag(APP_STATE.STATE_LOADING);
                about_mbtn_album.setText("0%");
                DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
                dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, URL_DOWNLAOD_ALBUM, PKGNAME_ALBUM + ".apk"), new DownloadCallback() {
                    @Override
                    public void onSucceed(String filePath) {
                        SharedPrefreUtils.putBoolean(mContext, SP_ALBUM_DOWNLOADED, true);
                        handler.obtainMessage(MSG_UPDATE_ALBUM_DOWNLOADING, 1, 0).sendToTarget();
                    }

                    @Override
                    public void onLoading(long total, long current, int percent) {
                        handler.obtainMessage(MSG_UPDATE_ALBUM_DOWNLOADING, 0, percent).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        downloadFailed(about_mbtn_album);
                    }
                }), appStoragePath);
            } else if (state == APP_STATE.STATE_INSTALL) {
                InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_ALBUM + ".apk");
            } else if (state == APP_STATE.STATE_START) {
                InstallUtils.startApp(mContext, PKGNAME_ALBUM);
            }
            break;
        }

        case R.id.about_tv_company_home: {
            // Opens the in-app web view and passes the page address through the "url" extra.
            startActivity(new Intent(mContext, ActivityWebView.class).putExtra("url", "http://www.appmaker.example"));
            break;
        }

        case R.id.about_mbtn_cibn1: {
            state = (APP_STATE) v.getTag();
            if (state == APP_STATE.STATE_DOWNLOAD) {
                about_mbtn_cibn1.setTag(APP_STATE.STATE_LOADING);
                about_mbtn_cibn1.setText("0%");
                DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
                // The downloaded file takes the PKGNAME_CIBN1_FILE name, matching the path
                // onResume checks and the install call below.
                dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, URL_DOWNLAOD_CIBN1, PKGNAME_CIBN1_FILE + ".apk"), new DownloadCallback() {
                    @Override
                    public void onSucceed(String filePath) {
                        SharedPrefreUtils.putBoolean(mContext, SP_CIBN1_DOWNLOADED, true);
                        handler.obtainMessage(MSG_UPDATE_CIBN1_DOWNLOADING, 1, 0).sendToTarget();
                    }

                    @Override
                    public void onLoading(long total, long current, int percent) {
                        handler.obtainMessage(MSG_UPDATE_CIBN1_DOWNLOADING, 0, percent).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        downloadFailed(about_mbtn_cibn1);
                    }
                }), appStoragePath);
            } else if (state == APP_STATE.STATE_INSTALL) {
                InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_CIBN1_FILE + ".apk");
            } else if (state == APP_STATE.STATE_START) {
                // Launches by PKGNAME_CIBN1, the same name onResume uses to detect the
                // installation.
                InstallUtils.startApp(mContext, PKGNAME_CIBN1);
            }
            break;
        }

        case R.id.about_mbtn_cibn2: {
            state = (APP_STATE) v.getTag();
            if (state == APP_STATE.STATE_DOWNLOAD) {
                about_mbtn_cibn2.setTag(APP_STATE.STATE_LOADING);
                about_mbtn_cibn2.setText("0%");
                DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
                dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, URL_DOWNLAOD_CIBN2, PKGNAME_CIBN2 + ".apk"), new DownloadCallback() {
                    @Override
                    public void onSucceed(String filePath) {
                        SharedPrefreUtils.putBoolean(mContext, SP_CIBN2_DOWNLOADED, true);
                        handler.obtainMessage(MSG_UPDATE_CIBN2_DOWNLOADING, 1, 0).sendToTarget();
                    }

                    @Override
                    public void onLoading(long total, long current, int percent) {
                        handler.obtainMessage(MSG_UPDATE_CIBN2_DOWNLOADING, 0, percent).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        downloadFailed(about_mbtn_cibn2);
                    }
                }), appStoragePath);
            } else if (state == APP_STATE.STATE_INSTALL) {
                InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_CIBN2 + ".apk");
            } else if (state == APP_STATE.STATE_START) {
                InstallUtils.startApp(mContext, PKGNAME_CIBN2);
            }
            break;
        }

        case R.id.about_mbtn_cibn3: {
            state = (APP_STATE) v.getTag();
            if (state == APP_STATE.STATE_DOWNLOAD) {
                about_mbtn_cibn3.setTag(APP_STATE.STATE_LOADING);
                about_mbtn_cibn3.setText("0%");
                DownloadAgent4Custom dlAgent = new DownloadAgent4Custom(mContext);
                dlAgent.addNewDownload(new GroupDownloadBean(0, new DownloadBean(0, URL_DOWNLAOD_CIBN3, PKGNAME_CIBN3 + ".apk"), new DownloadCallback() {
                    @Override
                    public void onSucceed(String filePath) {
                        SharedPrefreUtils.putBoolean(mContext, SP_CIBN3_DOWNLOADED, true);
                        handler.obtainMessage(MSG_UPDATE_CIBN3_DOWNLOADING, 1, 0).sendToTarget();
                    }

                    @Override
                    public void onLoading(long total, long current, int percent) {
                        handler.obtainMessage(MSG_UPDATE_CIBN3_DOWNLOADING, 0, percent).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        downloadFailed(about_mbtn_cibn3);
                    }
                }), appStoragePath);
            } else if (state == APP_STATE.STATE_INSTALL) {
                InstallUtils.installApp(mContext, appStoragePath + "/" + PKGNAME_CIBN3 + ".apk");
            } else if (state == APP_STATE.STATE_START) {
                InstallUtils.startApp(mContext, PKGNAME_CIBN3);
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * Values stored as button tags; STATE_LOADING marks an active download and is the one state
     * that onResume and onClick leave untouched.
     */
    private enum APP_STATE {
        STATE_DOWNLOAD, STATE_INSTALL, STATE_START, STATE_UPDATE, STATE_LOADING
    }

    /**
     * Download sources for the first three rows, each paired with its package name and preference
     * key.
     */
    private final static String URL_DOWNLAOD_HISPEED = "http://www.appmaker.example/for_albums/hispeed.apk";
    private final static String URL_DOWNLAOD_WEATHERTV = "http://www.appmaker.example/for_albums/WeatherTV.apk";
    private final static String URL_DOWNLAOD_ALBUM = "http://www.appmaker.example/for_albums/Albumsxk.apk";

    /**
     * Preference keys for the first three rows' "download complete" flags, which onResume reads to
     * tell a complete APK from a partial one.
     */
    private final static String SP_HISPEED_DOWNLOADED = "hispeed_downloaded";
    private final static String SP_WEATHERTV_DOWNLOADED = "weathertv_downloaded";
    private final static String SP_ALBUM_DOWNLOADED = "album_downloaded";
    /**
     * Message ids for the handler; they must stay distinct, since handleMessage routes progress
     * and completion to a button by this value alone.
     */
    private final static int MSG_UPDATE_HISPEED_DOWNLOADING = 0;
    private final static int MSG_UPDATE_WEATHER_DOWNLOADING = 1;
    private final static int MSG_UPDATE_ALBUM_DOWNLOADING = 2;
    private final static int MSG_UPDATE_CIBN1_DOWNLOADING = 3;
    private final static int MSG_UPDATE_CIBN2_DOWNLOADING = 4;
    private final static int MSG_UPDATE_CIBN3_DOWNLOADING = 5;
}
