// Small working replacement for JsBridge (com.github.lzyzsd.jsbridge), not served by the registry:
// only the members this app calls. The WebViewClient that sets the bridge up in every loaded page.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The new page has no bridge yet: messages from Java wait until it has loaded.
        webView.onPageStarting();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }
}
