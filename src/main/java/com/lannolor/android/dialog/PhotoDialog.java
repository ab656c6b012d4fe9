/*
 * Shows a full-width dialog with buttons for taking a photo, choosing a picture or cancelling. The
 * photo and picture buttons ask PermissionUtils for camera or storage permission on the given
 * activity before closing. Every button dismisses the dialog. The dialog and window are static, so
 * each call to show replaces the ones from the previous call.
 */
package com.lannolor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.lannolor.android.R;
import com.lannolor.android.util.PermissionUtils;

/**
 * 选择照片的对话框
 */

public class PhotoDialog {

    /**
     * Shared by every call; the click handlers read it when tapped, so they dismiss the dialog
     * from the most recent call.
     */
    private static Dialog dialog;

    private static Window window;

    public static void show(Activity activity){
        View view= LayoutInflater.from(activity).inflate(R.layout.layout_picture_dialog,null);
        dialog =new Dialog(activity,R.style.custome_round_dialog);
        dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        window=dialog.getWindow();

        Display display =activity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = window.getAttributes();

        // Zero x, y set to the display height, full width and wrap height are applied to the
        // window after show.
        p.x=0;
        p.y=display.getHeight();
        p.width=ViewGroup.LayoutParams.MATCH_PARENT;
        p.height=ViewGroup.LayoutParams.WRAP_CONTENT;

        // Pushes the changed attributes to the already shown window.
        dialog.onWindowAttributesChanged(p);

        Button photographBtn=view.findViewById(R.id.bt_photograph);
        Button selectBtn=view.findViewById(R.id.bt_select);
        Button cancelBtn=view.findViewById(R.id.bt_cancel);

        photographBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.requestCameraPermission(activity);
                dialog.dismiss();

            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.requestStoragePermission(activity);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });



    }
}
