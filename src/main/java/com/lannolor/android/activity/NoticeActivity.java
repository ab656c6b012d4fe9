/*
 * Lists notices in a pull-to-refresh list that is loaded page by page, 20 items per request.
 * initViews binds an empty list to the adapter and requests page 1. Each successful response
 * either replaces the list (page 1) or appends to it, and it records the server's page index and
 * page count. Pulling down reloads page 1, and pulling up asks for the next page only while
 * pageIndex is below pageCount. The loading dialog is shown before each request and dismissed when
 * the callback returns, whether the call worked or failed.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.R;
import com.lannolor.android.adapter.NoticeListAdapter;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.NoticeItem;
import com.lannolor.android.api.PageInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseActivity {

	private RelativeLayout backButton;
	private TextView titleView;
	private PullToRefreshListView refreshList;
	private ListView listView;

	private List<NoticeItem> notices;
	private NoticeListAdapter adapter;
	private Dialog loadingDialog;

	/**
	 * Both values are set only from a successful response's PageInfo and start at 0. A pull-up
	 * before any success compares 0 < 0, so it only completes the refresh.
	 */
	private int pageIndex, pageCount;

	/**
	 * Set in onCreate before initViews runs, so the callback can show API errors with it.
	 */
	private Context context;

	private void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.btn_back);
		backButton.setOnClickListener(backListener);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.notice_title);

		notices = new ArrayList<NoticeItem>();
		adapter = new NoticeListAdapter(this, notices);
		refreshList = (PullToRefreshListView) findViewById(R.id.list_view);
		// The true, false arguments relabel only the pull-down loading layout. The pull-up layout
		// keeps its own labels.
		refreshList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		refreshList.getLoadingLayoutProxy(true, false).setReleaseLabel("放开已刷新");
		refreshList.setOnRefreshListener(refreshListener);
		refreshList.setEmptyView(findViewById(R.id.layout_empty));
		listView = refreshList.getRefreshableView();
		listView.setAdapter(adapter);
		// The dialog must exist before loadNotices runs, because that method calls show() on it.
		loadingDialog = UiUtils.showLoadingDialog(this);
		loadNotices(1);
	}

	/**
	 * This parameter hides the pageIndex field. The field changes only when a response succeeds,
	 * so a failed request leaves paging where it was.
	 */
	private void loadNotices(int pageIndex) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", 20);
		params.put("currentPage", pageIndex);
		loadingDialog.show();
		DdApplication.getMemberApi().fetchMessages(params, responseCallback);
	}

	private MemberApi.MessageCallback responseCallback = new MemberApi.MessageCallback() {

		@Override
		public void onResult(ApiResult result, PageInfo pageInfo, List<NoticeItem> list) {
			if (result.isSuccess()) {
				pageIndex = pageInfo.getPageIndex();
				pageCount = pageInfo.getPageCount();
				// Page 1 replaces the list. For example, a pull-down after three pages have loaded
				// drops those 60 items and shows the fresh first 20.
				if (pageIndex == 1) {
					notices.clear();
					notices.addAll(list);
					adapter.notifyDataSetInvalidated();
				} else {
					notices.addAll(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				UiUtils.showApiError(context, result);
			}
			// These two calls run on both branches, so neither the pull indicator nor the dialog
			// stays up after a reply.
			refreshList.onRefreshComplete();
			loadingDialog.dismiss();
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新，重置为第一页
			loadNotices(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// For example, pageIndex 2 with pageCount 3 requests page 3. At 3 of 3, the call only
			// stops the indicator.
			if (pageIndex < pageCount) {
				loadNotices(pageIndex + 1);
			} else {
				refreshList.onRefreshComplete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		context = this;

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog if it is still showing when the screen closes before the reply
		// arrives.
		loadingDialog.dismiss();
	}

}
