/*
 * Seeds the local database from bundled asset text files once per app version. initDbCache reads
 * the category list and seven per-category video lists for tab 0, then the topic list and nine
 * per-topic video lists for tab 1. readTextFromAssert supplies each text, and initDbCache passes
 * it to JsonUtils for parsing and to DBOperateUtils for storage.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;

import com.elralio.cibntv.focus.databases.VideoInfo;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.elralio.id.AppId;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtils {
    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; any
     * IOException, such as a missing asset, yields an empty string.
     */
    public static String readTextFromAssert(Context context, String fileName) {
        String result = "";
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void initDbCache(Context context) {
        LogUtils.e("init db cache start=========================");

        AppId appId = new AppId();

        // The stored version code is written only after every load finishes, so a run that stops
        // midway repeats on the next call.
        if (SharedPrefreUtils.getInt(context, "dbChaheCode", 0) != appId.VER_ID) {
            LogUtils.e("init db category cache ......");

            String cateJson = readTextFromAssert(context, "cate.txt");

            // Replaces every tab-0 category row; text that fails to parse leaves the table as it
            // was.
            JsonUtils.parseCateJson(cateJson, context, 0);

            int[] cateArray = new int[]{1, 2, 3, 4, 5, 6, 7};

            for (int i = 0; i < cateArray.length; i++) {
                LogUtils.e("init db category cache cateid = " + cateArray[i]);
                String tempCateJson = readTextFromAssert(context, "cate" + cateArray[i] + ".txt");

                // Passing true also stores the file's timestamp under a key built from the first
                // item's category id.
                ArrayList<VideoInfo> videoInfos = JsonUtils.parseVideoJson(tempCateJson, context, 0, true);

                // Old rows for this id are removed only when the asset yields videos, so an empty
                // or broken file keeps the previous rows.
                if (null != videoInfos && videoInfos.size() > 0) {
                    DBOperateUtils.removeAllVideoInfo(context, 0, cateArray[i]);
                    DBOperateUtils.saveAllVideoInfo(context, videoInfos);
                }

            }

            LogUtils.e("init db topic cache ......");

            String topicJson = readTextFromAssert(context, "topic.txt");

            JsonUtils.parseCateJson(topicJson, context, 1);

            int[] topicArray = new int[]{1003, 1004, 1002, 1005, 1006, 1009, 1012, 1001, 1010};

            for (int i = 0; i < topicArray.length; i++) {
                LogUtils.e("init db topic cache cateid = " + topicArray[i]);

                String tempCateJson = readTextFromAssert(context, "topic" + topicArray[i] + ".txt");

                ArrayList<VideoInfo> videoInfos = JsonUtils.parseVideoJson(tempCateJson, context, 1, true);

                if (null != videoInfos && videoInfos.size() > 0) {
                    DBOperateUtils.removeAllVideoInfo(context, 1, topicArray[i]);
                    DBOperateUtils.saveAllVideoInfo(context, videoInfos);
                }

            }

            SharedPrefreUtils.putInt(context, "dbChaheCode", appId.VER_ID);

        }
        LogUtils.e("init db cache end=========================");
    }


}
