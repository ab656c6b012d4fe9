package com.lannolor.android.manager;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.HttpClient;
import com.lannolor.android.util.UiUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests shared by every screen of the manager generation (SMS codes). Also turns the net
 * layer's ApiResult into the Response the manager listeners receive.
 */
public class CommonManager implements Lifecycle {

    public interface OnSendVerifyCodeFinishedListener {
        void onSendVerifyCodeFinished(Response response);
    }

    public CommonManager() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Sends an SMS code to datas "mobile" for datas "verifyType"; the same endpoint as
     * ApiService.sendVerifyCode.
     */
    public void sendVerifyCode(Map<String, Object> datas, final OnSendVerifyCodeFinishedListener listener) {
        DdApplication.getApiService().sendVerifyCode(datas, new ApiService.VerifyCodeCallback() {
            @Override
            public void onResult(ApiResult result) {
                // listener must not be null; it is called exactly once, when ApiService reports
                // the result.
                listener.onSendVerifyCodeFinished(toResponse(result));
            }
        });
    }

    /**
     * ResultParser keeps the envelope's "message" in ApiResult.code and its "code" in
     * ApiResult.message; Response carries them under their own names.
     */
    static Response toResponse(ApiResult result) {
        // This swap mirrors ResultParser's field order. If the parser changes, change this swap
        // with it, or the user sees the code instead of the text.
        Response response = new Response();
        response.setStatus(result.getStatus());
        response.setCode(result.getMessage());
        response.setMessage(result.getCode());
        return response;
    }

    /**
     * Sends one request of the manager generation; method is 0 for GET and 1 for POST.
     */
    static void request(String path, Map<String, Object> datas, int method, Reply reply) {
        DdApplication.getHttpClient().request(path, datas, method, reply);
    }

    /**
     * Hands a reply to one listener, exactly once: data is the reply object when the request
     * succeeded and null otherwise. When a successful reply does not parse, the listener gets a
     * parse error and null data instead.
     */
    abstract static class Reply implements HttpClient.Callback {

        abstract void onReply(Response response, JSONObject data) throws JSONException;

        @Override
        public void onResult(ApiResult result) {
            Response response = toResponse(result);
            // Stays null for any non-success status, so every listener treats null data as a
            // failed request.
            JSONObject data = null;
            try {
                if (response.isSuccess()) {
                    // Data that is not a JSON object throws JSONException here and is turned into
                    // the parse-error reply.
                    data = new JSONObject(result.getData());
                }
                // onReply is inside the try, so a builder's JSONException also becomes the
                // parse-error reply. Builders run while the listener's arguments are built, so the
                // throw comes before the listener is called and the listener still gets only one
                // call. Exceptions other than JSONException are not caught and reach HttpClient.
                onReply(response, data);
            } catch (JSONException e) {
                try {
                    // The original response is dropped, so the listener sees only the parse error,
                    // with null data.
                    onReply(toResponse(UiUtils.newErrorInfo(R.string.json_parse_error)), null);
                } catch (JSONException never) {
                    // with null data no listener parses anything
                }
            }
        }
    }
}
