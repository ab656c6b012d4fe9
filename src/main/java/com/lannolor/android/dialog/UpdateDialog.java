/*
 * Shows an app-update prompt whose button either installs an APK already stored in
 * DownloadService.downloadDir or starts a download. show builds a one-button layout when isForce
 * is "Y" and a two-button layout otherwise, stores the flag and download key, and labels the
 * button by what isDownloaded finds. Clicks repeat that check, then call installApk or
 * startDownload, which hands off to DownloadDialog. refresh relabels the button that show created,
 * so show must run first.
 */
package com.lannolor.android.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.interfaces.Refreshable;
import com.lannolor.android.service.DownloadService;
import com.lannolor.android.util.AppInfoUtils;
import com.lannolor.android.util.NetworkUtil;
import com.lannolor.android.util.UiUtils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UpdateDialog implements Refreshable {
    private Dialog dialog;
    private Activity activity;
    private View contentView;
    /**
     * Only the button that matches the isForce value passed to show is assigned by that call, and
     * refresh uses forceFlag to pick which one to touch.
     */
    private Button singleButton;
    private Button confirmButton;
    private String downloadKey;
    private String forceFlag;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Public and static so other code gets the same mapped values; startDownload stops on 0, and
     * the cancel path starts a background download only on 2.
     */
    public static int getNetworkType(Activity activity) {
        // remap the raw network state: 1 -> 2, 0 -> 1, negative -> 0, others unchanged
        int networkType = NetworkUtil.getNetType(activity);
        if (networkType == 1) {
            return 2;
        } else if (networkType == 0) {
            return 1;
        } else if (networkType < 0) {
            return 0;
        }
        return networkType;
    }

    private void startDownload(String versionName, String downloadUrl) {
        int networkType = getNetworkType(activity);
        // A mapped 0 shows a toast and returns without opening any dialog; any other value is
        // passed to DownloadDialog unchanged.
        if (networkType == 0) {
            UiUtils.showToast(activity, R.string.download_network);
            return;
        }
        // show downloadDialog
        DownloadDialog downloadDialog = new DownloadDialog(activity, UpdateDialog.this);
        downloadDialog.showDialog(networkType, versionName, downloadUrl, downloadKey);
    }

    /**
     * True only if storage permission is already held and versionName equals an entry from
     * listUpdateApks; a null or empty list gives false.
     */
    private boolean isDownloaded(String versionName) {
        // check has download apk files with readable file permission.
        if (!EasyPermissions.hasPermissions(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The request is only started here and the method still returns false, so a first
            // check on a fresh install always reports the APK as missing.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            List<String> apkList = AppInfoUtils.listUpdateApks(activity, DownloadService.downloadDir);
            if (apkList != null) {
                for (int i = 0; i < apkList.size(); i++) {
                    String item = apkList.get(i);
                    // TextUtils.equals accepts null on either side, so a null versionName does not
                    // throw here.
                    if (TextUtils.equals(versionName, item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        // Throws if show has not run, because forceFlag and both button fields start as null.
        if (forceFlag.equals("Y")) {
            singleButton.setText(R.string.download_now_install);
        } else {
            confirmButton.setText(R.string.download_now_install);
        }
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Consumes the first back-key event so back presses do not close the prompt; the
            // dialog is also not cancelable by touching outside it.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    public void show(String downloadUrl, final String versionName, String msg, String isForce, String downloadKey) {
        this.forceFlag = isForce;
        this.downloadKey = downloadKey;
        dialog = new Dialog(activity, R.style.custome_round_dialog);
        // With "Y" the user gets no cancel button, so the prompt leads only to install or
        // download.
        if (isForce.equals("Y")) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_update_dialog_onebtn, null);
            singleButton = (Button) contentView.findViewById(R.id.btn_confirm);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.txt_content);
            // This check can itself trigger the storage permission request while the prompt is
            // being built.
            if (isDownloaded(versionName)) {
                singleButton.setText(R.string.download_now_install);
            } else {
                singleButton.setText(R.string.download_now_update);
            }
            contentTextView.setText(msg);
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again on click because a download may have finished since the label
                    // was set.
                    boolean isDownload = isDownloaded(versionName);
                    if (isDownload) {
                        installApk(isDownload, versionName);
                    } else {
                        UpdateDialog.this.startDownload(versionName, downloadUrl);
                    }
                }
            });
        } else {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_update_dialog_twobtn, null);
            confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
            Button cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.txt_content);
            if (isDownloaded(versionName)) {
                confirmButton.setText(R.string.download_now_install);
            } else {
                confirmButton.setText(R.string.download_now_update);
            }
            contentTextView.setText(msg);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean isDownload = isDownloaded(versionName);
                    if (isDownload) {
                        installApk(isDownload, versionName);
                    } else {
                        UpdateDialog.this.startDownload(versionName, downloadUrl);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel update
                    boolean isDownload = isDownloaded(versionName);
                    // When no APK is stored and the mapped network type is 2, a background
                    // download is started before dismissing.
                    if (!isDownload) {
                        int networkType = getNetworkType(activity);
                        if (networkType == 2) {
                            DownloadDialog.startDownload(activity, versionName, downloadUrl, false, true);
                        }
                    }
                    // Dismisses whether or not a background download was started.
                    dialog.dismiss();
                }
            });
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(-1, -2));
        dialog.setOnKeyListener(keyListener);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is set after show and comes from 40% of the display height, so a display 1920
        // px high gives a dialog 768 px wide.
        p.width = (int) (d.getHeight() * 0.4);
        dialog.getWindow().setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when isDownload is false; with permission missing it only requests it and
     * returns.
     */
    public void installApk(boolean isDownload, String version) {
        if (isDownload) {
            if (!EasyPermissions.hasPermissions(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                // The file name is filePrefix, then the version, then ".apk"; for version "1.2.0"
                // it ends in "1.2.0.apk".
                String apkName = DownloadService.filePrefix + version + ".apk";
                File installFile = new File(DownloadService.downloadDir, apkName);
                // Start default install
                DownloadService.installApk(activity, installFile);
            }
        }
    }
}
