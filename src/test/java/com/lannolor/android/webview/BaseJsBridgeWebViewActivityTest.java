/*
 * Tests the JS-bridge web page activity without a real page. The page's calls are made by
 * dispatching messages on the BridgeWebView, and what Java sends back is read from the last
 * evaluated script. Callbacks given to a dispatch receive their answers in the shared answer slot.
 * The tests cover user token and login, toast, modal, title button, network state, opening pages,
 * dialing, image upload and saving, closing, and share. Each test starts its own stub server and
 * stops it afterwards.
 */
package com.lannolor.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.activity.LoginActivityNew;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The web page with the JS bridge. A WebView loads nothing here, so the page's
 * calls are dispatched through the bridge, and what Java sends to the page is read as the script
 * it evaluates (the page counts as loaded).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseJsBridgeWebViewActivityTest {

    private static final String PHONE = "13800138000";

    private StubServer server;
    private BridgeWebView web;
    private ShadowWebView shadowWeb;
    /**
     * Slot the keep callback writes into; it holds the latest answer a handler returned to a
     * dispatched call.
     */
    private final String[] answer = new String[1];
    private final CallBackFunction keep = new CallBackFunction() {
        @Override
        public void onCallBack(String data) {
            answer[0] = data;
        }
    };

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the activity on a stub server path and stores its web view and shadow in the fields
     * the other helpers read. openPage must therefore run before sentToPage or sentMessage are
     * used. Since nothing really loads, it calls onPageFinished itself so the bridge sends
     * messages out.
     */
    private ActivityController<BaseJsBridgeWebViewActivity> openPage(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseJsBridgeWebViewActivity.class)
                .putExtra("url", server.url() + path);
        ActivityController<BaseJsBridgeWebViewActivity> controller =
                Robolectric.buildActivity(BaseJsBridgeWebViewActivity.class, intent).setup();
        web = controller.get().findViewById(R.id.activity_web_wv);
        shadowWeb = shadowOf(web);
        // the page has loaded: its bridge is ready for what Java sends
        shadowWeb.getWebViewClient().onPageFinished(web, server.url() + path);
        return controller;
    }

    private String sentToPage() {
        // Everything Java sends to the page is evaluated as script, so the last one is the last
        // message.
        return shadowWeb.getLastEvaluatedJavascript();
    }

    /** The last message sent to the page: {handlerName, data, callbackId}. */
    private JSONObject sentMessage() throws Exception {
        String script = sentToPage();
        // The message is the call argument, from the first '(' to the last ')'. For example, the
        // script x({"a":"(b)"}) gives {"a":"(b)"}, because using the last ')' keeps brackets
        // inside the data intact.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    /**
     * A message's data field is itself a JSON string, so it is parsed a second time after the
     * handler name is checked.
     */
    private JSONObject sentData(String handlerName) throws Exception {
        JSONObject message = sentMessage();
        assertEquals(handlerName, message.getString("handlerName"));
        return new JSONObject(message.getString("data"));
    }

    private static String dialogTexts() {
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void pageHandlersWorkForTheLoggedInMember() throws Exception {
        Host.login(PHONE, "abc12345");
        // The phone is stored by hand because Host.login here does not go through
        // LoginActivityNew.
        DdApplication.getAppPreferences().setPhone(PHONE); // as LoginActivityNew stores it
        String token = DdApplication.getAppPreferences().getToken();
        BaseJsBridgeWebViewActivity page = openPage("/h5/circle.html").get();
        assertEquals(server.url() + "/h5/circle.html", shadowWeb.getLastLoadedUrl());
        // The login token travels to the page as a request header on the first load.
        assertEquals(token, shadowWeb.getLastAdditionalHttpHeaders().get("Http-X-User-Access-Token"));

        // Reading answer right after dispatching relies on the handler replying to keep before
        // dispatchMessage returns.
        web.dispatchMessage("getUserToken", "{\"triggerId\":\"t1\"}", keep);
        JSONObject user = new JSONObject(answer[0]);
        assertEquals(token, user.getString("token"));
        assertEquals(PHONE, user.getString("phone"));
        assertEquals("t1", user.getString("triggerId"));

        // A null callback is passed where the handler's reply is not checked.
        web.dispatchMessage("sendToastMsg", "{\"message\":\"领取成功\"}", null);
        assertTrue(dialogTexts().contains("领取成功"));

        web.dispatchMessage("modal", "{\"modalId\":\"m1\",\"title\":\"温馨提示\",\"text\":\"确认参加活动？\","
                + "\"type\":\"0\",\"buttons\":[{\"text\":\"参加\",\"value\":\"yes\"}]}", null);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("确认参加活动？"));
        // Confirming sends modalHandler to the page with the modal's id and the value of the
        // chosen button.
        tips.findViewById(R.id.bt1_confirm).performClick();
        assertEquals("m1", sentData("modalHandler").getString("modalId"));
        // sentData reads the same last script again, so both fields come from the one modalHandler
        // message.
        assertEquals("yes", sentData("modalHandler").getString("value"));

        web.dispatchMessage("barNavBtn", "{\"title\":\"规则\",\"type\":\"0\",\"triggerId\":\"b1\"}", null);
        TextView right = page.findViewById(R.id.tv_title_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("规则", right.getText().toString());
        right.performClick();
        assertEquals("b1", sentData("barNavBtnHandler").getString("triggerId"));

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, which the page is told as state "2".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        web.dispatchMessage("callForNetworkState", "{}", keep);
        assertEquals("2", new JSONObject(answer[0]).getString("state"));

        web.dispatchMessage("openView", "{\"url\":\"" + server.url() + "/h5/invite.html\"}", null);
        Intent next = Host.nextStarted();
        assertEquals(BaseJsBridgeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/h5/invite.html", next.getStringExtra("url"));

        // The dialog shows the number as given. The dial intent drops the dashes, so 400-000-0000
        // becomes tel:4000000000.
        web.dispatchMessage("getPhoneCall", "{\"phoneNum\":\"400-000-0000\"}", null);
        assertTrue(dialogTexts().contains("400-000-0000"));
        ShadowDialog.getLatestDialog().findViewById(R.id.chose_confirm).performClick();
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // a picture from the album goes to the upload address the page gave, on the set server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        web.dispatchMessage("selectSingleImage", "{\"imgId\":\"i1\",\"type\":\"card\",\"width\":300,"
                + "\"height\":200,\"uploadUrl\":\"/app/common/upload.json\"}", null);
        // Chooses the album in the source dialog, which starts an ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked picture's bytes come from an image served by the stub server, registered
        // under the content URI the picker hands back.
        InputStream png = new URL(server.url() + "/img/card-3F7FBF.png").openStream();
        shadowOf(page.getContentResolver()).registerInputStream(picture, png);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The upload runs in the background; singleImageBack appears in the sent script only when
        // it has finished.
        Host.waitFor(() -> sentToPage().contains("singleImageBack"));
        JSONObject back = sentData("singleImageBack");
        assertEquals("i1", back.getString("imgId"));
        String imageUrl = back.getString("imageUrl");
        // The stored image URL lies under /files/ on the stub server and can be read back.
        assertTrue(imageUrl, imageUrl.startsWith(server.url() + "/files/"));
        assertTrue(new URL(imageUrl).openStream().read() >= 0);

        web.dispatchMessage("closeView", null, null);
        // closeView takes no data and finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginFromThePageAnswersItOnReturn() throws Exception {
        ActivityController<BaseJsBridgeWebViewActivity> controller = openPage("/h5/invite.html");
        web.dispatchMessage("getUserToken", "{\"triggerId\":\"t1\"}", keep);
        // Without a login, the token answer carries an empty string.
        assertTrue(answer[0], answer[0].contains("\"token\":\"\""));

        web.dispatchMessage("login", "{\"triggerId\":\"l1\"}", null);
        assertEquals(LoginActivityNew.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Stopping the page stands for leaving it for the login screen. After logging in,
        // restarting and resuming it makes the page receive loginHandler with the new token and
        // the triggerId it gave.
        controller.pause().stop();
        Host.login(PHONE, "abc12345");
        controller.restart().start().resume();
        String token = DdApplication.getAppPreferences().getToken();
        JSONObject login = sentData("loginHandler");
        assertEquals(token, login.getString("token"));
        assertEquals("l1", login.getString("triggerId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the saved picture
    public void saveButtonStoresTheImageUnderTheFinger() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseJsBridgeWebViewActivity.class)
                .putExtra("url", server.url() + "/h5/agreement.html").putExtra("showDownload", true);
        BaseJsBridgeWebViewActivity page = Robolectric.buildActivity(BaseJsBridgeWebViewActivity.class, intent)
                .setup().get();
        BridgeWebView view = page.findViewById(R.id.activity_web_wv);
        // Sets the hit-test result as if the finger were on the image at this URL, which is what
        // the save button stores.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                server.url() + "/img/agreement-3F7FBF.png"));
        TextView save = page.findViewById(R.id.tv_title_right);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        // Confirms the save in the dialog; the saving runs in the background until the success
        // text shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.round_confirm).performClick();
        Host.waitFor(() -> dialogTexts().contains("保存成功！"));
        // The file keeps the name from the image URL, under the app's folder in external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "huiding/agreements/agreement-3F7FBF.png");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void shareHandsThePageTextAndLinkToTheChooser() throws Exception {
        openPage("/h5/invite.html");
        // Share starts by asking the page for its parameters through getShareParamHandler, with a
        // callbackId.
        web.dispatchMessage("callShareAction", "{}", null);
        JSONObject ask = sentMessage();
        assertEquals("getShareParamHandler", ask.getString("handlerName"));
        String share = new JSONObject().put("title", "邀请好友赢现金").put("desc", "注册即送10元红包")
                .put("linkUrl", server.url() + "/h5/invite.html").put("imgUrl", server.url() + "/img/act1-E8A33C.png")
                .toString();
        ((BridgeWebView.NativeSide) shadowWeb.getJavascriptInterface(BridgeWebView.NATIVE_OBJECT))
                .send(new JSONObject().put("responseId", ask.getString("callbackId")).put("responseData", share).toString());

        // Picking WeChat starts a chooser that wraps an intent whose text holds the title,
        // description and link the page returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("邀请好友赢现金") && text.contains("注册即送10元红包")
                && text.contains(server.url() + "/h5/invite.html"));
    }
}
