/*
 * Shows an app update prompt and then a download progress dialog. Type 1 shows a warning with
 * confirm and cancel buttons; confirming opens a new instance in type 2. Type 2 registers a
 * receiver for progress broadcasts, starts the download service when storage permissions are
 * granted, and lets the user cancel. DownloadReceiver updates the bar and percentage from each
 * broadcast; at 100 it dismisses the dialog, calls the listener's refresh and unregisters itself.
 * The receiver field is shared by showDialog, the cancel handler and unregister, and unregister
 * clears it.
 */
package com.lannolor.android.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.interfaces.Refreshable;
import com.lannolor.android.service.DownloadService;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 版本更新弹出的对话框
 */

public class DownloadDialog {
    private Activity activity;
    private Refreshable listener;

    public DownloadDialog(Activity activity, Refreshable listener){
        this.activity=activity;
        this.listener=listener;
    }
    private View view;

    private Dialog dialog;

    private ProgressBar progressBar;

    private TextView percentText;

    /**
     * Text passed as setVersion; it fills the type-1 warning and is carried into the type-2
     * dialog.
     */
    private String warningText;

    /**
     * Non-null only while a type-2 dialog is registered for progress; unregister resets it to
     * null.
     */
    private DownloadReceiver receiver;

    /**
     * 更新提醒的对话框
     */
    public void showDialog(int type,String Version,String getUrl,String setVersion){
        // type picks the layout: 1 is the prompt and 2 is the progress view; only these two values
        // build a view in this method.
        warningText=setVersion;
        String versionURL=getUrl;

        dialog=new Dialog(activity,R.style.custome_round_dialog);

        if(type==2){
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            // Only broadcasts with this exact action string reach the progress receiver.
            filter.addAction("com.huiding.action.broadcast");
            activity.registerReceiver(receiver,filter);


            view = LayoutInflater.from(activity).inflate(R.layout.layout_download_dialog_twobtn,null);
            progressBar =  view.findViewById(R.id.progress_bar);
            percentText = view.findViewById(R.id.txt_Progress_percent);
            Button cancleBtn=view.findViewById(R.id.btn_cancel);

            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Without both storage permissions, only the system permission request is made; this
            // method then does not start the download.
            if (EasyPermissions.hasPermissions(activity,perms)) {
                startDownload(activity,Version,getUrl,true,true);
            } else {
                ActivityCompat.requestPermissions(activity, perms, 0);
            }

            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling clears the service flags, deletes the partial apk and
                    // unregisters the receiver.
                    DownloadService.setFlags(false,false);
                    DownloadService.deleteApkFile();
                    dialog.dismiss();
                    unregister();
                }

            });
        }

        if(type==1){
            view = LayoutInflater.from(activity).inflate(R.layout.layout_download_dialog_onebtn,null);
            Button confirmBtn=view.findViewById(R.id.btn_confirm);
            Button cancleBtn=view.findViewById(R.id.btn_cancel);
            TextView setVersionText=view.findViewById(R.id.txt_network_warning);
            setVersionText.setText(activity.getString(R.string.download_warning,warningText));

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming opens a fresh instance in type 2 with the same version, URL and
                    // warning text, then closes this prompt; the new instance owns the receiver.
                    new DownloadDialog(activity,listener).showDialog(2,Version,versionURL,warningText);
                    dialog.dismiss();
                }
            });

            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }

        dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // keyListener consumes back presses, so back does not close either dialog type.
        dialog.setOnKeyListener(keyListener);

        dialog.show();

        Window dialogWindow=dialog.getWindow();
        Display display =activity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // Width is 40% of the display height, not its width: on a display 1920 pixels tall the
        // dialog is 768 pixels wide.
        p.width = (int) (display.getHeight() * 0.4);

        dialog.getWindow().setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The null check and reset make later calls do nothing, so the cancel button and the
     * receiver's completion can both call it.
     */
    public void unregister() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Static so a download can start without a dialog; url, version, install and goOn travel to
     * DownloadService as Intent extras.
     */
    public static void startDownload(Activity activity, String version, String url,
                                     boolean install, boolean goOn) {
        Intent startService = new Intent(activity,DownloadService.class);

        startService.putExtra("url",url);
        startService.putExtra("version",version);
        startService.putExtra("install",install);
        startService.putExtra("goOn",goOn);

        activity.startService(startService);
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back events with a repeat count of 0 are consumed, which keeps them from the
            // dialog's default back handling; repeats and other keys are not consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return event.getRepeatCount() == 0;
            } else {
                return false;
            }
        }
    };

    private class DownloadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress is read as a percentage; a missing extra reads as 0, which hides the bar.
            long progress = intent.getLongExtra("progress", 0);
            if (progress > 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int)progress);
                percentText.setText(String.valueOf(progress)+"%");

            } else {
                progressBar.setVisibility(View.GONE);
            }

            // Completion is detected only by progress equal to 100.
            if(progress==100){
                dialog.dismiss();
               listener.refresh();

               unregister();
            }
        }
    }


}
