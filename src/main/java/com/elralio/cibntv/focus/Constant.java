/*
 * Holds shared constants: endpoint strings for the video list, click, play-address, error-report,
 * update and download services, fetch and cache intervals in milliseconds, and preference keys for
 * settings, last-fetch times and download flags.
 */
package com.elralio.cibntv.focus;

/**
 * Only static final fields and no methods; callers read them directly, e.g. both settings screens
 * use SP_SETTING_DEFINITION. The interval products are computed in int and stay in range, e.g.
 * 1000 * 60 * 60 * 24 = 86,400,000, well under 2^31 - 1, before widening to long.
 */
public class Constant {


    public static final String JSON_MAIN_TOPIC = "http://video-list.vendor.example/cate/albums";
    public static final String JSON_MAIN_CATE = "http://video-list.vendor.example/cate";


    // 分类接口
    public static final String JSON_CATE_PAGE_VIDEO_NEW = "http://video-list.vendor.example/item/new";
    public static final String JSON_CATE_PAGE_VIDEO_PRIV = "http://video-list.vendor.example/item/priv";
    public static final String JSON_CATE_PAGE_VIDEO_NEXT = "http://video-list.vendor.example/item/next";

    //点击量接口
    public static final String JSON_VIDEO_PLAY_URL = "http://video-click.vendor.example/item";

    //视频地址接口
    public static final String JSON_VIDEO_URLS = "http://video-url.vendor.example/url";

    //上报错误接口
    public static final String JSON_REPORT_ERROR = "http://report-error.vendor.example/video/";

    // 启动关键字
    public static final String URL_UPDATE_SERVICE = "http://update-info.vendor.example";

    // 启动关键字
    public static final String URL_LOADINGAD = "http://update-info.vendor.example";

    //更新地址
    public static final String URL_DOWNLAOD_ALBUM = "http://www.vendor.example/for_albums/Albumsxk.apk";
    public static final String URL_DOWNLAOD_WEATHERTV = "http://www.vendor.example/for_albums/WeatherTV.apk";
    public static final String URL_DOWNLAOD_SPEEDUP = "http://www.vendor.example/for_albums/hispeed.apk";

    //cibntv地址
    public static final String URL_DOWNLAOD_CIBN = "http://appsense1.ott.cibntv.net:82/009408630039879328063.apk";

    // 公司地址
    public static final String URL_COMPANY_HOME = "http://www.vendor.example";

    // 免责声明
    public static final String URL_DISCLAIMER = "http://bbs.forum.example/thread-137386-1-1.html";

    // 获取主页专辑时间间隔
    public static final long GET_MAIN_TOPIC_TIMEINTERVAL = 1000 * 60 * 60 * 4;

    // 获取主页中部时间间隔
    public static final long GET_MAIN_CIBN_TIMEINTERVAL = 1000 * 60 * 60 * 6;


    //云期看分类时间间隔
    public static final long GET_MAIN_CATE_TIMEINTERVAL = 1000 * 60 * 60 * 24;

    // 获取下一页视频集合时间间隔
    public static final long GET_PRE_VIDEO_TIMEINTERVAL = 1000 * 60 * 15;

    // 缓存时间间隔
    public static final long DB_CACHE_TIMEINTERVAL = 1000 * 60 * 60 * 6;

    public static final String KEY_MAIN_TOPIC_LASTTIME = "key_main_topic_lasttime1";
    public static final String KEY_MAIN_CIBN_LASTTIME = "key_main_cibn_lasttime1";
    public static final String KEY_MAIN_CATE_LASTTIME = "key_main_cate_lasttime1";

    // 页面配置信息
    public static final String SP_SETTING_DEFINITION = "setting_definition";
    /**
     * Holds a 0-based index into the two decoding labels shown by ActivitySetting.
     */
    public static final String SP_SETTING_DECODING = "setting_decoding";
    /**
     * ActivitySetting.saveState writes this key and the next only for rows with ids 2 and 3, which
     * that screen does not create.
     */
    public static final String SP_SETTING_BROWSING_MODE = "setting_browsing_mode";
    public static final String SP_SETTING_INFO_PUSHING = "setting_info_pushing";

    public static final String SP_LAST_CHECK_TIME_LOADING = "checktime_loading";
    public static final String SP_ID_GROUP = "id_group";

    //下载完成标识
    public static final String SP_ALBUM_DOWNLOADED = "album_downloaded";
    public static final String SP_CIBN_DOWNLOADED = "cibn_downloaded";
    public static final String SP_WEATHERTV_DOWNLOADED = "weathertv_downloaded";
    public static final String SP_HISPEED_DOWNLOADED = "hispeed_downloaded";

    public static final String CIBN_PACKAGE_NAME = "cn.cibntv.ott";


}
