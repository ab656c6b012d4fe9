/*
 * Loads home-screen data from one endpoint through two request methods. Both send the caller's
 * params to the same path with the same flag and differ only in which parser builds the
 * RemittanceHome given to their callback. onCreate must run before either request, since it sets
 * httpClient. A success parses the reply's data, a failure passes the result with a null model,
 * and a JSONException becomes a json_parse_error info.
 */
package com.lannolor.android.net;

import com.lannolor.android.R;
import com.lannolor.android.api.RemittanceHome;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.parser.RemittanceHomeNoteParser;
import com.lannolor.android.parser.RemittanceHomeParser;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.util.UiUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeApi implements Lifecycle {

	/**
	 * Null until onCreate assigns it from DdApplication.
	 */
	private HttpClient httpClient;

	@Override
	public void onCreate() {
		httpClient = DdApplication.getHttpClient();
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * 理财界面
	 * */
	public void homeList(Map<String, Object> params,
			final HomeCallback callback) {
		httpClient.request("/app/advertisecircle/list.json", params,
				0, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								// RemittanceHomeNoteParser, instead of advertiseList's
								// RemittanceHomeParser, is the only difference between the two
								// calls.
								RemittanceHome response = RemittanceHomeNoteParser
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
	 * 广告接口
	 * */
	public void advertiseList(Map<String, Object> params,
			final AdvertiseCallback callback) {
		httpClient.request("/app/advertisecircle/list.json", params,
				0, new HttpClient.Callback() {

					@Override
					public void onResult(ApiResult result) {
						try {
							if (result.isSuccess()) {
								RemittanceHome response = RemittanceHomeParser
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

	// sub interface
	/**
	 * 广告界面
	 * */
	public interface AdvertiseCallback {
		/**
		 * Same signature as HomeCallback but a separate type, so the two requests' callbacks
		 * cannot be passed in place of each other.
		 */
		void onResult(ApiResult ar, RemittanceHome response);
	}

	/**
	 * 理财界面
	 * */
	public interface HomeCallback {
		void onResult(ApiResult ar, RemittanceHome response);
	}

}
