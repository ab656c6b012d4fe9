package com.lannolor.android.manager;

import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.ContactInfo;
import com.lannolor.android.api.DoRecharge;
import com.lannolor.android.api.Function;
import com.lannolor.android.api.PerLogin;
import com.lannolor.android.api.Response;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.net.MemberApi;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login, registration and the member's recharge card. Login, registration and the mobile check
 * go to the same endpoints as MemberApi, which also stores the session.
 */
public class UserManager implements Lifecycle {

    /**
     * memberStep is the server's "memberStep", -1 on failure.
     */
    public interface OnLoginFinishedListener {
        void onLoginFinished(Response response, int memberStep);
    }

    public interface OnRegisterFinishedListener {
        void onRegisterFinished(Response response, List<Function> availableFunctions);
    }

    /**
     * perLogin is null on failure; its type is "reg" for a new number and "login" for a member.
     */
    public interface OnCheckMobileLoginOrRegisterFinishedListener {
        void onCheckMobileLoginOrRegisterFinished(Response response, PerLogin perLogin);
    }

    /**
     * onDoRecharge on success, onFailed otherwise.
     */
    public interface OndoRechargeListener {
        /**
         * Gets only a filled DoRecharge, never null.
         */
        void onDoRecharge(Response response, DoRecharge obj);

        void onFailed(Response response);
    }

    public UserManager() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    public void login(Map<String, Object> datas, final OnLoginFinishedListener listener) {
        DdApplication.getMemberApi().login(datas, new MemberApi.LoginCallback() {
            @Override
            public void onResult(ApiResult info, int memberStep) {
                // Only the result type is converted; memberStep is passed on as MemberApi gives
                // it.
                listener.onLoginFinished(CommonManager.toResponse(info), memberStep);
            }
        });
    }

    public void register(Map<String, Object> datas, final OnRegisterFinishedListener listener) {
        DdApplication.getMemberApi().register(datas, new MemberApi.RegisterCallback() {
            @Override
            public void onResult(ApiResult info, List<Function> functions) {
                listener.onRegisterFinished(CommonManager.toResponse(info), functions);
            }
        });
    }

    /**
     * Asks whether datas "mobile" is registered (MemberApi.preLogin, which hands the fields over
     * in a ContactInfo: mobile as name, showName as phone, type as address).
     */
    public void checkMobileLoginOrRegister(Map<String, Object> datas, final OnCheckMobileLoginOrRegisterFinishedListener listener) {
        DdApplication.getMemberApi().preLogin(datas, new MemberApi.PreLoginCallback() {
            @Override
            public void onResult(ApiResult info, ContactInfo contact) {
                PerLogin perLogin = null;
                // Without a contact the check failed, and the listener gets a null perLogin.
                if (contact != null) {
                    perLogin = new PerLogin();
                    perLogin.setMobile(contact.getName());
                    perLogin.setShowName(contact.getPhone());
                    perLogin.setType(contact.getAddress());
                }
                listener.onCheckMobileLoginOrRegisterFinished(CommonManager.toResponse(info), perLogin);
            }
        });
    }

    /**
     * The member's bound card for the YiLian recharge, and whether a transaction password is set.
     */
    public void doRecharge(final OndoRechargeListener listener) {
        CommonManager.request("/app/myspace/fund/authpay/do_recharge.json", null, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                // For each reply exactly one of onFailed and onDoRecharge runs. Without data no
                // DoRecharge is built.
                if (data == null) {
                    listener.onFailed(response);
                    return;
                }
                DoRecharge recharge = new DoRecharge();
                // Every field is read as text. A missing field becomes "", and a boolean or number
                // becomes its text; for example, true gives "true".
                recharge.setPwd(data.optString("isPwd"));
                recharge.setName(data.optString("name"));
                recharge.setIdNo(data.optString("idNo"));
                recharge.setBankName(data.optString("bankName"));
                recharge.setBankCode(data.optString("bankCode"));
                recharge.setBankCity(data.optString("bankCity"));
                recharge.setBankCityName(data.optString("bankCityName"));
                recharge.setBankCardNo(data.optString("bankCardNo"));
                recharge.setTel(data.optString("tel"));
                listener.onDoRecharge(response, recharge);
            }
        });
    }
}
