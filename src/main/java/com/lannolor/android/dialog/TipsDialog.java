/*
 * Shows a tips dialog built from a Modal: a title, content, an optional close control, an icon
 * chosen by type, and up to three buttons labelled from the Modal's button list. Tapping a bound
 * button sends that button's value back through the web view activity's sendModalValue. Each
 * button and the close control then dismiss the dialog and call the callback's onDismiss. The
 * dialog and Modal are held in static fields, so the latest call replaces the earlier ones.
 */
package com.lannolor.android.dialog;

import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.Modal;
import com.lannolor.android.api.Modal.ModalButton;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.List;

/**
 * 提示定制的对话框
 */

public class TipsDialog {
    /**
     * Shared by every call; the click handlers read it when tapped, so they dismiss the dialog
     * from the most recent call.
     */
    private static Dialog dialog;

    /**
     * Modal from the most recent show call.
     */
    private static Modal data;

    public interface TipsCallback {
        void onDismiss();
    }

    /**
     * modal, its button list and its icon type must be non-null, and so must callback, because
     * every tap calls onDismiss.
     */
    public static void show(BaseJsBridgeWebViewActivity activity, Modal modal, TipsCallback callback){

        TipsDialog.data=modal;

        // Icons indexed by icon type 0, 1 and 2; entry 3 is 0 and is never selected below.
        int[] drawingTips = new int[] {R.drawable.alert_tips_icon,R.drawable.alert_success_icon,R.drawable.alert_fail_icon,0};

        final View view= LayoutInflater.from(activity).inflate(R.layout.layout_tips_dialog_onebtn,null);
        //设置dialog的背景
        dialog=new Dialog(activity,R.style.custome_round_dialog);
        dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.show();

        Window dialogWindow=dialog.getWindow();
        Display display =activity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // Width is 40% of the display height, e.g. 768 pixels on a display 1920 pixels tall.
        p.width = (int) (display.getHeight() * 0.4);

        dialog.getWindow().setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);



        TextView titleText=view.findViewById(R.id.tv_title);
        ImageView drawing = (ImageView) view.findViewById(R.id.iv_title);
        RelativeLayout closeBtn = view.findViewById(R.id.iv_cancel);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);

        final Button oneBtn= view.findViewById(R.id.bt1_confirm);

        final Button twoBtn=view.findViewById(R.id.bt2_confirm);

        final Button threeBtn=view.findViewById(R.id.bt3_confirm);

        final List<ModalButton> buttons = TipsDialog.data.getButtons();

        titleText.setText(TipsDialog.data.getTitle());

        contentText.setText(TipsDialog.data.getContent());

        // A hideClose value of 1 hides the close control; any other value shows it.
        if(TipsDialog.data.getHideClose()==1){
            closeBtn.setVisibility(View.GONE);
        }
        else{
            closeBtn.setVisibility(View.VISIBLE);
        }

        // Only 1, 2 or 3 buttons are handled. With zero or more than three, the layout defaults
        // stay, and tapping an unbound button closes the dialog without sending a value.
        if(buttons.size()==3){
            oneBtn.setText(buttons.get(0).getText());
            twoBtn.setText(buttons.get(1).getText());
            threeBtn.setText(buttons.get(2).getText());

            // The first button is never hidden here; only the second and third change visibility
            // with the button count.
            twoBtn.setVisibility(View.VISIBLE);
            threeBtn.setVisibility(View.VISIBLE);

        }

        if(buttons.size()==2){
            oneBtn.setText(buttons.get(0).getText());
            twoBtn.setText(buttons.get(1).getText());
            twoBtn.setVisibility(View.VISIBLE);
            threeBtn.setVisibility(View.GONE);

        }

        if(buttons.size()==1){
            oneBtn.setText(buttons.get(0).getText());
            twoBtn.setVisibility(View.GONE);
            threeBtn.setVisibility(View.GONE);

        }

        // Icon type "0", "1" or "2" picks the tips, success or fail drawable; any other string
        // keeps the layout's default background.
        if (TipsDialog.data.getIconType().equals("0")) {

            drawing.setBackgroundResource(drawingTips[0]);
        }
        else if (TipsDialog.data.getIconType().equals("1")){
            drawing.setBackgroundResource(drawingTips[1]);
        }
        else if(TipsDialog.data.getIconType().equals("2")){
            drawing.setBackgroundResource(drawingTips[2]);
        }


        oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The size check stops an unbound button from reading past the list; a value is
                // sent before the dialog closes.
                if (buttons.size() > 0) {
                    activity.sendModalValue(buttons.get(0).getValue());
                }
                dialog.dismiss();
                callback.onDismiss();

            }
        });
        twoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (buttons.size() > 1) {
                    activity.sendModalValue(buttons.get(1).getValue());
                }
                dialog.dismiss();
                callback.onDismiss();

            }
        });
        threeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (buttons.size() > 2) {
                    activity.sendModalValue(buttons.get(2).getValue());
                }
                dialog.dismiss();
                callback.onDismiss();
            }
        });

        // Closing sends no value but still calls onDismiss.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onDismiss();
            }
        });

    }
}
