/*
 * Shows platform bulletins, taken from the note list of the home-page response, in a
 * pull-to-refresh list. onCreate wires up the list and loads once. A pull-down repeats the same
 * load, while a pull-up just ends the refresh because there is no paging. Each successful response
 * replaces both the bulletins list and its adapter. Tapping a row opens either a web view or a
 * native content screen, depending on the bulletin's jump type.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.BulletinListAdapter;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.RemittanceContent;
import com.lannolor.android.api.RemittanceHome;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.HomeApi;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.List;

public class PatformBulletinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private PullToRefreshListView listView;

	/**
	 * Set only by a successful response. onItemClick indexes into it by row position, so it must
	 * be the same list the current adapter shows.
	 */
	private List<RemittanceContent> bulletins;
	private BulletinListAdapter adapter;

	private ListView refreshableListView;

	private void loadBulletins() {
		HomeApi api = DdApplication.getHomeApi();
		// Passes null params, and the bulletins are read out of the full home response.
		api.homeList(null, responseCallback);
	}

	HomeApi.HomeCallback responseCallback = new HomeApi.HomeCallback() {

		@Override
		public void onResult(ApiResult result, RemittanceHome remittanceHome) {
			if (result.isSuccess()) {
				// A new adapter is built on each success, so the list and the adapter always share
				// the same list object.
				bulletins = remittanceHome.getNotelist();
				adapter = new BulletinListAdapter(PatformBulletinActivity.this, bulletins);
				refreshableListView.setAdapter(adapter);
			} else {
				UiUtils.showApiError(PatformBulletinActivity.this, result);
			}
			// Ends the pull indicator whether or not the load worked. This also runs after the
			// first load from onCreate.
			listView.onRefreshComplete();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadBulletins();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-up has nothing more to load, so it only closes the indicator.
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patform_bulletin);
		findViewById(R.id.btn_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("平台公告");
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleView.setTextSize(18);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
		listView.setOnRefreshListener(refreshListener);
		listView.setEmptyView(findViewById(R.id.layout_empty));
		refreshableListView = listView.getRefreshableView();
		refreshableListView.setOnItemClickListener(this);

		loadBulletins();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		RemittanceContent content = bulletins.get(i);
		// Jump type "-1" opens the bulletin's content URL in the web view. Any other value,
		// including null, opens the native content screen with the title, creation time and image
		// path.
		if (TextUtils.equals(content.getJumpType(), "-1")) {
			Intent intent = new Intent(this, BaseJsBridgeWebViewActivity.class);
			intent.putExtra("url", content.getContentUrl());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PatformBulletinContentActivity.class);
			intent.putExtra("title", content.getTitle());
			intent.putExtra("gmtCreate", content.getGmtCreate());
			intent.putExtra("imgPath", content.getImgPath());
			startActivity(intent);
		}
	}
}
