/*
 * Shows the detail of one held investment. onCreate reads the product id, binds the views and
 * calls loadDetail, which shows the loading dialog and requests the position detail. The callback
 * fills the summary fields, rebuilds the trade history rows from the order's item lines and picks
 * which of two agreement links is visible from the note field. Tapping the name opens the product
 * page. The first agreement link opens the detail's address in a web view. The second fetches the
 * member account first and then opens a web page built from the account and the product id.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.AssetSummary;
import com.lannolor.android.api.ItemLine;
import com.lannolor.android.api.OrderDetail;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.AmountFormatter;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的投资 -- 资产详情页面
 *
 */
public class PositionDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "id" extra and defaults to 0 when it is absent; it is sent to the detail
	 * request, to the product page and in the agreement page URL.
	 */
	private long productId;
	private TextView incomeView, yearInterestView, todayIncomeView, currentPositionView, endDateView,
			returnDateView, nameView, protocolView;
	private LinearLayout tradeHistoryLayout;
	private Dialog loadingDialog;
	/**
	 * Holds the last successful response and stays null until one arrives. protocolListener reads
	 * its address when the first agreement link is tapped.
	 */
	private OrderDetail detail;
	private TextView protocolAnotherView;
	/**
	 * Stored by openAccountPage each time the account fetch succeeds.
	 */
	private AssetSummary account;

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			PositionDetailActivity.this.finish();
			// Runs after finish so that the closing screen uses the activity_out_from_right exit
			// animation and no enter animation.
			overridePendingTransition(0, R.anim.activity_out_from_right);
		}
	};

	private View.OnClickListener detailListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(PositionDetailActivity.this, FinancialDetailActivityNewFromMy.class);
			intent.putExtra("id", productId);
			startActivity(intent);
		}
	};

	private View.OnClickListener protocolListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(PositionDetailActivity.this, BaseJsBridgeWebViewActivity.class);
			intent.putExtra("url", detail.getAddress());
			startActivity(intent);
		}
	};

	private View.OnClickListener protocolAnotherListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(PositionDetailActivity.this, BaseJsBridgeWebViewActivity.class);
			intent.putExtra("url", detail.getRemark());
			startActivity(intent);
		}
	};

	private FinancialApi.PositionDetailCallback detailCallback = new FinancialApi.PositionDetailCallback() {

		@Override
		public void onResult(ApiResult result, OrderDetail orderDetail) {
			if (result.isSuccess()) {
				detail = orderDetail;
				// Response fields are mapped to screen slots by position, not by name: discount
				// goes to income, status to the yearly rate, quantity to today's income, total to
				// the current position, create time to the end date and pay method to the return
				// date.
				incomeView.setText(AmountFormatter.formatAmount(orderDetail.getDiscount()));
				yearInterestView.setText(getString(R.string.percent_number, orderDetail.getStatus()));
				todayIncomeView.setText(AmountFormatter.formatMoney(PositionDetailActivity.this, orderDetail.getQuantity()));
				currentPositionView.setText(AmountFormatter.formatMoney(PositionDetailActivity.this, orderDetail.getTotal()));
				endDateView.setText(orderDetail.getCreateTime());
				returnDateView.setText(orderDetail.getPayMethod());
				nameView.setText(orderDetail.getTitle());
				// Clearing first stops rows from an earlier response piling up. Each ItemLine then
				// becomes one row, with sku as the time, name as the status and quantity formatted
				// as the amount.
				tradeHistoryLayout.removeAllViews();
				List<ItemLine> items = orderDetail.getItems();
				for (int i = 0; i < items.size(); i++) {
					ItemLine line = items.get(i);
					View historyView = View.inflate(PositionDetailActivity.this, R.layout.layout_trade_history_item, null);
					TextView timeView = (TextView) historyView.findViewById(R.id.txt_time);
					TextView statusView = (TextView) historyView.findViewById(R.id.txt_status);
					TextView amountView = (TextView) historyView.findViewById(R.id.txt_amount);
					timeView.setText(line.getSku());
					statusView.setText(line.getName());
					amountView.setText(AmountFormatter.formatAmount(line.getQuantity()));
					tradeHistoryLayout.addView(historyView);
				}
				// A note of "1" shows only the second agreement link. Any other value, including
				// null, shows only the first.
				if ("1".equals(detail.getNote())) {
					protocolAnotherView.setVisibility(View.VISIBLE);
					protocolView.setVisibility(View.GONE);
				} else {
					protocolAnotherView.setVisibility(View.GONE);
					protocolView.setVisibility(View.VISIBLE);
				}
			} else {
				UiUtils.showApiError(PositionDetailActivity.this, result);
			}
			// Dismissed on both branches, so a failed request does not leave the dialog up.
			loadingDialog.dismiss();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a child started with request code 1 returns RESULT_OK. Any other
		// code or result is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only this id is handled here, because the name view and the first agreement view
			// have their own listeners.
			case R.id.txt_product_protocol_another:
				openAccountPage();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_detail);
		// Falls back to 0 when the extra is missing, and that value is still sent in the detail
		// request.
		productId = getIntent().getLongExtra("id", 0);
		((RelativeLayout)findViewById(R.id.btn_back)).setOnClickListener(backListener);
		incomeView = (TextView)findViewById(R.id.txt_position_income);
		yearInterestView = (TextView)findViewById(R.id.txt_year_interest);
		todayIncomeView = (TextView)findViewById(R.id.txt_today_income);
		currentPositionView = (TextView)findViewById(R.id.txt_current_position);
		endDateView = (TextView)findViewById(R.id.txt_end_date);
		returnDateView = (TextView)findViewById(R.id.txt_return_date);
		nameView = (TextView) findViewById(R.id.txt_name);
		nameView.setOnClickListener(detailListener);
		protocolView = (TextView)findViewById(R.id.txt_product_protocol);
		protocolView.setOnClickListener(protocolListener);
		tradeHistoryLayout = (LinearLayout) findViewById(R.id.layout_trade_history);
		// Must be created before loadDetail, which calls show() on it.
		loadingDialog = UiUtils.showLoadingDialog(this);
		protocolAnotherView = (TextView) findViewById(R.id.txt_product_protocol_another);
		// The activity itself is the listener, so taps reach onClick and then openAccountPage.
		protocolAnotherView.setOnClickListener(this);
		loadDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fetches the account again on every tap. On success, it builds the page URL from the
	 * account's avatar field and productId. On failure, it only shows the API error, and no page
	 * opens.
	 */
	private void openAccountPage() {
		DdApplication.getMemberApi().fetchAccount(new MemberApi.AccountCallback() {
			@Override
			public void onResult(ApiResult result, AssetSummary summary) {
				if (result.isSuccess()) {
					account = summary;
					Intent intent = new Intent(PositionDetailActivity.this, BaseJsBridgeWebViewActivity.class);
					intent.putExtra("url", "https://www.app.example/h5/moveH5/sec.html?memberId=" + account.getAvatar() + "&id=" + productId);
					Log.d("PositionDetailActivity", "onGetAccountFinished: =" + "https://www.app.example/h5/moveH5/sec.html?memberId=" + account.getAvatar() + "&id=" + productId);
					intent.putExtra("showDownload", true); // 显示下载文件的图标
					startActivity(intent);
				} else {
					UiUtils.showApiError(PositionDetailActivity.this, result);
				}
			}
		});
	}

	/**
	 * Sends productId under the "productId" key. The dialog is shown here and dismissed by
	 * detailCallback.
	 */
	private void loadDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productId", productId);
		loadingDialog.show();
		DdApplication.getFinancialApi().positionDetail(params, detailCallback);
	}

}
