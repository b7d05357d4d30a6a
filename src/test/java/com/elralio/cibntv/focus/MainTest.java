/*
 * Robolectric tests of ActivityMain on a 1920x1080 landscape television configuration, plus direct
 * tests of DBOperateUtils and UrlInfo rules. Each test resets the database and calls
 * TestApp.server() first. The static helpers reach a tab's page inside main_viewpage, its lists
 * and the VideoView's current URI, and HistoryTest reuses them. Tests that need different server
 * content write a temporary content file and start a second ContentServer on it. They point
 * http.proxyPort at that server and restore the property in finally, so later tests use the
 * default one.
 */
package com.elralio.cibntv.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elralio.cibntv.focus.databases.CategoryInfo;
import com.elralio.cibntv.focus.databases.UrlInfo;
import com.elralio.cibntv.focus.databases.VideoHistory;
import com.elralio.cibntv.focus.databases.VideoInfo;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.elralio.cibntv.focus.utils.FileUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MainTest {
    /**
     * Prefix of every media URL. Paths follow <vid>/<definition>/<segment>.mp4, as in
     * 1025/high/1.mp4.
     */
    static final String M = "http://media.example/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        TestApp.resetDatabase();
    }

    /**
     * Pages are the children of main_viewpage in tab order: 0 for news, 1 for topics.
     */
    static View page(Activity main, int tab) {
        return ((ViewGroup) main.findViewById(R.id.main_viewpage)).getChildAt(tab);
    }

    static ListView list(Activity main, int tab, int id) {
        return page(main, tab).findViewById(id);
    }

    /**
     * The URI last set on the VideoView's shadow; null before anything has played.
     */
    static String playing(Activity main) {
        return shadowOf((VideoView) main.findViewById(R.id.main_vs_layout_video)).getVideoURIString();
    }

    static void awaitPlay(Activity main, String url) throws Exception {
        TestApp.idleUntil(url, () -> url.equals(playing(main)));
    }

    /**
     * Waits until row has a laid-out child, then clicks it with row as both position and id. The
     * child index is row minus the first visible position, because only visible rows have
     * children; for row 2 with the first visible at 0, the index is 2.
     */
    static void click(AbsListView list, int row) throws Exception {
        TestApp.idleUntil("row " + row, () -> list.getChildCount() > row - list.getFirstVisiblePosition());
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    /**
     * Calls the VideoView's completion listener directly, as the end of a segment would.
     */
    static void complete(Activity main) {
        shadowOf((VideoView) main.findViewById(R.id.main_vs_layout_video)).getOnCompletionListener().onCompletion(null);
    }

    /** Job 3: news categories, first video in the stored definition after 1 s, counted, segments, next video, page two. */
    @Test
    public void newsTab() throws Exception {
        // Definition 2 chooses the high URLs, so 1025 plays as 1025/high/1.mp4.
        SharedPrefreUtils.putInt(app, "setting_definition", 2);
        // The count is read before start, so the later wait sees exactly one added play.
        int counted = TestApp.server().plays(1025);
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TextView title = main.findViewById(R.id.main_tv_video_title);
        TestApp.idleUntil("title", () -> title.length() > 0);
        assertEquals("新春走基层：边防哨所的年夜饭", title.getText().toString());
        // The title is shown before anything plays; playback begins after the delay.
        assertNull(playing(main));
        awaitPlay(main, M + "1025/high/1.mp4");
        ListView cates = list(main, 0, R.id.page_list_category);
        assertEquals(8, cates.getCount());
        assertEquals("国内", ((CategoryInfo) cates.getItemAtPosition(0)).getCateName());
        TestApp.idleUntil("play count", () -> TestApp.server().plays(1025) == counted + 1);
        assertEquals(1025, DBOperateUtils.findAllVideoHistory(app).get(0).getVid());
        // Ending segment 1 plays segment 2. Ending segment 2 moves to the next video, 1024, which
        // plays super because it has no high URL, as definitionFallback shows for url(2, n, null,
        // s).
        complete(main);
        awaitPlay(main, M + "1025/high/2.mp4");
        complete(main);
        awaitPlay(main, M + "1024/super/1.mp4");
        ListView videos = list(main, 0, R.id.page_list_video);
        assertEquals(20, videos.getCount());
        // Selecting the last of 20 rows loads the next page of 5, the last of which has pid 101.
        videos.setSelection(19);
        TestApp.idleUntil("page two", () -> videos.getCount() == 25);
        assertEquals(101, ((VideoInfo) videos.getItemAtPosition(24)).getPid());
    }

    /** Job 3: when no video of the list has a usable url, each one is asked for once and the tries stop. */
    @Test
    public void unplayableListStops() throws Exception {
        // One category with videos pid 1 to 3, none of which has a usable url.
        List<String> lines = new ArrayList<>(List.of("cate|1|国内"));
        for (int pid = 1; pid <= 3; pid++) {
            lines.add("video|1|" + pid + "|" + pid + "|s" + pid + "|f|1|60|t|1767765600|t|http://img.example/" + pid + ".png|i|||");
        }
        // content.data names the file the new ContentServer reads; it is cleared in finally.
        System.setProperty("content.data", Files.write(Files.createTempFile("content", ".txt"), lines).toString());
        ContentServer server = ContentServer.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Robolectric.buildActivity(ActivityMain.class).setup();
            // Counts only requests for video urls, one per attempt to resolve a video.
            Supplier<Long> tries = () -> server.requests().stream().filter(u -> u.startsWith("http://video-url.example/")).count();
            TestApp.idleUntil("three url requests", () -> tries.get() >= 3);
            // Once three requests have been seen, five more settle rounds follow, and the count
            // must still be 3, so no further attempts were made.
            for (int i = 0; i < 5; i++) {
                TestApp.settle();
            }
            assertEquals(3, (long) tries.get());
        } finally {
            System.setProperty("http.proxyPort", port);
            System.clearProperty("content.data");
        }
    }

    /** Job 4: the topics tab lists the topics and plays a clicked topic video. */
    @Test
    public void topicsTab() throws Exception {
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        awaitPlay(main, M + "1025/normal/1.mp4");
        // The tab click hides page 0; the topics list fills in asynchronously.
        main.findViewById(R.id.main_tv_tab_topic).performClick();
        assertEquals(View.GONE, page(main, 0).getVisibility());
        ListView topics = list(main, 1, R.id.page_list_category);
        TestApp.idleUntil("topics", () -> topics.getCount() == 9);
        assertEquals("两会", ((CategoryInfo) topics.getItemAtPosition(0)).getCateName());
        ListView videos = list(main, 1, R.id.page_list_video);
        // The count is read before the click, so exactly one added play is expected.
        int counted = TestApp.server().plays(10032);
        click(videos, 1);
        awaitPlay(main, M + "10032/normal/1.mp4");
        assertEquals("人民日报报道：政府工作报告十大看点。",
                ((TextView) main.findViewById(R.id.main_tv_video_des)).getText().toString());
        TestApp.idleUntil("play count", () -> TestApp.server().plays(10032) == counted + 1);
    }

    /** Job 5: category 10000 shows the CIBN list; a click downloads and installs the app (a failed download toasts), or opens it once installed. */
    @Test
    public void cibnChannel() throws Exception {
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        awaitPlay(main, M + "1025/normal/1.mp4");
        ListView cibn = list(main, 0, R.id.page_list_cibn);
        // Row 7 is category 10000, appended last to tab 0; selecting it shows page_list_cibn with
        // 4 rows.
        list(main, 0, R.id.page_list_category).setSelection(7);
        TestApp.idleUntil("cibn list", () -> cibn.getCount() == 4 && cibn.isShown());
        // A copy of the default content without the download URL line, so the download request
        // fails.
        List<String> lines = Files.readAllLines(Path.of("stubs/contentserver/content.txt"));
        lines.removeIf(line -> line.contains(Constant.URL_DOWNLAOD_CIBN));
        System.setProperty("content.data", Files.write(Files.createTempFile("content", ".txt"), lines).toString());
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(ContentServer.start().port()));
        try {
            click(cibn, 0);
            TestApp.idleUntil("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
            System.clearProperty("content.data");
        }
        assertEquals("CIBN应用下载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // After the failure the progress area is hidden and nothing has been started.
        assertEquals(View.GONE, main.findViewById(R.id.main_rl_download).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The default proxy is back, so the same row downloads and shows the detail and progress
        // area.
        click(cibn, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_iv_cibn_detail).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl_download).getVisibility());
        Intent install = TestApp.nextStarted(main);
        assertTrue(TestApp.server().requests().contains(Constant.URL_DOWNLAOD_CIBN));
        // Progress reached 100 and the progress area was hidden before the install intent.
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.mian_pb_download)).getProgress());
        assertEquals(View.GONE, main.findViewById(R.id.main_rl_download).getVisibility());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 150,000 bytes is the full size of the downloaded apk.
        assertEquals(150_000, new File(install.getData().getPath()).length());
        // With the package installed, a click on row 2 opens it instead of downloading.
        PackageInfo cibnApp = new PackageInfo();
        cibnApp.packageName = "cn.cibntv.ott";
        shadowOf(app.getPackageManager()).installPackage(cibnApp);
        click(cibn, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.cibntv.ott.Bootloader", open.getComponent().getClassName());
        assertEquals("OPEN_DETAIL", open.getStringExtra("action"));
        // actionParam carries that row's content id and type as JSON.
        assertEquals("{\"contentId\":\"88001\",\"type\":\"doc\"}", open.getStringExtra("actionParam"));
    }

    /** Job 13: fromType=wk with a category id from another app plays that category's first video, at start and on a new intent. */
    @Test
    public void jumpFromOutside() throws Exception {
        // Exported, so other apps can start it.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, ActivityMain.class), 0).exported);
        // palyUrl carries a category id; category 3 starts with video 3002.
        Intent intent = new Intent(app, ActivityMain.class).putExtra("fromType", "wk");
        ActivityController<ActivityMain> controller =
                Robolectric.buildActivity(ActivityMain.class, intent.putExtra("palyUrl", "3")).setup();
        awaitPlay(controller.get(), M + "3002/normal/1.mp4");
        // The new intent switches to category 5 and its first video, 5003, on the running
        // activity.
        controller.newIntent(new Intent(intent).putExtra("palyUrl", "5"));
        awaitPlay(controller.get(), M + "5003/normal/1.mp4");
        assertEquals(5003, ((VideoInfo) list(controller.get(), 0, R.id.page_list_video).getItemAtPosition(0)).getVid());
    }

    /** findNextPageVideos gives the 20 newest rows of one tab and category, then the rows below a pid. */
    @Test
    public void dbPagesByPid() {
        // Tab 0, category 1 gets pids 101 to 125. There is also one row in tab 1 and one in
        // category 2, and neither may appear in the pages.
        List<VideoInfo> rows = new ArrayList<>();
        for (int pid = 101; pid <= 125; pid++) {
            rows.add(video(0, 1, pid));
        }
        rows.add(video(1, 1, 200));
        rows.add(video(0, 2, 201));
        DBOperateUtils.saveAllVideoInfo(app, rows);
        // The first page holds the 20 highest pids, 125 down to 106.
        List<VideoInfo> first = DBOperateUtils.findNextPageVideos(app, 0, 1);
        assertEquals(20, first.size());
        assertEquals(125, first.get(0).getPid());
        assertEquals(106, first.get(19).getPid());
        // Paging below pid 106 gives the remaining 5 rows, 105 down to 101.
        List<VideoInfo> next = DBOperateUtils.findNextPageVideos(app, 0, 1, 106);
        assertEquals(5, next.size());
        assertEquals(105, next.get(0).getPid());
        assertEquals(101, next.get(4).getPid());
    }

    private static VideoInfo video(int tab, int cate, int pid) {
        VideoInfo v = new VideoInfo();
        v.setTabId(tab);
        v.setCateId(cate);
        v.setPid(pid);
        v.setVid(pid);
        return v;
    }

    /** saveVideoHistory keeps one row per tab and category, holding the latest video and a play count. */
    @Test
    public void historyRowPerCategory() {
        // Three saves hit tab 0, category 1, and one hits tab 1. The tab-0 row ends with the last
        // vid, 1004, and a count of 3, one per save; the tab-1 row holds 1003 with a count of 1.
        for (int[] h : new int[][] { { 0, 1, 1001 }, { 0, 1, 1002 }, { 1, 1, 1003 }, { 0, 1, 1004 } }) {
            VideoHistory history = new VideoHistory();
            history.setTabId(h[0]);
            history.setCateId(h[1]);
            history.setVid(h[2]);
            history.setVideoSum(1L);
            DBOperateUtils.saveVideoHistory(app, history);
        }
        List<VideoHistory> all = DBOperateUtils.findAllVideoHistory(app);
        assertEquals(2, all.size());
        for (VideoHistory history : all) {
            assertEquals(history.getTabId() == 0 ? 1004 : 1003, history.getVid());
            assertEquals(history.getTabId() == 0 ? 3 : 1, history.getVideoSum());
        }
    }

    /** findAllCategoryInfo appends category 10000 (影视剧) to tab 0 only. */
    @Test
    public void cibnCategoryOnTabZeroOnly() {
        List<CategoryInfo> saved = new ArrayList<>();
        for (int tab = 0; tab < 2; tab++) {
            CategoryInfo c = new CategoryInfo();
            c.setTabId(tab);
            c.setCateId(tab + 1);
            saved.add(c);
        }
        // One category per tab, with cate ids 1 and 2.
        DBOperateUtils.saveAllCategoryInfo(app, saved);
        List<CategoryInfo> news = DBOperateUtils.findAllCategoryInfo(app, 0);
        // Tab 0 reads 2 rows: its stored category and then 10000; tab 1 reads only its own.
        assertEquals(2, news.size());
        assertEquals(10000, news.get(1).getCateId());
        assertEquals("影视剧", news.get(1).getCateName());
        assertEquals(1, DBOperateUtils.findAllCategoryInfo(app, 1).size());
    }

    /** UrlInfo.getUrl takes the stored definition, else the next one in its fallback order. */
    @Test
    public void definitionFallback() {
        // Definition 0 tries normal, then high, then super; 1 tries high, then normal, then super;
        // 2 tries super, then high, then normal. Definition 7 still yields h here, and with no url
        // at all the result is null.
        assertEquals("n", url(0, "n", "h", null));
        assertEquals("h", url(1, "n", "h", null));
        assertEquals("h", url(2, "n", "h", null));
        assertEquals("n", url(1, "n", null, "s"));
        assertEquals("s", url(2, "n", null, "s"));
        assertEquals("h", url(0, null, "h", "s"));
        assertEquals("h", url(7, null, "h", "s"));
        assertEquals("n", url(2, "n", null, null));
        assertEquals("s", url(1, null, null, "s"));
        assertNull(url(0, null, null, null));
    }

    /**
     * Stores the definition and builds a UrlInfo from one-element JSON arrays. It returns the
     * first url of the list getUrl picks, or null. initUrls runs before getUrl.
     */
    private String url(int definition, String normal, String high, String superUrl) {
        SharedPrefreUtils.putInt(app, "setting_definition", definition);
        UrlInfo info = new UrlInfo();
        info.setUrlNormalJson(normal == null ? null : "[\"" + normal + "\"]");
        info.setUrlHighJson(high == null ? null : "[\"" + high + "\"]");
        info.setUrlSuperJson(superUrl == null ? null : "[\"" + superUrl + "\"]");
        info.initUrls();
        return info.getUrl(app) == null ? null : info.getUrl(app).get(0);
    }

    /** With the server unreachable, failed topic and video list requests show the seeded DB copy and it plays. */
    @Test
    public void failedListsShowDbCopy() throws Exception {
        // Seeds the database copy and resets the topic list time. It also saves urls for s1025, so
        // the first video can play without the server.
        FileUtils.initDbCache(app);
        SharedPrefreUtils.putLong(app, "key_main_topic_lasttime1", 0);
        UrlInfo url = new UrlInfo();
        url.setSid("s1025");
        url.setUrlNormalJson("[\"" + M + "1025/normal/1.mp4\"]");
        DBOperateUtils.saveUrlInfo(app, url);
        String port = System.getProperty("http.proxyPort");
        // The port is freed as this block ends, so every list request is refused and the database
        // copy is shown.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            awaitPlay(main, M + "1025/normal/1.mp4");
            // Twenty seeded tab-0 videos, nine seeded topics, and three videos in the first topic.
            assertEquals(20, list(main, 0, R.id.page_list_video).getCount());
            ListView topics = list(main, 1, R.id.page_list_category);
            TestApp.idleUntil("topics", () -> topics.getCount() == 9);
            ListView topicVideos = list(main, 1, R.id.page_list_video);
            TestApp.idleUntil("topic videos", () -> topicVideos.getCount() == 3);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
