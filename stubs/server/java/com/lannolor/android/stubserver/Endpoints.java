// Small working replacement of the app's server (which can't be had), for tests and the start command.
package com.lannolor.android.stubserver;

import com.lannolor.android.stubserver.State.Member;
import com.lannolor.android.stubserver.StubServer.Handler;
import com.lannolor.android.stubserver.StubServer.Refusal;
import com.lannolor.android.stubserver.StubServer.Request;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One handler per endpoint the app calls, each a small method that reads the request's
 * parameters, changes the state and puts the payload fields the app's parser reads.
 */
final class Endpoints {

    private final State state;
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

    Endpoints(State state) {
        this.state = state;
    }

    Map<String, Handler> routes() {
        // start-up
        routes.put("/app/loading.json", this::loading);
        routes.put("/app/index_v2.0.json", this::index);
        routes.put("/app/check_update.json", this::checkUpdate);
        routes.put("/app/member/regid/checkin.json", this::checkin);
        routes.put("/app/ajax/queryProvince.json", this::provinces);
        routes.put("/app/ajax/queryCity.json", this::cities);
        routes.put("/app/about.json", this::about);
        // codes, register, login
        routes.put("/app/common/send_verify_code.json", this::sendCode);
        routes.put("/app/common/send_verify_code_logined.json", this::sendCodeLogged);
        routes.put("/app/reg/check_mobile_available.json", this::checkMobile);
        routes.put("/app/member/pre_login.json", this::preLogin);
        routes.put("/app/member/regNew.json", this::register);
        routes.put("/app/member/loginNew.json", this::login);
        routes.put("/app/member/logout.json", this::logout);
        routes.put("/app/member/reset_pwd.json", this::resetPassword);
        routes.put("/app/member/gesturecode/verify.json", this::verifyGesture);
        // member settings
        routes.put("/app/myspace/member/info.json", this::memberInfo);
        routes.put("/app/myspace/set_v2.0.json", this::settings);
        routes.put("/app/myspace/member/set_nick.json", this::setNick);
        routes.put("/app/myspace/member/change_pwd.json", this::changePassword);
        routes.put("/app/myspace/member/mobile/change_validate.json", this::changeValidate);
        routes.put("/app/myspace/member/mobile/change_mobile.json", this::changeMobile);
        routes.put("/app/myspace/member/set_head_img.json", this::setHeadImg);
        routes.put("/app/common/upload.json", this::upload);
        routes.put("/app/myspace/member_opinion.json", this::opinion);
        routes.put("/app/member/message.json", this::messages);
        // transaction password
        routes.put("/app/myspace/fund/trans_pwd_edit.json", this::editTransPwd);
        routes.put("/app/myspace/fund/old_trans_pwd_validate.json", this::validateOldTransPwd);
        routes.put("/app/myspace/fund/find_trans_pwd_validate.json", this::findTransPwdValidate);
        routes.put("/app/myspace/fund/find_trans_pwd.json", this::findTransPwd);
        routes.put("/app/myspace/fund/find_trans_pwd_next.json", this::findTransPwdNext);
        // money
        routes.put("/app/myspace/account.json", this::account);
        routes.put("/app/myspace/common/my_asset.json", this::myAsset);
        routes.put("/app/myspace/fund/account_log.json", this::accountLog);
        routes.put("/app/myspace/fund/coupon.json", this::coupons);
        routes.put("/app/myspace/fund/coupon_charge.json", this::chargeCoupon);
        routes.put("/app/myspace/fund/authpay/init_fast_pay.json", this::initFastPay);
        routes.put("/app/myspace/fund/fast_pay.json", this::fastPay);
        routes.put("/app/myspace/fund/withdraw.json", this::withdraw);
        routes.put("/app/myspace/financial/automate_rule.json", this::automateRule);
        // products and purchase
        routes.put("/app/financial_v2.0.json", this::productList);
        routes.put("/app/more/financial.json", this::productList);
        routes.put("/app/more/financial_type_v2.0.json", this::productTypeList);
        routes.put("/app/financial_commend_v2.0.json", this::recommend);
        routes.put("/app/financial/detail.json", this::detail);
        routes.put("/app/financial/confirm_order.json", this::confirmOrder);
        routes.put("/app/financial/pay.json", this::pay);
        routes.put("/app/createContract.json", this::createContract);
        routes.put("/app/myspace/financial/my_position.json", this::myPosition);
        routes.put("/app/myspace/financial/position_detail.json", this::positionDetail);
        // advertise circle
        routes.put("/app/advertisecircle/list.json", this::advertiseCircle);
        // bank cards
        routes.put("/app/myspace/bank/list.json", this::bankList);
        routes.put("/app/myspace/bank/info.json", this::bankInfo);
        routes.put("/app/myspace/bank/send_bind_code.json", this::sendBindCode);
        routes.put("/app/myspace/bank/bind_card.json", this::bindCard);
        routes.put("/app/myspace/bank/send_verify_code.json", this::sendCardCode);
        routes.put("/app/myspace/bank/verify_bind_card.json", this::verifyCard);
        routes.put("/app/myspace/fund/withdraw_record.json", this::withdrawRecords);
        routes.put("/app/myspace/bank/auth_card_bank.json", this::authCardBanks);
        routes.put("/app/myspace/fund/authpay/yilian_init_auth_card.json", this::initAuthCard);
        routes.put("/app/myspace/fund/authpay/hemo_init_auth_card.json", this::initAuthCard);
        routes.put("/app/myspace/fund/authpay/yilian_send_code.json", this::authSendCode);
        routes.put("/app/myspace/fund/authpay/hemo_send_code.json", this::authSendCode);
        routes.put("/app/myspace/fund/authpay/yilian_fast_pay_v2.1.json", this::yilianFastPay);
        routes.put("/app/myspace/fund/authpay/hemo_confirm_bind.json", this::hemoConfirmBind);
        routes.put("/app/myspace/fund/authpay/do_recharge.json", this::doRecharge);
        routes.put("/app/myspace/bank/info_change.json", this::bankInfoChange);
        // points and welfare
        routes.put("/app/member/point.json", this::points);
        routes.put("/app/member/sign_in.json", this::signIn);
        routes.put("/app/member/sign_in_reward.json", this::signInReward);
        routes.put("/app/welfare/list.json", this::welfareList);
        routes.put("/app/welfare/banner.json", this::welfareBanner);
        routes.put("/app/welfare/detail.json", this::welfareDetail);
        routes.put("/app/welfare/exchange.json", this::welfareExchange);
        routes.put("/app/welfare/message_list.json", this::welfareMessages);
        return routes;
    }

    // ---- helpers

    private static Refusal refuse(String message) {
        return new Refusal(StubServer.FAIL, message);
    }

    private Member member(Request r) {
        Member m = state.byToken(r.token);
        if (m == null) {
            throw new Refusal(StubServer.NOT_LOGGED_IN, "请先登录");
        }
        settle(m);
        return m;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Yuan as typed ("100", "12.50") to fen; -1 when it isn't an amount. */
    private static long fen(String yuan) {
        try {
            return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String yuan(long fen) {
        return java.math.BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String tail(String cardNo) {
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    private static JSONArray array(Collection<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item instanceof Map ? new JSONObject((Map<?, ?>) item) : item);
        }
        return array;
    }

    /** Puts one page of items under listKey, with currentPage, totalPage and the page size. */
    private static void page(Request r, List<?> items, JSONObject out, String listKey, String sizeKey, int defaultSize)
            throws Exception {
        int size = (int) Math.max(1, r.getLong("pageSize", defaultSize));
        int pages = (items.size() + size - 1) / size;
        int current = (int) Math.max(1, r.getLong("currentPage", 1));
        int from = Math.min(items.size(), (current - 1) * size);
        out.put(listKey, array(items.subList(from, Math.min(items.size(), from + size))));
        out.put("currentPage", current);
        out.put(sizeKey, size);
        out.put("totalPage", pages);
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    private JSONArray seedArray(String key) {
        return state.seed.optJSONArray(key);
    }

    // ---- start-up

    private void loading(Request r, JSONObject out) throws Exception {
        out.put("ad", state.seed.getJSONObject("splash"));
    }

    private void index(Request r, JSONObject out) throws Exception {
        JSONObject index = state.seed.getJSONObject("index");
        copy(index, out);
        Member m = state.byToken(r.token);
        out.put("memberStep", m == null ? -1 : m.memberStep());
        out.put("adList", seedArray("banners"));
        out.put("buttonList", seedArray("buttons"));
        out.put("popADList", seedArray("popAds"));
        // the novice product first, then the others on sale
        JSONArray products = new JSONArray();
        for (JSONObject p : state.products) {
            if (p.optBoolean("novice") && "2".equals(p.optString("showStatus"))) {
                products.put(product(p));
            }
        }
        for (JSONObject p : state.products) {
            if (!p.optBoolean("novice") && "2".equals(p.optString("showStatus"))) {
                products.put(product(p));
            }
        }
        out.put("productList", products);
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** versions "1.2.10" compared part by part */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private void checkUpdate(Request r, JSONObject out) throws Exception {
        JSONObject v = state.seed.getJSONObject("version");
        String last = v.getString("lastVersion");
        String apk = "/download/app-" + last + ".apk";
        out.put("needUpdate", compareVersions(r.get("version"), last) < 0);
        out.put("lastVersion", last);
        out.put("downloadUrl", state.base + apk);
        out.put("osType", r.get("osType").isEmpty() ? "android" : r.get("osType"));
        out.put("gmtModify", v.getString("gmtModify"));
        out.put("forceUpdate", v.getString("forceUpdate"));
        out.put("fileSize", String.valueOf(state.file(apk).length));
        out.put("changeLogs", v.getJSONArray("changeLogs"));
    }

    private void checkin(Request r, JSONObject out) throws Exception {
        // the push registration id is noted; nothing is sent anywhere
        State.log("push registration " + r.params);
    }

    private void provinces(Request r, JSONObject out) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject p : items(seedArray("provinces"))) {
            list.put(new JSONObject().put("name", p.getString("name")).put("value", p.getString("value")));
        }
        out.put("provinceList", list);
    }

    private void cities(Request r, JSONObject out) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject p : items(seedArray("provinces"))) {
            if (r.params.containsValue(p.getString("value")) || r.params.containsValue(p.getString("name"))) {
                list = p.getJSONArray("cities");
            }
        }
        out.put("cityList", list);
    }

    private void about(Request r, JSONObject out) throws Exception {
        JSONObject about = state.seed.getJSONObject("about");
        copy(about, out);
    }

    // ---- codes, register, login

    /** mobile and verifyType; without mobile the code goes to the logged-in member's phone. */
    private void sendCode(Request r, JSONObject out) throws Exception {
        String phone = r.get("mobile");
        if (phone.isEmpty() && state.byToken(r.token) != null) {
            phone = member(r).phone;
        }
        if (!isPhone(phone)) {
            throw refuse("请输入正确的手机号码");
        }
        state.issueCode(phone);
        out.put("message", "1".equals(r.get("sendType")) ? "语音验证码已发送，请注意接听" : "验证码已发送");
    }

    private void sendCodeLogged(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String phone = r.get("mobile").isEmpty() ? m.phone : r.get("mobile");
        if (!isPhone(phone)) {
            throw refuse("请输入正确的手机号码");
        }
        state.issueCode(phone);
        out.put("message", "验证码已发送");
    }

    private void checkMobile(Request r, JSONObject out) throws Exception {
        String phone = r.get("mobile");
        if (!isPhone(phone)) {
            throw refuse("请输入正确的手机号码");
        }
        if (state.members.containsKey(phone)) {
            throw refuse("该手机号已注册");
        }
    }

    private void preLogin(Request r, JSONObject out) throws Exception {
        String phone = r.get("mobile");
        if (!isPhone(phone)) {
            throw refuse("请输入正确的手机号码");
        }
        Member m = state.members.get(phone);
        out.put("mobile", phone);
        out.put("showName", m == null ? mask(phone) : (m.nick.isEmpty() ? mask(phone) : m.nick));
        out.put("type", m == null ? "reg" : "login");
    }

    private void register(Request r, JSONObject out) throws Exception {
        String phone = r.get("account");
        String password = r.get("pwd");
        if (!isPhone(phone)) {
            throw refuse("请输入正确的手机号码");
        }
        if (state.members.containsKey(phone)) {
            throw refuse("该手机号已注册");
        }
        if (password.length() < 8 || password.length() > 20) {
            throw refuse("密码长度为8-20位");
        }
        if (!state.useCode(phone, r.get("regVerifyCode"))) {
            throw refuse("验证码错误");
        }
        Member m = state.newMember(phone, password);
        out.put("token", state.login(m));
        out.put("memberId", String.valueOf(m.memberId));
        out.put("functions", new JSONArray());
        out.put("message", "注册成功");
    }

    private void login(Request r, JSONObject out) throws Exception {
        Member m = state.members.get(r.get("account"));
        if (m == null) {
            throw refuse("该手机号未注册");
        }
        if (!m.password.equals(r.params.get("password"))) {
            throw refuse("账号或密码错误");
        }
        out.put("token", state.login(m));
        out.put("authStatus", m.name.isEmpty() ? 0 : 1);
        out.put("memberStep", m.memberStep());
        out.put("memberId", String.valueOf(m.memberId));
        out.put("nick", m.nick);
        out.put("message", "登录成功");
    }

    private void logout(Request r, JSONObject out) throws Exception {
        member(r);
        state.logout(r.token);
        out.put("message", "已退出登录");
    }

    private void resetPassword(Request r, JSONObject out) throws Exception {
        Member m = state.members.get(r.get("account"));
        if (m == null) {
            throw refuse("该手机号未注册");
        }
        String password = r.get("newPwd");
        if (password.length() < 8 || password.length() > 20) {
            throw refuse("密码长度为8-20位");
        }
        if (!state.useCode(m.phone, r.get("checkCode"))) {
            throw refuse("验证码错误");
        }
        m.password = password;
        out.put("message", "密码重置成功，请重新登录");
    }

    private void verifyGesture(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String code = r.params.values().stream().filter(v -> v.matches("\\d{4,}")).findFirst().orElse("");
        if (!m.gestureCode.isEmpty() && !m.gestureCode.equals(code)) {
            throw refuse("手势密码错误");
        }
        m.gestureCode = code;
    }

    // ---- member settings

    private void memberFields(Member m, JSONObject out) throws Exception {
        out.put("headImg", m.headImg);
        out.put("nick", m.nick);
        out.put("memberId", m.memberId);
        out.put("name", m.name);
        out.put("authStatus", m.name.isEmpty() ? 0 : 1);
        out.put("mobile", mask(m.phone));
    }

    private void memberInfo(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        memberFields(m, out);
        out.put("idCardNumber", m.idCard.isEmpty() ? "" : m.idCard.substring(0, 4) + "**********" + m.idCard.substring(14));
    }

    private void settings(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        memberFields(m, out);
        out.put("memberStep", m.memberStep());
        out.put("account", m.phone);
        String version = r.get("version");
        out.put("needUpdate", !version.isEmpty()
                && compareVersions(version, state.seed.getJSONObject("version").getString("lastVersion")) < 0);
    }

    private void setNick(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String nick = r.get("nick");
        if (nick.isEmpty() || nick.length() > 12) {
            throw refuse("昵称长度为1-12个字");
        }
        m.nick = nick;
        out.put("token", state.login(m));
        out.put("message", "昵称设置成功");
    }

    private void changePassword(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        if (!m.password.equals(r.params.get("oldPwd"))) {
            throw refuse("原密码错误");
        }
        String password = r.get("newPwd");
        if (password.length() < 8 || password.length() > 20) {
            throw refuse("密码长度为8-20位");
        }
        if (!password.equals(r.get("newPwdConfirm"))) {
            throw refuse("两次输入的密码不一致");
        }
        m.password = password;
        out.put("message", "密码修改成功");
    }

    /** Step 1 of a phone change: the code sent to the old phone. */
    private void changeValidate(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String code = r.get("authCode");
        if (!state.useCode(m.phone, code)) {
            throw refuse("验证码错误");
        }
        String sign = Long.toHexString(state.nextId() * 7919L) + Integer.toHexString((m.phone + code).hashCode());
        state.phoneChanges.put(sign, m.phone + ":" + code);
        out.put("oldCode", code);
        out.put("oldCodeSign", sign);
    }

    /** Step 2: the new phone with its own code, and the old code with its sign. */
    private void changeMobile(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String newPhone = r.get("newMobile").isEmpty() ? r.get("mobile") : r.get("newMobile");
        String old = state.phoneChanges.get(r.get("oldCodeSign"));
        if (old == null || !old.equals(m.phone + ":" + r.get("oldCode"))) {
            throw refuse("原手机号验证已失效，请重新验证");
        }
        if (!isPhone(newPhone)) {
            throw refuse("请输入正确的手机号码");
        }
        if (state.members.containsKey(newPhone)) {
            throw refuse("该手机号已注册");
        }
        if (!state.useCode(newPhone, r.get("authCode"))) {
            throw refuse("验证码错误");
        }
        state.phoneChanges.remove(r.get("oldCodeSign"));
        state.logout(r.token);
        state.members.remove(m.phone);
        m.phone = newPhone;
        state.members.put(newPhone, m);
        out.put("token", state.login(m));
        out.put("message", "手机号修改成功");
    }

    private String storeUpload(Request r) {
        if (r.files.isEmpty()) {
            throw refuse("请选择要上传的图片");
        }
        String field = r.files.keySet().iterator().next();
        return state.store(r.fileNames.get(field), r.files.get(field));
    }

    private void setHeadImg(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        m.headImg = storeUpload(r);
        out.put("headImg", m.headImg);
        out.put("message", "头像上传成功");
    }

    /** The generic upload (the web pages' pictures): stores the file, answers its address. */
    private void upload(Request r, JSONObject out) throws Exception {
        member(r);
        String url = storeUpload(r);
        out.put("imgUrl", url);
    }

    private void opinion(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String content = r.get("opinionContent");
        if (content.isEmpty()) {
            throw refuse("请输入您的意见");
        }
        Map<String, Object> opinion = new LinkedHashMap<String, Object>(r.params);
        opinion.put("gmtCreate", LocalDateTime.now().format(State.TIME));
        m.opinions.add(0, opinion);
        out.put("message", "感谢您的反馈");
    }

    private void messages(Request r, JSONObject out) throws Exception {
        page(r, member(r).messages, out, "msgList", "pageSize", 20);
    }

    // ---- transaction password

    private static boolean sixDigits(String pwd) {
        return pwd.matches("\\d{6}");
    }

    /** type "set" (first time, or after a recovery) or "modify" (with oldTransPwd). */
    private void editTransPwd(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String pwd = r.get("transPwd");
        if (!sixDigits(pwd)) {
            throw refuse("交易密码为6位数字");
        }
        boolean unlocked = m.tradePassword.isEmpty() || m.tradePassword.equals(r.params.get("oldTransPwd"))
                || m.tradePasswordUnlocked;
        if (!unlocked) {
            throw refuse(r.get("oldTransPwd").isEmpty() ? "交易密码已设置" : "原交易密码错误");
        }
        m.tradePassword = pwd;
        m.tradePasswordUnlocked = false;
        out.put("message", "交易密码设置成功");
    }

    private void validateOldTransPwd(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        if (m.tradePassword.isEmpty() || !m.tradePassword.equals(r.get("oldTransPwd"))) {
            throw refuse("原交易密码错误");
        }
    }

    /** Recovery, step 1: the ID card and phone must be the member's; a code goes to the phone. */
    private void findTransPwdValidate(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        if (m.idCard.isEmpty() || !m.idCard.equalsIgnoreCase(r.get("idCardNumber"))) {
            throw refuse("身份证号码与实名信息不符");
        }
        if (!m.phone.equals(r.get("mobile"))) {
            throw refuse("手机号码与注册手机号不符");
        }
        state.issueCode(m.phone);
        out.put("message", "验证码已发送");
    }

    /** Recovery: the code sent to the phone (re-sent when no code is given); answers the ID card. */
    private void findTransPwd(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String code = r.get("checkCode");
        if (code.isEmpty()) {
            state.issueCode(m.phone);
            out.put("message", "验证码已发送");
        } else if (state.useCode(m.phone, code)) {
            m.tradePasswordUnlocked = true;
        } else {
            throw refuse("验证码错误");
        }
        out.put("idCard", m.idCard.isEmpty() ? "" : m.idCard.substring(0, 4) + "**********" + m.idCard.substring(14));
    }

    /** Recovery, last step: the new password, once the code was accepted (or with the code). */
    private void findTransPwdNext(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String code = r.get("checkCode");
        if (!code.isEmpty() && state.useCode(m.phone, code)) {
            m.tradePasswordUnlocked = true;
        }
        if (!m.tradePasswordUnlocked) {
            throw refuse("验证码错误");
        }
        if (!r.get("transPwd").isEmpty()) {
            editTransPwd(r, out);
        }
    }

    // ---- money

    private long incomeTotal(Member m) {
        long sum = 0;
        for (Map<String, Object> line : m.log) {
            if ("income".equals(line.get("logType"))) {
                sum += (Long) line.get("transAmount");
            }
        }
        for (Map<String, Object> p : m.positions) {
            if ("hold".equals(p.get("status"))) {
                sum += State.incomeSoFar(p);
            }
        }
        return sum;
    }

    private long incomeToday(Member m) {
        long sum = 0;
        for (Map<String, Object> p : m.positions) {
            sum += State.incomeToday(p);
        }
        return sum;
    }

    private void account(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        long hold = m.positionTotal();
        long income = incomeTotal(m);
        out.put("totalAsset", m.balance + m.frozen + hold + income);
        out.put("todayIncome", incomeToday(m));
        out.put("totalIncome", income);
        out.put("canUseBalance", m.balance);
        out.put("memberStep", m.memberStep());
        out.put("positionAsset", hold + income);
        out.put("memberId", String.valueOf(m.memberId));
        out.put("account", m.phone);
    }

    private void myAsset(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        long hold = m.positionTotal();
        long income = incomeTotal(m);
        long waiting = 0; // bought, interest not started yet
        String today = LocalDate.now().format(State.DAY);
        for (Map<String, Object> p : m.positions) {
            if ("hold".equals(p.get("status")) && today.compareTo((String) p.get("startDate")) < 0) {
                waiting += (Long) p.get("amount");
            }
        }
        out.put("currentBalance", m.balance + m.frozen);
        out.put("currentPosition", hold - waiting + income);
        out.put("netAssets", m.balance + m.frozen + hold + income);
        out.put("canUseBalance", m.balance);
        out.put("positionFrezen", waiting);
        out.put("otherFrezen", m.frozen);
        out.put("totalPosition", hold + income);
    }

    private static final String[][] RANGES = {{"7", "最近一周"}, {"30", "最近一个月"}, {"90", "最近三个月"}, {"all", "全部"}};
    private static final String[][] CODES = {{"recharge", "充值"}, {"withdraw", "提现"}, {"invest", "投资"},
            {"income", "收益"}, {"coupon", "红包"}, {"freeze", "冻结"}};

    private static JSONArray codeNames(String[][] pairs, String only) throws Exception {
        JSONArray array = new JSONArray();
        for (String[] pair : pairs) {
            if (only == null || only.contains(pair[0])) {
                array.put(new JSONObject().put("code", pair[0]).put("name", pair[1]));
            }
        }
        return array;
    }

    /** accountLogType all / recharge_withdraw / freeze / coupon; gmtCreateRange days; subTransCode. */
    private void accountLog(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String type = r.get("accountLogType");
        String only = "recharge_withdraw".equals(type) ? "recharge,withdraw" : "freeze".equals(type) ? "freeze"
                : "coupon".equals(type) ? "coupon" : null;
        String range = r.get("gmtCreateRange");
        String sub = r.get("subTransCode");
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : m.log) {
            String logType = (String) line.get("logType");
            boolean typeOk = only == null ? !"freeze".equals(logType) : only.contains(logType);
            boolean subOk = sub.isEmpty() || sub.equals(logType);
            boolean rangeOk = !range.matches("\\d+") || !LocalDateTime.parse((String) line.get("gmtCreate"), State.TIME)
                    .isBefore(LocalDateTime.now().minusDays(Long.parseLong(range)));
            if (typeOk && subOk && rangeOk) {
                lines.add(line);
            }
        }
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(line);
            copy.put("transType", "freeze".equals(line.get("logType")) ? "other"
                    : ((Long) line.get("transAmount")) >= 0 ? "in" : "out");
            shown.add(copy);
        }
        page(r, shown, out, "logList", "pageSize", 20);
        out.put("gmtCreateRanges", codeNames(RANGES, null));
        out.put("subTransCodes", codeNames(CODES, only == null ? "recharge,withdraw,invest,income,coupon" : only));
    }

    /** condition canUse / history. */
    private void coupons(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        boolean history = "history".equals(r.get("condition"));
        String today = LocalDate.now().format(State.DAY);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : m.coupons) {
            if ("canUse".equals(c.get("status")) && today.compareTo((String) c.get("gmtEnd")) > 0) {
                c.put("status", "expired");
            }
            if (history != "canUse".equals(c.get("status"))) {
                list.add(gift(c));
            }
        }
        page(r, list, out, "giftList", "pageSize", 20);
    }

    private static final String[] GIFT_TITLES = {"", "投资红包", "现金红包", "加息券"};

    /** A coupon as the lists show it: status 0 usable, 1 used, 3 expired. */
    private static Map<String, Object> gift(Map<String, Object> c) {
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        int type = (Integer) c.get("giftType");
        long limit = (Long) c.get("giftLimit");
        g.put("memberGiftId", c.get("memberGiftId"));
        g.put("giftType", type);
        g.put("giftValue", c.get("giftValue"));
        g.put("giftLimit", limit);
        g.put("giftName", c.get("giftName"));
        g.put("giftTitle", GIFT_TITLES[Math.min(3, Math.max(0, type))]);
        g.put("status", "used".equals(c.get("status")) ? 1 : "expired".equals(c.get("status")) ? 3 : 0);
        String condition = (type == 2 ? "可兑现至账户余额" : limit > 0 ? "投资满" + yuan(limit) + "元可用" : "投资任意金额可用")
                + "|有效期至" + c.get("gmtEnd");
        Map<String, Object> point = new LinkedHashMap<String, Object>();
        point.put("code", type == 2 ? "charge" : "invest");
        point.put("desc", type == 2 ? "兑现" : "投资");
        point.put("useCondition", condition);
        g.put("giftUsePointList", java.util.Collections.singletonList(point));
        return g;
    }

    /** A cash red packet (giftType 2) goes into the balance. */
    private void chargeCoupon(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> c = state.coupon(m, r.getLong("memberGiftId", -1));
        if (c == null || !"canUse".equals(c.get("status"))) {
            throw refuse("红包不存在或已使用");
        }
        if (((Integer) c.get("giftType")) != 2) {
            throw refuse("该红包需在投资时使用");
        }
        c.put("status", "used");
        state.addLog(m, "coupon", c.get("giftName") + "兑现", (Long) c.get("giftValue"));
        out.put("message", "红包已存入账户余额");
    }

    private void initFastPay(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> card = m.confirmedCard();
        if (card == null) {
            throw refuse("请先绑定银行卡");
        }
        cardFields(card, out);
        out.put("bankCardNum", "**** **** **** " + tail((String) card.get("cardNo")));
        out.put("logoPath", state.base + "/img/bank-" + ((String) card.get("bankColor")).replace("#", "") + ".png");
        out.put("onceLimit", card.get("onceLimit"));
        out.put("dayLimit", card.get("dayLimit"));
        out.put("monthLimit", card.get("monthLimit"));
        out.put("maxAmount", card.get("onceLimit"));
        out.put("protocolno", card.get("protocolNo"));
        out.put("userType", "new");
    }

    private static void cardFields(Map<String, Object> card, JSONObject out) throws Exception {
        out.put("memberBankId", card.get("memberBankId"));
        out.put("bankName", card.get("bankName"));
    }

    /** Recharge from the member's confirmed card: memberBankId, amountStr (yuan). */
    private void fastPay(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> card = m.confirmedCard();
        if (card == null || !String.valueOf(card.get("memberBankId")).equals(r.get("memberBankId"))) {
            throw refuse("请先绑定银行卡");
        }
        long amount = fen(r.get("amountStr").isEmpty() ? r.get("amount") : r.get("amountStr"));
        if (amount < 100) {
            throw refuse("充值金额不能低于1元");
        }
        if (amount > (Long) card.get("onceLimit")) {
            throw refuse("超过银行单笔限额" + yuan((Long) card.get("onceLimit")) + "元");
        }
        state.addLog(m, "recharge", "充值", amount);
        out.put("message", "充值成功");
    }

    /**
     * Withdraw to the member's confirmed card: amount (yuan), transPwd. The money leaves the
     * balance and stays frozen until the bank pays it out ("待处理").
     */
    private void withdraw(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> card = m.confirmedCard();
        if (card == null) {
            throw refuse("请先绑定银行卡");
        }
        if (!m.tradePassword.equals(r.get("transPwd")) || m.tradePassword.isEmpty()) {
            throw refuse("交易密码错误");
        }
        long amount = fen(r.get("amount"));
        if (amount < 100) {
            throw refuse("提现金额不能低于1元");
        }
        if (amount > m.balance) {
            throw refuse("可用余额不足");
        }
        state.addLog(m, "withdraw", "提现", -amount);
        m.frozen += amount;
        state.addLog(m, "freeze", "提现冻结", amount);
        String date = LocalDate.now().plusDays(1).format(State.DAY);
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("bankName", card.get("bankName") + "(" + tail((String) card.get("cardNo")) + ")");
        record.put("gmtCreate", LocalDateTime.now().format(State.TIME));
        record.put("statusDesc", "待处理");
        record.put("amount", amount);
        m.withdrawals.add(0, record);
        out.put("getMoney", yuan(amount));
        out.put("getMoneyDate", date);
        out.put("balance", m.balance);
        out.put("message", "提现申请已提交");
    }

    /** GET answers the rule, POST saves what is sent. */
    private void automateRule(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        if ("POST".equals(r.method)) {
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!"token".equals(e.getKey())) {
                    m.automateRule.put(e.getKey(), e.getValue());
                }
            }
            out.put("message", "设置成功");
        }
        for (Map.Entry<String, String> e : m.automateRule.entrySet()) {
            out.put(e.getKey(), e.getValue());
        }
    }

    // ---- products and purchase

    /** A product as the lists show it. */
    private JSONObject product(JSONObject p) throws Exception {
        long total = p.getLong("totalAmount");
        long sold = p.getLong("soldAmount");
        int days = p.getInt("loanPeriod");
        JSONObject o = new JSONObject();
        o.put("productId", p.getLong("productId"));
        o.put("name", p.getString("name"));
        o.put("loanPeriodDesc", days + "天");
        o.put("actualInterestRate", p.getString("actualInterestRate"));
        o.put("subsidyInterestRate", p.optString("subsidyInterestRate"));
        o.put("hasFundsAmount", total - sold);
        o.put("hasPercent", (int) (total == 0 ? 100 : sold * 100 / total));
        o.put("showStatus", p.getString("showStatus"));
        o.put("beginDuration", 0);
        JSONArray tags = new JSONArray();
        for (JSONObject t : items(p.optJSONArray("tags"))) {
            tags.put(new JSONObject().put("tagName", t.getString("tagName")).put("tagColor", t.optString("tagColor"))
                    .put("tagDescription", t.optString("tagDescription", t.getString("tagName")))
                    .put("tagImg", "").put("tagType", t.optInt("tagType")));
        }
        o.put("tagList", tags);
        return o;
    }

    private static boolean onSale(JSONObject p) {
        return "2".equals(p.optString("showStatus"));
    }

    /** On sale first, then sold out, each in seed order. */
    private List<JSONObject> productsShown(java.util.function.Predicate<JSONObject> filter) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int pass = 0; pass < 2; pass++) {
            for (JSONObject p : state.products) {
                if (onSale(p) == (pass == 0) && filter.test(p)) {
                    list.add(product(p));
                }
            }
        }
        return list;
    }

    /**
     * loanPeriod 0 (all) / 30 / 60 / 90 / 180 / 365, or a name searched for; orderByType
     * financialList_invalid_v1_2 (the sold-out list) keeps only what is sold out.
     */
    private void productList(Request r, JSONObject out) throws Exception {
        long period = r.getLong("loanPeriod", 0);
        String name = r.get("name");
        boolean soldOutOnly = "financialList_invalid_v1_2".equals(r.get("orderByType"));
        List<JSONObject> list = productsShown(p -> (period == 0 || p.optLong("loanPeriod") == period)
                && p.optString("name").contains(name) && !(soldOutOnly && onSale(p)));
        // the GET product list reads the page size as "pageSise", the POST lists as "pageSize"
        page(r, list, out, "items", "GET".equals(r.method) ? "pageSise" : "pageSize", 20);
    }

    /**
     * A search by name (or all), on sale first. orderByType puts the hot sellers
     * (financialList_hotsale_v2_0) or the activity zone (financialList_activity_v2_0) first, or
     * orders by rate (interest).
     */
    private void productTypeList(Request r, JSONObject out) throws Exception {
        String name = r.get("name");
        String order = r.get("orderByType");
        String kind = order.startsWith("financialList_hotsale") ? "hot"
                : order.startsWith("financialList_activity") ? "activity" : null;
        List<JSONObject> sorted = new ArrayList<JSONObject>(state.products);
        sorted.sort(java.util.Comparator.comparing((JSONObject p) -> !onSale(p))
                .thenComparing(p -> kind != null && !kind.equals(p.optString("kind")))
                .thenComparing(p -> "interest".equals(order) ? -Double.parseDouble(p.optString("actualInterestRate")) : 0.0));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : sorted) {
            if (p.optString("name").contains(name)) {
                list.add(product(p));
            }
        }
        page(r, list, out, "items", "pageSise", 20);
    }

    private void recommend(Request r, JSONObject out) throws Exception {
        out.put("activityItems", array(productsShown(p -> onSale(p) && "activity".equals(p.optString("kind")))));
        out.put("hotsaleItems", array(productsShown(p -> onSale(p) && "hot".equals(p.optString("kind")))));
        out.put("items", array(productsShown(p -> onSale(p) && "normal".equals(p.optString("kind")))));
        out.put("invalidItems", array(productsShown(p -> !onSale(p))));
    }

    private JSONObject productParam(Request r) {
        long id = r.getLong("financialId", r.getLong("productId", r.getLong("id", -1)));
        JSONObject p = state.product(id);
        if (p == null) {
            throw refuse("产品不存在");
        }
        return p;
    }

    /** A product's page: its terms, dates, links, and the member's balance and usable coupons. */
    private void detail(Request r, JSONObject out) throws Exception {
        JSONObject p = productParam(r);
        long id = p.getLong("productId");
        long total = p.getLong("totalAmount");
        long sold = p.getLong("soldAmount");
        int days = p.getInt("loanPeriod");
        LocalDate found = LocalDate.now().plusDays(1);
        Member m = state.byToken(r.token);
        out.put("productId", id);
        out.put("productName", p.getString("name"));
        out.put("yearInterest", p.getString("actualInterestRate"));
        out.put("addInterest", p.optString("subsidyInterestRate"));
        out.put("loanPeriod", days);
        out.put("hasPercent", (int) (total == 0 ? 100 : sold * 100 / total));
        out.put("tier", onSale(p) ? 1 : 2);
        out.put("purchaseType", m == null ? 0 : m.memberStep());
        for (String page : new String[] {"security", "introduction", "audit", "subscribe"}) {
            out.put(page + "Url", state.base + "/h5/" + page + ".html?id=" + id);
        }
        out.put("leastAmount", p.getLong("leastAmount"));
        out.put("maxAmount", total - sold);
        out.put("productAmount", total);
        out.put("hasFundsAmount", sold);
        out.put("balance", m == null ? 0 : m.balance);
        out.put("startDate", LocalDate.now().format(State.DAY));
        out.put("foundDate", found.format(State.DAY));
        out.put("endDate", found.plusDays(days).format(State.DAY));
        out.put("payType", "到期还本付息");
        out.put("status", p.getString("showStatus"));
        out.put("showAgreement", p.optString("showAgreement", "0"));
        JSONArray gifts = new JSONArray();
        for (int i = 0; m != null && i < m.coupons.size(); i++) {
            Map<String, Object> c = m.coupons.get(i);
            if ("canUse".equals(c.get("status")) && ((Integer) c.get("giftType")) != 2) {
                gifts.put(new JSONObject(gift(c)));
            }
        }
        out.put("memberGifts", gifts);
    }

    /** The amount to invest (yuan) less a red packet, against the balance. */
    private long[] order(Member m, JSONObject p, Request r) throws Exception {
        long amount = fen(r.get("amount"));
        if (amount <= 0) {
            throw refuse("请输入投资金额");
        }
        if (!onSale(p)) {
            throw refuse("该产品已售罄");
        }
        if (amount < p.getLong("leastAmount")) {
            throw refuse("起投金额为" + yuan(p.getLong("leastAmount")) + "元");
        }
        if (amount > p.getLong("totalAmount") - p.getLong("soldAmount")) {
            throw refuse("超过产品剩余可投金额");
        }
        long gift = 0;
        String giftId = r.get("memberGiftId");
        if (!giftId.isEmpty()) {
            Map<String, Object> c = state.coupon(m, r.getLong("memberGiftId", -1));
            if (c == null || !"canUse".equals(c.get("status"))) {
                throw refuse("红包不存在或已使用");
            }
            if (amount < (Long) c.get("giftLimit")) {
                throw refuse("投资金额未达到红包使用条件");
            }
            gift = ((Integer) c.get("giftType")) == 3 ? 0 : Math.min(amount, (Long) c.get("giftValue"));
        }
        return new long[] {amount, gift, Math.max(0, amount - gift - m.balance)};
    }

    private void confirmOrder(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        JSONObject p = productParam(r);
        long[] order = order(m, p, r);
        out.put("orderId", state.nextId());
        out.put("orderNo", "D" + System.currentTimeMillis());
        out.put("payAmount", order[2]);
        out.put("createTime", LocalDateTime.now().format(State.TIME));
        out.put("status", "0");
        out.put("productName", p.getString("name"));
        Map<String, Object> c = state.coupon(m, r.getLong("memberGiftId", -1));
        out.put("giftName", c == null ? "" : c.get("giftName"));
        out.put("giftValue", c == null ? 0 : c.get("giftValue"));
        out.put("balance", m.balance);
    }

    private void pay(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        JSONObject p = productParam(r);
        if (m.tradePassword.isEmpty()) {
            throw refuse("请先设置交易密码");
        }
        if (!m.tradePassword.equals(r.get("transPwd"))) {
            throw refuse("交易密码错误");
        }
        long[] order = order(m, p, r);
        if (order[2] > 0) {
            throw refuse("账户余额不足，请先充值");
        }
        Map<String, Object> c = state.coupon(m, r.getLong("memberGiftId", -1));
        if (c != null) {
            c.put("status", "used");
            if (order[1] > 0) {
                state.addLog(m, "coupon", c.get("giftName") + "抵扣", order[1]);
            }
        }
        Map<String, Object> position = state.buy(m, p, order[0], LocalDate.now());
        if (c != null && ((Integer) c.get("giftType")) == 3) {
            position.put("rate", (Double) position.get("rate") + (Long) c.get("giftValue"));
        }
        state.addPoints(m, order[0] / 10000, "投资奖励", 1);
        out.put("productId", p.getLong("productId"));
        out.put("productName", p.getString("name"));
        out.put("transferInfoId", position.get("positionId"));
        out.put("subscribeTime", position.get("buyTime"));
        out.put("startDate", position.get("startDate"));
        out.put("orderAmount", order[0]);
        if (c != null) {
            out.put("giftId", c.get("memberGiftId"));
            out.put("giftName", c.get("giftName"));
            out.put("giftValue", c.get("giftValue"));
            out.put("giftType", c.get("giftType"));
        }
        out.put("message", "投资成功");
    }

    /** Signs the purchase contract of product `id` for the member: recorded in Member.contracts. */
    private void createContract(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        if (state.product(r.getLong("id", 0)) == null) {
            throw refuse("产品不存在");
        }
        m.contracts.add(r.getLong("id", 0));
        out.put("signImg", state.base + "/img/contract-" + (m.memberId % 2 == 0 ? "F2F2F2" : "EFEFEF") + ".png");
    }

    private Map<String, Object> positionLine(Map<String, Object> p) {
        Map<String, Object> line = new LinkedHashMap<String, Object>();
        line.put("positionId", p.get("positionId"));
        line.put("productId", p.get("productId"));
        line.put("productName", p.get("productName"));
        line.put("currPosition", p.get("amount"));
        line.put("totalIncome", State.incomeSoFar(p));
        line.put("status", "hold".equals(p.get("status")) ? "持有中" : "已到期"); // the label the list shows
        line.put("statusDesc", "hold".equals(p.get("status")) ? "持有中" : "已到期");
        line.put("expectTotalIncome", p.get("expectIncome"));
        return line;
    }

    /**
     * status hold / passaway. Holding positions whose interest starts tomorrow are also grouped
     * by product as confirmOrders.
     */
    private void myPosition(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        boolean hold = !"passaway".equals(r.get("status"));
        String today = LocalDate.now().format(State.DAY);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<Object, Map<String, Object>> orders = new LinkedHashMap<Object, Map<String, Object>>();
        for (Map<String, Object> p : m.positions) {
            if ("hold".equals(p.get("status")) == hold) {
                list.add(positionLine(p));
            }
            if (hold && "hold".equals(p.get("status")) && today.compareTo((String) p.get("startDate")) < 0) {
                Map<String, Object> o = orders.computeIfAbsent(p.get("productId"), k -> new LinkedHashMap<String, Object>());
                o.put("productId", p.get("productId"));
                o.put("productName", p.get("productName"));
                o.put("orderCount", (o.containsKey("orderCount") ? (Long) o.get("orderCount") : 0L) + 1);
                o.put("gmtStartInterest", p.get("startDate"));
                o.put("orderAmount", (o.containsKey("orderAmount") ? (Long) o.get("orderAmount") : 0L) + (Long) p.get("amount"));
            }
        }
        page(r, list, out, "positionList", "pageSize", 20);
        out.put("confirmOrders", array(orders.values()));
        out.put("totalAsset", m.positionTotal() + incomeTotal(m));
        out.put("todayIncome", incomeToday(m));
        out.put("totalOrderAmount", m.positionTotal());
        out.put("totalIncome", incomeTotal(m));
    }

    /** Positions past their end date pay back amount and income. */
    private void settle(Member m) {
        String today = LocalDate.now().format(State.DAY);
        for (Map<String, Object> p : m.positions) {
            if ("hold".equals(p.get("status")) && today.compareTo((String) p.get("endDate")) >= 0) {
                p.put("status", "passaway");
                state.addLog(m, "invest", p.get("productName") + "到期回款", (Long) p.get("amount"));
                state.addLog(m, "income", p.get("productName") + "收益", (Long) p.get("expectIncome"));
            }
        }
    }

    /** The member's positions in one product, added up, with their trades. */
    private void positionDetail(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        long id = r.getLong("productId", -1);
        long amount = 0, income = 0, today = 0;
        JSONArray trades = new JSONArray();
        Map<String, Object> last = null;
        for (Map<String, Object> p : m.positions) {
            if (((Long) p.get("productId")) == id) {
                last = last == null ? p : last;
                amount += "hold".equals(p.get("status")) ? (Long) p.get("amount") : 0;
                income += State.incomeSoFar(p);
                today += State.incomeToday(p);
                trades.put(new JSONObject().put("tradeTime", p.get("buyTime")).put("statusDesc", "投资成功")
                        .put("tradeValue", p.get("amount")));
            }
        }
        if (last == null) {
            throw refuse("没有该产品的持仓");
        }
        out.put("productId", id);
        out.put("productName", last.get("productName"));
        out.put("totalIncome", income);
        out.put("todayIncome", today);
        out.put("currPosition", amount);
        out.put("yearInterest", String.format("%.2f", (Double) last.get("rate")));
        out.put("endDate", last.get("endDate"));
        out.put("returnDate", LocalDate.parse((String) last.get("endDate")).plusDays(1).format(State.DAY));
        out.put("protocolUrl", state.base + "/h5/protocol.html?id=" + id);
        out.put("otherProtocolUrl", state.base + "/img/protocol-" + id + "-F2F2F2.png");
        out.put("protocolType", "1");
        out.put("tradeList", trades);
    }

    // ---- advertise circle

    private void advertiseCircle(Request r, JSONObject out) throws Exception {
        JSONObject circle = state.seed.getJSONObject("advertiseCircle");
        copy(circle, out);
    }

    // ---- bank cards

    private JSONObject bankCard2(Map<String, Object> card) throws Exception {
        return new JSONObject().put("id", String.valueOf(card.get("memberBankId"))).put("bankCode", card.get("bankCode"))
                .put("bankName", card.get("bankName")).put("status", card.get("status"))
                .put("statusDesc", State.CARD_BOUND.equals(card.get("status")) ? "快捷支付" : "待短信验证")
                .put("cardNoTail", tail((String) card.get("cardNo")))
                .put("logoPath", state.base + "/img/bank-" + ((String) card.get("bankColor")).replace("#", "") + ".png")
                .put("fastPayStatus", State.CARD_BOUND.equals(card.get("status")) ? 1 : 0)
                .put("bankColor", card.get("bankColor")).put("isDebit", "1");
    }

    private void bankList(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> card : m.cards) {
            list.put(bankCard2(card));
        }
        out.put("guardian", false);
        out.put("memberStep", m.memberStep());
        out.put("bankList", list);
    }

    private JSONArray banks() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject b : items(seedArray("banks"))) {
            list.put(new JSONObject().put("bankCode", b.getString("bankCode")).put("bankName", b.getString("bankName"))
                    .put("logoPath", state.base + "/img/bank-" + b.optString("bankColor").replace("#", "") + ".png")
                    .put("payLimitOnce", b.getLong("onceLimit")).put("payLimitDay", b.getLong("dayLimit")));
        }
        return list;
    }

    private void bankInfo(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> card = state.card(m, r.get("memberBankId"));
        if (card == null && !m.cards.isEmpty()) {
            card = m.cards.get(0);
        }
        out.put("memberBankId", card == null ? 0 : card.get("memberBankId"));
        out.put("cardNoTail", card == null ? "" : tail((String) card.get("cardNo")));
        out.put("tel", card == null ? "" : card.get("tel"));
        out.put("account", m.name);
        out.put("idCardNumber", m.idCard);
        out.put("bankList", banks());
    }

    /**
     * A new pending card (or the member's bound card with that number) and a code for its phone,
     * tied to a bizId.
     */
    private Map<String, Object> pendingCard(Member m, Request r, JSONObject out) throws Exception {
        if (state.bank(r.get("bankCode")) == null) {
            throw refuse("请选择开户银行");
        }
        if (!r.get("bankCardNo").matches("\\d{12,19}")) {
            throw refuse("请输入正确的银行卡号");
        }
        if (!isPhone(r.get("tel"))) {
            throw refuse("请输入银行预留手机号");
        }
        if (r.get("name").isEmpty() || r.get("idNo").length() != 18) {
            throw refuse("请输入正确的姓名和身份证号");
        }
        Map<String, Object> card = null;
        for (Map<String, Object> c : m.cards) {
            card = State.CARD_BOUND.equals(c.get("status")) && r.get("bankCardNo").equals(c.get("cardNo")) ? c : card;
        }
        if (card == null) {
            card = state.newCard(m, r.get("bankCode"), r.get("bankCardNo"), r.get("tel"), r.get("bankCity"));
        }
        card.put("name", r.get("name"));
        card.put("idNo", r.get("idNo").toUpperCase());
        String bizId = "B" + state.nextId();
        card.put("bizId", bizId);
        state.bizIds.put(bizId, (String) card.get("tel"));
        state.issueCode((String) card.get("tel"));
        out.put("memberBankId", String.valueOf(card.get("memberBankId")));
        out.put("name", r.get("name"));
        out.put("bankCardNo", r.get("bankCardNo"));
        out.put("tel", r.get("tel"));
        out.put("bizId", bizId);
        out.put("message", "验证码已发送");
        return card;
    }

    /**
     * Confirms the card whose bizId (or the pending card whose id) is given, with the code sent to
     * its phone.
     */
    private Map<String, Object> confirmCard(Member m, Request r) {
        Map<String, Object> card = null;
        for (Map<String, Object> c : m.cards) {
            if (r.get("bizId").equals(c.get("bizId")) || State.CARD_PENDING.equals(c.get("status"))
                    && r.get("memberBankId").equals(String.valueOf(c.get("memberBankId")))) {
                card = c;
            }
        }
        if (card == null) {
            throw refuse("绑卡信息已失效，请重新获取验证码");
        }
        if (!state.useCode((String) card.get("tel"), r.get("validateCode"))) {
            throw refuse("验证码错误");
        }
        card.put("status", State.CARD_BOUND);
        state.bizIds.remove(card.remove("bizId"));
        if (card.containsKey("name")) {
            m.name = (String) card.get("name");
            m.idCard = (String) card.get("idNo");
        }
        return card;
    }

    private void sendBindCode(Request r, JSONObject out) throws Exception {
        pendingCard(member(r), r, out);
    }

    private void bindCard(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        confirmCard(m, r);
        out.put("needSetPwd", m.tradePassword.isEmpty() ? 1 : 0);
        out.put("message", "绑卡成功");
    }

    private void sendCardCode(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> card = state.card(m, r.get("memberBankId"));
        for (int i = 0; card == null && i < m.cards.size(); i++) {
            card = State.CARD_PENDING.equals(m.cards.get(i).get("status")) ? m.cards.get(i) : null;
        }
        if (card == null || !State.CARD_PENDING.equals(card.get("status"))) {
            throw refuse("没有待验证的银行卡");
        }
        state.issueCode((String) card.get("tel"));
        out.put("memberBankId", String.valueOf(card.get("memberBankId")));
        out.put("name", card.containsKey("name") ? card.get("name") : m.name);
        out.put("bankCardNo", card.get("cardNo"));
        out.put("bizId", card.containsKey("bizId") ? card.get("bizId") : "");
        out.put("message", "验证码已发送");
    }

    private void verifyCard(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        confirmCard(m, r);
        out.put("needSetPwd", m.tradePassword.isEmpty() ? 1 : 0);
        out.put("message", "银行卡验证成功");
    }

    private void withdrawRecords(Request r, JSONObject out) throws Exception {
        page(r, member(r).withdrawals, out, "recordList", "pageSize", 20);
    }

    private void authCardBanks(Request r, JSONObject out) throws Exception {
        member(r);
        JSONArray list = new JSONArray();
        for (JSONObject b : items(seedArray("banks"))) {
            list.put(new JSONObject().put("id", b.getString("bankCode")).put("bankCode", b.getString("bankCode"))
                    .put("bankInnerCode", b.getString("bankCode")).put("bankName", b.getString("bankName"))
                    .put("maxPayOnce", yuan(b.getLong("onceLimit"))).put("maxPayDay", yuan(b.getLong("dayLimit")))
                    .put("bankUrls", state.base + "/h5/bank-" + b.getString("bankCode") + ".html")
                    .put("resultCode", "0000").put("processTime", LocalDateTime.now().format(State.TIME)));
        }
        out.put("bankList", list);
    }

    private void initAuthCard(Request r, JSONObject out) throws Exception {
        member(r);
        out.put("bankList", banks());
    }

    private void authSendCode(Request r, JSONObject out) throws Exception {
        pendingCard(member(r), r, out);
    }

    private void yilianFastPay(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        long amount = fen(r.get("amount"));
        if (amount < 100) {
            throw refuse("充值金额不能低于1元");
        }
        confirmCard(m, r);
        state.addLog(m, "recharge", "充值", amount);
        out.put("message", "充值成功");
    }

    private void hemoConfirmBind(Request r, JSONObject out) throws Exception {
        confirmCard(member(r), r);
        out.put("message", "绑卡成功");
    }

    private void doRecharge(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> card = m.confirmedCard();
        out.put("isPwd", m.tradePassword.isEmpty() ? "0" : "1");
        out.put("name", m.name);
        out.put("idNo", m.idCard);
        out.put("bankName", card == null ? "" : card.get("bankName"));
        out.put("bankCode", card == null ? "" : card.get("bankCode"));
        out.put("bankCity", card == null ? "" : card.get("city"));
        out.put("bankCityName", card == null ? "" : cityName((String) card.get("city")));
        out.put("bankCardNo", card == null ? "" : card.get("cardNo"));
        out.put("tel", card == null ? "" : card.get("tel"));
    }

    private String cityName(String code) throws Exception {
        for (JSONObject p : items(seedArray("provinces"))) {
            for (JSONObject c : items(p.getJSONArray("cities"))) {
                if (c.getString("value").equals(code)) {
                    return c.getString("name");
                }
            }
        }
        return "";
    }

    private void bankInfoChange(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        Map<String, Object> card = m.confirmedCard();
        if (card == null) {
            throw refuse("请先绑定银行卡");
        }
        for (String key : new String[] {"accountProvince", "accountCity", "branch", "subbranch"}) {
            card.put(key, r.get(key));
        }
        String reqData = new JSONObject().put("memberBankId", card.get("memberBankId"))
                .put("accountProvince", r.get("accountProvince")).put("accountCity", r.get("accountCity"))
                .put("branch", r.get("branch")).put("subbranch", r.get("subbranch")).toString();
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(reqData.getBytes("UTF-8"));
        StringBuilder sign = new StringBuilder();
        for (byte b : hash) {
            sign.append(String.format("%02x", b));
        }
        out.put("url", state.base + "/h5/bank_info_change.html");
        out.put("version", "1.0");
        out.put("service", "bank_info_change");
        out.put("partner", "P" + m.memberId);
        out.put("sign", sign.toString());
        out.put("signType", "SHA-256");
        out.put("reqData", reqData);
    }

    // ---- points and welfare

    private void points(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        long business = r.getLong("businessID", 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : m.pointLog) {
            if (business == 0 || ((Integer) line.get("businessID")) == business) {
                list.add(line);
            }
        }
        out.put("currentPoint", m.points);
        page(r, list, out, "pointList", "pageSise", 10);
    }

    private static String month(Request r) {
        LocalDate today = LocalDate.now();
        long year = r.getLong("year", today.getYear());
        long month = r.getLong("month", today.getMonthValue());
        return String.format("%04d-%02d", year, month);
    }

    private void signIn(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String today = LocalDate.now().format(State.DAY);
        boolean signedNow = false;
        if ("1".equals(r.get("isSign"))) {
            if (m.signDays.contains(today)) {
                throw refuse("今日已签到，明天再来吧");
            }
            m.signDays.add(today);
            state.addPoints(m, state.seed.getLong("signInPoints"), "签到", 1);
            signedNow = true;
        }
        String month = month(r);
        JSONArray days = new JSONArray();
        for (String day : m.signDays) {
            if (day.startsWith(month)) {
                days.put(String.valueOf(Integer.parseInt(day.substring(8))));
            }
        }
        out.put("singIn", days);
        out.put("ruleDescription", state.base + "/img/signin-rules-E8A33C.png");
        out.put("todayPoint", m.signDays.contains(today) ? String.valueOf(state.seed.getLong("signInPoints")) : "");
        out.put("signInDays", String.valueOf(days.length()));
        JSONObject rewards = state.seed.getJSONObject("signInRewards");
        String[][] keys = {{"7", "sevenReward"}, {"15", "fifteenReward"}, {"28", "twentyEightReward"}};
        for (String[] key : keys) {
            out.put(key[1], m.rewardsClaimed.contains(month + ":" + key[0]) ? "2"
                    : days.length() >= Integer.parseInt(key[0]) && rewards.has(key[0]) ? "1" : "0");
        }
        if (signedNow) {
            out.put("message", "签到成功，获得" + state.seed.getLong("signInPoints") + "积分");
        } else {
            out.put("code", "0001"); // only the month's state (isSign "0")
        }
    }

    private void signInReward(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        String type = r.get("rewardType");
        String month = month(r);
        JSONObject rewards = state.seed.getJSONObject("signInRewards");
        long days = m.signDays.stream().filter(d -> d.startsWith(month)).count();
        if (!rewards.has(type) || days < Integer.parseInt(type)) {
            throw refuse("签到天数不足，暂不能领取");
        }
        if (!m.rewardsClaimed.add(month + ":" + type)) {
            throw refuse("该奖励已领取");
        }
        state.addPoints(m, rewards.getLong(type), "连续签到" + type + "天奖励", 1);
        out.put("message", "领取成功");
    }

    private JSONObject goods(JSONObject g) throws Exception {
        JSONObject o = new JSONObject();
        for (String key : new String[] {"goodsId", "goodsType", "goodsName", "goodsScore", "goodsPrize", "colorType",
                "details", "rules"}) {
            o.put(key, g.get(key));
        }
        String colour = g.getInt("goodsType") == 1 ? "E8A33C" : "5FA85F";
        o.put("goodsImage", state.base + "/img/goods" + g.getInt("goodsId") + "-" + colour + ".png");
        JSONArray images = new JSONArray();
        for (int type = 1; type <= 3; type++) {
            images.put(new JSONObject().put("imgId", g.getInt("goodsId") * 10 + type).put("shoppingGoodsId", g.getInt("goodsId"))
                    .put("filePath", state.base + "/img/goods" + g.getInt("goodsId") + "-" + type + "-" + colour + ".png")
                    .put("pledgeType", String.valueOf(type)).put("showSeq", "1").put("pledgeDesc", g.getString("goodsName"))
                    .put("status", "1"));
        }
        o.put("imgList", images);
        return o;
    }

    private void welfareList(Request r, JSONObject out) throws Exception {
        boolean hot = "1".equals(r.get("isHot"));
        long type = r.getLong("goodsType", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject g : items(seedArray("goods"))) {
            if ((!hot || g.optBoolean("hot")) && (type == 0 || g.getInt("goodsType") == type)) {
                list.add(goods(g));
            }
        }
        page(r, list, out, "pointList", "pageSise", 20);
    }

    private void welfareBanner(Request r, JSONObject out) throws Exception {
        out.put("bannerList", seedArray("welfareBanners"));
    }

    private JSONObject goodsParam(String id) {
        for (JSONObject g : items(seedArray("goods"))) {
            if (String.valueOf(g.optInt("goodsId")).equals(id)) {
                return g;
            }
        }
        throw refuse("商品不存在");
    }

    private void welfareDetail(Request r, JSONObject out) throws Exception {
        JSONObject g = goods(goodsParam(r.get("id")));
        copy(g, out);
    }

    private void welfareExchange(Request r, JSONObject out) throws Exception {
        Member m = member(r);
        JSONObject g = goodsParam(r.get("ordersGoodsId").isEmpty() ? r.get("id") : r.get("ordersGoodsId"));
        long count = r.getLong("goodsNumber", 1);
        long cost = Long.parseLong(g.getString("goodsScore")) * count;
        if (count < 1) {
            throw refuse("请选择兑换数量");
        }
        if (g.getInt("goodsType") == 2 && (r.get("ordersName").isEmpty() || r.get("ordersAddress").isEmpty()
                || !isPhone(r.get("ordersPhone")))) {
            throw refuse("请填写完整的收货信息");
        }
        if (cost > m.points) {
            throw refuse("积分不足");
        }
        state.addPoints(m, -cost, "兑换" + g.getString("goodsName"), 2);
        Map<String, Object> order = new LinkedHashMap<String, Object>(r.params);
        order.put("goodsName", g.getString("goodsName"));
        order.put("points", cost);
        order.put("gmtCreate", LocalDateTime.now().format(State.TIME));
        m.orders.add(0, order);
        if (g.getInt("goodsType") == 1) {
            for (int i = 0; i < count; i++) {
                state.giveCoupon(m, new JSONObject().put("giftName", g.getString("goodsName")).put("giftType", 1)
                        .put("giftValue", g.getLong("giftValue")).put("giftLimit", g.getLong("giftLimit")).put("days", 30));
            }
        }
        state.exchangeNotices.add(0, mask(m.phone) + " 兑换了 " + g.getString("goodsName"));
        out.put("exchangeResult", "兑换成功");
        out.put("suggest", g.getInt("goodsType") == 1 ? "代金券已放入您的账户，投资时可用" : "我们将在7个工作日内为您发货");
        out.put("message", "兑换成功");
    }

    private void welfareMessages(Request r, JSONObject out) throws Exception {
        int size = (int) Math.max(1, r.getLong("pageSize", 5));
        out.put("messageList", array(state.exchangeNotices.subList(0, Math.min(size, state.exchangeNotices.size()))));
    }
}
