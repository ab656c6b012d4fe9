package com.lannolor.android.net;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.BankAccount;
import com.lannolor.android.api.BankCard2;
import com.lannolor.android.api.PageInfo;
import com.lannolor.android.api.ShippingInfo;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.parser.BankAccountParser;
import com.lannolor.android.parser.BankCardParser;
import com.lannolor.android.parser.PageInfoParser;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the bank card, card binding, recharge, withdraw and withdraw record endpoints. Each method sends one
 * request and maps the reply onto its own callback type; every callback gets exactly one call.
 */
public class BankApi implements Lifecycle {
	/**
	 * Set only in onCreate.
	 */
	private HttpClient apiClient;

    /**
     * guardian, cards and status come from a successful reply; on failure they are false, null
     * and 0.
     */
    public interface BankListCallback {
        void onBankListLoaded(final ApiResult result, final boolean guardian, final List<BankCard2> cards, final int status);
    }

    public interface BankInfoCallback {
        void onResult(final ApiResult result, final BankAccount bank);
    }

    /**
     * memberBankId, name, bankCardNo and bizId are the server's fields of the same names. bizId
     * must be sent back with the code when the binding is confirmed. All are null on failure.
     */
    public interface SendCodeCallback {
        void onResult(final ApiResult result, final String memberBankId, final String name, final String bankCardNo, final String bizId);
    }

    /**
     * needSetPwd is the server's "needSetPwd": 0 when the member already has a transaction
     * password, 1 when it still has to be set. It is -1 on failure.
     */
    public interface BindCardCallback {
        void onResult(final ApiResult result, final int needSetPwd);
    }

    public interface PayCallback {
        void onResult(final ApiResult result);
    }

    /**
     * pageInfo and list are either both set or both null.
     */
    public interface RecordCallback {
        void onRecordsLoaded(final ApiResult result, final PageInfo pageInfo, final List<ShippingInfo> list);
    }

	@Override
	public void onCreate() {
		// Every request goes through apiClient, so onCreate must run before any fetch or send.
		apiClient = DdApplication.getHttpClient();
	}

	@Override
	public void onDestroy() {
	}

    /**
     * The member's bound cards, whether a guardian is set, and the member's step (1: name not
     * verified, 4: transaction password not set).
     */
    public void fetchBankCards(final BankListCallback callback) {
        final String service = "/app/myspace/bank/list.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        JSONObject object = new JSONObject(info.getData());
                        List<BankCard2> cards = BankCardParser.parseList(object.optJSONArray("bankList"));
                        // A missing guardian or memberStep reads as false or 0, the same values a
                        // failure passes.
                        callback.onBankListLoaded(info, object.optBoolean("guardian"), cards, object.optInt("memberStep"));
                    } else {
                        callback.onBankListLoaded(info, false, null, 0);
                    }
                } catch (JSONException e) {
                    // The reply is replaced by a parse error if its data is not a JSON object. The
                    // caller then sees a failure although the server answered.
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onBankListLoaded(info, false, null, 0);
                }
            }
        };

        // Sent as GET without parameters.
        apiClient.request(service, null, 0, serviceCallback);
    }

    /**
     * The banks a card can be bound with, and the member's card when kv carries memberBankId.
     */
    public void getBankInfo(final Map<String, Object> kv, final BankInfoCallback callback) {
        final String service = "/app/myspace/bank/info.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        BankAccount account = BankAccountParser.parseBankAccount(new JSONObject(info.getData()));
                        callback.onResult(info, account);
                    } else {
                        callback.onResult(info, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null);
                }
            }
        };

        // Sent as GET, with kv in the query string.
        apiClient.request(service, kv, 0, serviceCallback);
    }

    /**
     * Sends the SMS code for binding the card described by kv.
     */
    public void sendBindCode(final Map<String, Object> kv, final SendCodeCallback callback) {
        requestCode("/app/myspace/bank/send_bind_code.json", kv, callback);
    }

    /**
     * Sends the SMS code again for the member's card that still waits for confirmation.
     */
    public void sendVerifyCode(final Map<String, Object> kv, final SendCodeCallback callback) {
        requestCode("/app/myspace/bank/send_verify_code.json", kv, callback);
    }

    private void requestCode(final String service, final Map<String, Object> kv, final SendCodeCallback callback) {
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        JSONObject object = new JSONObject(info.getData());
                        // optString gives "" for a missing field, so null here always means
                        // failure.
                        callback.onResult(info, object.optString("memberBankId"), object.optString("name"),
                                object.optString("bankCardNo"), object.optString("bizId"));
                    } else {
                        callback.onResult(info, null, null, null, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, null, null, null, null);
                }
            }
        };

        // Posted (1). HttpClient does not retry, so one call sends at most one request for a code.
        apiClient.request(service, kv, 1, serviceCallback);
    }

    /**
     * Binds the card with the SMS code issued by sendBindCode (kv carries the card, the code and
     * the bizId of that send).
     */
    public void bindBankCard(final Map<String, Object> kv, final BindCardCallback callback) {
        requestBind("/app/myspace/bank/bind_card.json", kv, callback);
    }

    /**
     * Confirms the waiting card memberBankId with the SMS code issued by sendVerifyCode.
     */
    public void verifyBindCard(final Map<String, Object> kv, final BindCardCallback callback) {
        requestBind("/app/myspace/bank/verify_bind_card.json", kv, callback);
    }

    private void requestBind(final String service, final Map<String, Object> kv, final BindCardCallback callback) {
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        JSONObject object = new JSONObject(info.getData());
                        // A reply without needSetPwd reads as 0, the same as a password already
                        // set.
                        callback.onResult(info, object.optInt("needSetPwd"));
                    } else {
                        // -1 marks failure, apart from both 0 and 1.
                        callback.onResult(info, -1);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onResult(info, -1);
                }
            }
        };

        // Posted (1), with no retry.
        apiClient.request(service, kv, 1, serviceCallback);
    }

    /**
     * Recharges amountStr from the card memberBankId; the same endpoint the fast-pay web page
     * posts to.
     */
    public void pay(final Map<String, Object> kv, final PayCallback callback) {
        final String service = "/app/myspace/fund/fast_pay.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                // The reply is passed on unchanged, and any result fields stay in its data.
                callback.onResult(info);
            }
        };

        apiClient.request(service, kv, 1, serviceCallback);
    }

    /**
     * Withdraws amount (yuan text) from the balance to the member's confirmed card, checked by the
     * transaction password transPwd. The reply carries getMoney (yuan text) and getMoneyDate.
     */
    public void withdraw(final Map<String, Object> kv, final PayCallback callback) {
        final String service = "/app/myspace/fund/withdraw.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                // The reply is passed on unchanged, so getMoney and getMoneyDate stay in its data.
                callback.onResult(info);
            }
        };

        apiClient.request(service, kv, 1, serviceCallback);
    }

    /**
     * One page of the member's withdrawals. Each record carries the bank name, the time, the
     * status text and the amount in cents.
     */
    public void fetchWithdrawRecords(final Map<String, Object> kv, final RecordCallback callback) {
        final String service = "/app/myspace/fund/withdraw_record.json";
        HttpClient.Callback serviceCallback = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult info) {
                try {
                    if (info.isSuccess()) {
                        JSONObject object = new JSONObject(info.getData());
                        PageInfo pageInfo = PageInfoParser.parse(object);
                        List<ShippingInfo> records = new ArrayList<ShippingInfo>();
                        JSONArray array = object.optJSONArray("recordList");
                        // A missing recordList gives an empty list, so a success always has a
                        // non-null list.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // One element that is not an object turns the whole page into a
                                // parse error. Any records already read are dropped.
                                JSONObject json = array.getJSONObject(i);
                                ShippingInfo record = new ShippingInfo();
                                // ShippingInfo fields hold other values here. name is the bank,
                                // note the time, address the status text, and fee the amount in
                                // cents (0 when missing).
                                record.setName(json.optString("bankName"));
                                record.setNote(json.optString("gmtCreate"));
                                record.setAddress(json.optString("statusDesc"));
                                record.setFee(json.optLong("amount"));
                                records.add(record);
                            }
                        }
                        callback.onRecordsLoaded(info, pageInfo, records);
                    } else {
                        callback.onRecordsLoaded(info, null, null);
                    }
                } catch (JSONException e) {
                    info = UiUtils.newErrorInfo(R.string.json_parse_error);
                    callback.onRecordsLoaded(info, null, null);
                }
            }
        };

        // Sent as GET, with kv (such as the page) in the query string.
        apiClient.request(service, kv, 0, serviceCallback);
    }
}
