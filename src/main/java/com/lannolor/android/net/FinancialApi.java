/*
 * Wraps the financial product, order, payment and position endpoints as asynchronous calls. Each
 * public method sends the caller's params map to the HttpClient with a fixed path and a fixed
 * numeric flag. Its anonymous HttpClient.Callback turns the reply into a typed model and then
 * calls the caller's own callback interface. On success the reply's data string is read as a
 * JSONObject and handed to a parser; otherwise the callback gets the ApiResult with a null model.
 * onCreate must run before any request method, because it is the only place httpClient is set.
 */
package com.lannolor.android.net;

import com.lannolor.android.R;
import com.lannolor.android.api.BuyResult;
import com.lannolor.android.api.FinancialDetail;
import com.lannolor.android.api.FinancialListResponse;
import com.lannolor.android.api.OrderDetail;
import com.lannolor.android.api.PageResponse;
import com.lannolor.android.api.PayResult;
import com.lannolor.android.api.ProductNew;
import com.lannolor.android.api.Recommend;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.parser.AssetOverviewParser;
import com.lannolor.android.parser.BuyResultParser;
import com.lannolor.android.parser.FinancialDetailParser;
import com.lannolor.android.parser.FinancialListParser;
import com.lannolor.android.parser.OrderDetailParser;
import com.lannolor.android.parser.PayResultParser;
import com.lannolor.android.parser.ProductNewParser;
import com.lannolor.android.parser.RecommendParser;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.util.UiUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialApi implements Lifecycle {
	// variable
	private HttpClient httpClient;

	@Override
	public void onCreate() {
		httpClient = DdApplication.getHttpClient();
	}

	/**
	 * Releases nothing: httpClient came from DdApplication and this class neither clears nor
	 * closes it.
	 */
	@Override
	public void onDestroy() {
	}


	// public method
	/**
	 * 理财详情
	 * */
	public void financialDetail(Map<String, Object> params,
			final FinancialDetailCallback callback) {
		// Three outcomes, repeated by most methods below: success parses data, a non-success
		// result goes through unchanged with null, and a JSONException is replaced by a local
		// json_parse_error info, so the caller sees a failure.
		httpClient.request("/app/financial/detail.json", params,
				0, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								FinancialDetail response = FinancialDetailParser
										.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, null);
							}
						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error),
									null);
						}
					}

				});
	}

	/**
	 * 理财产品列表
	 * */
	public void financialV2(Map<String, Object> params,
			final FinancialV2Callback callback) {
		// Same path as productList, but with flag 1 and FinancialListParser instead of
		// ProductNewParser, so one endpoint yields two different models.
		httpClient.request("/app/financial_v2.0.json", params,
				1, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								FinancialListResponse response = FinancialListParser
										.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, null);
							}

						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error),
									null);
						}

					}
				});
	}

	/**
	 * 理财产品列表 更多
	 * */
	public void financialMore(Map<String, Object> params,
			final FinancialMoreCallback callback) {
		// Mirrors financialV2, including its parser and flag; only the path differs.
		httpClient.request("/app/more/financial.json", params,
				1, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								FinancialListResponse response = FinancialListParser
										.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, null);
							}

						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error),
									null);
						}

					}
				});
	}

	/**
	 * 确认订单接口
	 * */
	public void confirmOrder(Map<String, Object> params,
			final ConfirmOrderCallback callback) {
		httpClient.request("/app/financial/confirm_order.json", params,
				0, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						// Declared before try so the catch can pass it; it is always still null
						// there, since the throwing step comes before the assignment.
						BuyResult response = null;
						try {
							if (result.isSuccess()) {
								response = BuyResultParser.parse(new JSONObject(
										result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, response);
							}
						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error),
									response);
						}
					}

				});
	}

	/**
	 * 生成合同
	 * */
	public void createContract(Map<String, Object> params,
			final ContractCallback callback) {
		httpClient.request("/app/createContract.json", params,
				0, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						String response = null;
						try {
							if (result.isSuccess()) {
								// optString does not throw when signImg is absent, so the
								// JSONObject constructor is the only source of the caught
								// exception.
								response = new JSONObject(result.getData())
										.optString("signImg");
								callback.onResult(result, response);

							} else {
								callback.onResult(result, response);
							}
						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error),
									response);
						}

					}
				});
	}

	/**
	 * 支付
	 * */
	public void pay(Map<String, Object> params,
			final PayCallback callback) {
		httpClient.request("/app/financial/pay.json", params,
				1, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						PayResult response = null;
						try {
							if (result.isSuccess()) {
								response = PayResultParser
										.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, response);
							}
						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error),
									response);
						}
					}
				});
	}
	
	/**
	 * 我的持仓
	 * */
	public void myPosition(Map<String, Object> params, 
			final PositionListCallback callback) {
		httpClient.request("/app/myspace/financial/my_position.json", params, 
				0, new HttpClient.Callback() {
					
					@Override
					public void onResult(ApiResult result) {
						// Typed as PageResponse, the model PositionListCallback expects.
						PageResponse response = null;
						try {
							if (result.isSuccess()) {
								// The position list is built by AssetOverviewParser.
								response = AssetOverviewParser.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, response);
							}
						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error),
									response);
						}
					}
				});
	}
	
	/**
	 * 持仓详情
	 * */
	public void positionDetail(Map<String, Object> params, 
			final PositionDetailCallback callback) {
		httpClient.request("/app/myspace/financial/position_detail.json", params, 
				0, new HttpClient.Callback() {
					
					@Override
					public void onResult(ApiResult result) {
						// The position detail is delivered as an OrderDetail built by
						// OrderDetailParser.
						OrderDetail orderDetail = null;
						try {
							if (result.isSuccess()) {
								orderDetail = OrderDetailParser.parse(
										new JSONObject(result.getData()));
								callback.onResult(result, orderDetail);
							} else {
								callback.onResult(result, orderDetail);
							}
						} catch (JSONException e) {
							callback.onResult(
									UiUtils.newErrorInfo(R.string.json_parse_error), 
									orderDetail);
						}
					}
				});
	}


	// Sub class
	public interface EmptyCallback {
	}
	
	public interface BaseCallback {
	}

	/**
	 * In each callback below the ApiResult comes first, and the model argument is null whenever
	 * the result was not a success or parsing threw.
	 */
	public interface FinancialV2Callback {
		void onResult(ApiResult rr, FinancialListResponse response);
	}

	public interface FinancialDetailCallback {
		void onResult(ApiResult rr, FinancialDetail response);
	}

	public interface FinancialMoreCallback {
		void onResult(ApiResult rr, FinancialListResponse response);
	}

	/**
	 * Receives only the signImg string from the reply rather than a parsed model object.
	 */
	public interface ContractCallback {
		void onResult(ApiResult rr, String signImg);
	}

	public interface ConfirmOrderCallback {
		void onResult(ApiResult rr, BuyResult response);
	}

	public interface PayCallback {
		void onResult(ApiResult rr, PayResult response);
	}
	
	public interface PositionListCallback {
		void onResult(ApiResult rr, PageResponse response);
	}

	public interface PositionDetailCallback {
		void onResult(ApiResult rr, OrderDetail response);
	}

	/**
	 * 产品列表
	 * */
	public void productList(Map<String, Object> params, final ProductCallback callback) {
		// Same path as financialV2 but with flag 0 and ProductNewParser, producing a ProductNew.
		httpClient.request("/app/financial_v2.0.json", params, 0,
				new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								ProductNew response = ProductNewParser.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, null);
							}

						} catch (JSONException e) {
							// Unlike the earlier methods, a parse failure here passes the original
							// result on unchanged, so rr.isSuccess() can be true while response is
							// null; callers must check the model too.
							callback.onResult(result, null);
						}

					}
				});
	}
	/**
	 * 理财有好礼列表
	 * */
	public void recommendList(Map<String, Object> params, final RecommendCallback callback) {
		// Same three-way handling as productList, with RecommendParser building the model.
		httpClient.request("/app/financial_commend_v2.0.json", params, 0,
				new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								Recommend response = RecommendParser.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, null);
							}

						} catch (JSONException e) {
							// As in productList, the untouched result is forwarded with a null
							// model on a JSONException.
							callback.onResult(result, null);
						}

					}
				});
	}
	
	
	/**
	 * 获取分页的理财产品列表v2.0
	 * */
	public void productTypeList(Map<String, Object> params, final ProductCallback callback) {
		// Shares ProductNewParser and ProductCallback with productList; only the path and the flag
		// value 1 differ.
		httpClient.request("/app/more/financial_type_v2.0.json", params, 1,
				new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								ProductNew response = ProductNewParser.parse(new JSONObject(result.getData()));
								callback.onResult(result, response);
							} else {
								callback.onResult(result, null);
							}

						} catch (JSONException e) {
							// Again forwards the original result, not a parse-error info, with a
							// null model.
							callback.onResult(result, null);
						}

					}
				});
	}
	
	/**
	 * Used by both productList and productTypeList, so one implementation can serve either call.
	 */
	public interface ProductCallback {
		void onResult(ApiResult rr, ProductNew response);
	}
	
	public interface RecommendCallback {
		void onResult(ApiResult rr, Recommend response);
	}

}
