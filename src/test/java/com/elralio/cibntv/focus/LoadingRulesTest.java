/*
 * Robolectric tests that call JsonUtils directly and read back the database and preferences,
 * without any activity. Each test starts from a reset database. ITEM is one complete video entry
 * whose count is null. It is used to check defaults and as the valid half of a list that is partly
 * bad.
 */
package com.elralio.cibntv.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elralio.cibntv.focus.databases.CategoryInfo;
import com.elralio.cibntv.focus.databases.LoadingAdInfo;
import com.elralio.cibntv.focus.databases.VideoInfo;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.elralio.cibntv.focus.utils.JsonUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingRulesTest {
    /**
     * Fields are all strings except a null count, which is what the default for a missing count is
     * checked against.
     */
    private static final String ITEM = "{\"cate_id\":\"1\",\"pid\":\"7\",\"vid\":\"7\",\"sid\":\"s7\",\"from\":\"f\","
            + "\"video_time\":\"t\",\"title\":\"t\",\"cover\":\"c\",\"intro\":\"i\",\"count\":null}";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        TestApp.resetDatabase();
    }

    /**
     * Builds an ad response with the given timestamp. A null id gives an empty list; any other id
     * gives one image at position 0.
     */
    private void parseAd(long timestamp, String id) {
        JsonUtils.parseLoadingAdInfo(ctx, "{\"timestamp\":" + timestamp + ",\"list\":[" + (id == null ? ""
                : "{\"pos\":0,\"end_time\":9,\"images\":[{\"id\":" + id + ",\"suffix\":\"png\","
                + "\"url\":\"http://img.example/ad/unnamed.png\",\"link\":\"l\"}]}") + "]}");
    }

    /**
     * Asserts that exactly one ad is stored for position 0 and returns its id.
     */
    private int storedAd() {
        List<LoadingAdInfo> ads = DBOperateUtils.findAllLoadingAdInfoListByPosition(ctx, 0);
        assertEquals(1, ads.size());
        return ads.get(0).getAd_Id();
    }

    /** The stored ads stay on an unchanged timestamp or an empty list and are replaced by a new list. */
    @Test
    public void adListReplacedOnlyByNewTimestampWithAds() {
        parseAd(1, "5");
        // Same timestamp 1, so the list holding id 6 is ignored and 5 remains.
        parseAd(1, "6");
        assertEquals(5, storedAd());
        // A new timestamp 2 with an empty list still keeps 5; only timestamp 2 with an ad replaces
        // it with 6.
        parseAd(2, null);
        assertEquals(5, storedAd());
        parseAd(2, "6");
        assertEquals(6, storedAd());
    }

    /** Bad JSON leaves the categories and the list time as they were, and parseVideoJson gives null. */
    @Test
    public void badJsonChangesNothing() {
        JsonUtils.parseCateJson("[{\"id\":\"1\",\"name\":\"国内\"}]", ctx, 0);
        // The second entry has no name, so the whole list is rejected. The size is 2 because
        // findAllCategoryInfo appends category 10000 to tab 0 after the stored 国内.
        JsonUtils.parseCateJson("[{\"id\":\"2\",\"name\":\"国际\"},{\"id\":\"3\"}]", ctx, 0);
        List<CategoryInfo> cates = DBOperateUtils.findAllCategoryInfo(ctx, 0);
        assertEquals(2, cates.size());
        assertEquals("国内", cates.get(0).getCateName());
        // One good item next to one holding only a pid makes the whole parse return null, not a
        // partial list.
        assertNull(JsonUtils.parseVideoJson("{\"timestamp\":5,\"items\":[" + ITEM + ",{\"pid\":\"x\"}]}", ctx, 0, true));
        assertNull(JsonUtils.parseVideoJson("[", ctx, 0, true));
        // cate1 still reads 0, so a rejected list never moves the stored list time.
        assertEquals(0, SharedPrefreUtils.getLong(ctx, "cate1"));
    }

    /** Missing count, duration and update time become 9999, 60 and now in seconds; the list time is kept in ms. */
    @Test
    public void videoDefaults() {
        // Timestamp 1767765600 in seconds is stored under cate1 as 1767765600000 in milliseconds.
        VideoInfo v = JsonUtils.parseVideoJson("{\"timestamp\":1767765600,\"items\":[" + ITEM + "]}", ctx, 0, true).get(0);
        assertEquals(9999, v.getvCount());
        assertEquals(60, v.getvLength());
        // The update time falls within 60 s of now, measured in seconds, not milliseconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - v.getUpdateTime()) < 60);
        assertEquals(1767765600000L, SharedPrefreUtils.getLong(ctx, "cate1"));
    }
}
