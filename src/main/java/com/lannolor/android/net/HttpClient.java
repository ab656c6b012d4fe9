/*
 * Sends form requests and multipart uploads through one Volley queue, and turns each success or
 * failure into one ApiResult passed to the caller's Callback. request and upload both resolve the
 * address with resolveUrl and hand the request to send, which sets the caching, timeout and retry
 * rules. Successful bodies go through parseBody. Failures go through errorListener, which prefers
 * the server's own error message. onCreate must run before any request or upload, because send
 * adds to the queue that onCreate creates.
 */
package com.lannolor.android.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.parser.ResultParser;
import com.lannolor.android.upload.MultipartRequest;
import com.lannolor.android.util.UiUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求客户端 (Volley).
 * 服务器地址取系统属性 "server.url", 默认为 https://www.service.example;
 * 以 "/" 开头的路径接在服务器地址之后, 写明默认地址的完整URL换成该设置的地址.
 * 每个回复都经 ResultParser 解析为 ApiResult, 回调在主线程执行.
 */
public class HttpClient implements Lifecycle {

    public static final String DEFAULT_SERVER = "https://www.service.example";

    /** 会员令牌所在的请求头, 与上传和网页请求所用的相同 */
    public static final String TOKEN_HEADER = "Http-X-User-Access-Token";

    /**
     * Per-attempt timeout; with zero retries set in send, a request without a reply fails after
     * about this long.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final String CHARSET = "UTF-8";

    private final Context context;

    /**
     * Created in onCreate; onDestroy stops it but does not clear the field.
     */
    private RequestQueue queue;

    /**
     * 请求结果回调.
     */
    public interface Callback {
        void onResult(ApiResult result);
    }

    public HttpClient(Context context) {
        // Holds the application context, so a client built from an Activity does not keep that
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        queue = Volley.newRequestQueue(context);
    }

    @Override
    public void onDestroy() {
        if (queue != null) {
            // 应用结束: 未完成的请求不再回调
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            queue.stop();
        }
    }

    /**
     * 服务器地址.
     */
    public static String getServerUrl() {
        return System.getProperty("server.url", DEFAULT_SERVER);
    }

    /**
     * 路径或完整URL转为实际请求的地址.
     */
    public static String resolveUrl(String path) {
        // Example: with server.url unset, "/product/list" becomes DEFAULT_SERVER +
        // "/product/list". A relative path without a leading slash comes back unchanged, and a
        // null path throws here.
        String server = getServerUrl();
        if (path.startsWith("/")) {
            return server + path;
        }
        // When the property is unset, server equals DEFAULT_SERVER, so this branch returns the
        // path as it was.
        if (path.startsWith(DEFAULT_SERVER)) {
            return server + path.substring(DEFAULT_SERVER.length());
        }
        return path;
    }

    /**
     * 发送请求.
     *
     * @param path     以 "/" 开头的接口路径或完整URL
     * @param params   请求参数, 可为 null
     * @param method   0 = GET (参数放在查询串), 1 = POST (表单参数)
     * @param callback 结果回调
     */
    public void request(String path, Map<String, Object> params, int method, final Callback callback) {
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf turns the number 2 into "2" and a null value into the text
                // "null".
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        String url = resolveUrl(path);
        // Any method code other than 1 is treated as GET.
        final int volleyMethod = method == 1 ? Request.Method.POST : Request.Method.GET;
        if (volleyMethod == Request.Method.GET && !form.isEmpty()) {
            // Example: "/list?type=1" with {page: 2} becomes "...?type=1&page=2". HashMap gives no
            // fixed parameter order.
            url = url + (url.contains("?") ? "&" : "?") + encodeQuery(form);
        }

        StringRequest request = new StringRequest(volleyMethod, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        callback.onResult(parseBody(body));
                    }
                }, errorListener(callback)) {

            @Override
            protected Map<String, String> getParams() {
                // GET parameters are already in the URL, so returning null keeps Volley from also
                // sending them as a body.
                return volleyMethod == Request.Method.POST ? form : null;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Volley calls this when it sends the request, so the token is read then, not when
                // request was called.
                return tokenHeaders();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes with the charset from the headers, or UTF-8 when none is given, instead
                // of StringRequest's own default.
                return Response.success(bodyOf(response), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        send(request);
    }

    /**
     * 上传文件 (multipart). 会员令牌由 MultipartRequest 放在请求头中.
     *
     * @param url       以 "/" 开头的接口路径或完整URL
     * @param fileField 文件所在的表单字段名 ("headImg" / "imgFile")
     * @param file      上传的文件
     * @param callback  结果回调
     */
    public void upload(String url, String fileField, File file, final Callback callback) {
        // Uses the same resolveUrl, parseBody and errorListener paths as request, so callers get
        // one ApiResult shape from both.
        MultipartRequest request = new MultipartRequest(resolveUrl(url), errorListener(callback),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        callback.onResult(parseBody(body));
                    }
                }, fileField, file, null);
        send(request);
    }

    private void send(Request<?> request) {
        // Responses are neither stored in nor answered from Volley's cache, so each call reaches
        // the server.
        request.setShouldCache(false);
        // 不重试: 购买、支付等提交不可重复发送
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private static Map<String, String> tokenHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String token = DdApplication.getAppPreferences().getToken();
        // A null or empty token leaves the header out rather than sending it empty.
        if (token != null && token.length() > 0) {
            headers.put(TOKEN_HEADER, token);
        }
        return headers;
    }

    private static String encodeQuery(Map<String, String> form) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // URLEncoder turns a space into "+", so name "a b" gives "name=a+b".
                query.append(URLEncoder.encode(entry.getKey(), CHARSET))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private static String bodyOf(NetworkResponse response) {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default.
            return new String(response.data);
        }
    }

    /**
     * 回复内容解析为 ApiResult; 不是JSON时返回解析错误.
     */
    private static ApiResult parseBody(String body) {
        try {
            // A JSON array or any other non-object body also throws here and becomes the parse
            // error.
            return ResultParser.parse(new JSONObject(body));
        } catch (JSONException e) {
            return UiUtils.newErrorInfo(R.string.json_parse_error);
        }
    }

    /**
     * 网络或HTTP错误: 错误内容是服务器的回复格式时带上其 message, 否则为网络错误.
     */
    private static Response.ErrorListener errorListener(final Callback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Timeouts and lost connections carry no response, and an empty body has nothing
                // to parse, so both go straight to the network error.
                if (response != null && response.data != null && response.data.length > 0) {
                    try {
                        JSONObject json = new JSONObject(bodyOf(response));
                        // Other JSON without a "message" key falls through to the network error.
                        if (json.has("message")) {
                            ApiResult result = ResultParser.parse(json);
                            // The HTTP status was an error, so a body that parses as success gets
                            // status "error" to keep callers from treating it as success.
                            if (result.isSuccess()) {
                                result.setStatus("error");
                            }
                            callback.onResult(result);
                            // Returning here keeps the network error below from being delivered as
                            // a second result.
                            return;
                        }
                    } catch (JSONException e) {
                        // 不是服务器的回复格式, 按网络错误处理
                    }
                }
                callback.onResult(UiUtils.newErrorInfo(R.string.network_error));
            }
        };
    }
}
