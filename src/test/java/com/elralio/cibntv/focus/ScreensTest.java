/*
 * Robolectric checks on three things: the search screen's hot tags, the exported popup
 * ActivityWindow, and BootReceiver's handling of the boot broadcast. Each test builds its activity
 * or sends its broadcast, runs the main looper where the work is posted, and then reads views,
 * toasts or log lines.
 */
package com.elralio.cibntv.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralio.cibntv.focus.receiver.BootReceiver;
import com.elralio.cibntv.focus.utils.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Gives the text of child i, cast to TextView; a child that is not a TextView throws
     * ClassCastException.
     */
    private static String text(ViewGroup group, int i) {
        return ((TextView) group.getChildAt(i)).getText().toString();
    }

    /** Job 9: the ten hot tags wrap over lines and a tap toasts the tag. */
    @Test
    public void searchWrapsHotTagsAndToastsATap() {
        Activity search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ViewGroup tags = search.findViewById(R.id.search_lv_tag);
        assertEquals(10, tags.getChildCount());
        assertEquals("女排行注目礼", text(tags, 0));
        assertEquals("散打女王复出", text(tags, 9));
        // Measuring at an exact width of 200 px with free height leaves no room for ten tags on
        // one row. A later top for the last tag than for the first shows the row wrapped, and the
        // right and bottom checks show nothing spills past the width or the measured height.
        tags.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 200, tags.getMeasuredHeight());
        View first = tags.getChildAt(0), last = tags.getChildAt(9);
        assertTrue(last.getTop() > first.getTop());
        assertTrue(last.getRight() <= 200 && tags.getMeasuredHeight() >= last.getBottom());
        tags.getChildAt(3).performClick();
        assertEquals("足联主席被撒钞票", ShadowToast.getTextOfLatestToast());
    }

    /** Job 11: the popup window, open to other apps, shows today's date and its four items one under another. */
    @Test
    public void windowShowsDateAndItemColumn() throws Exception {
        Activity window = Robolectric.buildActivity(ActivityWindow.class).setup().get();
        ActivityInfo info = window.getPackageManager().getActivityInfo(window.getComponentName(), 0);
        assertTrue(info.exported);
        assertEquals(R.style.Zn8DialogStyle, info.getThemeResource());
        assertEquals(FormatUtils.getTodayDate2(), ((TextView) window.findViewById(R.id.window_tv_date)).getText().toString());
        ViewGroup items = window.findViewById(R.id.window_ll_content);
        // The four items are only counted after the looper has run, since the check on them comes
        // after idle; the date is already read before it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, items.getChildCount());
        assertEquals("阿里微博选拔成立音乐集团", text(items, 0));
        assertEquals("iPhone 6s售价与iPhone 6接近", text(items, 3));
        // From the second item on, each one must start at or below the previous one's bottom and
        // share the first one's left edge, which is what one column means.
        for (int i = 1; i < 4; i++) {
            assertTrue(items.getChildAt(i).getTop() >= items.getChildAt(i - 1).getBottom());
            assertEquals(items.getChildAt(0).getLeft(), items.getChildAt(i).getLeft());
        }
    }

    /** Job 12: BOOT_COMPLETED reaches BootReceiver, which checks the network. */
    @Test
    public void bootCompletedRunsTheNetworkCheck() {
        Context app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
        // Only the first resolved receiver is checked, so BootReceiver has to be the first match
        // for a boot intent aimed at this package.
        assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        // The first broadcast runs with Robolectric's default active network and logs true.
        // Clearing the network before the second gives false, so the two lines under tag "focus"
        // come in that order.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("focus");
        assertEquals("network available = true", logs.get(0).msg);
        assertEquals("network available = false", logs.get(1).msg);
    }
}
