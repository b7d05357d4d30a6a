/*
 * Drives the settings screen and the definition popup from a playing main screen. It checks what
 * they show, what they store through SharedPrefreUtils and how main is restarted. Every test
 * starts from playingMain: the content server, the app's database statics cleared, and
 * ActivityMain set up until the normal-definition video plays. The helpers click a main button and
 * return the intent it started, read a row's text after idling, and check that a restart intent
 * replays a given url.
 */
package com.elralio.cibntv.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elralio.cibntv.focus.utils.SharedPrefreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * This is the base of the expected video urls. The chosen definition appears as the next path
     * part: normal/1.mp4 at start and high/1.mp4 after switching to 高清.
     */
    private static final String MEDIA = "http://media.example/1025/";
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityMain> main;

    @Before
    public void playingMain() throws Exception {
        TestApp.server();
        TestApp.resetDatabase();
        main = Robolectric.buildActivity(ActivityMain.class, new Intent()).setup();
        assertPlays(MEDIA + "normal/1.mp4");
    }

    private void assertPlays(String url) throws Exception {
        VideoView video = main.get().findViewById(R.id.main_vs_layout_video);
        // Passes only when the VideoView holds exactly this url and is playing; otherwise
        // TestApp.idleUntil fails after 20 seconds of wall time.
        TestApp.idleUntil(url, () -> url.equals(shadowOf(video).getVideoURIString()) && video.isPlaying());
    }

    private Intent click(int button) {
        main.get().findViewById(button).performClick();
        // Main is paused, as when another screen comes in front. The intent the click started is
        // then taken off main's shadow, so the caller can build that activity.
        main.pause();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static String state(ListView list, int row, int text) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(text)).getText().toString();
    }

    private void assertRestartsMain(Intent restart, String url) throws Exception {
        assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
        assertEquals("definition", restart.getStringExtra("fromType"));
        // The restart reaches the existing main controller as a new intent rather than a new
        // instance, and resume must then replay the video in the stored definition.
        main.newIntent(restart).resume();
        assertPlays(url);
    }

    /** Job 7: settings cycle, wrap and store their rows on leaving; a new definition replays main's video in it. */
    @Test
    public void settingsCycleStoreAndReplayInNewDefinition() throws Exception {
        ActivityController<ActivitySetting> set = Robolectric.buildActivity(ActivitySetting.class,
                click(R.id.main_ib_setting)).setup();
        ListView list = set.get().findViewById(R.id.setting_lv);
        assertEquals("默认清晰度", state(list, 0, R.id.setting_item_title));
        assertEquals("标清", state(list, 0, R.id.setting_item_state));
        assertEquals("软解", state(list, 1, R.id.setting_item_state));
        // One click on each row moves the definition from 标清 to 高清 and the decoding from 软解 to 硬解.
        // After pause both stored values are 1, and main is restarted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("高清", state(list, 0, R.id.setting_item_state));
        assertEquals("硬解", state(list, 1, R.id.setting_item_state));
        set.pause();
        assertEquals(1, SharedPrefreUtils.getInt(app, Constant.SP_SETTING_DEFINITION, 0));
        assertEquals(1, SharedPrefreUtils.getInt(app, Constant.SP_SETTING_DECODING, 0));
        assertTrue(set.get().isFinishing());
        assertRestartsMain(shadowOf(set.get()).getNextStartedActivity(), MEDIA + "high/1.mp4");

        set = Robolectric.buildActivity(ActivitySetting.class, click(R.id.main_ib_setting)).setup();
        list = set.get().findViewById(R.id.setting_lv);
        // Three clicks from 高清 come round to 高清 again, so the definition is unchanged, and one
        // click turns decoding back to 软解. Pause then stores decoding 0, but with no new
        // definition it starts nothing and does not finish the screen.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(0), 0, 0);
        }
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("高清", state(list, 0, R.id.setting_item_state));
        assertEquals("软解", state(list, 1, R.id.setting_item_state));
        set.pause();
        assertEquals(0, SharedPrefreUtils.getInt(app, Constant.SP_SETTING_DECODING, 1));
        assertNull(shadowOf(set.get()).getNextStartedActivity());
        assertFalse(set.get().isFinishing());
    }

    /** Job 6: the popup greys a missing definition, stores another choice and replays main's video; it closes when idle or without a url. */
    @Test
    public void definitionPopupChoosesAvailableAndClosesByItself() throws Exception {
        Intent open = click(R.id.main_btn_set_definition);
        ActivityController<ActivitySetDefinition> pop = Robolectric.buildActivity(ActivitySetDefinition.class, open).setup();
        ListView list = pop.get().findViewById(R.id.set_ifinition_lv);
        // These are the expected title colours by row: yellow for the stored row 0, white for the
        // choosable row 1, and grey for row 2, the definition this video lacks.
        int[] colors = { 0xffffcb40, 0xffffffff, 0xff79838b };
        for (int i = 0; i < 3; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.set_definition_item_title);
            assertEquals(colors[i], row.getCurrentTextColor());
        }
        // Tapping the greyed row only toasts; the stored definition stays 0 and the popup stays
        // open.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("该视频暂不支持超清播放，请切换其他清晰度试试吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPrefreUtils.getInt(app, Constant.SP_SETTING_DEFINITION, 0));
        assertFalse(pop.get().isFinishing());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("正在为您切换至高清视频源播放", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPrefreUtils.getInt(app, Constant.SP_SETTING_DEFINITION, 0));
        assertTrue(pop.get().isFinishing());
        assertRestartsMain(shadowOf(pop.get()).getNextStartedActivity(), MEDIA + "high/1.mp4");

        // The same open intent builds a second popup to test the idle timer. After 4 s a key press
        // restarts the wait. The popup is still open 4.9 s after the key but finishing by 5.1 s,
        // so it closes about 5 s after the last key.
        ActivitySetDefinition idle = Robolectric.buildActivity(ActivitySetDefinition.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(idle.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(idle.isFinishing());
        // An empty intent carries no url, and the popup finishes during create alone.
        assertTrue(Robolectric.buildActivity(ActivitySetDefinition.class, new Intent()).create().get().isFinishing());
    }
}
