/*
 * Holds string keys used as event names and parameter names, grouped by their comments into click
 * actions, play counts and fetch or playback errors, plus the parameter names for a category id
 * and a video id.
 */
package com.elralio.cibntv.focus;

public class ConstantReport {
    //普通传递参数
    public static final String KEY_CATEID = "cateid";

    //用户类型
    public static final String KEY_CLICK_CATEGORY = "key_click_category";
    public static final String KEY_CLICK_MENU_SHOW = "key_click_menu_show";
    public static final String KEY_CLICK_MENU_PAUSE = "key_click_menu_pause";
    public static final String KEY_RESTORE_HISTORY = "key_restore_history";
    public static final String KEY_CLICK_DEFINITION = "key_click_definition";
    public static final String KEY_CLICK_HISTORY_BUTTON = "key_click_history_button";


    public static final String KEY_VIDEO_SMALL2BIG = "key_video_small2big";


    //视频播放
    public static final String KEY_VIDEO_PLAY_COUNT = "key_video_play_count";
    //传递vid
    public static final String KEY_VID = "vid";

    //错误信息
    //视频播放错误
    public static final String KEY_VIDEO_PLAY_ERROR = "key_video_play_error";
    //获取频道列表错误
    public static final String KEY_GET_CATEGORY_ERROR = "key_get_category_error";
    //获取专辑错误
    public static final String KEY_GET_ALBUM_ERROR = "key_get_album_error";
    //获取视频列表错误
    public static final String KEY_GET_VIDEO_LIST_ERROR = "key_get_video_list_error";
    //获取视频地址错误
    public static final String KEY_GET_VIDEO_URL_ERROR = "key_get_video_url_error";



}
