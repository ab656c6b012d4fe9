/*
 * Exposes the member-account server endpoints as asynchronous calls that report back through typed
 * callback interfaces. Each public method pairs a fixed service path with the caller's parameter
 * map (or null) and a flag of 0 or 1, and hands them to the shared HttpClient. An anonymous
 * HttpClient.Callback turns the returned ApiResult into one call on the caller's callback. On
 * success, payloads are parsed with org.json and the parser classes; a server failure passes
 * nulls, and a JSON error passes a json_parse_error result. Login, register, logout, changeMobile
 * and setNick also write session fields to the shared AppPreferences before calling back, and
 * onCreate must run before any request.
 */
package com.lannolor.android.net;

import com.lannolor.android.R;
import com.lannolor.android.api.AccountRecord;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.AssetInfo;
import com.lannolor.android.api.AssetSummary;
import com.lannolor.android.api.BankCard;
import com.lannolor.android.api.ContactInfo;
import com.lannolor.android.api.Coupon;
import com.lannolor.android.api.Function;
import com.lannolor.android.api.HomeData;
import com.lannolor.android.api.LabelSet;
import com.lannolor.android.api.MemberInfo;
import com.lannolor.android.api.NoticeItem;
import com.lannolor.android.api.PageInfo;
import com.lannolor.android.api.ProductQuery;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.parser.AccountParser;
import com.lannolor.android.parser.AutomateRuleParser;
import com.lannolor.android.parser.BalanceParser;
import com.lannolor.android.parser.BankCardParser2;
import com.lannolor.android.parser.CompanyInfoParser;
import com.lannolor.android.parser.CouponListParser;
import com.lannolor.android.parser.FunctionListParser;
import com.lannolor.android.parser.MessageParser;
import com.lannolor.android.parser.PageInfoParser;
import com.lannolor.android.parser.TransactionFilterParser;
import com.lannolor.android.parser.UserInfoParser;
import com.lannolor.android.parser.UserProfileParser;
import com.lannolor.android.util.UiUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: each request's caller callback is captured by its own anonymous
 * HttpClient.Callback, so the two fields are the only state shared between calls.
 */
public class MemberApi implements Lifecycle {
	/**
	 * Shared client taken from DdApplication in onCreate; it stays null until then, so a request
	 * made before onCreate fails with a NullPointerException.
	 */
	private HttpClient apiClient;
	/**
	 * Shared preference store for the session: token, login flag, auth status, member id,
	 * nickname, phone, money visibility and lock data. Login reads the lock password from it and
	 * writes the matching code.
	 */
	private AppPreferences sessionStore;
	
    /**
     * memberStep carries the response's "memberStep" on success, which is 0 when the field is
     * absent because optInt defaults to 0. It is -1 on a server failure or a parse error, so
     * callers can tell a failure from a missing field.
     */
    public interface LoginCallback {
        void onResult(final ApiResult info, final int memberStep);
    }
	
    /**
     * functions is the parsed "functions" array on success and null on any failure.
     */
    public interface RegisterCallback {
        void onResult(final ApiResult info, final List<Function> functions);
    }
    
    public interface CheckMobileCallback {
        void onResult(final ApiResult info);
    }
    
    /**
     * contact is null whenever info is not a success or the payload failed to parse.
     */
    public interface PreLoginCallback {
        void onResult(final ApiResult info, final ContactInfo contact);
    }
    
    public interface MemberInfoCallback {
        void onResult(final ApiResult info, final MemberInfo memberInfo);
    }
    
    public interface MyAssetCallback {
        void onResult(final ApiResult info, final AssetInfo assetInfo);
    }
    
    public interface AccountLogCallback {
        void onResult(final ApiResult info, final HomeData result);
    }
    
    public interface FastPayCallback {
        void onResult(final ApiResult info, final BankCard bankcard);
    }
    
    public interface AccountCallback {
        void onResult(final ApiResult info, final AssetSummary assetSummary);
    }
    
    public interface AboutCallback {
        void onResult(final ApiResult info, final LabelSet labelSet);
    }
    
    public interface OpinionCallback {
        void onResult(final ApiResult info);
    }
    
    public interface ResetPwdCallback {
        void onResult(final ApiResult info);
    }
    
    /**
     * pageInfo and result are both null together on a server failure or a parse error, and both
     * set on success.
     */
    public interface CouponCallback {
        void onResult(final ApiResult info, final PageInfo pageInfo, final List<Coupon> result);
    }
    
    public interface LogoutCallback {
        void onResult(final ApiResult info);
    }
    
    public interface AutomateRuleCallback {
        void onResult(final ApiResult info, final ProductQuery result);
    }
    
    public interface OldTransPwdValidateCallback {
        void onResult(final ApiResult info);
    }
    
    public interface AutomateRuleUpdateCallback {
        void onResult(final ApiResult info);
    }
    
    public interface CouponChargeCallback {
        void onResult(final ApiResult info);
    }
    
    public interface SettingsCallback {
        void onResult(final ApiResult info, final AccountRecord result);
    }
    
    public interface TransPwdEditCallback {
        void onResult(final ApiResult info);
    }
    
    public interface FindTransPwdNextCallback {
        void onResult(final ApiResult info);
    }
    
    public interface FindTransPwdValidateCallback {
        void onResult(final ApiResult info);
    }
    
    /**
     * idCardNo is the response's "idCard" value, or an empty string when that key is missing; it
     * is null on failure.
     */
    public interface FindTransPwdCallback {
        void onResult(final ApiResult info, final String idCardNo);
    }
    
    /**
     * code and codeSign come from the "oldCode" and "oldCodeSign" fields and are empty strings
     * when absent; both are null on failure.
     */
    public interface ChangeValidateCallback {
        void onResult(final ApiResult info, final String code, final String codeSign);
    }
    
    public interface ChangeMobileCallback {
        void onResult(final ApiResult info);
    }
    
    public interface ChangePwdCallback {
        void onResult(final ApiResult info);
    }
    
    public interface SetNickCallback {
        void onResult(final ApiResult info);
    }
    
    /**
     * Same shape as CouponCallback: both the page info and the list are null on failure.
     */
    public interface MessageCallback {
        void onResult(final ApiResult info, final PageInfo pageInfo, final List<NoticeItem> result);
    }
    
    public interface GestureVerifyCallback {
        void onResult(final ApiResult info);
    }
	
	/**
	 * Fetches both shared objects from DdApplication; every request method dereferences apiClient,
	 * and several dereference sessionStore, so this must be called first.
	 */
	@Override
	public void onCreate() {
		apiClient = DdApplication.getHttpClient();
		sessionStore = DdApplication.getAppPreferences();
	}

	/**
	 * Intentionally empty: both references stay in place, so a call made after this still reaches
	 * the same client and store.
	 */
	@Override
	public void onDestroy() {
	}
	
    /**
     * Sends no parameters (null map) with flag 0 and parses the whole payload with
     * CompanyInfoParser into a LabelSet.
     */
    public void fetchAbout(final AboutCallback callback) {
        final String service = "/app/about.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    // Only a successful result is parsed; a failed ApiResult is forwarded
                    // unchanged so its own status and message reach the caller.
                    if (info.isSuccess()) {
                        String result = info.getData();
                        // new JSONObject and the parser are the only calls in the try block that
                        // can throw JSONException. The caller's callback cannot throw it, so the
                        // catch covers only parsing.
                        LabelSet set = CompanyInfoParser.parse(new JSONObject(result));
                        callback.onResult(info, set);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    // The server's ApiResult is replaced rather than kept, so the caller sees the
                    // json_parse_error message even when the server reported success.
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        // The request is issued only after the callback object is built; no result is returned
        // here, and every outcome arrives through serviceCallback.
        apiClient.request(service, null, 0, serviceCallback);
    }
	
    /**
     * Parameterless account request; AccountParser.parseAccount builds the AssetSummary from the
     * payload object.
     */
    public void fetchAccount(final AccountCallback callback) {
        final String service = "/app/myspace/account.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        AssetSummary summary =  AccountParser.parseAccount(new JSONObject(result));
                        callback.onResult(info, summary);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, null, 0, serviceCallback);
    }
	
    /**
     * Parameterless profile request; the payload is parsed by UserProfileParser into a MemberInfo,
     * with null passed on any failure.
     */
    public void fetchMemberInfo(final MemberInfoCallback callback) {
        final String service = "/app/myspace/member/info.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        MemberInfo memberInfo =  UserProfileParser.parseUserProfile(new JSONObject(result));
                        callback.onResult(info, memberInfo);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, null, 0, serviceCallback);
    }
    
    /**
     * Clears the local session only after the server confirms the logout; no payload is read, so
     * there is no parse-error path.
     */
    public void logout(final LogoutCallback callback) {
        final String service = "/app/member/logout.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                // On failure nothing is cleared, so the token, member id and login flag stay as
                // they were and the app remains logged in locally.
                if (info.isSuccess()) {
                    sessionStore.setToken("");
                    sessionStore.setLogined(false);
                    // "-1" is the same auth status that register stores for a newly created
                    // member.
                    sessionStore.setAuthStatus("-1");
                    sessionStore.setMemberId("");
                    // Money visibility is reset to true instead of cleared, so the next session
                    // starts with amounts shown.
                    sessionStore.setMoneyVisible(true);
                    sessionStore.setNickName("");
                    sessionStore.setPhone("");
                    // The callback runs after every store write, so a caller reading
                    // AppPreferences inside it already sees the logged-out values.
                    callback.onResult(info);
                } else {
                	callback.onResult(info);
                }
            }
        };
        
        apiClient.request(service, null, 0, serviceCallback);
    }
	
    /**
     * Sends the new-mobile form with flag 1; on success the server returns a fresh token that
     * replaces the stored one.
     */
    public void changeMobile(final Map<String, Object> kv, final ChangeMobileCallback callback) {
        final String service = "/app/myspace/member/mobile/change_mobile.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        // optString yields an empty string when "token" is missing, and that value
                        // is stored as it is.
                        String token = object.optString("token");
                        sessionStore.setToken(token);
                        sessionStore.setLogined(true);
                        callback.onResult(info);
                    } else {
                        callback.onResult(info);
                    }
                } catch (JSONException e) {
                    // Parsing fails before setToken runs, so on this path the stored session is
                    // left unchanged.
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Pass-through call: the ApiResult goes to the caller untouched, with no parsing and no
     * session change. Unlike the other transaction-password steps, it is sent with flag 0.
     */
    public void validateFindTransPwd(final Map<String, Object> kv, final FindTransPwdValidateCallback callback) {
        final String service = "/app/myspace/fund/find_trans_pwd_validate.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
    
    /**
     * Pass-through check of the current transaction password, sent with flag 0; the caller decides
     * from info alone.
     */
    public void validateOldTransPwd(final Map<String, Object> kv, final OldTransPwdValidateCallback callback) {
        final String service = "/app/myspace/fund/old_trans_pwd_validate.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
    
    /**
     * Pass-through gesture check sent with flag 1; nothing is read from the payload or written to
     * the store.
     */
    public void verifyGesture(final Map<String, Object> kv, final GestureVerifyCallback callback) {
        final String service = "/app/member/gesturecode/verify.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Pass-through login-password change; the token and session fields are not touched even on
     * success.
     */
    public void changePassword(final Map<String, Object> kv, final ChangePwdCallback callback) {
        final String service = "/app/myspace/member/change_pwd.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Validation step of the mobile change. On success it extracts the old code and its sign from
     * the payload and hands both strings to the caller.
     */
    public void validateChangeMobile(final Map<String, Object> kv, final ChangeValidateCallback callback) {
        final String service = "/app/myspace/member/mobile/change_validate.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("oldCode");
                        String codeSign = object.optString("oldCodeSign");
                        callback.onResult(info, code, codeSign);
                    } else {
                        callback.onResult(info, null, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null, null);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
	
    /**
     * Pass-through availability check used with the registration path; the result is reported only
     * through info's success state and message.
     */
    public void checkMobileAvailable(final Map<String, Object> kv, final CheckMobileCallback callback) {
        final String service = "/app/reg/check_mobile_available.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
	
    /**
     * Reads "mobile", "showName" and "type" from the payload and packs them into a ContactInfo for
     * the caller. Sent with flag 0, and it never writes to the store.
     */
    public void preLogin(final Map<String, Object> kv, final PreLoginCallback callback) {
        final String service = "/app/member/pre_login.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        String mobile = object.optString("mobile");
                        String showName = object.optString("showName");
                        String type = object.optString("type");
                        ContactInfo contact = new ContactInfo();
                        contact.setName(mobile);
                        contact.setPhone(showName);
                        contact.setAddress(type);
                        callback.onResult(info, contact);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
    
    /**
     * Pass-through coupon charge with flag 1; the payload is ignored, so only info reports the
     * outcome.
     */
    public void chargeCoupon(final Map<String, Object> kv, final CouponChargeCallback callback) {
        final String service = "/app/myspace/fund/coupon_charge.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Pass-through transaction-password edit with flag 1; there is no parsing and no stored state
     * changes.
     */
    public void editTransPwd(final Map<String, Object> kv, final TransPwdEditCallback callback) {
        final String service = "/app/myspace/fund/trans_pwd_edit.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Flag-1 request that returns only the "idCard" string from the payload, or null when the
     * request failed or the payload did not parse.
     */
    public void findTransPwd(final Map<String, Object> kv, final FindTransPwdCallback callback) {
        final String service = "/app/myspace/fund/find_trans_pwd.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        String idCardNo = object.optString("idCard");
                        callback.onResult(info, idCardNo);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * No payload is returned to the caller, but a success response whose data does not parse is
     * still reported as a json_parse_error failure.
     */
    public void submitOpinion(final Map<String, Object> kv, final OpinionCallback callback) {
        final String service = "/app/myspace/member_opinion.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        // only checks that the response is valid JSON
                        new JSONObject(result);
                        callback.onResult(info);
                    } else {
                        callback.onResult(info);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info);
                }
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
    
    /**
     * Uses the same service path as updateAutomateRule. This variant sends flag 0 and parses the
     * response into a ProductQuery with AutomateRuleParser.
     */
    public void fetchAutomateRule(final Map<String, Object> kv, final AutomateRuleCallback callback) {
        final String service = "/app/myspace/financial/automate_rule.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        ProductQuery query = AutomateRuleParser.parseAutomateRule(new JSONObject(result));
                        callback.onResult(info, query);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
	
    /**
     * Account-log query with flag 0; TransactionFilterParser turns the whole payload into a
     * HomeData.
     */
    public void fetchAccountLog(final Map<String, Object> kv, final AccountLogCallback callback) {
        final String service = "/app/myspace/fund/account_log.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        HomeData homeData = TransactionFilterParser.parseTransactionFilter(new JSONObject(result));
                        callback.onResult(info, homeData);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
	
    /**
     * Asset query with flag 0 whose payload BalanceParser turns into an AssetInfo; null goes to
     * the caller on any failure.
     */
    public void fetchMyAsset(final Map<String, Object> kv, final MyAssetCallback callback) {
        final String service = "/app/myspace/common/my_asset.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        AssetInfo assetInfo =  BalanceParser.parse(new JSONObject(result));
                        callback.onResult(info, assetInfo);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
    
    /**
     * Paged coupon list: the page info is read from the top-level payload object and the coupons
     * from its "giftList" array.
     */
    public void fetchCoupons(final Map<String, Object> kv, final CouponCallback callback) {
        final String service = "/app/myspace/fund/coupon.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        PageInfo pageInfo = PageInfoParser.parse(object);
                        // org.json's optJSONArray returns null when "giftList" is absent or not an
                        // array, and that null is handed to CouponListParser as it is.
                        JSONArray coupons = object.optJSONArray("giftList");
                        List<Coupon> couponList = CouponListParser.parseCoupons(coupons);
                        callback.onResult(info, pageInfo, couponList);
                    } else {
                        callback.onResult(info, null, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null, null);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Settings request with flag 0; UserInfoParser parses the payload into an AccountRecord.
     */
    public void fetchSettings(final Map<String, Object> kv, final SettingsCallback callback) {
        final String service = "/app/myspace/set_v2.0.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        AccountRecord userInfo =  UserInfoParser.parse(new JSONObject(result));
                        callback.onResult(info, userInfo);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
    
    /**
     * Fast-pay setup with flag 0; BankCardParser2 builds the BankCard from the payload.
     */
    public void initFastPay(final Map<String, Object> kv, final FastPayCallback callback) {
        final String service = "/app/myspace/fund/authpay/init_fast_pay.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        BankCard bankCard =  BankCardParser2.parseBankCard(new JSONObject(result));
                        callback.onResult(info, bankCard);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 0, serviceCallback);
    }
	
    /**
     * Flag-1 login. On success it stores the session fields from the payload and reports the
     * member step; on failure it reports -1 and leaves the store untouched.
     */
    public void login(final Map<String, Object> kv, final LoginCallback callback) {
        final String service = "/app/member/loginNew.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        // The optString and optInt reads cannot throw: missing keys give "" or 0,
                        // so only the JSONObject constructor can reach the catch block.
                        String token = object.optString("token");
                        String authStatus = object.optString("authStatus");
                        int authStep = object.optInt("memberStep");
                        String memberId = object.optString("memberId");
                        String nick = object.optString("nick");
                        // read but never stored
                        object.optString("");
                        // All store writes happen before the callback, so a screen opened from the
                        // callback sees the new token and member id.
                        sessionStore.setToken(token);
                        sessionStore.setLogined(true);
                        sessionStore.setAuthStatus(authStatus);
                        sessionStore.setMemberId(memberId);
                        // The lock matches this account only when the member has a pattern stored here.
                        sessionStore.setMatchingCode(memberId, sessionStore.getLockPassword(memberId).isEmpty() ? "" : String.valueOf(kv.get("account")));
                        sessionStore.setNickName(nick);
                        // authStep is passed as read from "memberStep", including 0 when that key
                        // is absent.
                        callback.onResult(info, authStep);
                    } else {
                        // -1 marks every non-success outcome; the parse-error branch below uses
                        // the same value.
                        callback.onResult(info, -1);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, -1);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Paged message list: PageInfoParser reads the paging fields from the top-level object, and
     * MessageParser reads the "msgList" array.
     */
    public void fetchMessages(final Map<String, Object> kv, final MessageCallback callback) {
        final String service = "/app/member/message.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        PageInfo pageInfo = PageInfoParser.parse(object);
                        // optJSONArray gives null when "msgList" is missing, so MessageParser
                        // receives null in that case.
                        JSONArray messageArray = object.optJSONArray("msgList");
                        List<NoticeItem> messages = MessageParser.parseList(messageArray);
                        callback.onResult(info, pageInfo, messages);
                    } else {
                        callback.onResult(info, null, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null, null);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
	
    /**
     * Flag-1 registration. A success logs the new member in by storing the token and member id,
     * then returns the parsed function list.
     */
    public void register(final Map<String, Object> kv, final RegisterCallback callback) {
        final String service = "/app/member/regNew.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        String token = object.optString("token");
                        String memberId = object.optString("memberId");
                        sessionStore.setToken(token);
                        sessionStore.setMemberId(memberId);
                        sessionStore.setLogined(true);
                        // A new member gets auth status "-1", the same value logout writes. The
                        // nickname and phone are not written here, so earlier values in the store
                        // remain.
                        sessionStore.setAuthStatus("-1");
                        JSONArray functions = object.optJSONArray("functions");
                        // "functions" may be absent, in which case optJSONArray yields null and
                        // that null is what FunctionListParser receives.
                        List<Function> functionList = FunctionListParser.parseFunctions(functions);
                        callback.onResult(info, functionList);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Pass-through password reset with flag 1; the payload is not read and the session is not
     * touched.
     */
    public void resetPassword(final Map<String, Object> kv, final ResetPwdCallback callback) {
        final String service = "/app/member/reset_pwd.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Pass-through follow-up step of the transaction-password recovery, sent with flag 1.
     */
    public void findTransPwdNext(final Map<String, Object> kv, final FindTransPwdNextCallback callback) {
        final String service = "/app/myspace/fund/find_trans_pwd_next.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Writes the rule to the same path that fetchAutomateRule reads, but with flag 1, and forwards
     * only the ApiResult.
     */
    public void updateAutomateRule(final Map<String, Object> kv, final AutomateRuleUpdateCallback callback) {
        final String service = "/app/myspace/financial/automate_rule.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                callback.onResult(info);
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
    
    /**
     * Flag-1 nickname change. The server's response token replaces the stored one and the login
     * flag is set again, but the stored nickname itself is not updated here.
     */
    public void setNick(final Map<String, Object> kv, final SetNickCallback callback) {
        final String service = "/app/myspace/member/set_nick.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        String result = info.getData();
                        JSONObject object = new JSONObject(result);
                        String token = object.optString("token");
                        sessionStore.setToken(token);
                        sessionStore.setLogined(true);
                        callback.onResult(info);
                    } else {
                    	callback.onResult(info);
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the previous token in the store, because the
                    // exception comes from the constructor before setToken runs.
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info);
                }
            }
        };
        
        apiClient.request(service, kv, 1, serviceCallback);
    }
}
