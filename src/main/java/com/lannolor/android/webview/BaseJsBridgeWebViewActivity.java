/*
 * Hosts a web page in a BridgeWebView and passes JSON messages both ways between the page and
 * native code. onCreate reads the intent extras, builds the query string, sets up the title bar
 * and then configures the WebView, which also registers the named handlers the page can call.
 * Native code answers through the page's own handlers (loginHandler, modalHandler,
 * barNavBtnHandler, singleImageBefore, singleImageBack, getShareParamHandler). Picking an image
 * takes several steps that share the pendingImage field: selectSingleImage stores the request and
 * opens PhotoDialog, onActivityResult receives the picked file, uploadSingleImage notifies the
 * page and starts the upload, and uploadCallback sends back the base64 image and the server URL.
 * The save button goes through a storage-permission check, a confirm dialog and a download, and
 * ends in saveHandler, which inserts the image into the media store.
 */
package com.lannolor.android.webview;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lannolor.android.R;
import com.lannolor.android.activity.BaseActivity;
import com.lannolor.android.activity.MainActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Index;
import com.lannolor.android.api.Modal;
import com.lannolor.android.api.ShareInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.dialog.PhotoDialog;
import com.lannolor.android.dialog.ShareDialog;
import com.lannolor.android.dialog.TipsDialog;
import com.lannolor.android.dialog.TipsDialog.TipsCallback;
import com.lannolor.android.help.UIHelper;
import com.lannolor.android.navigation.Navigator;
import com.lannolor.android.net.ApiService.UploadCallback;
import com.lannolor.android.parser.ModalParser;
import com.lannolor.android.parser.ShareParser;
import com.lannolor.android.util.FileDownloader;
import com.lannolor.android.util.Utils;
import com.lannolor.android.util.NetworkUtil;
import com.lannolor.android.util.SerialUtils;
import com.lannolor.android.util.StoragePaths;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.photo.PhotoPicker;
import com.lannolor.android.widget.photo.PhotoPickerCallback;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基础的JS交互WebView的Activity
 */
public class BaseJsBridgeWebViewActivity extends BaseActivity implements View.OnClickListener {

    /** 网页地址 */
    private String pageUrl;

    /**
     * Defaults to -1 when the extra is missing. Query parameters are built only when this is above
     * 0 and amountStr is non-empty.
     */
    private long memberBankId;
    private String amountStr;

    /**
     * Created from the layout in initViews. Every bridge call in both directions goes through this
     * view.
     */
    private BridgeWebView webView;
    private TextView titleView;
    private TextView rightTitleView;

    /**
     * Comes from getBooleanExtra with a false default, so it is never null after onCreate. When
     * the page has no history left, true makes goBackOrFinish open MainActivity before finishing.
     */
    private Boolean advert;
    /**
     * Forwarded to MainActivity in goBackOrFinish, and only when it is non-null.
     */
    private Index index;
    /**
     * When true, initViews turns the right title view into a save button that starts the
     * storage-permission check.
     */
    private boolean showDownload;

    /**
     * Stays null unless buildQueryParams finds both bank values. It is handed to AppWebViewClient
     * at construction time.
     */
    private String queryParams; //WebView的get参数

    /**
     * Static, so it is shared by every instance of this activity. Each modal call replaces it, and
     * sendModalValue reads its modalId.
     */
    private static Modal modalInfo;
    /**
     * True while no modal dialog is showing. A modal call only opens a dialog when this is true,
     * and the dialog's onDismiss sets it back.
     */
    private boolean modalReady = true;

    //调用分享功能
    private ShareInfo shareParams = null;

    /**
     * Set by the login handler before it opens the login screen. notifyLoginIfNeeded sends it back
     * to the page on a later onResume.
     */
    private String loginTriggerId; //登录协议执行完回调H5的key
    /**
     * Written by selectSingleImage. onActivityResult reads it to decide whether to upload, and
     * uploadCallback reads it for the imgId to return.
     */
    private SingleImageInfo pendingImage; //当前待处理的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsbridge_webview);

        Intent intent = getIntent();
        pageUrl = getIntent().getStringExtra("url");
        memberBankId = getIntent().getLongExtra("memberBankId", -1);
        amountStr = getIntent().getStringExtra("amountStr");
        advert = intent.getBooleanExtra("advert", false);
        index = (Index) intent.getSerializableExtra("index");
        showDownload = intent.getBooleanExtra("showDownload", false);

        // Must run before initWebView, because the web client takes queryParams when it is
        // constructed.
        buildQueryParams();

        // initViews must come first: initWebView uses webView and titleView, which are looked up
        // there.
        initViews();
        initWebView();
    }

    /**
     * 构造get的参数
     */
    private void buildQueryParams() {
        String appVersion = UiUtils.getAppVersionName();
        // Example: memberBankId 12 with amountStr "100" gives
        // "av=V&dt=android&at=ddjrapp&memberBankId=12&amountStr=100&iv=V", where V is the app
        // version name. A missing bank id (-1) or an empty amountStr leaves queryParams null.
        boolean isUrlBefore = (memberBankId > 0 && !TextUtils.isEmpty(amountStr));
        if (isUrlBefore) {
            queryParams = "av=" + appVersion + "&dt=android&at=ddjrapp&memberBankId=" + memberBankId + "&amountStr=" + amountStr + "&iv=" + appVersion;
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_title);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);

        // Uses the same logic as the system back key (onBackPressed), so both step back through
        // page history first.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

        webView = (BridgeWebView) findViewById(R.id.activity_web_wv);

        //是否需要显示保存按钮
        if (showDownload) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setTextColor(getResources().getColor(R.color.white));
            rightTitleView.setText("保存");
            // Clicks go to this activity's onClick, which starts the storage-permission check. A
            // later barNavBtn call can replace this listener.
            rightTitleView.setOnClickListener(this);
        } else {
            rightTitleView.setVisibility(View.GONE);
        }
    }

    private void initWebView() {
        // The token is read once here. It is used both by the web client and as a request header
        // on the first load.
        String token = DdApplication.getAppPreferences().getToken();
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new AppWebViewClient(webView, this, queryParams, token, pageUrl));
        // LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        // The bridge needs JavaScript. onStop turns it off and onResume turns it back on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Any title containing "www", such as a bare web address, is shown as an empty
                // title.
                if (title.contains("www")) {
                    titleView.setText("");
                } else {
                    titleView.setText(title == null ? "" : title);
                }
            }
        });

        // WebView sends headers passed to loadUrl only with this request. Pages the user navigates
        // to later do not get the token header from here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Http-X-User-Access-Token", token);
        webView.requestFocus();
        // With no url nothing loads, but the handlers below are still registered.
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl, map);
        }

        registerJsHandlers();
    }

    /**
     * 注册JS调用方法列表
     */
    private void registerJsHandlers() {
        //拨打电话
        webView.registerHandler("getPhoneCall", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // A missing phoneNum key throws JSONException, which is caught, so no call is
                // placed.
                Log.d("BridgeWebView", "getPhoneCall data: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Navigator.callPhone(BaseJsBridgeWebViewActivity.this, "拨打电话", jsonObject.getString("phoneNum"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The callback is sent whether or not the parse worked, so the page's callback
                // always runs with null data.
                function.onCallBack(null);
            }
        });

        //直接获取用户token
        webView.registerHandler("getUserToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebView", "getUserToken onCallBack: " + data);
                try {
                    JSONObject dataObj = new JSONObject(data);
                    // Without a triggerId the exception skips both branches, and the page gets no
                    // callback at all.
                    String triggerId = dataObj.getString("triggerId");

                    // When logged in, the token, phone and the page's triggerId are returned.
                    // Otherwise all three are empty strings, so an empty token tells the page
                    // nobody is signed in.
                    if (DdApplication.getAppPreferences().isLogined()) {
                        JSONObject callObj = new JSONObject();
                        callObj.put("token", DdApplication.getAppPreferences().getToken());
                        callObj.put("phone", DdApplication.getAppPreferences().getPhone());
                        callObj.put("triggerId", triggerId);
                        Log.e("BridgeWebView", "login onCallBack: triggerId=" + triggerId);
                        function.onCallBack(callObj.toString());
                    } else {
                        JSONObject callObj = new JSONObject();
                        callObj.put("token", "");
                        callObj.put("phone", "");
                        callObj.put("triggerId", "");
                        Log.e("BridgeWebView", "login onCallBack: " + callObj.toString());
                        function.onCallBack(callObj.toString());
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        });

        //直接登录
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // When already logged in, this does nothing and sends no callback. After a login,
                // the result reaches the page later through loginHandler from onResume.
                if (!DdApplication.getAppPreferences().isLogined()) {
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        // Stored before leaving for the login screen, so that notifyLoginIfNeeded
                        // can match its reply to this request.
                        loginTriggerId = jsonObj.getString("triggerId");
                        Navigator.toLogin(BaseJsBridgeWebViewActivity.this);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        //弹层的处理
        webView.registerHandler("modal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebView", "modal onCallBack: " + data);
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // modalInfo is replaced even when no dialog is shown below. sendModalValue
                    // therefore always reports the most recently parsed modal's id.
                    modalInfo = ModalParser.parseModal(jsonObj);

                    // A second modal that arrives while one is showing is not displayed, but it
                    // has already overwritten modalInfo.
                    if (modalInfo != null && modalReady) {
                        modalReady = false;
                        TipsDialog.show(BaseJsBridgeWebViewActivity.this, modalInfo, new TipsCallback() {
                            @Override
                            public void onDismiss() {
                                modalReady = true;
                            }
                        });
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

        //弹出toast
        webView.registerHandler("sendToastMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // A missing message key throws, so no toast appears and no callback is sent.
                    String msg = jsonObj.getString("message");
                    UiUtils.showToast(BaseJsBridgeWebViewActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //设置顶部按钮
        webView.registerHandler("barNavBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    Log.e("BridgeWebView", jsonObj.toString());
                    // The title, type and triggerId keys are all required. If any is missing, the
                    // button is left unchanged.
                    String title = jsonObj.getString("title");
                    String type = jsonObj.getString("type");
                    String triggerId = jsonObj.getString("triggerId");
                    // The button is made visible with the title first. updateRightButton can then
                    // make it INVISIBLE if the request does not qualify.
                    rightTitleView.setVisibility(View.VISIBLE);
                    rightTitleView.setText(title);
                    // Only type "0" with a non-blank title makes the button clickable. For
                    // example, type "1", or type "0" with a blank title, hides it.
                    updateRightButton(type.equals("0") && !SerialUtils.isBlank(title), title, triggerId);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

        //创建新webview
        webView.registerHandler("openView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    // The url key is required. This page stays in place while UIHelper opens the
                    // new one.
                    UIHelper.showJsBridgeWebViewActivity(BaseJsBridgeWebViewActivity.this, url);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

        //网络状态
        webView.registerHandler("callForNetworkState", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Example mapping: netType 1 sends "2", 0 sends "1", -3 sends "0", and 4 sends
                // "4".
                int netType = NetworkUtil.getNetType(BaseJsBridgeWebViewActivity.this);

                // 1 -> 2, 0 -> 1, 负数 -> 0, 其余原样返回
                int callbackType = 1;
                if (netType == 1) {
                    callbackType = 2;
                } else if (netType != 0) {
                    callbackType = netType < 0 ? 0 : netType;
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    // The state goes out as a string, for example {"state":"2"}, not as a number.
                    jsonObject.put("state", "" + callbackType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("BridgeWebView", "callForNetworkState send data: " + jsonObject.toString());
                function.onCallBack(jsonObject.toString());
            }
        });

        //拨打电话
        webView.registerHandler("getPhoneCall", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Navigator.callPhone(BaseJsBridgeWebViewActivity.this, "拨打电话", jsonObject.getString("phoneNum"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                function.onCallBack(null);
            }
        });

        //调用分享
        webView.registerHandler("callShareAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's data is ignored. The share content is requested from the page
                // separately through getShareParamHandler.
                requestShareParams();
            }
        });
        
        //选择单张图片
        webView.registerHandler("selectSingleImage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(data);
                    SingleImageInfo imageInfo = new SingleImageInfo();
                    imageInfo.imgId = jsonObj.getString("imgId");
                    imageInfo.type = jsonObj.getString("type");
                    // width and height must be ints. Any missing or wrongly typed key stops the
                    // assignments before pendingImage is replaced.
                    imageInfo.width = jsonObj.getInt("width");
                    imageInfo.height = jsonObj.getInt("height");
                    imageInfo.uploadUrl = jsonObj.getString("uploadUrl");
                    pendingImage = imageInfo;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // Whether the dialog opens depends only on data parsing as JSON, not on every key
                // being present.
                if (jsonObj != null) {
                    // The chosen image comes back later through onActivityResult, which uploads it
                    // using pendingImage.
                    PhotoDialog.show(BaseJsBridgeWebViewActivity.this);
                }
            }
        });

        //关闭webview
        webView.registerHandler("closeView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes the activity directly and ignores page history, unlike the back button.
                finish();
            }
        });
    }

    /**
     * 请求分享内容
     */
    private void requestShareParams() {
        // Asks the page's getShareParamHandler for the share content. No data is sent, and the
        // reply arrives in onCallBack.
        webView.callHandler("getShareParamHandler", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.d("BridgeWebView", "getShareParamHandler onCallBack: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // shareParams is a field, so a reply that fails to parse leaves any earlier
                    // value in place for the check below.
                    shareParams = ShareParser.parse(jsonObject);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                if (shareParams != null) {
                    ShareDialog.show(BaseJsBridgeWebViewActivity.this, shareParams);
                }
            }
        });
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the title bar keeps its layout space.
     */
    private void updateRightButton(boolean canDo, String title, final String triggerId) {
        if (canDo) {

            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(title);
            // This is the same view as rightTitleView. Setting a listener replaces the save
            // listener from initViews, so from then on a click sends the triggerId instead of
            // saving.
            findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBarNavTrigger(triggerId);
                }
            });
        } else {
            rightTitleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击设置右侧按钮
     *
     * @param triggerId
     */
    private void sendBarNavTrigger(String triggerId) {
        // A blank triggerId is only logged, and the page is not notified.
        if (!SerialUtils.isBlank(triggerId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("triggerId", triggerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String functionData = jsonObject.toString();
            Log.d("BridgeWebView", "barNavBtnHandler data: " + functionData);

            // The page's reply is ignored. The call exists only to tell the page the button was
            // tapped.
            webView.callHandler("barNavBtnHandler", functionData, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } else {
            Log.d("BridgeWebView", "mTriggerId: " + triggerId);
        }
    }


    /**
     * Sends the chosen value with the modalId of the last modal parsed, for example
     * {"modalId":"m1","value":"ok"}, to the page's modalHandler. The reply is ignored.
     */
    public void sendModalValue(final String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("modalId", modalInfo.getModalId());
            jsonObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String functionData = jsonObject.toString();

        webView.callHandler("modalHandler", functionData, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Called from every onResume, so a logged-in user triggers loginHandler each time the activity
     * returns to the foreground.
     */
    private void notifyLoginIfNeeded() {
        if (DdApplication.getAppPreferences().isLogined()) {
            sendLoginHandler(loginTriggerId);
        }
    }

    /**
     * 请求登录协议
     *
     * @param triggerId
     */
    private void sendLoginHandler(final String triggerId) {
        // The token, phone and triggerId are sent together so the page can match the reply to its
        // login request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", DdApplication.getAppPreferences().getToken());
            jsonObject.put("phone", DdApplication.getAppPreferences().getPhone());
            // With org.json, putting a null value removes the key. Before any login call has
            // stored a triggerId, the message therefore has no triggerId field.
            jsonObject.put("triggerId", triggerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String functionData = jsonObject.toString();

        webView.callHandler("loginHandler", functionData, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

    }

    /**
     * 发送单图上传前的参数回调
     *
     * @param imgId
     */
    private void sendSingleImageBefore(String imgId) {
        // Tells the page which imgId is about to upload, before the network request starts.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imgId", imgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String functionData = jsonObject.toString();
        Log.d("BridgeWebView", "singleImageBefore send data: " + functionData);

        webView.callHandler("singleImageBefore", functionData, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.d("BridgeWebView", "singleImageBefore onCallBack");
            }
        });
    }

    /**
     * 处理单图回调，
     * data= {"imageCodeStr": "图片的base64字符串", "imageUrl": "...", "imgId": "..."}
     *
     * @param imageCodeStr
     * @param imageUrl
     */
    private void sendSingleImageBack(String imageCodeStr, String imageUrl, String imgId) {
        // The base64 text is prefixed as a JPEG data URI. If this is called with nulls, string
        // concatenation produces "data:image/jpeg;base64,null", and the null imageUrl leaves that
        // key out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imageCodeStr", "data:image/jpeg;base64," + imageCodeStr);
            jsonObject.put("imageUrl", imageUrl);
            jsonObject.put("imgId", imgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String functionData = jsonObject.toString();
        Log.d("BridgeWebView", "singleImageBack send data: " + functionData);

        // Posting puts the call on the view's message queue, so it runs on the UI thread whatever
        // thread called this method. WebView methods must be called on that thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.callHandler("singleImageBack", functionData, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.d("BridgeWebView", "singleImageBack onCallBack");
                    }
                });
            }
        });
    }

    /**
     * Runs when the upload finishes. A success needs imgUrl and message in the result data. A
     * missing imgUrl throws before the page is called, the file is deleted and the toast is shown.
     */
    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onResult(ApiResult result) {
            if (result.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getData());
                    String serverUrl = jsonObject.getString("imgUrl");

                    // Reads crop.jpg in the cache directory, not the file object that was passed
                    // to uploadFile.
                    File uploadFile = new File(StoragePaths.getCacheDir(),
                            "crop.jpg");
                    String imageBase64Str = Utils.encodeFile(uploadFile);
                    // Uses pendingImage as it is when the callback runs. A new selectSingleImage
                    // call during the upload would change the imgId returned here.
                    sendSingleImageBack(imageBase64Str, serverUrl, pendingImage.imgId);
                    //删除本地图片
                    uploadFile.getAbsoluteFile().delete();

                    String message = jsonObject.getString("message");
                    UiUtils.showToast(BaseJsBridgeWebViewActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure only a toast is shown, and the page gets no singleImageBack.
                UiUtils.showToast(BaseJsBridgeWebViewActivity.this, "上传失败");
            }
        }
    };

    /**
     * 上传图片
     *
     * @param imageInfo 图片信息
     * @param file      图片文件
     */
    private void uploadSingleImage(SingleImageInfo imageInfo, File file) {
        //图片上传前的回调，返回图片id
        sendSingleImageBefore(imageInfo.imgId);

        //开始上传图片
        DdApplication.getApiService().uploadFile(imageInfo.uploadUrl, "imgFile", file, uploadCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both PhotoPicker and the share SDK with the same request code. Each
        // handles the codes that belong to it.
        super.onActivityResult(requestCode, resultCode, data);

        PhotoPicker.handleResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
            @Override
            public void onPicked(File file) {
                if (pendingImage != null) {
                    try {
                        // The upload works on a copy, so the imgId and uploadUrl sent come from
                        // the request as it stood now. Because the class is Cloneable, the catch
                        // branch is not reached in practice.
                        uploadSingleImage(pendingImage.copy(), file);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        //处理失败，回调
                        sendSingleImageBack(null, null, pendingImage.imgId);
                    }
                }
            }
        });

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回标题栏状态：
     * 网址中有跳转下一级需求 返回即显示上一级网址
     * 如果是当前网址 广告进入则跳到首页，否则关闭页面
     */
    private void goBackOrFinish() {
        // Page history is used first. Example: page A opens B; back returns to A; back again from
        // A either opens MainActivity (advert) or just finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (advert) {

            Intent intent = new Intent(this, MainActivity.class);
            if (index != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("index", index);
                intent.putExtras(bundle);
            }
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns JavaScript back on after onStop disabled it, so the bridge works again once the
        // activity is visible.
        if (webView != null && !webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        //已登录时回调登录信息
        notifyLoginIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            // With JavaScript off, page scripts stop running while the activity is not visible.
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK instance tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 3 matches checkStoragePermission. The dialog opens only when both storage
        // permissions are held.
        if (requestCode == 3) {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                showSaveDialog();
            }
        }
    }

    private void checkStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // If permission is granted, onPermissionsGranted picks up code 3 and opens the save
            // dialog from there.
            ActivityCompat.requestPermissions(this, permissions, 3);
        } else {
            showSaveDialog();
        }
    }

    private void showSaveDialog() {
        final CustomRoundDialog dialog = new CustomRoundDialog(this, 2);
        dialog.setTitleText("提示");
        dialog.setMessage("保存协议到本地?");
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.requestFocus();
                webView.performClick();

                // The hit test describes the last element touched in the WebView. For image types,
                // getExtra holds the image URL.
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String url = result.getExtra();
                    FileDownloader.download(BaseJsBridgeWebViewActivity.this, url,
                            new FileDownloader.Callback() {
                                @Override
                                public void onSuccess(String filepath) {
                                    File file = new File(filepath);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    Message msg = Message.obtain();
                                    msg.obj = filepath;
                                    // The path goes through saveHandler, whose Handler was created
                                    // on the main thread with the activity, so the media insert
                                    // and toast run there.
                                    saveHandler.sendMessage(msg);
                                }
                            });
                } else {
                    // When no image was under the last touch, a tap at (50, 50) is faked so that a
                    // later attempt may find an image there. The user is asked to wait and try
                    // again.
                    long now = SystemClock.uptimeMillis();
                    MotionEvent ev1 = MotionEvent.obtain(now, now,
                            MotionEvent.ACTION_DOWN, 50, 50, 0);
                    MotionEvent ev2 = MotionEvent.obtain(now + 10, now + 10,
                            MotionEvent.ACTION_UP, 50, 50, 0);
                    webView.onTouchEvent(ev1);
                    webView.onTouchEvent(ev2);
                    ev1.recycle();
                    ev2.recycle();
                    UiUtils.showToast(BaseJsBridgeWebViewActivity.this, "协议正在加载中...");
                }
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String filepath = (String) msg.obj;
            // The last path segment becomes the media title. For example, "/a/b/pic.jpg" gives
            // "pic.jpg".
            String[] tokens = filepath.split("/");
            String fileName = tokens[tokens.length - 1];
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), filepath, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The scan broadcast makes the saved file show up in gallery apps.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + filepath)));
            UiUtils.showToast(BaseJsBridgeWebViewActivity.this, "保存成功！");
        }
    };

    @Override
    public void onClick(View view) {
        // Only the right title view is handled here. After barNavBtn replaces its listener, clicks
        // on it no longer reach this method.
        switch (view.getId()) {
            case R.id.tv_title_right:
                checkStoragePermission();
                break;
        }
    }

    /** 这个类是提供给 JSbridge 传递过来的约定好的参数的Java端抽象实体 */
    class SingleImageInfo implements Cloneable {
        public String imgId; //	string	图片Id
        public String type; //	string	上传的图片类型
        public int width; //	int	图片显示宽度
        public int height; //	int	图片显示高度
        public String uploadUrl; //	string	上传图片地址

        /**
         * Object.clone makes a shallow field copy. The fields are strings and ints, so the copy
         * shares nothing that can change.
         */
        protected SingleImageInfo copy() throws CloneNotSupportedException {
            return (SingleImageInfo) super.clone();
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }
}
