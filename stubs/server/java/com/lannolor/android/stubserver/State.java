// Small working replacement of the app's server (which can't be had), for tests and the start command.
package com.lannolor.android.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's state, in memory: what the seed file (stubs/server/seed.json) holds, the members
 * with their money, cards, positions, account log, coupons and points, the SMS codes issued, and
 * the files uploaded. Amounts are in fen. Access it under its own lock (the server does).
 */
public final class State {

    /** One member. Lists hold plain maps, newest entry first. */
    public static final class Member {
        public String phone;
        public String password;
        public long memberId;
        public String nick = "";
        /** Real name and ID card number; empty until a card is bound. */
        public String name = "";
        public String idCard = "";
        public String headImg = "";
        /** The 6-digit transaction password; empty until set. */
        public String tradePassword = "";
        /** Set when a recovery step (code or old password) allows setting a new one. */
        public boolean tradePasswordUnlocked;
        public long balance;
        public long frozen;
        public long points;
        public String gestureCode = "";
        /** memberBankId, bankCode, bankName, cardNo, tel, city, status ("待认证" / "已认证"), ... */
        public final List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        /** positionId, productId, amount, income, startDate, endDate, status ("hold" / "passaway") */
        public final List<Map<String, Object>> positions = new ArrayList<Map<String, Object>>();
        /** gmtCreate, transDesc, transAmount (+/-), transType, subTransCode, postBalance, logType */
        public final List<Map<String, Object>> log = new ArrayList<Map<String, Object>>();
        /** memberGiftId, giftName, giftType, giftValue, giftLimit, status, gmtEnd */
        public final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
        /** pointId, varPoint, restPoint, businessType, businessID, gmtCreate */
        public final List<Map<String, Object>> pointLog = new ArrayList<Map<String, Object>>();
        /** bankName, amount, gmtCreate, statusDesc */
        public final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();
        /** msgId, msgType, msgTypeDesc, msgDate, msgContent */
        public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
        /** Feedback sent, and welfare orders. */
        public final List<Map<String, Object>> opinions = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        /** Days signed in ("yyyy-MM-dd") and sign-in rewards claimed ("7", "15", "28" of "yyyy-MM"). */
        public final Set<String> signDays = new LinkedHashSet<String>();
        public final Set<String> rewardsClaimed = new LinkedHashSet<String>();
        /** Products whose purchase contract the member signed (createContract). */
        public final Set<Long> contracts = new LinkedHashSet<Long>();
        /** The auto-invest rule as last saved. */
        public final Map<String, String> automateRule = new LinkedHashMap<String, String>();

        /** 1: real name not verified (no card bound), 4: no transaction password, 0: complete. */
        public int memberStep() {
            if (confirmedCard() == null) {
                return 1;
            }
            return tradePassword.isEmpty() ? 4 : 0;
        }

        public Map<String, Object> confirmedCard() {
            for (Map<String, Object> card : cards) {
                if (CARD_BOUND.equals(card.get("status"))) {
                    return card;
                }
            }
            return null;
        }

        public long positionTotal() {
            long sum = 0;
            for (Map<String, Object> p : positions) {
                if ("hold".equals(p.get("status"))) {
                    sum += (Long) p.get("amount");
                }
            }
            return sum;
        }
    }

    static final String CARD_PENDING = "待认证";
    static final String CARD_BOUND = "已认证";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final SecureRandom RANDOM = new SecureRandom();

    final String base;
    public final JSONObject seed;
    public final Map<String, Member> members = new LinkedHashMap<String, Member>();
    final Map<String, String> tokens = new HashMap<String, String>();
    /** phone -> SMS code issued and not used yet; lastCodes keeps the last one issued */
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, String> lastCodes = new HashMap<String, String>();
    /** bizId -> phone of a card binding waiting for its code */
    final Map<String, String> bizIds = new HashMap<String, String>();
    /** oldCodeSign -> phone, issued by the first step of a phone change */
    final Map<String, String> phoneChanges = new HashMap<String, String>();
    /** The products, as seeded plus what purchases changed (soldAmount, showStatus). */
    public final List<JSONObject> products = new ArrayList<JSONObject>();
    final List<String> exchangeNotices = new ArrayList<String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private long nextId = 50000;

    State(String base) throws IOException {
        this.base = base;
        String text = readSeed().replace("{base}", base);
        try {
            seed = new JSONObject(text);
            JSONArray list = seed.getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                products.add(list.getJSONObject(i));
            }
            JSONArray notices = seed.getJSONArray("exchangeNotices");
            for (int i = 0; i < notices.length(); i++) {
                exchangeNotices.add(notices.getString(i));
            }
            JSONArray seeded = seed.getJSONArray("members");
            for (int i = 0; i < seeded.length(); i++) {
                seedMember(seeded.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IOException("seed.json: " + e, e);
        }
    }

    /**
     * stubs/server/seed.json, looked for upwards from the working directory (the project root for
     * the tests and the start command) and from where this class was loaded (target/test-classes);
     * the system property "stubserver.seed" names another file.
     */
    private static String readSeed() throws IOException {
        String configured = System.getProperty("stubserver.seed");
        if (configured != null) {
            return new String(Files.readAllBytes(Paths.get(configured)), StandardCharsets.UTF_8);
        }
        List<Path> starts = new ArrayList<Path>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(State.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception | Error e) {
            // no code source: the working directory alone
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                Path file = dir.resolve("stubs/server/seed.json");
                if (Files.isRegularFile(file)) {
                    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                }
            }
        }
        throw new IOException("stubs/server/seed.json not found from " + starts);
    }

    private void seedMember(JSONObject s) throws Exception {
        Member m = new Member();
        m.phone = s.getString("phone");
        m.password = s.getString("password");
        m.memberId = s.getLong("memberId");
        m.nick = s.optString("nick");
        m.name = s.optString("name");
        m.idCard = s.optString("idCard");
        m.tradePassword = s.optString("tradePassword");
        m.frozen = s.optLong("frozen");
        members.put(m.phone, m);
        JSONArray cards = s.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            Map<String, Object> card = newCard(m, c.getString("bankCode"), c.getString("cardNo"), c.getString("tel"),
                    c.optString("city"));
            card.put("status", CARD_BOUND);
        }
        long balance = s.optLong("balance");
        if (balance > 0) {
            addLog(m, "recharge", "充值", balance);
        }
        JSONArray positions = s.optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.getJSONObject(i);
            JSONObject product = product(p.getLong("productId"));
            long amount = p.getLong("amount");
            addLog(m, "recharge", "充值", amount); // the money it was bought with
            buy(m, product, amount, LocalDate.now().minusDays(p.optInt("daysAgo")));
        }
        JSONArray coupons = s.optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            giveCoupon(m, seed.getJSONArray("coupons").getJSONObject(coupons.getInt(i)));
        }
        long points = s.optLong("points");
        if (points > 0) {
            addPoints(m, points, "注册赠送", 1);
        }
        message(m, 1, "系统消息", "欢迎加入，祝您投资愉快！");
    }

    // ---- members, tokens, codes

    Member newMember(String phone, String password) {
        Member m = new Member();
        m.phone = phone;
        m.password = password;
        m.memberId = nextId();
        members.put(phone, m);
        try {
            JSONArray coupons = seed.getJSONArray("coupons");
            giveCoupon(m, coupons.getJSONObject(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        message(m, 1, "系统消息", "注册成功，新手红包已放入您的账户");
        return m;
    }

    String login(Member m) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.values().remove(m.phone);
        tokens.put(token, m.phone);
        return token;
    }

    Member byToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : members.get(phone);
    }

    void logout(String token) {
        tokens.remove(token);
    }

    /** Issues a 6-digit SMS code for the phone; it goes to the log, never to a phone. */
    String issueCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** True once for the code last issued to the phone; a used code is gone. */
    boolean useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    // ---- money

    long nextId() {
        return ++nextId;
    }

    void addLog(Member m, String logType, String desc, long amount) {
        if (!"freeze".equals(logType)) {
            m.balance += amount;
        }
        Map<String, Object> line = new LinkedHashMap<String, Object>();
        line.put("id", nextId());
        line.put("gmtCreate", LocalDateTime.now().format(TIME));
        line.put("transDesc", desc);
        line.put("transAmount", amount);
        line.put("transType", amount >= 0 ? "1" : "2");
        line.put("postBalance", m.balance);
        line.put("logType", logType);
        m.log.add(0, line);
    }

    JSONObject product(long productId) {
        for (JSONObject p : products) {
            if (p.optLong("productId") == productId) {
                return p;
            }
        }
        return null;
    }

    /** Moves amount from the balance into a new position on the product. */
    Map<String, Object> buy(Member m, JSONObject product, long amount, LocalDate start) throws Exception {
        long sold = product.getLong("soldAmount") + amount;
        product.put("soldAmount", sold);
        if (sold >= product.getLong("totalAmount")) {
            product.put("showStatus", "3");
        }
        addLog(m, "invest", "投资" + product.getString("name"), -amount);
        int days = product.getInt("loanPeriod");
        double rate = rate(product);
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("positionId", nextId());
        p.put("productId", product.getLong("productId"));
        p.put("productName", product.getString("name"));
        p.put("amount", amount);
        p.put("rate", rate);
        p.put("days", days);
        p.put("startDate", start.plusDays(1).format(DAY));
        p.put("endDate", start.plusDays(1 + days).format(DAY));
        p.put("buyTime", start.atTime(LocalDateTime.now().toLocalTime()).format(TIME));
        p.put("expectIncome", Math.round(amount * rate / 100 * days / 365));
        p.put("status", "hold");
        m.positions.add(0, p);
        return p;
    }

    static double rate(JSONObject product) {
        double rate = Double.parseDouble(product.optString("actualInterestRate", "0"));
        String subsidy = product.optString("subsidyInterestRate");
        return subsidy.isEmpty() ? rate : rate + Double.parseDouble(subsidy);
    }

    /** Income earned so far by a position (simple interest per day since its start). */
    static long incomeSoFar(Map<String, Object> p) {
        LocalDate start = LocalDate.parse((String) p.get("startDate"));
        long days = Math.max(0, Math.min((Integer) p.get("days"), LocalDate.now().toEpochDay() - start.toEpochDay()));
        return Math.round((Long) p.get("amount") * (Double) p.get("rate") / 100 * days / 365);
    }

    static long incomeToday(Map<String, Object> p) {
        LocalDate start = LocalDate.parse((String) p.get("startDate"));
        return !LocalDate.now().isBefore(start.plusDays(1)) && "hold".equals(p.get("status"))
                ? Math.round((Long) p.get("amount") * (Double) p.get("rate") / 100 / 365) : 0;
    }

    Map<String, Object> giveCoupon(Member m, JSONObject template) throws Exception {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("memberGiftId", nextId());
        c.put("giftName", template.getString("giftName"));
        c.put("giftType", template.getInt("giftType"));
        c.put("giftValue", template.getLong("giftValue"));
        c.put("giftLimit", template.getLong("giftLimit"));
        c.put("gmtStart", LocalDate.now().format(DAY));
        c.put("gmtEnd", LocalDate.now().plusDays(template.optInt("days", 30)).format(DAY));
        c.put("status", "canUse");
        m.coupons.add(0, c);
        return c;
    }

    Map<String, Object> coupon(Member m, long id) {
        for (Map<String, Object> c : m.coupons) {
            if (((Long) c.get("memberGiftId")) == id) {
                return c;
            }
        }
        return null;
    }

    void addPoints(Member m, long points, String businessType, int businessId) {
        m.points += points;
        Map<String, Object> line = new LinkedHashMap<String, Object>();
        line.put("pointId", nextId());
        line.put("memberId", m.memberId);
        line.put("varPoint", points);
        line.put("restPoint", m.points);
        line.put("businessType", businessType);
        line.put("businessID", businessId);
        line.put("gmtCreate", LocalDateTime.now().format(TIME));
        m.pointLog.add(0, line);
    }

    void message(Member m, int type, String typeDesc, String content) {
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("msgId", (int) nextId());
        msg.put("msgType", type);
        msg.put("msgTypeDesc", typeDesc);
        msg.put("msgDate", LocalDateTime.now().format(TIME));
        msg.put("msgContent", content);
        m.messages.add(0, msg);
    }

    // ---- bank cards

    JSONObject bank(String bankCode) {
        JSONArray banks = seed.optJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.optJSONObject(i).optString("bankCode").equals(bankCode)) {
                return banks.optJSONObject(i);
            }
        }
        return null;
    }

    /** A new card of the member, pending until its SMS code is confirmed. */
    Map<String, Object> newCard(Member m, String bankCode, String cardNo, String tel, String city) throws Exception {
        JSONObject bank = bank(bankCode);
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("memberBankId", nextId());
        card.put("bankCode", bankCode);
        card.put("bankName", bank.getString("bankName"));
        card.put("bankColor", bank.optString("bankColor"));
        card.put("onceLimit", bank.getLong("onceLimit"));
        card.put("dayLimit", bank.getLong("dayLimit"));
        card.put("monthLimit", bank.getLong("monthLimit"));
        card.put("cardNo", cardNo);
        card.put("tel", tel);
        card.put("city", city);
        card.put("status", CARD_PENDING);
        card.put("protocolNo", "P" + card.get("memberBankId"));
        m.cards.removeIf(c -> CARD_PENDING.equals(c.get("status")));
        m.cards.add(card);
        return card;
    }

    Map<String, Object> card(Member m, String memberBankId) {
        for (Map<String, Object> c : m.cards) {
            if (String.valueOf(c.get("memberBankId")).equals(memberBankId)) {
                return c;
            }
        }
        return null;
    }

    // ---- files: uploads, placeholder pictures, the APK, small web pages

    String store(String name, byte[] data) {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/" + nextId() + "-" + safe;
        uploads.put(path, data);
        return base + path;
    }

    /** The bytes served at this path, or null when it is an endpoint. */
    byte[] file(String path) {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            // /img/<name>-RRGGBB.png: a solid picture of that colour
            String hex = path.substring(Math.max(5, path.length() - 10), path.length() - 4);
            int rgb = hex.matches("[0-9A-Fa-f]{6}") ? Integer.parseInt(hex, 16) : 0x3F7FBF;
            return png(240, 120, rgb);
        }
        if (path.startsWith("/download/") && path.endsWith(".apk")) {
            return apk(path.substring(10));
        }
        if (path.startsWith("/h5/")) {
            String title = path.substring(4).replace(".html", "");
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return path.startsWith("/h5/") ? "text/html;charset=UTF-8" : "application/octet-stream";
    }

    /** A small zip shaped like an APK: a manifest naming the version. */
    private static byte[] apk(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.lannolor.android\" versionName=\"" + name + "\"/>")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(new byte[2048]);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour PNG, written by hand (no AWT). */
    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        header[0] = (byte) (width >> 24);
        header[1] = (byte) (width >> 16);
        header[2] = (byte) (width >> 8);
        header[3] = (byte) width;
        header[4] = (byte) (height >> 24);
        header[5] = (byte) (height >> 16);
        header[6] = (byte) (height >> 8);
        header[7] = (byte) height;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.writeBytes(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }
}
