/*
 * Sends the points, sign-in and points mall requests through CommonManager.request and turns each
 * reply into the payload its listener expects. CommonManager.Reply decides what each onReply sees:
 * the parsed reply object on success and null otherwise. When the reply or a builder throws
 * JSONException, the listener instead gets a parse error response with null data. The manager
 * keeps no state and its onCreate and onDestroy do nothing, so calls need no order. Reads use
 * method 0 (GET); exchange, sign-in and reward use 1 (POST).
 */
package com.lannolor.android.manager;

import com.lannolor.android.api.Advert;
import com.lannolor.android.api.Integral;
import com.lannolor.android.api.IntegralDetail;
import com.lannolor.android.api.PointBean;
import com.lannolor.android.api.Response;
import com.lannolor.android.api.Welfare;
import com.lannolor.android.api.WelfareContent;
import com.lannolor.android.builder.IntegralContentBuilder;
import com.lannolor.android.builder.IntegralDetailBuilder;
import com.lannolor.android.builder.PointBuilder;
import com.lannolor.android.builder.WelfareBuilder;
import com.lannolor.android.builder.WelfareContentBuilder;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.parser.AdvertParser;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Points, daily sign-in and the points mall (welfare goods). Each listener gets the Response and,
 * when the request succeeded, the parsed payload (null otherwise).
 */
public class RemittanceManager implements Lifecycle {

    public interface OnGetWelfareListener {
        void OnGetWelfareListener(Response response, Welfare welfare);
    }

    public interface OnGetWelfarePointListener {
        /**
         * currentPoint is null when the request fails.
         */
        void OnGetWelfarePointListener(Response response, Long currentPoint);
    }

    public interface OnGetWelfareBannerListener {
        void OnGetWelfareBannerListener(Response response, List<Advert> list);
    }

    public interface OnGetWelfareContentListener {
        void OnGetWelfareContentListener(Response response, WelfareContent welfareContent);
    }

    public interface OnGetExchangeGoodsListener {
        void OnGetExchangeGoodsListener(Response response, String exchangeResult, String suggest);
    }

    public interface OnGetMessageListListener {
        void OnGetMessageListListener(Response response, List<String> messageList);
    }

    public interface OnGetSignInIntegralListener {
        void OnGetSignInIntegralListener(Response response, Integral integral);
    }

    /**
     * result is true when the reward was granted.
     */
    public interface OnGetRewardListener {
        /**
         * Both a failed request and a successful one give the response here, with result carrying
         * its success flag.
         */
        void OnGetRewardListener(Response response, boolean result);
    }

    public interface OnGetPointListener {
        void OnGetPointListener(Response response, PointBean result);
    }

    public interface OnGetIntegralListListener {
        void OnGetIntegralListListener(Response response, IntegralDetail integralDetail);
    }

    public RemittanceManager() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * One page of mall goods, filtered by the given keys (goodsType, status, isHot).
     */
    public void getWelfare(Map<String, Object> datas, final OnGetWelfareListener listener) {
        // A JSONException from WelfareBuilder is caught by Reply, so the listener then gets the
        // parse error and a null welfare.
        CommonManager.request("/app/welfare/list.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                listener.OnGetWelfareListener(response, data == null ? null : WelfareBuilder.build(data));
            }
        });
    }

    /**
     * The member's current points; the points endpoint without paging keys.
     */
    public void getWelfarePoint(Map<String, Object> datas, final OnGetWelfarePointListener listener) {
        // Shares its endpoint with getPoint and getIntegralList but reads only currentPoint.
        // optLong gives 0 when the key is absent, so success always yields a non-null value.
        CommonManager.request("/app/member/point.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                listener.OnGetWelfarePointListener(response, data == null ? null : Long.valueOf(data.optLong("currentPoint")));
            }
        });
    }

    public void getWelfareBanner(Map<String, Object> datas, final OnGetWelfareBannerListener listener) {
        CommonManager.request("/app/welfare/banner.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                // optJSONArray returns null when bannerList is missing or is not an array; that
                // null goes to AdvertParser as it is.
                listener.OnGetWelfareBannerListener(response, data == null ? null : AdvertParser.parseAdverts(data.optJSONArray("bannerList")));
            }
        });
    }

    /**
     * One goods item by datas "id".
     */
    public void getWelfareContent(Map<String, Object> datas, final OnGetWelfareContentListener listener) {
        CommonManager.request("/app/welfare/detail.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                listener.OnGetWelfareContentListener(response, data == null ? null : WelfareContentBuilder.build(data));
            }
        });
    }

    /**
     * Exchanges goodsNumber of ordersGoodsId for points, shipped to the given name, phone and
     * address.
     */
    public void getExchangeGoods(Map<String, Object> datas, final OnGetExchangeGoodsListener listener) {
        CommonManager.request("/app/welfare/exchange.json", datas, 1, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                // On failure both strings are null. On success optString turns a missing key into
                // an empty string, so callers can tell the two cases apart by null.
                if (data == null) {
                    listener.OnGetExchangeGoodsListener(response, null, null);
                } else {
                    listener.OnGetExchangeGoodsListener(response, data.optString("exchangeResult"), data.optString("suggest"));
                }
            }
        });
    }

    /**
     * The latest exchange notices shown in the mall's scrolling line.
     */
    public void getMessageList(Map<String, Object> datas, final OnGetMessageListListener listener) {
        CommonManager.request("/app/welfare/message_list.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                // A missing messageList reaches IntegralContentBuilder.buildList as a null array.
                // An exception from the builder turns into the parse error with a null list.
                listener.OnGetMessageListListener(response, data == null ? null : IntegralContentBuilder.buildList(data.optJSONArray("messageList")));
            }
        });
    }

    /**
     * The sign-in state of datas year/month; with isSign "1" it also signs in for today.
     */
    public void getSignInIntegral(Map<String, Object> datas, final OnGetSignInIntegralListener listener) {
        // Sent as POST because the same call may record today's sign-in when isSign is "1".
        CommonManager.request("/app/member/sign_in.json", datas, 1, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                listener.OnGetSignInIntegralListener(response, data == null ? null : IntegralContentBuilder.build(data));
            }
        });
    }

    /**
     * Claims the reward for rewardType ("7", "15" or "28" signed-in days).
     */
    public void getReward(Map<String, Object> datas, final OnGetRewardListener listener) {
        CommonManager.request("/app/member/sign_in_reward.json", datas, 1, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) {
                // The boolean mirrors response.isSuccess() and the body is never read. Reply still
                // parses it on success, so a successful but unparsable body reaches the listener
                // as the parse error response.
                listener.OnGetRewardListener(response, response.isSuccess());
            }
        });
    }

    /**
     * The member's current points with one page of point records.
     */
    public void getPoint(Map<String, Object> datas, final OnGetPointListener listener) {
        CommonManager.request("/app/member/point.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                // PointBuilder reads the current points together with the page of records from the
                // same point.json reply that getWelfarePoint reads only partly.
                listener.OnGetPointListener(response, data == null ? null : PointBuilder.build(data));
            }
        });
    }

    /**
     * One page of point records of datas businessID (1 earned, 2 spent).
     */
    public void getIntegralList(Map<String, Object> datas, final OnGetIntegralListListener listener) {
        CommonManager.request("/app/member/point.json", datas, 0, new CommonManager.Reply() {
            @Override
            void onReply(Response response, JSONObject data) throws JSONException {
                // The third caller of point.json, reading the reply with IntegralDetailBuilder
                // rather than PointBuilder. Which records come back depends on the keys in datas.
                listener.OnGetIntegralListListener(response, data == null ? null : IntegralDetailBuilder.build(data));
            }
        });
    }
}
