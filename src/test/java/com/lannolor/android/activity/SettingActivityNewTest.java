/*
 * Each test logs in a fixed member on a fresh stub server and opens settings through openSettings,
 * which waits for the member id so that the server's data is on screen. Dialog confirmations go
 * through confirmLatestDialog, and activity results are handed back by hand with receiveResult,
 * since the screens are driven directly. Effects on the server are read from the member state the
 * stub server keeps, or fetched over plain HTTP with get and download.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.stubserver.StubServer;
import com.lannolor.android.util.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The settings screen's jobs, run against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityNewTest {

    /**
     * The member whose server-side state every test reads or changes.
     */
    private static final String PHONE = "13800138000";

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login(PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SettingActivityNew openSettings() {
        final SettingActivityNew settings = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        // An empty member id means the settings data has not arrived yet.
        Host.waitFor(() -> text(settings, R.id.txt_info_memberid).length() > 0);
        return settings;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the confirm button of the dialog shown most recently, so a dialog must have been
     * opened first.
     */
    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.round_confirm).performClick();
    }

    /** The server's member fields are shown; the user row opens the member info. */
    @Test
    public void showsSettingsFromServerAndOpensInfo() {
        SettingActivityNew settings = openSettings();

        assertEquals("张三", text(settings, R.id.txt_name));
        assertEquals("已认证", text(settings, R.id.txt_verify_name));
        assertEquals("小理", text(settings, R.id.txt_nickname));
        assertEquals("138****8000", text(settings, R.id.txt_phone));
        assertEquals("10001", text(settings, R.id.txt_info_memberid));
        assertEquals("有新版本，点击更新", text(settings, R.id.version_code));

        settings.findViewById(R.id.layout_user_info).performClick();
        Intent started = Host.nextStarted();
        assertEquals(InfoActivityNew.class.getName(), started.getComponent().getClassName());
        // The user row passes memberStep 0 to the info screen.
        assertEquals(0, started.getIntExtra("memberStep", -1));
        final InfoActivityNew info = Host.open(started);
        // The info screen loads its own data; the ID number arrives masked, keeping the first four
        // and last four digits.
        Host.waitFor(() -> text(info, R.id.txt_info_idcard).length() > 0);
        assertEquals("1101**********1234", text(info, R.id.txt_info_idcard));
        assertEquals("张三", text(info, R.id.txt_info_name));
    }

    /** A picked picture is cropped, uploaded, held by the server and shown. */
    @Test
    public void avatarIsCroppedUploadedAndShown() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A solid 800 × 600 picture, wider than the 300-pixel preview, so the crop and the scaling
        // are both exercised.
        Bitmap source = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(40, 120, 200));
        FileOutputStream out = new FileOutputStream(picture);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted ahead of time so that runtime permission checks do not stop the
        // avatar dialog or the gallery start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final SettingActivityNew settings = openSettings();

        // avatar -> gallery -> the picked picture comes back
        settings.findViewById(R.id.img_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_library).performClick();
        Intent gallery = Host.nextStarted();
        // The gallery result carries a file Uri to the saved PNG, as a picker would.
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent clipIntent = Host.nextStarted();
        assertEquals(ClipImageActivity.class.getName(), clipIntent.getComponent().getClassName());
        // Built from the recorded intent, so the crop screen gets the extras that settings put on
        // it.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        // Idling lets the crop view load and lay out the picture before confirm is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        clip.findViewById(R.id.btn_confirm).performClick();
        // Confirming finishes the crop with RESULT_OK and a Uri to the cropped file, whose bytes
        // are kept for comparison.
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        byte[] croppedBytes = Files.readAllBytes(new File(cropped.getData().getPath()).toPath());

        // Feeding the crop result back to settings drives both the local preview and the upload.
        shadowOf(settings).receiveResult(clipIntent, Activity.RESULT_OK, cropped);
        final ImageView avatar = (ImageView) settings.findViewById(R.id.img_user);
        Bitmap preview = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The preview is 300 pixels wide, although the source is 800 pixels wide.
        assertEquals(300, preview.getWidth());
        Host.waitFor(() -> !server.member(PHONE).headImg.isEmpty());
        // The server must hold exactly the cropped bytes, fetched back from the URL it stored.
        assertArrayEquals(croppedBytes, download(server.member(PHONE).headImg));

        // the uploaded picture replaces the preview on screen
        final Drawable previewDrawable = avatar.getDrawable();
        // The preview drawable is captured first, and the wait ends when a different drawable
        // takes its place.
        Host.waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable() != previewDrawable);
    }

    /** A member without a nickname sets one; the server keeps it and settings show it. */
    @Test
    public void nicknameIsKeptAtServerAndShown() {
        // An empty nickname at the server gives the member-without-nickname state this test needs.
        server.member(PHONE).nick = "";
        SettingActivityNew settings = openSettings();

        settings.findViewById(R.id.btn_set_nickname).performClick();
        final EditNicknameActivityNew edit = Host.open(Host.nextStarted());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("理财达人");
        edit.findViewById(R.id.btn_submit).performClick();
        // Waiting on the preferences makes sure the submit has completed before the server state
        // is read.
        Host.waitFor(() -> "理财达人".equals(DdApplication.getAppPreferences().getNickName()));
        assertEquals("理财达人", server.member(PHONE).nick);

        SettingActivityNew again = openSettings();
        // A fresh settings screen must show the name the server now holds.
        Host.waitFor(() -> "理财达人".equals(text(again, R.id.txt_nickname)));
    }

    /** The cache size shown drops to zero after the confirm dialog. */
    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image-cache.bin");
        // 300 KiB of zeros in the cache dir makes the shown size non-zero.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        SettingActivityNew settings = openSettings();
        assertNotEquals("0K", text(settings, R.id.cache_size));

        settings.findViewById(R.id.layout_clear_cache).performClick();
        confirmLatestDialog();

        // After clearing, the size reads 0K both on screen and when recomputed by CacheUtils, and
        // the file itself is removed.
        assertEquals("0K", text(settings, R.id.cache_size));
        assertEquals("0K", CacheUtils.getTotalCacheSize(settings));
        assertFalse(cached.exists());
    }

    /** The server ends the token, local member data is cleared, MainActivity tab 0 opens. */
    @Test
    public void logoutEndsSessionAndOpensHome() throws Exception {
        AppPreferences prefs = DdApplication.getAppPreferences();
        // Read before logout, because the preferences hold an empty token afterwards.
        String token = prefs.getToken();
        SettingActivityNew settings = openSettings();

        settings.findViewById(R.id.btn_logout).performClick();
        confirmLatestDialog();
        Host.waitFor(() -> !DdApplication.getAppPreferences().isLogined());

        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("index", -1));
        // Logout leaves empty strings in these preferences, not null.
        assertEquals("", prefs.getToken());
        assertEquals("", prefs.getMemberId());
        assertEquals("", prefs.getNickName());
        // The saved token is sent again in a raw request to the settings endpoint, and the reply
        // must contain 9001. This checks the server's side of the logout, not only the local
        // state.
        assertTrue(new String(get(server.url() + "/app/myspace/set_v2.0.json", token), "UTF-8").contains("9001"));
        // Advancing the main looper by a second lets work posted after the logout run before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(settings.isFinishing());
    }

    private static byte[] download(String url) throws Exception {
        // No token header is sent when downloading.
        return get(url, null);
    }

    /**
     * Sends a GET, adding the token header only when a token is given. It reads the whole body and
     * closes the stream even when reading fails. A 4xx or 5xx status makes getInputStream throw,
     * which fails the test.
     */
    private static byte[] get(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            connection.setRequestProperty("Http-X-User-Access-Token", token);
        }
        InputStream in = connection.getInputStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
