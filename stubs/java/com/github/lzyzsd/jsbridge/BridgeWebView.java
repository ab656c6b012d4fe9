// Small working replacement for JsBridge (com.github.lzyzsd.jsbridge), not served by the registry:
// only the members this app calls. A WebView where Java registers named handlers that the page
// calls (window.WebViewJavascriptBridge.callHandler(name, data, callback)), and where Java calls
// the page's handlers (callHandler) and gets their answers.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** Name of the Java object the page script posts its messages to. */
    public static final String NATIVE_OBJECT = "WebViewJavascriptBridgeNative";

    /**
     * Injected in every loaded page. Messages are JSON objects:
     * {handlerName, data, callbackId} for a call and {responseId, responseData} for an answer.
     */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},handlers={},uid=0;"
            + "function post(m){" + NATIVE_OBJECT + ".send(JSON.stringify(m));}"
            + "function str(d){return (d==null||typeof d==='string')?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){m.callbackId='js_'+(++uid);callbacks[m.callbackId]=cb;}post(m);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb){cb(m.responseData);}return;}"
            + "var respond=function(d){if(m.callbackId){post({responseId:m.callbackId,responseData:str(d)});}};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,respond);}else{respond(null);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    /** Messages for the page held until it has loaded; null while the page's bridge is ready. */
    private List<JSONObject> pendingMessages = new ArrayList<JSONObject>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The page reaches Java through this JavascriptInterface, whereas the library's page
        // script signals through a URL scheme that its WebViewClient intercepts.
        addJavascriptInterface(new NativeSide(), NATIVE_OBJECT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handles the messages whose name has no registered handler. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler registered under handlerName; its answer reaches callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    /**
     * Routes one message to the handler registered under handlerName (the default handler when
     * there is none); the handler's answer goes to callBack. Messages from the page arrive here.
     */
    public void dispatchMessage(String handlerName, String data, CallBackFunction callBack) {
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (callBack == null) {
            callBack = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            };
        }
        if (handler != null) {
            handler.handler(data, callBack);
        } else {
            callBack.onCallBack(null);
        }
    }

    void onPageStarting() {
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<JSONObject>();
        }
    }

    /** Sets up the bridge in the loaded page, then sends what waited for it. */
    void onPageLoaded() {
        // The bridge script is injected from this string; the library loads its script from an
        // assets file when the page finishes.
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> waiting = pendingMessages;
        pendingMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                sendToPage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            sendToPage(message);
        }
    }

    private void sendToPage(JSONObject message) {
        // U+2028/2029 are valid in JSON but end a line in script source.
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + json + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** A message the page posted: an answer to callHandler, or a call of a Java handler. */
    void handleMessageFromPage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = stringOrNull(message, "responseId");
            if (responseId != null) {
                CallBackFunction callBack = responseCallbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(stringOrNull(message, "responseData"));
                }
                return;
            }
            final String callbackId = stringOrNull(message, "callbackId");
            CallBackFunction answer = null;
            if (callbackId != null) {
                answer = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            if (data != null) {
                                response.put("responseData", data);
                            }
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        queueMessage(response);
                    }
                };
            }
            dispatchMessage(stringOrNull(message, "handlerName"), stringOrNull(message, "data"), answer);
        } catch (JSONException e) {
            Log.w("BridgeWebView", "bad bridge message: " + json, e);
        }
    }

    private static String stringOrNull(JSONObject object, String name) {
        return object.isNull(name) ? null : object.optString(name);
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    /** The object the page script posts to; the page calls it off the main thread. */
    public class NativeSide {
        @JavascriptInterface
        public void send(final String json) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }
}
