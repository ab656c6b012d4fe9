package com.lannolor.android.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.lannolor.android.util.DeepLinkHandler;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class AppWebViewClient extends BridgeWebViewClient {

	private Activity activity;
	/**
	 * An empty or null value means there is nothing left to post.
	 */
	private String postData;
	private String token;
	private String pageUrl;

	public AppWebViewClient(BridgeWebView webView, Activity activity, String postData, String token, String pageUrl) {
		super(webView);
		this.activity = activity;
		this.postData = postData;
		this.token = token;
		this.pageUrl = pageUrl;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// The pending form data is posted once, with the access token, for the first intercepted
		// request to the page's own site (scheme, host and port); requests to other hosts go on as usual
		if (!TextUtils.isEmpty(postData) && sameOrigin(url, pageUrl)) {
			byte[] postBytes = EncodingUtils.getBytes(postData, "UTF-8");
			try {
				URL postUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Http-X-User-Access-Token", token);
				connection.getOutputStream().write(postBytes);
				// This is cleared only after the body is written. If an exception occurs before
				// this point, the data stays set and the next same-origin request tries again.
				postData = "";
				return new WebResourceResponse(
						"text/html",
						connection.getHeaderField("encoding"),
						connection.getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super. shouldInterceptRequest(view, url);
	}

	private static boolean sameOrigin(String url, String pageUrl) {
		Uri request = Uri.parse(url);
		Uri page = Uri.parse(pageUrl);
		return TextUtils.equals(request.getScheme(), page.getScheme())
				&& TextUtils.equals(request.getHost(), page.getHost())
				&& request.getPort() == page.getPort();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean intercept = true;
		if (url.startsWith("ddjr://")) {
			DeepLinkHandler.handle(activity, url);
		} else if (url.startsWith("tel:")) {
			callPhone(url);
		} else {
			intercept = super.shouldOverrideUrlLoading(view, url);
		}
		return intercept;
	}

	private void callPhone(String phone) {
		// Dashes are removed, so tel:555-1234 becomes tel:5551234.
		Uri uri = Uri.parse(phone.replace("-", ""));
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(uri);
		if (EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
			activity.startActivity(intent);
		} else {
			// The call is not placed on this tap. The permission result goes to the activity with
			// request code 1.
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
		}
	}
}
