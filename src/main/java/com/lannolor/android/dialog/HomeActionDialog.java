/*
 * Builds a pop-up ad dialog from the first entry of a PopAd list and reacts to taps on its image
 * according to that entry's type. The constructor stores the activity, tab bar and list. It then
 * calls initDialog, which inflates the layout, creates the dialog and reads the display.
 * initDialog then calls bindViews, which loads the image and wires both click handlers. show only
 * displays the already prepared dialog. The close button follows the image load: it is hidden when
 * loading fails and shown when it completes.
 */
package com.lannolor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lannolor.android.R;
import com.lannolor.android.api.PopAd;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;
import com.lannolor.android.widget.SegmentBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeActionDialog {
    private Activity activity;
    private View view;
    private Dialog dialog;
    private ImageView closeButton;
    private ImageView actionImage;
    private Display display;
    private String linkUrl;
    private String actionType;
    private List<PopAd> popAds;
    private SegmentBar segmentBar;

    public HomeActionDialog(Activity activity,SegmentBar segmentBar,List<PopAd> popAds){
        this.activity=activity;
        this.segmentBar=segmentBar;
        this.popAds=popAds;

        initDialog();
    }

    /**
     * Needs a non-empty popAds list and the display read by initDialog; only element 0 is used.
     */
    private void bindViews(){

        closeButton = (ImageView) view.findViewById(R.id.iv_cancel);
        actionImage= (ImageView) view.findViewById(R.id.iv_action_dialog);
        // Caps are 65% of display height and 80% of width, e.g. a 1920 by 1080 display allows at
        // most 1248 by 864 pixels.
        actionImage.setMaxHeight((int) (display.getHeight() * 0.65));
        actionImage.setMaxWidth((int) (display.getWidth() * 0.80));

        String url=popAds.get(0).getImgUrl();

        // imageListener decides the close button's visibility when the load ends.
        ImageDisplayUtils.displayImageWithListener(actionImage,url,imageListener);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Link and type are read once here and captured by the image click handler.
        linkUrl=popAds.get(0).getLinkUrl();
        actionType=popAds.get(0).getType();

            actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type "0" only closes; "-1" opens linkUrl in the web view activity and closes
                    // only when the link is non-empty; "2" switches the segment bar to tab 1 and
                    // closes; any other type does nothing. actionType must be non-null.
                    if (actionType.equals("0")){
                        dialog.dismiss();
                    }

                    if (actionType.equals("-1")){
                        if(!TextUtils.isEmpty(linkUrl)){
                            Intent intent = new Intent(activity, BaseJsBridgeWebViewActivity.class);
                            intent.putExtra("url", linkUrl);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    }

                    if(actionType.equals("2")){
                        segmentBar.setCurrentTab(1);
                        dialog.dismiss();
                    }
                }
            });

    }


    /**
     * Runs from the constructor and must come before show, because it creates the dialog and sets
     * display, which bindViews reads.
     */
    public void initDialog(){
        view= LayoutInflater.from(activity).inflate(R.layout.layout_home_action_dialog,null);

        dialog =new Dialog(activity,R.style.custome_round_dialog);

        dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        display =activity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();

        dialog.getWindow().setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);

        bindViews();
    }

    /**
     * Only shows the dialog; its content and handlers were prepared in the constructor.
     */
    public void show(){
        dialog.show();
    }

    private ImageLoadingListener imageListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load hides the close button; a completed load shows it again.
            closeButton.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            closeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
}
