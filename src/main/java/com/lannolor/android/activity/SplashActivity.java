/*
 * Decides where the app goes at launch and runs the timed splash screen. onCreate reads stored
 * preferences and sends the user to the welcome guide, to the unlock screen, to the
 * gesture-creation screen, or straight into the splash. onActivityResult brings those screens back
 * into the splash. startSplash posts LaunchTask to open MainActivity after 2500 ms and, meanwhile,
 * requests an advert and index data. The index callback and the advert click both write into or
 * read the shared index field, so MainActivity or the advert page only receives index data if it
 * arrived before they were opened.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.activity.lock.UnlockGestureActivity;
import com.lannolor.android.api.Advert;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Index;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.cache.FlagHolder;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.ViewUtils;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.PageStatistics;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {

    /**
     * Request code used for the unlock screen, not for MainActivity itself; a RESULT_OK reply
     * resumes the splash.
     */
    private static final int REQUEST_CODE_MAINACTIVITY = 1;
    /**
     * Request code for the gesture-creation screen, whose reply carries the new pattern bytes
     * under "pattern".
     */
    private static final int REQUEST_CODE_GESTRUE_CREATE = 3;

    private Handler handler;
    private LaunchTask launchTask;
    private AppPreferences prefs;
    private ImageView splashImage;
    private Index index;
    private Dialog tipDialog;
    private boolean gestureEnabled;
    private String sessionToken;
    private String cachedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = DdApplication.getAppPreferences();
        // The welcome guide takes priority over every lock check, and this activity finishes so
        // Back does not return to it.
        if (!prefs.isFeatureGuide()) {
            startActivity(new Intent(this, WelcomeGuideActivity.class));
            finish();
            return;
        }

        gestureEnabled = prefs.isOpenLock(prefs.getMemberId());
        sessionToken = prefs.getToken();
        cachedKey = prefs.getPhone();
        // Without a session token no lock applies, so the splash runs immediately.
        if (TextUtils.isEmpty(sessionToken)) {
            startSplash();
        } else if (gestureEnabled) {
            // Gesture lock on but no stored pattern: there is nothing to unlock, so the splash
            // starts directly.
            if (TextUtils.isEmpty(prefs.getLockPassword(prefs.getMemberId()))) {
                startSplash();
                return;
            }
            // When this flag is off, onCreate returns without starting the unlock screen or the
            // splash, leaving only the layout shown.
            if (!FlagHolder.enabled.get()){
                return;
            }
            Log.d("SplashActivity", "SplashActivity: ==================UnlockGestureActivity=====================" + FlagHolder.enabled);
            startActivityForResult(new Intent(this, UnlockGestureActivity.class), REQUEST_CODE_MAINACTIVITY);
        } else if (prefs.isChooseLock(prefs.getMemberId())) {
            startActivityForResult(new Intent(this, CreateGestureActivity.class), REQUEST_CODE_GESTRUE_CREATE);
        } else {
            startSplash();
        }
    }

    /**
     * start splash
     */
    private void startSplash() {
        // handler and launchTask are only created here, which is why onDestroy checks launchTask
        // before using handler.
        handler = new Handler();
        launchTask = new LaunchTask();
        // The main screen opens after 2500 ms unless an advert click removes this callback first.
        handler.postDelayed(launchTask, 2500);
        splashImage = (ImageView) findViewById(R.id.img_load);
        // Both requests are fired at once; neither waits for the other or holds back the timer.
        loadAdvert();
        loadIndex();
    }

    private void loadAdvert() {
        DdApplication.getApiService().getAdvert(advertCallback);
    }

    private void loadIndex() {
        // Clamps the density bucket to the range 2..4: values below 2 or equal to 2 become 2,
        // values of 4 or more become 4, and 3 is kept. For example 1 becomes 2 and 5 becomes 4.
        int density = ViewUtils.getScreenSize(this);

        boolean isNotLDPI = false;
        if (density < 2) {
            isNotLDPI = true;
        }

        boolean isMDPI = false;
        if (density == 2) {
            isMDPI = true;
        }


        if (isNotLDPI | isMDPI) {
            density = 2;
        }

        if ((density == 4) | (density > 4)) {
            density = 4;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("iv", AppInfoUtils.getVersionName());
        params.put("imgType", density);
        DdApplication.getApiService().getIndex(params, indexCallback);
    }

    private ApiService.AdvertCallback advertCallback = new ApiService.AdvertCallback() {

        @Override
        public void onResult(final ApiResult res, final Advert advert) {
            if (res.isSuccess()) {
                String imgLink = advert.getImageUrl();
                final String link = advert.getLinkUrl();
                ImageDisplayUtils.displayImage(splashImage, imgLink);
                // With an empty link the advert is only displayed and clicking it does nothing.
                if (!link.isEmpty()) {
                    splashImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Cancelling the pending LaunchTask stops MainActivity from also being
                            // opened after this page starts.
                            handler.removeCallbacks(launchTask);
                            Intent intent = new Intent(SplashActivity.this, BaseJsBridgeWebViewActivity.class);
                            intent.putExtra("url", link);
                            Bundle bundle = new Bundle();
                            if (index != null) {
                                bundle.putSerializable("index", index);
                            }
                            bundle.putBoolean("advert", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        }
    };

    private ApiService.IndexCallback indexCallback = new ApiService.IndexCallback() {
        @Override
        public void onResult(ApiResult res, Index index) {
            if (res.isSuccess()) {
                // Stored so openMainActivity or the advert page can forward it; a reply that
                // arrives after the activity has moved on is not passed anywhere.
                SplashActivity.this.index = index;
                String secuInfo = index.getSecurityMessage();
                prefs.setSecurityMessage(secuInfo);
            }
        }
    };

    /**
     * Runs once on the main thread after the splash delay and replaces the splash with the main
     * screen.
     */
    private class LaunchTask implements Runnable {

        @Override
        public void run() {
            openMainActivity();
            finish();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Index data is optional here; MainActivity gets no "index" extra if the request failed or
        // had not returned yet.
        if (index != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("index", index);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Keeps the dialog in tipDialog as well as returning it, so the delayed dismiss can reach it.
     * The dialog is centered, wraps its content and ignores touches outside it.
     */
    public Dialog createTipDialog(final Context context, String text) {
        tipDialog = new Dialog(context, R.style.custom_dialog_new);
        tipDialog.setContentView(R.layout.dialog_txt_layout);
        TextView tv = (TextView) tipDialog.findViewById(R.id.dialog_text);
        tv.setText(text);
        tipDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = tipDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        tipDialog.onWindowAttributesChanged(lp);
        return tipDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_MAINACTIVITY:
            // A cancelled or failed unlock starts nothing, so the splash does not run.
            if (resultCode == RESULT_OK) {
                startSplash();
            }
            break;
        case REQUEST_CODE_GESTRUE_CREATE:
            if (resultCode == RESULT_OK) {
                // Each pattern byte is appended as its decimal text with no separator, e.g. bytes
                // {0, 3, 6} give "036", which is saved as the lock password.
                byte[] hand = data.getByteArrayExtra("pattern");
                if (hand != null) {
                    StringBuffer str = new StringBuffer();
                    for (int i = 0; i < hand.length; i++) {
                        str.append(hand[i]);
                    }
                    prefs.setOpenLock(prefs.getMemberId(), true);
                    // Writes back the phone value read in onCreate alongside the new lock
                    // settings.
                    prefs.setPhone(cachedKey);
                    prefs.setLockPassword(prefs.getMemberId(), str.toString());
                    tipDialog = createTipDialog(SplashActivity.this, "手势密码设置成功");
                    tipDialog.show();
                    // The success tip stays visible for 1000 ms before the splash begins.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipDialog.dismiss();
                            startSplash();
                        }
                    }, 1000);
                } else {
                    // Every other reply still leads to the splash, so declining to create a
                    // pattern does not block launch.
                    startSplash();
                }
            } else {
                startSplash();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        if (launchTask != null) {
            handler.removeCallbacks(launchTask);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageResume(this);
    }
}
