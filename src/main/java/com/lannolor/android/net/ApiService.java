/*
 * Wraps the app's server endpoints as asynchronous calls. Each public method hands a fixed path
 * and optional parameters to the shared HttpClient; the two upload methods pass an absolute
 * address and a file instead. The anonymous HttpClient.Callback then turns the returned ApiResult
 * into a typed value for the caller's own callback interface. Parsing reads the result's data
 * string as one JSON object and leaves field extraction to the parser classes. Every branch calls
 * the caller's callback exactly once, with a null payload when the request failed or parsing
 * stopped.
 */
package com.lannolor.android.net;

import com.lannolor.android.R;
import com.lannolor.android.api.Advert;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Index;
import com.lannolor.android.api.KeyValue;
import com.lannolor.android.api.UserSettings;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.parser.AdvertParser;
import com.lannolor.android.parser.IndexParser;
import com.lannolor.android.parser.NameValueParser;
import com.lannolor.android.parser.VersionParser;
import com.lannolor.android.util.UiUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Lifecycle接口;
 * 在onCreate(),获取client对象
 */
public class ApiService implements Lifecycle {
    /**
     * Assigned in onCreate, not in a constructor, so a request made before onCreate dereferences
     * null and throws NullPointerException.
     */
    private HttpClient client;

    @Override
    public void onCreate() {
        // Each call replaces the client with whatever DdApplication returns at that moment.
        this.client = DdApplication.getHttpClient();
    }

    /**
     * provinces
     */
    public interface ProvinceCallback {
        void onResult(ApiResult result, List<KeyValue> provinces);
    }

    /**
     * Sends no parameters and passes 0 as the third argument, as the other lookup calls do. On
     * success it reads the provinceList array and converts it to KeyValue pairs.
     */
    public void getProvinces(final ProvinceCallback callback) {
        String url = "/app/ajax/queryProvince.json";
        //提交方式
        client.request(url, null, 0,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        try {
                            if (apiResult.isSuccess()) {
                                // new JSONObject throws JSONException when the data string is not
                                // a JSON object. That case reaches the caller as a
                                // json_parse_error result in place of the server's result.
                                JSONObject json = new JSONObject(apiResult.getData());
                                // optJSONArray returns null when provinceList is absent or not an
                                // array, and that null is handed to NameValueParser as is.
                                JSONArray areasArray = json.optJSONArray("provinceList");
                                List<KeyValue> areas = NameValueParser.parseNameValues(areasArray);
                                callback.onResult(apiResult, areas);
                            } else {
                                // A failed ApiResult is forwarded unchanged, so the caller can
                                // show the server's own error.
                                callback.onResult(apiResult, null);
                            }
                        } catch (JSONException e) {
                            callback.onResult(UiUtils.newErrorInfo(R.string.json_parse_error), null);
                        }
                    }
                });
    }

    public interface AdvertCallback {
        void onResult(ApiResult result, Advert advert);
    }

    /**
     * Unlike getProvinces, a JSONException here forwards the original apiResult, which reported
     * success, with a null advert. Callers must null-check the advert even when the result is a
     * success.
     */
    public void getAdvert(AdvertCallback callback) {
        String methodName = "/app/loading.json";
        client.request(methodName, null, 0,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        try {
                            if (apiResult.isSuccess()) {
                                JSONObject json = new JSONObject(apiResult.getData());
                                // optJSONObject yields null when "ad" is missing or is not an
                                // object, and that null goes to AdvertParser.parseAdvert.
                                JSONObject item = json.optJSONObject("ad");
                                Advert advert = AdvertParser.parseAdvert(item);
                                callback.onResult(apiResult, advert);
                            } else {
                                callback.onResult(apiResult, null);
                            }
                        } catch (JSONException e) {
                            callback.onResult(apiResult, null);
                        }
                    }
                });
    }

    public interface HeadImgCallback {
        void onResult(ApiResult result, String url);
    }

    /**
     * upload headImg.
     */
    public void uploadHeadImg(String fileField, File file,
                              final HeadImgCallback callback) {
        // Uploads to an absolute address rather than a path, sending file under the field name
        // fileField. On success the new image location is read from the headImg key.
        client.upload("https://www.service.example/app/myspace/member/set_head_img.json",
                fileField, file,
                new HttpClient.Callback() {

                    @Override
                    public void onResult(ApiResult result) {
                        try {
                            if (result.isSuccess()) {
                                JSONObject json = new JSONObject(result.getData());
                                // optString returns an empty string, not null, when headImg is
                                // absent. A success without that key therefore reaches the caller
                                // as "".
                                String url = json.optString("headImg");
                                callback.onResult(result, url);
                            } else {
                                callback.onResult(result, null);
                            }
                        } catch (JSONException e) {
                            callback.onResult(UiUtils.newErrorInfo(R.string.json_parse_error), null);
                        }
                    }
                });
    }

    public interface UploadCallback {
        void onResult(ApiResult result);
    }

    /**
     * methodName is appended directly to the fixed base address, so it must begin with a slash;
     * for example "/app/a.json" yields base plus "/app/a.json". The raw result is forwarded
     * without any parsing, success or failure.
     */
    public void uploadFile(String methodName, String fileField, File file, final UploadCallback callback) {
        client.upload("https://www.service.example" + methodName,
                fileField, file,
                new HttpClient.Callback() {

                    @Override
                    public void onResult(ApiResult result) {
                        callback.onResult(result);
                    }
                });
    }

    public interface UpdateCallback {
        void onResult(ApiResult result, UserSettings version);
    }

    /**
     * checkUpdate.
     */

    public void checkUpdate(Map<String, Object> params, final UpdateCallback callback) {
        String url = "/app/check_update.json";
        // Sends the caller's params and passes 1, as checkin and both verify-code calls do, where
        // the lookups pass 0. The whole data object, not a nested key, goes to VersionParser, and
        // its UserSettings is returned as the version.
        client.request(url, params, 1,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        try {
                            if (apiResult.isSuccess()) {
                                JSONObject json = new JSONObject(apiResult.getData());
                                UserSettings userSettings = VersionParser.parse(json);
                                callback.onResult(apiResult, userSettings);
                            } else {
                                callback.onResult(apiResult, null);
                            }
                        } catch (JSONException e) {
                            callback.onResult(UiUtils.newErrorInfo(R.string.json_parse_error), null);
                        }
                    }
                });
    }

    public interface CityCallback {
        void onResult(ApiResult result, List<KeyValue> cities);
    }

    /**
     * Same flow as getProvinces, but it forwards the caller's params and reads the cityList array.
     * A parse failure likewise becomes a json_parse_error result.
     */
    public void getCities(Map<String, Object> params, final CityCallback callback) {
        String methodName = "/app/ajax/queryCity.json";
        client.request(methodName, params, 0,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        try {
                            if (apiResult.isSuccess()) {
                                JSONObject json = new JSONObject(apiResult.getData());
                                JSONArray areasArray = json.optJSONArray("cityList");
                                List<KeyValue> areas = NameValueParser.parseNameValues(areasArray);
                                callback.onResult(apiResult, areas);
                            } else {
                                callback.onResult(apiResult, null);
                            }
                        } catch (JSONException e) {
                            ApiResult result = UiUtils.newErrorInfo(R.string.json_parse_error);
                            callback.onResult(result, null);
                        }
                    }
                });
    }

    public interface IndexCallback {
        void onResult(ApiResult result, Index index);
    }

    /**
     * Passes the whole data object to IndexParser. As in getAdvert, a JSONException hands back the
     * original apiResult with a null Index rather than a parse-error result.
     */
    public void getIndex(Map<String, Object> params, final IndexCallback callback) {
        String methodName = "/app/index_v2.0.json";
        client.request(methodName, params, 0,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        try {
                            if (apiResult.isSuccess()) {
                                JSONObject json = new JSONObject(apiResult.getData());
                                Index area = IndexParser.parseIndex(json);
                                callback.onResult(apiResult, area);
                            } else {
                                callback.onResult(apiResult, null);
                            }
                        } catch (JSONException e) {
                            callback.onResult(apiResult, null);
                        }
                    }
                });
    }

    public interface CheckinCallback {
        void onResult(ApiResult result);
    }

    /**
     * Pure pass-through with no parsing, so the caller receives exactly the ApiResult the client
     * produced.
     */
    public void checkin(Map<String, Object> params, final CheckinCallback callback) {
        String methodName = "/app/member/regid/checkin.json";
        client.request(methodName, params, 1,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        callback.onResult(apiResult);
                    }
                });
    }

    public interface VerifyCodeCallback {
        void onResult(ApiResult result);
    }

    /**
     * Like checkin, it only relays the ApiResult; the params map is sent as given.
     */
    public void sendVerifyCode(Map<String, Object> params, final VerifyCodeCallback callback) {
        String methodName = "/app/common/send_verify_code.json";
        client.request(methodName, params, 1,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        callback.onResult(apiResult);
                    }
                });
    }

    public interface LoggedVerifyCodeCallback {
        void onResult(ApiResult result);
    }

    /**
     * Differs from sendVerifyCode only in the endpoint path.
     */
    public void sendLoggedVerifyCode(Map<String, Object> params, final LoggedVerifyCodeCallback callback) {
        String methodName = "/app/common/send_verify_code_logined.json";
        client.request(methodName, params, 1,
                new HttpClient.Callback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        callback.onResult(apiResult);
                    }
                });
    }

    /**
     * Releases nothing, so the client reference stays set after destroy.
     */
    @Override
    public void onDestroy() {
    }

}
