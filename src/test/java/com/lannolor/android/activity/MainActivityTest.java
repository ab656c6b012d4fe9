/*
 * Starts MainActivity with an Index fetched from the stub server and checks which dialog the
 * version data brings up. With the seeded newer version, the update dialog appears and a size
 * warning follows. DownloadService then saves the APK into DownloadService.downloadDir, and an
 * install intent through a registered FileProvider is started. Setting lastVersion to 1.0.0 in the
 * seed removes the update, so the pop-up ad shows instead, and its click either opens a web page
 * or switches tabs by its type. The last test checks the two-press back quit and then that a later
 * SplashActivity start asks for the gesture lock.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Index;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.cache.FlagHolder;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.service.DownloadService;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * MainActivity: the update offered by a newer server version (download and
 * install), the pop-up ad when no update is due, and the double-back quit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        FlagHolder.enabled.set(true); // as in a fresh process, for the tests that follow
    }

    /**
     * Reads every text in the dialog's window through its decor view.
     */
    private static String texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    /** The index as the splash hands it to MainActivity. */
    private static Index fetchIndex() {
        // A one-element array so the callback can pass the index out of the anonymous class.
        final Index[] index = new Index[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("iv", DdApplication.getIv());
        params.put("imgType", 2);
        DdApplication.getApiService().getIndex(params, new ApiService.IndexCallback() {
            @Override
            public void onResult(ApiResult res, Index result) {
                index[0] = result;
            }
        });
        // The index must be fetched after any seed change, since it carries the version and pop-up
        // ad data MainActivity acts on.
        Host.waitFor(() -> index[0] != null);
        return index[0];
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return download(in);
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and does not close the stream; the callers
     * own it, closing it through try-with-resources.
     */
    private static byte[] download(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The manifest inside an APK (the server makes it anew on each request, with the time). */
    private static String manifestOf(byte[] apk) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(apk))) {
            // The manifest must be the first zip entry; any other order fails here.
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
            // After getNextEntry, reading the ZipInputStream yields only that entry's bytes, so
            // this returns just the manifest.
            return new String(download(zip), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Storage permissions are granted before the flow so the download service can write its
        // file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the FileProvider the install intent names (manifest entry), over the storage the
        // download directory was taken from
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.lannolor.android.fileprovider";
        provider.name = "android.support.v4.content.FileProvider";
        provider.packageName = app.getPackageName();
        provider.applicationInfo = app.getApplicationInfo();
        provider.grantUriPermissions = true;
        provider.metaData = new Bundle();
        // The FILE_PROVIDER_PATHS meta-data points FileProvider at R.xml.file_paths, which decides
        // which directories it will build content URIs for.
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        // The storage root becomes the grandparent of downloadDir; for a downloadDir of root/a/b
        // this sets root, placing the download two levels below external storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(DownloadService.downloadDir).getParent().getParent());

        Index index = fetchIndex();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", index)).setup();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update).contains("发现新版本\n新增积分商城\n修复已知问题\n"));
        // an update keeps the pop-up ad away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one dialog was shown after a further second, so the ad never appeared alongside
        // the update dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        update.findViewById(R.id.btn_confirm).performClick();
        // mobile network: the size warning first
        Dialog warning = ShadowDialog.getLatestDialog();
        // The APK is fetched directly so the test knows the exact byte count the warning must show
        // after its label.
        String apkUrl = server.url() + "/download/app-1.1.0.apk";
        byte[] served = download(apkUrl);
        assertTrue(texts(warning).contains("安装包大小" + served.length));
        warning.findViewById(R.id.btn_confirm).performClick();

        // Robolectric records started services without running them, so the test builds
        // DownloadService from that intent and drives startCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(apkUrl, start.getStringExtra("url"));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The install activity is started once the download has finished.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file is named huiding_1.1.0.apk, not after the served app-1.1.0.apk path.
        assertTrue(install.getData().toString().endsWith("/huiding_1.1.0.apk"));
        File apk = new File(DownloadService.downloadDir, "huiding_1.1.0.apk");
        assertEquals(served.length, apk.length());
        // The saved file is checked against the direct download by size and by the content of its
        // first zip entry.
        assertEquals(manifestOf(served), manifestOf(Files.readAllBytes(apk.toPath())));
        // The download directory ends up holding only the APK, with no leftover files.
        assertArrayEquals(new String[] {apk.getName()}, new File(DownloadService.downloadDir).list());
        // the dialog now offers to install the file it finds
        TextView confirm = (TextView) update.findViewById(R.id.btn_confirm);
        assertEquals("立即安装", confirm.getText().toString());
        // Installing from the dialog reuses the same content URI as the intent the service
        // started.
        confirm.performClick();
        assertEquals(install.getData(), Host.nextStarted().getData());
    }

    @Test
    public void withoutUpdateThePopUpAdShowsAndOpensItsPage() throws Exception {
        // The seed is changed before fetchIndex so the index carries the lowered version and no
        // update is offered.
        server.state().seed.getJSONObject("version").put("lastVersion", "1.0.0");
        Index index = fetchIndex();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("index", index)).setup();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        // Clicking the ad image opens its linkUrl in BaseJsBridgeWebViewActivity and dismisses the
        // dialog.
        ad.findViewById(R.id.iv_action_dialog).performClick();
        Intent page = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        JSONObject popAd = server.state().seed.getJSONArray("popAds").getJSONObject(0);
        assertEquals(popAd.getString("linkUrl"), page.getStringExtra("url"));
        assertFalse(ad.isShowing());
    }

    @Test
    public void popUpAdOfTypeTwoSwitchesToTheLoanTab() throws Exception {
        server.state().seed.getJSONObject("version").put("lastVersion", "1.0.0");
        // The type is stored as the string "2"; this type switches MainActivity to tab 1 instead
        // of opening a page.
        server.state().seed.getJSONArray("popAds").getJSONObject(0).put("type", "2");
        Index index = fetchIndex();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("index", index)).setup().get();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();

        ad.findViewById(R.id.iv_action_dialog).performClick();
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertTrue(main.findViewById(R.id.segment_bar) != null
                && ((android.view.ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(1).isSelected());
        assertFalse(ad.isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        server.state().seed.getJSONObject("version").put("lastVersion", "1.0.0");
        // Built without an index extra; lastVersion is lowered so that no update dialog can become
        // the latest dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.dispatchKeyEvent(back);
        // The first press shows the quit tip and does not finish; one second later the activity is
        // still running.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("再按一次退出程序"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.isFinishing());

        // Second press at t = 1 s, inside the two-second window: finishing is not immediate but is
        // seen after 700 ms more, at t = 1.7 s.
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(main.isFinishing());

        // the process lives on: the next start asks a member with a gesture lock for it again
        Host.login("13800138000", "abc12345");
        AppPreferences prefs = DdApplication.getAppPreferences();
        // With the feature guide flag set, the lock opened and a pattern stored for the logged-in
        // member, the next SplashActivity start is expected to go to UnlockGestureActivity.
        prefs.setFeatureGuide(true);
        prefs.setOpenLock(prefs.getMemberId(), true);
        prefs.setLockPassword(prefs.getMemberId(), "01258");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(UnlockGestureActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
