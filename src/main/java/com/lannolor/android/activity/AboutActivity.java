/*
 * Shows the app version and a set of service contact details fetched once from the member API,
 * then turns several rows into shortcuts that use those details. onCreate binds the views, creates
 * the loading dialog and calls loadData, which shows the dialog and starts fetchAbout.
 * loadCallback fills the text views and stores the result in contactInfo. The four row listeners
 * read contactInfo, so they do nothing until a fetch has succeeded. The dialog is dismissed both
 * when the callback runs and when the activity is destroyed.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.LabelSet;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

public class AboutActivity extends BaseActivity {
	/**
	 * Created in onCreate, shown by loadData and dismissed by loadCallback and onDestroy; loadData
	 * relies on it already existing.
	 */
	private Dialog loadingDialog;
	private TextView versionText;
	private TextView companyUrlText;
	private TextView serviceQqText;
	private TextView serviceTelText;
	private TextView serviceTimeText;
	private TextView serviceEmailText;
	private TextView wechatText;
	private RelativeLayout weiboLayout;
	private RelativeLayout companyIntroLayout; //公司介绍
	private RelativeLayout serviceQqLayout;
	private RelativeLayout serviceTelLayout;

	/**
	 * Null until the fetch succeeds; the click listeners ignore taps while it is null.
	 */
	private LabelSet contactInfo;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AboutActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(backClickListener);
		versionText = (TextView) findViewById(R.id.txt_version);
		versionText.setText(getString(R.string.version, UiUtils.getAppVersionName()));

		companyUrlText = (TextView) findViewById(R.id.txt_company_url);
		serviceQqText = (TextView) findViewById(R.id.txt_service_qq);
		serviceTelText = (TextView) findViewById(R.id.txt_service_tel);
		serviceTimeText = (TextView) findViewById(R.id.txt_service_time);
		serviceEmailText = (TextView) findViewById(R.id.txt_service_email);
		wechatText = (TextView) findViewById(R.id.txt_wechat);

		companyIntroLayout = (RelativeLayout) findViewById(R.id.layout_company_introduction);
		// The listeners passed here are declared further down, but as instance field initializers
		// they are assigned when the object is constructed, so they are not null by the time
		// onCreate runs.
		companyIntroLayout.setOnClickListener(introClickListener);
		serviceQqLayout = (RelativeLayout) findViewById(R.id.layout_service_qq);
		serviceQqLayout.setOnClickListener(qqClickListener);
		serviceTelLayout = (RelativeLayout) findViewById(R.id.layout_service_tel);
		serviceTelLayout.setOnClickListener(telClickListener);
		weiboLayout = (RelativeLayout) findViewById(R.id.layout_weibo);
		weiboLayout.setOnClickListener(weiboClickListener);
		// Must come before loadData, which calls show on this dialog.
		loadingDialog = UiUtils.showLoadingDialog(this);
		loadData();
	}

	private void loadData() {
		loadingDialog.show();
		DdApplication.getMemberApi().fetchAbout(loadCallback);
	}

	private View.OnClickListener qqClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (contactInfo == null) {
				return;
			}
			try {
				// The QQ shortcut uses getIcon, the same value the callback shows in
				// serviceQqText.
				Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + contactInfo.getIcon());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				// When no installed app handles the URI the exception is only printed, so the tap
				// has no visible effect.
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener telClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (contactInfo == null) {
				return;
			}
			try {
				// Dials the value shown in serviceTelText; a missing handler is treated the same
				// way as in the QQ case.
				Uri uri = Uri.parse("tel://" + contactInfo.getSubtitle());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener weiboClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (contactInfo == null) {
				return;
			}
			Intent intent = new Intent(AboutActivity.this, BaseJsBridgeWebViewActivity.class);
			// The target address is passed under the "url" extra; the Weibo row uses getLink,
			// while the company-intro row below uses getColor.
			intent.putExtra("url", contactInfo.getLink());
			startActivity(intent);
		}
	};
	private View.OnClickListener introClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (contactInfo == null) {
				return;
			}
			Intent intent = new Intent(AboutActivity.this, BaseJsBridgeWebViewActivity.class);
			intent.putExtra("url", contactInfo.getColor());
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissing here covers leaving the screen while the fetch is still pending, so the
		// dialog is not left attached to a finished activity.
		loadingDialog.dismiss();
		super.onDestroy();
	}

	private MemberApi.AboutCallback loadCallback = new MemberApi.AboutCallback() {
		@Override
		public void onResult(ApiResult result, LabelSet info) {
			// contactInfo is set only on success, which is what enables the row listeners; on
			// failure it stays null and the API error is shown instead.
			if (result.isSuccess()) {
				contactInfo = info;
				companyUrlText.setText(info.getTitle());
				serviceQqText.setText(info.getIcon());
				serviceTelText.setText(info.getSubtitle());
				serviceTimeText.setText(info.getSummary());
				serviceEmailText.setText(info.getFooter());
				wechatText.setText(info.getBadge());
			} else {
				UiUtils.showApiError(AboutActivity.this, result);
			}
			// Runs in both branches so the dialog closes whatever the outcome.
			loadingDialog.dismiss();
		}
	};
}
