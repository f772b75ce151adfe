// Stand-in for the backend's content and service endpoints: languages, messages, layoutData, hotline, FAQ, tutorials, branches, Q&A and chat, notifications, points, stamps, invite, events, gift store, welcome (virtual-account) verification.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend.Call;
import standin.BackendAccounts.Account;

public final class BackendSupport {
    static final String[][] LANGUAGES = {{"en", "English"}, {"ko", "한국어"}, {"vi", "Tiếng Việt"}, {"uz", "O'zbek"}, {"ph", "Filipino"}};

    /** Gift store categories: code (also the message key of the shown name), name. */
    private static final String[][] CATEGORIES = {{"CAFE", "Cafe"}, {"CONVENIENCE", "Convenience store"}, {"FOOD", "Food"}};
    /** Gift store products: id, category (by its name, as the app asks), brand, name, price. */
    static final Object[][] PRODUCTS = {
            {"G001", "Cafe", "Star Coffee", "Americano", 4500L},
            {"G002", "Cafe", "Star Coffee", "Cafe Latte", 5000L},
            {"G003", "Convenience store", "CU", "Gift card 10,000", 10000L},
            {"G004", "Convenience store", "GS25", "Gift card 5,000", 5000L},
            {"G005", "Food", "Chicken House", "Fried chicken set", 21000L},
    };

    private final Backend backend;
    /** Messages by language: key to text, and the time (ms) each language last changed. */
    private final Map<String, Map<String, String>> messages = new LinkedHashMap<>();
    private final Map<String, Long> messagesChanged = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> questions = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> chats = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> points = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> notifications = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> coupons = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> invites = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> welcome = new LinkedHashMap<>();
    private int nextSeq = 1;

    BackendSupport(Backend backend) {
        this.backend = backend;
        loadMessages("en", "messages.txt");
        putMessage("en", "login.message.attemptFailed", "The e-mail or password is wrong.");
        putMessage("en", "login.message.notFound", "No account was found.");
        putMessage("en", "message.wallet.balance.lack", "Your wallet balance is not enough.");
        putMessage("en", "message.wallet.charge.exceeded", "The amount is outside the charge range.");
        putMessage("en", "message.validation.password.notMatched", "The passwords do not match.");
        putMessage("ko", "login.message.attemptFailed", "이메일 또는 비밀번호가 틀렸습니다.");
        // texts that screens wait for before they fill a list
        putMessage("en", "message.please.select", "Please select");
        putMessage("en", "mvno.usedphone.selectplan.holder", "Select a plan");
        for (BackendTransfers.Corridor c : BackendTransfers.CORRIDORS) putMessage("en", "country." + c.country, c.name);
        // the store shows a category by the message of its code
        for (String[] c : CATEGORIES) putMessage("en", c[0], c[1]);
        for (String m : BackendTransfers.METHODS) putMessage("en", "transfer.label." + m.toLowerCase(), m.charAt(0) + m.substring(1).toLowerCase().replace('_', ' '));

        backend.open("GET", "support/languages", call -> {
            List<Object> list = new ArrayList<>();
            for (String[] l : LANGUAGES) list.add(Backend.map("code", l[0], "name", l[1], "url", "https://service.example/flags/" + l[0] + ".png"));
            return list;
        });
        backend.open("GET", "messages/{language}", this::messages);
        backend.open("GET", "support/layoutData", this::layout);
        backend.open("GET", "support/hotline", call -> hotline(call.query("language")));
        backend.open("GET", "support/faqs", call -> List.of(Backend.map("title", "How long does a transfer take?", "content", "Most transfers arrive within 10 minutes."),
                Backend.map("title", "How do I charge my wallet?", "content", "By auto-debit, a virtual account or cash.")));
        backend.open("GET", "support/tutorials", call -> List.of(Backend.map("code", "SIGNUP", "name", "How to sign up"), Backend.map("code", "REMIT", "name", "How to send money")));
        backend.open("GET", "support/offline/{language}", call -> List.of(
                Backend.map("seq", 1, "title", "Ansan branch", "address", "Ansan, Gyeonggi", "weekday", "09:00-18:00", "weekend", "10:00-17:00", "phone", "0311234567"),
                Backend.map("seq", 2, "title", "Hyehwa branch", "address", "Jongno, Seoul", "weekday", "09:00-18:00", "weekend", "closed", "phone", "0271234567")));
        backend.open("GET", "support/accessKey", call -> Backend.map("access_key", "stand-in"));
        backend.open("GET", "branch/countries", call -> List.of("UZ"));
        backend.open("GET", "branch/countries/{country}/states", call -> "UZ".equals(call.param("country")) ? List.of("Tashkent", "Samarkand") : List.of());
        backend.open("GET", "branch/countries/{country}/states/{state}/city_street", call -> List.of(
                Backend.map("city", call.param("state"), "name", call.param("state") + " central branch"),
                Backend.map("city", call.param("state"), "name", call.param("state") + " market branch")));
        backend.open("GET", "event", call -> Backend.page(List.of(
                Backend.map("seq", 1, "lang", call.query("lang"), "priority", 1, "banner_img", "https://service.example/event/1.png", "detail_img", "https://service.example/event/1d.png",
                        "link", "coinshot://wallet", "start_date", "2026-12-01", "end_date", "2026-12-31", "native_view", true, "planed", false, "ongoing", true, "ended", false)),
                call.queryInt("page", 1), Math.max(1, call.queryInt("size", 10))));

        backend.authed("GET", "qnas", call -> Backend.page(reversed(questions(call.user)), call.queryInt("page", 1)));
        backend.authed("GET", "qnas/formats", call -> Backend.map("categories", List.of(Backend.map("code", "1", "name", "qna.category.remittance"), Backend.map("code", "2", "name", "qna.category.wallet"))));
        backend.authed("POST", "qnas", this::ask);
        backend.authed("GET", "qnas/{seq}", call -> question(call.user, call.param("seq")));
        backend.authed("POST", "qnas/{seq}", call -> {
            Map<String, Object> q = question(call.user, call.param("seq"));
            if (call.str("content") == null || call.str("content").trim().isEmpty()) throw Backend.violation("content", "message.qna.content.required");
            answers(q).add(Backend.map("create_dt", Backend.now(), "content", call.str("content"), "admin", "", "type", "content"));
            q.put("update_dt", Backend.now());
            return Backend.empty();
        });
        backend.authed("GET", "qnas/{seq}/answers", call -> answers(question(call.user, call.param("seq"))));
        backend.authed("DELETE", "qnas/{seq}", call -> {
            questions(call.user).remove(question(call.user, call.param("seq")));
            return Backend.map("result", true);
        });
        backend.authed("GET", "qnas/chat", call -> Backend.page(reversed(chats(call.user)), call.queryInt("page", 1), 20));
        backend.authed("POST", "qnas/chat/add/inquiry", call -> {
            if (call.str("content") == null || call.str("content").trim().isEmpty()) throw Backend.violation("content", "message.chat.content.required");
            Map<String, Object> chat = Backend.map("seq", (long) nextSeq++, "create_dt", Backend.now(), "content", call.str("content"), "type", "board");
            chats(call.user).add(chat);
            return chat;
        });
        backend.authed("POST", "qnas/chat/add/file", call -> {
            if (call.fileCount() == 0) throw Backend.violation("file", "message.upload.noFile");
            long seq = nextSeq++;
            chats(call.user).add(Backend.map("seq", seq, "create_dt", Backend.now(), "image_url", "https://service.example/chat/" + seq + ".jpg", "type", "picture"));
            return Backend.empty();
        });
        backend.authed("PUT", "qnas/chat", call -> chats(call.user).removeIf(c -> String.valueOf(c.get("seq")).equals(String.valueOf(call.lng("seq")))));

        backend.authed("GET", "user/notifications", call -> Backend.page(reversed(notifications(call.user)), call.queryInt("page", 1)));
        backend.authed("GET", "user/points", call -> Backend.page(reversed(points(call.user)), call.queryInt("page", 1)));
        backend.authed("GET", "user/stamp", call -> {
            int count = Math.min(10, backend.transfers.sentCount(call.user));
            return Backend.map("stamp_count", count, "active_half_discount", count >= 5, "active_full_discount", count >= 10,
                    "half_discount_status", count >= 5 ? "AVAILABLE" : "NONE", "full_discount_status", count >= 10 ? "AVAILABLE" : "NONE");
        });
        backend.authed("POST", "user/locations", call -> Backend.GSON.fromJson(call.json(), Map.class));
        backend.authed("GET", "invite", call -> {
            List<Map<String, Object>> sent = invites(call.user);
            return Backend.map("code", call.user.inviteCode, "invited_count", sent.size(), "transfered_count", 0, "verified_count", 0,
                    "invite_link", "https://service.example/invite/" + call.user.inviteCode);
        });
        backend.authed("POST", "invite", call -> {
            String phone = call.str("phone");
            if (phone == null || phone.trim().isEmpty()) throw Backend.violation("phone", "message.validation.phone.invalid");
            invites(call.user).add(Backend.map("phone", phone, "create_dt", Backend.now()));
            return Backend.empty();
        });
        backend.authed("GET", "invite/invitees", call -> {
            List<Object> list = new ArrayList<>();
            for (int seq = 1; backend.accounts.bySeq(seq) != null; seq++) {
                Account other = backend.accounts.bySeq(seq);
                if (other != call.user && call.user.inviteCode.equals(other.invitedBy)) {
                    list.add(Backend.map("number", list.size() + 1, "user_seq", other.seq, "name", other.name(), "status", other.step >= 4 ? "COMPLETE" : "SIGNUP",
                            "verification", !other.verifiedAccounts.isEmpty(), "transfer", backend.transfers.hasTransfers(other), "complete", other.step >= 4));
                }
            }
            return Backend.page(list, call.queryInt("page", 1), Math.max(1, call.queryInt("perPage", 10)));
        });

        backend.authed("GET", "user/giftting", "category", call -> {
            List<Object> list = new ArrayList<>();
            for (String[] c : CATEGORIES) list.add(Backend.map("code", c[0], "name", c[1]));
            return list;
        });
        backend.authed("GET", "user/giftting", "brand", call -> {
            List<Object> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Object[] p : PRODUCTS) if (p[1].equals(call.query("category")) && !seen.contains((String) p[2])) { seen.add((String) p[2]); list.add(Backend.map("code", p[2], "name", p[2])); }
            return list;
        });
        backend.authed("GET", "user/giftting", "history", call -> Backend.page(reversed(coupons(call.user)), call.queryInt("page", 1)));
        backend.authed("GET", "user/giftting", this::products);
        backend.authed("GET", "user/giftting/{id}", call -> product(product(call.param("id"))));
        backend.authed("POST", "user/giftting/{id}", this::purchase);
        backend.authed("POST", "user/giftting", call -> {
            for (Map<String, Object> c : coupons(call.user)) {
                if (String.valueOf(c.get("seq")).equals(String.valueOf(call.lng("seq")))) {
                    c.put("send_count", (Integer) c.get("send_count") + 1);
                    return true;
                }
            }
            throw Backend.notFound("coupon " + call.lng("seq"));
        });

        backend.authed("GET", "welcome/bank", call -> Backend.map("list", backend.domestic.bankSpinner()));
        backend.authed("POST", "welcome/verify", call -> {
            String bank = call.str("bank_code");
            if (bank == null || "000".equals(bank)) throw Backend.violation("bank_code", "message.validation.bank.required");
            if (call.str("account") == null || call.str("account").isEmpty() || call.str("account_holder_name") == null || call.str("account_holder_name").isEmpty()) {
                throw Backend.violation("account", "message.validation.account.required");
            }
            Map<String, Object> v = Backend.map("seq", (long) nextSeq++, "bank_name", "KEB Hana Bank", "account_number", "8880" + (500000 + call.user.seq),
                    "holder_name", "COINSHOT", "amount", 1000L, "expire_dt", Backend.later(24L * 3600 * 1000),
                    "from_bank", bank, "from_account", call.str("account"), "from_holder", call.str("account_holder_name"));
            welcome.put(call.user.seq, v);
            call.user.verification = Backend.map("seq", ((Long) v.get("seq")).intValue(), "status", "ACCOUNT_ISSUANCE", "bank_name", v.get("bank_name"),
                    "account_number", v.get("account_number"), "holder_name", v.get("holder_name"), "amount", "1000", "expire_dt", v.get("expire_dt"));
            return v;
        });
        backend.authed("PUT", "welcome/cancel/{seq}", call -> {
            Map<String, Object> v = welcome.get(call.user.seq);
            if (v == null || !String.valueOf(v.get("seq")).equals(call.param("seq"))) throw Backend.notFound("welcome " + call.param("seq"));
            welcome.remove(call.user.seq);
            call.user.verification = null;
            return Backend.map("result", true);
        });

        backend.authed("GET", "checkAccount", call -> Backend.map("free_count", 3, "isChecked", false));
        backend.authed("GET", "checkAccount/check", call -> Backend.map("free_count", 3, "isChecked", true));
        backend.authed("POST", "checkAccount/{accountSeq}/balance", call -> {
            Backend.checkPin(call, call.str("password"));
            return Backend.map("free_count", 2, "isChecked", true);
        });
        backend.authed("POST", "checkAccount/{accountSeq}/history", call -> {
            Backend.checkPin(call, call.str("password"));
            return Backend.map("free_count", 2, "isChecked", true);
        });
    }

    // ---- for the other features and the tests ----

    /** A code and its text on each line, tab between; "#" starts a comment line. */
    private void loadMessages(String language, String resource) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(BackendSupport.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                int tab = line.indexOf('\t');
                if (!line.startsWith("#") && tab > 0) putMessage(language, line.substring(0, tab), line.substring(tab + 1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets a message text; the language's update time moves so that the app fetches it again. */
    public void putMessage(String language, String key, String text) {
        synchronized (backend) {
            messages.computeIfAbsent(language, l -> new LinkedHashMap<>()).put(key, text);
            messagesChanged.put(language, System.currentTimeMillis());
        }
    }

    /** Adds a notification to the user's list (as a push would). */
    public void notify(Account user, String title, String content, String link) {
        synchronized (backend) {
            notifications(user).add(Backend.map("title", title, "content", content, "link", link == null ? "" : link,
                    "create_dt", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new java.util.Date())));
        }
    }

    /** Support answers a question. */
    public void answer(Account user, int seq, String content) {
        synchronized (backend) {
            Map<String, Object> q = question(user, String.valueOf(seq));
            answers(q).add(Backend.map("create_dt", Backend.now(), "content", content, "admin", "Support", "type", "content"));
            q.put("state", 1);
        }
    }

    /** The user paid the welcome virtual account: the account they paid from becomes verified. */
    public void payWelcome(Account user) {
        synchronized (backend) {
            Map<String, Object> v = welcome.remove(user.seq);
            if (v == null) return;
            String bank = (String) v.get("from_bank");
            String number = (String) v.get("from_account");
            user.verifiedAccounts.add(Backend.map("bank_code_std", bank, "bank_name", BackendDomestic.bankName(bank), "account_num", number,
                    "account_holder_name", v.get("from_holder"), "account_holder_name_user_input", v.get("from_holder"), "created_at", Backend.now(),
                    "masked_account_number", BackendAccounts.mask(number)));
            backend.wallet.addAutoDebit(user, bank, BackendDomestic.bankName(bank), number);
            user.verification = null;
        }
    }

    int pointBalance(Account user) {
        int balance = 0;
        for (Map<String, Object> p : points(user)) balance += (Integer) p.get("amount");
        return balance;
    }

    public void addPoints(Account user, int amount, String type) {
        if (amount == 0) return;
        int balance = pointBalance(user) + amount;
        points(user).add(Backend.map("seq", nextSeq++, "user_seq", user.seq, "type", type, "ref_seq", 0, "amount", amount, "currency", "KRW",
                "created_at", Backend.now(), "expired_at", Backend.later(365L * 24 * 3600 * 1000), "balance", balance));
    }

    // ---- answers ----

    private Object messages(Call call) {
        String language = call.param("language");
        // a code the language has no text for falls back to English
        Map<String, String> table = new LinkedHashMap<>(messages.get("en"));
        table.putAll(messages.getOrDefault(language, Map.of()));
        long changed = Math.max(messagesChanged.getOrDefault(language, 0L), messagesChanged.getOrDefault("en", 0L));
        long since = 0;
        try { since = Long.parseLong(call.query("updateTime")); } catch (RuntimeException e) { since = 0; }
        Backend.Raw raw = new Backend.Raw(200, Backend.GSON.toJson(since >= changed ? new LinkedHashMap<>() : table));
        raw.headers.put("Content-Type", "application/json");
        raw.headers.put("X-Update-Date-Ms", String.valueOf(changed));
        return raw;
    }

    /** support/layoutData?path=...: the screen's layout data, by path. */
    private Object layout(Call call) {
        String path = call.query("path") == null ? "" : call.query("path");
        switch (path) {
            case "/main":
                return Backend.map("button", List.of(Backend.map("code", "REMIT", "name", "Send money", "url", "coinshot://international")),
                        "popup", Backend.map("mvno_device_event", false, "image_url", "https://service.example/popup/1.png", "redirect_url", "coinshot://event"),
                        "banner", List.of(Backend.map("image_url", "https://service.example/banner/1.png", "redirect_url", "coinshot://wallet"),
                                Backend.map("image_url", "https://service.example/banner/2.png", "redirect_url", "coinshot://invite")));
            case "/mvno":
                return Backend.map("button", List.of(Backend.map("code", "JOIN", "name", "Join"), Backend.map("code", "CHARGE", "name", "Charge")),
                        "promotion", List.of(), "popup", null);
            case "/mvno/signup/terms":
                return Backend.map("terms_privacy", "Privacy terms of the mobile plan.", "terms_service", "Service terms of the mobile plan.");
            case "/mvno/signup/method":
                return Backend.map("list", List.of(Backend.map("code", "ISSUE", "name", "New number"), Backend.map("code", "MOVE", "name", "Keep my number")));
            case "/mvno/signup/plan":
                return Backend.map("list", List.of(Backend.map("code", "FIXED", "name", "Fixed"), Backend.map("code", "USAGE", "name", "Usage")));
            case "/mvno/device":
                return Backend.map("manufacturer", List.of(Backend.map("code", "Samsung", "name", "Samsung"), Backend.map("code", "Apple", "name", "Apple")),
                        "usedphone_type", List.of(Backend.map("code", "USED", "name", "Used phone", "link", "https://service.example/used")));
            case "/mvno/signup/idcard":
                return Backend.map("type", List.of(Backend.map("code", "ALIEN", "name", "Alien registration card", "require_id_number", true, "require_issue_date", true,
                        "require_front_filname", true, "require_back_filname", true), Backend.map("code", "PASSPORT", "name", "Passport", "require_id_number", true,
                        "require_stay_duration", true, "require_front_filname", true)));
            case "/domestic_transfer/domestic_terms":
                return Backend.map("terms", "Terms of the domestic transfer service.");
            case "/signup/step1":
                return Backend.map("favCountry", countries());
            case "/signup/step2":
            case "/signup/step3":
                return Backend.map("nationality", countries(), "type", List.of(Backend.map("code", "ALIEN", "name", "Alien registration card", "url", ""),
                        Backend.map("code", "PASSPORT", "name", "Passport", "url", "")), "triggers", Backend.map("only_camera", false), "preview", "https://service.example/preview.png");
            case "/charge/cash/atm":
            case "/charge/cash/cvs":
                // the ATM guide (AtmGuideFragment) shows one image for each of its ten steps
                List<Object> atm = new ArrayList<>();
                for (int step = 1; step <= 10; step++) atm.add(Backend.map("code", String.valueOf(step), "url", "https://service.example/guide/atm" + step + ".png"));
                return Backend.map("list", Backend.map("atm", atm,
                        "cu", List.of(Backend.map("code", "1", "url", "https://service.example/guide/cu1.png")), "gs", List.of(), "seven", List.of(), "emart", List.of()));
            default:
                if (path.startsWith("/tutorial") || path.contains("video")) return Backend.map("url", "https://service.example/video" + path + ".mp4", "content", "Tutorial");
                if (path.contains("welcome")) return Backend.map("welcome_info", "https://service.example/welcome/info");
                if (path.contains("franchise")) return Backend.map("type", List.of(Backend.map("code", "SHOP", "name", "Phone shop"), Backend.map("code", "MART", "name", "Mart")),
                        "region", List.of(Backend.map("code", "SEOUL", "name", "Seoul"), Backend.map("code", "GYEONGGI", "name", "Gyeonggi")));
                return Backend.map("list", List.of(Backend.map("code", "1", "name", path), Backend.map("code", "2", "name", path)),
                        "url", "https://service.example/video" + path + ".mp4", "content", path);
        }
    }

    private static List<Object> countries() {
        List<Object> list = new ArrayList<>();
        // each country's name is its message key (RegisterFirstPresenterImpl shows the message of it)
        for (BackendTransfers.Corridor c : BackendTransfers.CORRIDORS) list.add(Backend.map("code", c.country, "name", "country." + c.country));
        return list;
    }

    /** The hotline's current business-hours state (WEEKDAYS, WEEKENDS or OUTSIDE). */
    public String hotlineHours = "WEEKDAYS";

    private Object hotline(String language) {
        return Backend.map("seq", 1, "create_dt", Backend.now(), "language", language, "weekdays_start", "09:00", "weekdays_end", "18:00",
                "weekends_start", "10:00", "weekends_end", "17:00", "active_time_type", hotlineHours, "flags", List.of(language == null ? "en" : language),
                "phones", List.of(Backend.map("code", "1588-0000", "name", "1588-0000")),
                "facebooks", List.of(Backend.map("code", "fb", "name", "Coinshot", "url", "https://facebook.example/coinshot")));
    }

    private Object ask(Call call) {
        String content = call.part("content");
        String category = call.part("category");
        if (content == null || content.trim().isEmpty()) throw Backend.violation("content", "message.qna.content.required");
        if (category == null || category.trim().isEmpty()) throw Backend.violation("category", "message.qna.category.required");
        if (call.fileCount() > 5) throw Backend.violation("files", "message.qna.files.max");
        Map<String, Object> q = Backend.map("seq", nextSeq++, "create_dt", Backend.now(), "update_dt", Backend.now(),
                "category", Integer.parseInt(category.trim()), "state", 0, "content", content, "come_from", "APP", "files", call.fileCount());
        q.put("answers", new ArrayList<Map<String, Object>>());
        questions(call.user).add(q);
        return Backend.empty();
    }

    private Map<String, Object> question(Account user, String seq) {
        for (Map<String, Object> q : questions(user)) if (String.valueOf(q.get("seq")).equals(seq)) return q;
        throw Backend.notFound("question " + seq);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> answers(Map<String, Object> q) { return (List<Map<String, Object>>) q.get("answers"); }

    private Object products(Call call) {
        String category = call.query("category");
        String brand = call.query("brand");
        String search = call.query("search");
        List<Object> list = new ArrayList<>();
        for (Object[] p : PRODUCTS) {
            if (category != null && !category.isEmpty() && !"RECOMMEND".equals(category) && !category.equals(p[1])) continue;
            if (brand != null && !brand.isEmpty() && !"RECOMMEND".equals(brand) && !brand.equals(p[2])) continue;
            if (search != null && !((String) p[3]).toLowerCase().contains(search.toLowerCase()) && !((String) p[2]).toLowerCase().contains(search.toLowerCase())) continue;
            list.add(product(p));
        }
        return Backend.page(list, call.queryInt("page", 1));
    }

    private static Object[] product(String id) {
        for (Object[] p : PRODUCTS) if (p[0].equals(id)) return p;
        throw Backend.notFound("product " + id);
    }

    private static Map<String, Object> product(Object[] p) {
        return Backend.map("product_id", p[0], "name", p[3], "brand", p[2], "desc", p[3] + " from " + p[2], "goods_img", "https://service.example/goods/" + p[0] + ".png",
                "price", p[4], "total_price", p[4], "money_coupon", false, "limit_date", "90");
    }

    /** POST user/giftting/{id}: quantity 1-5, phone required, PIN checked; the wallet pays price × quantity. */
    private Object purchase(Call call) {
        Object[] p = product(call.param("id"));
        int count = (int) call.lng("product_count");
        if (count < 1 || count > 5) throw Backend.violation("product_count", "message.store.count.invalid");
        if (call.str("phone") == null || call.str("phone").trim().isEmpty()) throw Backend.violation("phone", "message.store.phone.required");
        Backend.checkPin(call, call.str("password"));
        long total = (Long) p[4] * count;
        backend.wallet.debit(call.user, total, "STORE", (String) p[3]);
        Map<String, Object> coupon = product(p);
        coupon.put("seq", (long) nextSeq++);
        coupon.put("total_price", total);
        coupon.put("product_count", count);
        coupon.put("phone", call.str("phone"));
        coupon.put("status", "coupon.status.1000");
        coupon.put("send_count", 1);
        coupon.put("create_dt", Backend.now());
        coupon.put("end_dt", Backend.later(90L * 24 * 3600 * 1000));
        coupons(call.user).add(coupon);
        return coupon;
    }

    private List<Map<String, Object>> questions(Account u) { return questions.computeIfAbsent(u.seq, s -> new ArrayList<>()); }
    private List<Map<String, Object>> chats(Account u) { return chats.computeIfAbsent(u.seq, s -> new ArrayList<>()); }
    private List<Map<String, Object>> points(Account u) { return points.computeIfAbsent(u.seq, s -> new ArrayList<>()); }
    private List<Map<String, Object>> notifications(Account u) { return notifications.computeIfAbsent(u.seq, s -> new ArrayList<>()); }
    private List<Map<String, Object>> coupons(Account u) { return coupons.computeIfAbsent(u.seq, s -> new ArrayList<>()); }
    private List<Map<String, Object>> invites(Account u) { return invites.computeIfAbsent(u.seq, s -> new ArrayList<>()); }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }
}
