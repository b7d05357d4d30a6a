/*
 * Robolectric tests of ActivityHistory, fed by plays made in ActivityMain under a 1920x1080
 * television configuration. The first test creates history by playing videos in two tabs. It then
 * opens history through main's for-result start and picks a row. The two activities are built
 * separately, so the history result is handed to main by hand with receiveResult. The database is
 * reset before each test, so history starts empty.
 */
package com.elralio.cibntv.focus;

import static com.elralio.cibntv.focus.MainTest.M;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elralio.cibntv.focus.databases.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        TestApp.resetDatabase();
    }

    /** Job 8: history lists two plays newest first with category names; the older one replays from its own page. */
    @Test
    public void pickReplaysOlderVideo() throws Exception {
        // Plays 1025 then 1023 in one tab-0 category, then 10033 in tab 1. History keeps one row
        // per tab and category, so two rows are expected, with the topic row newest.
        Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        MainTest.awaitPlay(main, M + "1025/normal/1.mp4");
        MainTest.click(MainTest.list(main, 0, R.id.page_list_video), 2);
        MainTest.awaitPlay(main, M + "1023/normal/1.mp4");
        main.findViewById(R.id.main_tv_tab_topic).performClick();
        MainTest.click(MainTest.list(main, 1, R.id.page_list_video), 0);
        MainTest.awaitPlay(main, M + "10033/normal/1.mp4");
        main.findViewById(R.id.main_ib_history).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity history = Robolectric.buildActivity(ActivityHistory.class, request.intent).setup().get();
        GridView grid = history.findViewById(R.id.history_gv);
        assertEquals(2, grid.getCount());
        assertEquals("两会", cateName(grid, 0));
        assertEquals("国内", cateName(grid, 1));
        // Row 1 is the older tab-0 entry, whose latest video is 1023 rather than 1025.
        MainTest.click(grid, 1);
        assertTrue(history.isFinishing());
        // Delivers the finished history activity's result code and intent to main's result
        // handling.
        shadowOf(main).receiveResult(request.intent, shadowOf(history).getResultCode(),
                shadowOf(history).getResultIntent());
        MainTest.awaitPlay(main, M + "1023/normal/1.mp4");
        // Main switches back to tab 0 and reloads that category's list with 1023 at the top.
        assertEquals(View.VISIBLE, MainTest.page(main, 0).getVisibility());
        assertEquals(View.GONE, MainTest.page(main, 1).getVisibility());
        assertEquals(1023, ((VideoInfo) MainTest.list(main, 0, R.id.page_list_video).getItemAtPosition(0)).getVid());
        // The reload request carries category 1 and pid 123 together with self=1.
        assertTrue(TestApp.server().requests().stream().anyMatch(r -> r.contains("cate=1&pid=123&") && r.contains("&self=1")));
    }

    /**
     * Asks the adapter for a fresh row view instead of reading a laid-out child, so any row can be
     * read whether or not it is on screen.
     */
    private static String cateName(GridView grid, int row) {
        View item = grid.getAdapter().getView(row, null, grid);
        return ((TextView) item.findViewById(R.id.history_tv_cate_name)).getText().toString();
    }

    /** Job 8: with no history the empty text shows instead of the grid. */
    @Test
    public void emptyHistory() {
        // Built with no intent and an empty database, so there is no row to show.
        Activity history = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_tv_null).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.history_gv).getVisibility());
    }
}
