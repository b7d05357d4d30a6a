/*
 * Robolectric tests of ActivityAbout covering the version label, the label each partner-app button
 * gets and what a click on it starts. A button's label depends on whether the package is
 * installed, whether its apk sits in app storage, and whether a download was marked finished. The
 * tests prepare package-manager state, files and preferences before building the activity, because
 * labels and leftover-file cleanup are settled during setup. Downloads are checked through the
 * install intent and the request log of TestApp.server(). A failure is forced by pointing
 * http.proxyPort at a port with nothing listening.
 */
package com.elralio.cibntv.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.elralio.cibntv.focus.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Creates an empty <pkg>.apk in the app storage directory, where the activity keeps its
     * downloads. createNewFile leaves an existing file as it is, so calling this twice is
     * harmless.
     */
    private static File apk(String pkg) throws Exception {
        File file = new File(StorageUtils.getAppStorage(RuntimeEnvironment.getApplication()), pkg + ".apk");
        file.createNewFile();
        return file;
    }

    /**
     * Reads a TextView's current text. The cast throws if the id names a view of another type.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 10: version, download with percent then install, an installed app starts, the company page opens. */
    @Test
    public void aboutDownloadsInstallsAndStartsPartnerApps() throws Exception {
        // Called before the activity exists; the same call is used later to read the requests it
        // logged.
        TestApp.server();
        // Registers the package together with a MAIN/LAUNCHER activity, so a launch intent for the
        // package resolves to the component checked after the click. installPackage on its own
        // leaves nothing to launch.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.elralio.weathertv";
        pm.installPackage(weather);
        ComponentName launcher = new ComponentName(weather.packageName, "com.elralio.weathertv.Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        // An apk left behind for a package that is already installed; setup is expected to delete
        // it and raise the toast checked below.
        File leftover = apk("com.elralio.weathertv");

        // setup() drives the lifecycle through resume, so the labels, the deletion and the toast
        // asserted next have already happened.
        Activity about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals("（v1.0.4）", text(about, R.id.about_tv_version));
        assertEquals("启动", text(about, R.id.about_mbtn_weather));
        assertFalse(leftover.exists());
        assertEquals("杰兔天气安装文件已经自动清除", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", text(about, R.id.about_mbtn_speedup));

        // Because the package is installed, the click launches it instead of downloading.
        about.findViewById(R.id.about_mbtn_weather).performClick();
        assertEquals(launcher, shadowOf(about).getNextStartedActivity().getComponent());

        about.findViewById(R.id.about_mbtn_speedup).performClick();
        // TestApp.nextStarted yields the install intent, which comes only after the download ends,
        // so the label reads 100% by this point.
        Intent install = TestApp.nextStarted(about);
        File saved = new File(StorageUtils.getAppStorage(about), "com.elralio.hispeed.apk");
        assertEquals("100%", text(about, R.id.about_mbtn_speedup));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 110,000 bytes is the full length of the served apk; a truncated write would fail this
        // check.
        assertEquals(110_000, saved.length());
        assertTrue(TestApp.server().requests().contains("http://www.appmaker.example/for_albums/hispeed.apk"));

        about.findViewById(R.id.about_tv_company_home).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.appmaker.example", web.getStringExtra("url"));
    }

    /** Job 10: a finished download offers 安装 and installs it; an unfinished leftover apk is cleared and offers 下载. */
    @Test
    public void aboutInstallsOnlyAFinishedDownload() throws Exception {
        // Both apks exist, but album_downloaded marks only the album one as complete. The other is
        // therefore treated as an interrupted download and removed.
        File album = apk("com.elralio.albumsxk");
        File partial = apk("com.appTV1shop.cibn_otttv");
        SharedPrefreUtils.putBoolean(RuntimeEnvironment.getApplication(), "album_downloaded", true);
        Activity about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals("下载", text(about, R.id.about_mbtn_cibn2));
        assertFalse(partial.exists());
        assertEquals("安装", text(about, R.id.about_mbtn_album));
        about.findViewById(R.id.about_mbtn_album).performClick();
        assertEquals(Uri.fromFile(album), shadowOf(about).getNextStartedActivity().getData());
    }

    /** Job 10: a failed download gives the 下载 button back, and a second click downloads and installs. */
    @Test
    public void failedDownloadCanBeRetried() throws Exception {
        TestApp.server();
        Activity about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // Saved so the finally block can put the real proxy port back for the steps and tests that
        // follow.
        String port = System.getProperty("http.proxyPort");
        // The socket closes when this block ends, which leaves a free port with no listener, so
        // the download connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            about.findViewById(R.id.about_mbtn_album).performClick();
            // 0% appears at once on click, before the failing request has returned.
            assertEquals("0%", text(about, R.id.about_mbtn_album));
            TestApp.idleUntil("the 下载 button", () -> "下载".equals(text(about, R.id.about_mbtn_album)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the proxy restored, the same button starts a new download that ends in the install
        // intent for the saved file.
        about.findViewById(R.id.about_mbtn_album).performClick();
        File saved = new File(StorageUtils.getAppStorage(about), "com.elralio.albumsxk.apk");
        assertEquals(Uri.fromFile(saved), TestApp.nextStarted(about).getData());
    }
}
