/*
 * Robolectric tests of ActivityLoading, the start screen: first-start seeding, the no-network
 * path, and the stored ad with its countdown. Each test resets the database and calls
 * TestApp.server() first. The ad shown on a later start is the one downloaded during an earlier
 * start. Tests therefore wait until the ad image file exists before ending or relying on it. A
 * download still running could otherwise write into the next test's fresh database.
 */
package com.elralio.cibntv.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralio.cibntv.focus.databases.LoadingAdInfo;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        TestApp.resetDatabase();
    }

    /**
     * True once exactly one position-0 ad is stored and its image path points to an existing file.
     */
    private boolean adImageStored() {
        List<LoadingAdInfo> ads = DBOperateUtils.findAllLoadingAdInfoListByPosition(ctx, 0);
        return ads.size() == 1 && ads.get(0).getAdImgPath() != null && new File(ads.get(0).getAdImgPath()).exists();
    }

    /** Job 1: a fresh start shows a tip, seeds categories, topics and their videos, zooms and opens main. */
    @Test
    public void firstStartSeedsAndOpensMain() throws Exception {
        Activity a = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.loading_tv_tips)).getText().length() > 0);
        // The main intent is taken first; the zoom animation on loading_iv_back and finishing are
        // checked afterwards.
        assertEquals(ActivityMain.class.getName(), TestApp.nextStarted(a).getComponent().getClassName());
        assertNotNull(a.findViewById(R.id.loading_iv_back).getAnimation());
        assertTrue(a.isFinishing());
        // Eight tab-0 categories including the appended 10000, nine topics, a first page of 20
        // videos in category 1, 3 in topic 1003 and 2 in category 3.
        assertEquals(8, DBOperateUtils.findAllCategoryInfo(ctx, 0).size());
        assertEquals(9, DBOperateUtils.findAllCategoryInfo(ctx, 1).size());
        assertEquals(20, DBOperateUtils.findAllVideoInfo(ctx, 0, 1).size());
        assertEquals(3, DBOperateUtils.findAllVideoInfo(ctx, 1, 1003).size());
        assertEquals(2, DBOperateUtils.findAllVideoInfo(ctx, 0, 3).size());
        // dbChaheCode is 4 after seeding; 0 is the default this read returns when the key is
        // unset.
        assertEquals(4, SharedPrefreUtils.getInt(ctx, "dbChaheCode", 0));
        TestApp.idleUntil("the ad download to end before the next test", this::adImageStored);
    }

    /** Job 1 without a network: the splash toasts and does not open main. */
    @Test
    public void noNetworkToastsInsteadOfMain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity a = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        TestApp.idleUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请联网后重新登录", ShadowToast.getTextOfLatestToast());
        // Five more seconds of main-looper time, and still no start of main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Job 2: the ad fetched on the first start shows on the next with a countdown, OK opens its link; BACK during the countdown opens no main. */
    @Test
    public void adShowsWithCountdownAndOpensLink() throws Exception {
        // First start: takes its main intent, then waits until the ad it fetched has an image on
        // disk.
        TestApp.nextStarted(Robolectric.buildActivity(ActivityLoading.class).setup().get());
        TestApp.idleUntil("the ad image", this::adImageStored);
        Activity a = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        ViewGroup rl = a.findViewById(R.id.loading_rl_loading);
        // The countdown view is added as the second child of loading_rl_loading and starts at 3.
        TestApp.idleUntil("the countdown", () -> rl.getChildCount() == 2);
        assertEquals("3", ((TextView) rl.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.loading_iv_back_name).getVisibility());
        assertNotNull(a.findViewById(R.id.loading_iv_back).getBackground());
        // OK is sent as a DPAD_CENTER down and up pair. The web activity is started for result
        // with request code 1, so it appears in both started-activity records.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.appmaker.example/ad/7", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("type", 0));
        // With the web page open, the countdown running out does not open main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(a).getNextStartedActivity());
        Activity w = Robolectric.buildActivity(ActivityWebView.class, web).setup().get();
        // BACK finishes the web activity, and its result code is handed back to the loading
        // screen.
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(w.isFinishing());
        shadowOf(a).receiveResult(web, shadowOf(w).getResultCode(), null);
        // After returning, main is still not started 2800 ms later, but it is started after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(ActivityMain.class.getName(), TestApp.nextStarted(a).getComponent().getClassName());

        // Third start: BACK during the countdown and then teardown. Five seconds later nothing has
        // been started, so the pending jump to main is dropped.
        ActivityController<ActivityLoading> left = Robolectric.buildActivity(ActivityLoading.class).setup();
        ViewGroup leftRl = left.get().findViewById(R.id.loading_rl_loading);
        TestApp.idleUntil("the countdown", () -> leftRl.getChildCount() == 2);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
