package com.lannolor.android.manager;

import com.lannolor.android.api.AuthCardDetail;
import com.lannolor.android.api.AuthCardDetails;
import com.lannolor.android.api.CardUpdateInfo;
import com.lannolor.android.api.Response;
import com.lannolor.android.builder.AuthCardDetailsBuilder;
import com.lannolor.android.builder.CardUpdateInfoBuilder;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.parser.BankItemParser;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card binding and recharge through the payment channels (YiLian, Hemo, the web bind page) and
 * the change of a bound card's branch.
 */
public class TradeManager implements Lifecycle {

    /**
     * authCardDetail is never null (HemoVerifyNameActivity.kt takes it as non-null); its bank
     * list is empty unless the request succeeded.
     */
    public interface OnInitAuthCardFinishedListener {
        void onInitAuthCardFinished(Response response, AuthCardDetail authCardDetail);
    }

    /**
     * authCardDetails is null when the reply has no data. The channel lists of
     * OnInitAuthCardFinishedListener always get an object instead.
     */
    public interface OnInitAuthCardBankFinishedListener {
        void onInitAuthCardBankFinished(Response response, List<AuthCardDetails> authCardDetails);
    }

    /**
     * bizId is never null (HemoVerifyNameActivity.kt takes it as non-null): "" unless the request
     * succeeded. It must be sent back with the code when the binding is confirmed.
     */
    public interface OnSendCodeFinishedV2Listener {
        /**
         * On failure memberBankId, bankCardNo and tel are null while bizId is "". On success a
         * missing field comes as "" from optString, never null.
         */
        void onSendCodeFinishedV2(Response response, String memberBankId, String bankCardNo, String tel, String bizId);
    }

    public interface SimpleResponseListener {
        void onSimpleResponseListener(Response response);
    }

    public interface OnBankInfoChangeFinishedListener {
        void onBankInfoChangeFinished(Response response, CardUpdateInfo cardUpdateInfo);
    }

    public TradeManager() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The banks the web bind page can bind with (datas may carry memberBankId).
     */
    public void initAuthCardBank(Map<String, Object> datas, final OnInitAuthCardBankFinishedListener listener) {
        CommonManager.request("/app/myspace/bank/auth_card_bank.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                // A reply without data gives a null list, not an empty one.
                listener.onInitAuthCardBankFinished(response, data == null ? null : AuthCardDetailsBuilder.buildList(data.optJSONArray("bankList")));
            }
        });
    }

    /**
     * The banks of the YiLian channel.
     */
    public void initAuthCard(Map<String, Object> datas, OnInitAuthCardFinishedListener listener) {
        // YiLian and Hemo reply in the same shape and share authCardReply, so a change there
        // affects both channels.
        CommonManager.request("/app/myspace/fund/authpay/yilian_init_auth_card.json", datas, 0, authCardReply(listener));
    }

    /**
     * The banks of the Hemo channel.
     */
    public void initHemoAuthCard(Map<String, Object> datas, OnInitAuthCardFinishedListener listener) {
        CommonManager.request("/app/myspace/fund/authpay/hemo_init_auth_card.json", datas, 0, authCardReply(listener));
    }

    private CommonManager.Reply authCardReply(final OnInitAuthCardFinishedListener listener) {
        return new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                // Built even when data is null, so the listener never gets a null authCardDetail.
                AuthCardDetail authCardDetail = new AuthCardDetail();
                authCardDetail.setBankList(BankItemParser.parseBankItems(data == null ? null : data.optJSONArray("bankList")));
                listener.onInitAuthCardFinished(response, authCardDetail);
            }
        };
    }

    /**
     * Sends the SMS code for binding the card in datas through the YiLian channel.
     */
    public void sendCodeV2(Map<String, Object> datas, OnSendCodeFinishedV2Listener listener) {
        // Handled by sendCodeReply, the same as Hemo_sendCode.
        CommonManager.request("/app/myspace/fund/authpay/yilian_send_code.json", datas, 1, sendCodeReply(listener));
    }

    /**
     * Sends the SMS code for binding the card in datas through the Hemo channel.
     */
    public void Hemo_sendCode(Map<String, Object> datas, OnSendCodeFinishedV2Listener listener) {
        CommonManager.request("/app/myspace/fund/authpay/hemo_send_code.json", datas, 1, sendCodeReply(listener));
    }

    private CommonManager.Reply sendCodeReply(final OnSendCodeFinishedV2Listener listener) {
        return new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                if (data == null) {
                    // bizId must not be null here, because the Kotlin caller takes it as non-null.
                    // Failure therefore passes "" for it and null for the rest.
                    listener.onSendCodeFinishedV2(response, null, null, null, "");
                } else {
                    listener.onSendCodeFinishedV2(response, data.optString("memberBankId"), data.optString("bankCardNo"),
                            data.optString("tel"), data.optString("bizId"));
                }
            }
        };
    }

    /**
     * Binds the card with the SMS code of bizId and recharges datas "amount" from it (YiLian).
     */
    public void yilian_fast_pay_v2_1(Map<String, Object> datas, SimpleResponseListener listener) {
        CommonManager.request("/app/myspace/fund/authpay/yilian_fast_pay_v2.1.json", datas, 1, simpleReply(listener));
    }

    /**
     * Binds the card with the SMS code of bizId (Hemo).
     */
    public void hemo_confirmBind(Map<String, Object> datas, SimpleResponseListener listener) {
        CommonManager.request("/app/myspace/fund/authpay/hemo_confirm_bind.json", datas, 1, simpleReply(listener));
    }

    private CommonManager.Reply simpleReply(final SimpleResponseListener listener) {
        return new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                // data is ignored, so the outcome is read from response alone.
                listener.onSimpleResponseListener(response);
            }
        };
    }

    /**
     * Changes the province, city, branch and sub-branch of the member's bound card.
     */
    public void bankInfoChange(Map<String, Object> datas, final OnBankInfoChangeFinishedListener listener) {
        CommonManager.request("/app/myspace/bank/info_change.json", datas, 1, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                // Without data the listener gets a null cardUpdateInfo.
                listener.onBankInfoChangeFinished(response, data == null ? null : CardUpdateInfoBuilder.build(data));
            }
        });
    }
}
