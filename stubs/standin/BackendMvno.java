// Stand-in for the backend's mobile plan (MVNO): mvno, mvno/signup (the step-by-step sign-up state), payment, charge, plan change, plans, devices, franchisees, usage, invite.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend.Call;
import standin.BackendAccounts.Account;

/**
 * Keeps an in-memory mobile line for each account, created on first use and keyed by the account's
 * seq, and registers the mobile endpoints on the backend. Sign-up is a step machine: each step's
 * handler first checks that the line is at its expected step, then records the input, and on
 * success moves to the next step and answers with the sign-up view. The steps run TERMS, PROFILE,
 * IDCARD, PROMOTION, DEVICE, METHOD, then MOVE or ISSUE (by the type chosen with the terms), PLAN,
 * SIGN, PICKUP and READY. After that, approve moves the line to PAY, pay moves it to AWAITING
 * unless it issues a virtual account instead, and open moves it to OPEN with a number and a
 * one-month period. Payments and auto-debit go through the backend wallet, while the plans,
 * devices and franchisees are fixed lists.
 */
public final class BackendMvno {
    /** The plans on offer: seq, type (FIXED: a monthly price; USAGE: charged by amount), name, monthly price (KRW), and a period's data (GB, -1 unlimited), voice (min) and SMS. */
    static final Object[][] PLANS = {
            {1L, "USAGE", "Data 5GB", 22000.0, 5.0, 100, 100},
            {2L, "USAGE", "Data 10GB", 33000.0, 10.0, 200, 200},
            {3L, "FIXED", "Unlimited", 55000.0, -1.0, 300, 300},
    };

    /** One user's line and sign-up. */
    public static final class Line {
        public String step = "TERMS";
        public String type;
        public boolean termsService;
        public boolean termsPrivacy;
        public String email;
        public String phone;
        public boolean idFront;
        public boolean idBack;
        public Map<String, Object> idcard;
        public String promotion;
        public Long deviceSeq;
        public String device;
        public String method;
        public String primary;
        public String secondary;
        public Map<String, Object> move;
        public Long planSeq;
        public boolean signed;
        public Map<String, Object> pickup;
        public double walletPart;
        public Map<String, Object> virtualAccount;
        /** After OPEN: the line's number, status and prepaid balance. */
        public String number;
        public String status;
        public long balance;
        public boolean periodic;
        public Long periodicAccount;
        /** The plan's current period (from the opening) and what the line used in it. */
        public String periodStart;
        public String periodEnd;
        public double dataUsed;
        public int voiceUsed;
        public int smsUsed;
        public final List<Map<String, Object>> payments = new ArrayList<>();
        public final List<Map<String, Object>> invited = new ArrayList<>();
    }

    private final Backend backend;
    private final Map<Integer, Line> lines = new LinkedHashMap<>();

    BackendMvno(Backend backend) {
        this.backend = backend;
        backend.authed("GET", "mvno", call -> mvno(call.user));
        backend.authed("PUT", "mvno", call -> {
            Line line = line(call.user);
            if (call.has("plan_periodic")) line.periodic = call.bool("plan_periodic");
            if (call.has("withdraw_seq")) {
                backend.wallet.autoDebit(call.user, call.lng("withdraw_seq"));
                line.periodicAccount = call.lng("withdraw_seq");
            }
            return mvno(call.user);
        });
        backend.authed("GET", "mvno/signup", call -> signup(call.user));
        backend.authed("DELETE", "mvno/signup", call -> {
            Line line = line(call.user);
            if (line.number != null) throw Backend.violation("step", "mvno.message.alreadyOpened");
            lines.remove(call.user.seq);
            return signup(call.user);
        });
        backend.authed("PUT", "mvno/signup/terms", call -> {
            Line line = at(call.user, "TERMS");
            if (!call.bool("terms_service") || !call.bool("terms_privacy")) throw Backend.violation("terms", "mvno.message.terms.required");
            line.type = call.str("type");
            line.termsService = true;
            line.termsPrivacy = true;
            return next(call.user, "PROFILE");
        });
        backend.authed("PUT", "mvno/signup/profile", call -> {
            Line line = at(call.user, "PROFILE");
            if (call.str("email") == null || call.str("email").isEmpty() || call.str("phone") == null || call.str("phone").isEmpty()) {
                throw Backend.violation("profile", "mvno.message.profile.required");
            }
            line.email = call.str("email");
            line.phone = call.str("phone");
            return next(call.user, "IDCARD");
        });
        backend.authed("POST", "mvno/signup/idcard/front", call -> upload(call, true));
        backend.authed("POST", "mvno/signup/idcard/back", call -> upload(call, false));
        backend.authed("POST", "mvno/idcard/alien/front", call -> upload(call, true));
        backend.authed("POST", "mvno/idcard/alien/back", call -> upload(call, false));
        backend.authed("PUT", "mvno/idcard/alien", call -> signup(call.user));
        backend.authed("PUT", "mvno/signup/idcard", call -> {
            // The app sends the card's data first, then uploads the front and back photos: the step moves on once all three are in.
            // The confirmation screen (step SIGN) also lets the user replace the card: the new one is kept and the step stays.
            Line line = "SIGN".equals(line(call.user).step) ? line(call.user) : at(call.user, "IDCARD");
            if (call.str("id_number") == null || call.str("id_number").isEmpty()) throw Backend.violation("id_number", "mvno.message.idcard.number.required");
            line.idcard = Backend.map("id_type", call.str("id_type"), "id_number", call.str("id_number"), "issue_date", call.str("issue_date"),
                    "stay_duration", call.str("stay_duration"), "birthday", call.str("birthday"), "front_filename", "front.jpg");
            return idcardDone(call.user);
        });
        backend.authed("PUT", "mvno/signup/promotion", call -> {
            // Also sent from the new-number and port-in screens (an invite code): kept, the step moves on only at PROMOTION.
            Line line = line(call.user);
            line.promotion = call.str("promotion");
            return "PROMOTION".equals(line.step) ? next(call.user, "DEVICE") : signup(call.user);
        });
        backend.authed("PUT", "mvno/signup/device", call -> {
            Line line = at(call.user, "DEVICE");
            if (call.has("device")) line.device = call.str("device");
            if (call.has("device_seq")) line.deviceSeq = call.lng("device_seq");
            if (call.has("plan_seq")) line.planSeq = call.lng("plan_seq");
            return next(call.user, "METHOD");
        });
        backend.authed("PUT", "mvno/signup/method", call -> {
            Line line = at(call.user, "METHOD");
            String method = call.str("method");
            // "usim" (SIM only) or "usim_phone" (SIM with a phone); the number step follows the sign-up type chosen with the terms.
            if (!"usim".equals(method) && !"usim_phone".equals(method)) throw Backend.violation("method", "mvno.message.method.required");
            line.method = method;
            return next(call.user, "MOVE".equals(line.type) ? "MOVE" : "ISSUE");
        });
        backend.authed("PUT", "mvno/signup/issue", call -> {
            Line line = at(call.user, "ISSUE");
            if (!call.bool("random") && (call.str("primary") == null || call.str("primary").isEmpty())) throw Backend.violation("primary", "mvno.message.number.required");
            line.primary = call.bool("random") ? "010" + (20000000 + call.user.seq * 7) : call.str("primary");
            line.secondary = call.str("secondary");
            return next(call.user, "PLAN");
        });
        backend.authed("PUT", "mvno/signup/move", call -> {
            Line line = at(call.user, "MOVE");
            for (String field : new String[]{"provider", "phone", "birthday", "usim"}) {
                if (call.str(field) == null || call.str(field).isEmpty()) throw Backend.violation(field, "mvno.message.move." + field + ".required");
            }
            line.move = Backend.map("provider", call.str("provider"), "phone", call.str("phone"), "usim", call.str("usim"), "birthday", call.str("birthday"));
            line.primary = call.str("phone");
            return next(call.user, "PLAN");
        });
        backend.authed("PUT", "mvno/signup/plan", call -> {
            Line line = at(call.user, "PLAN");
            plan(call.lng("seq"));
            line.planSeq = call.lng("seq");
            return next(call.user, "SIGN");
        });
        backend.authed("POST", "mvno/signup/sign", call -> {
            Line line = at(call.user, "SIGN");
            if (call.fileCount() == 0) throw Backend.violation("sign", "mvno.message.sign.required");
            line.signed = true;
            return next(call.user, "PICKUP");
        });
        backend.authed("PUT", "mvno/signup/delivery", call -> {
            Line line = at(call.user, "PICKUP");
            if (call.str("receiver") == null || call.str("receiver").isEmpty() || call.str("phone") == null || call.str("phone").isEmpty()) {
                throw Backend.violation("receiver", "mvno.message.delivery.required");
            }
            line.pickup = Backend.map("type", "DELIVERY", "receiver", call.str("receiver"), "phone", call.str("phone"), "addr1", call.str("address"));
            return next(call.user, "READY");
        });
        backend.authed("POST", "mvno/signup/delivery/address", call -> signup(call.user));
        backend.authed("PUT", "mvno/signup/issuance", call -> {
            Line line = at(call.user, "PICKUP");
            if (call.str("usim") == null || call.str("usim").isEmpty()) throw Backend.violation("usim", "mvno.message.usim.required");
            line.pickup = Backend.map("type", "ISSUANCE", "franchisee_code", call.str("franchisee_code"), "usim", call.str("usim"));
            return next(call.user, "READY");
        });
        backend.authed("GET", "mvno/payment", call -> Backend.map("virtual_account", true, "auto_debit", !backend.wallet.wallet(call.user).autoDebits.isEmpty()));
        backend.authed("PUT", "mvno/signup/pay/complex", call -> {
            complex(call, line(call.user));
            return signup(call.user);
        });
        backend.authed("PUT", "mvno/signup/pay", this::pay);
        backend.authed("DELETE", "mvno/virtualAccount", call -> {
            Line line = line(call.user);
            line.virtualAccount = null;
            if ("AWAITING".equals(line.step) && line.payments.isEmpty()) line.step = "PAY";
            return mvno(call.user);
        });
        backend.authed("PUT", "mvno/signup/plan/change", call -> {
            plan(call.lng("seq"));
            line(call.user).planSeq = call.lng("seq");
            return signup(call.user);
        });

        backend.authed("GET", "mvno/charge", call -> charge(call.user));
        backend.authed("PUT", "mvno/charge/complex", call -> {
            double due = complex(call, line(call.user));
            Map<String, Object> answer = charge(call.user);
            answer.put("payment", payment(call.user, line(call.user), due));
            return answer;
        });
        backend.authed("POST", "mvno/charge", this::recharge);
        backend.authed("GET", "mvno/plan/change", call -> charge(call.user));
        backend.authed("POST", "mvno/plan/change", this::changePlan);
        backend.authed("GET", "mvno/user/plan", this::userPlan);
        backend.authed("GET", "mvno/user/plan/use", call -> {
            // what is left of the plan's allowance in the current period
            Line line = opened(call.user);
            Object[] p = plan(line.planSeq);
            boolean unlimited = (Double) p[4] < 0;
            return Backend.map("phone", line.number, "balance", "USAGE".equals(p[1]) ? String.valueOf(line.balance) : null, "process_time", Backend.now(), "name", p[2],
                    "type", p[1], "code", "P" + line.planSeq, "data", unlimited ? "Unlimited" : String.format(java.util.Locale.ROOT, "%.1fGB", Math.max(0, (Double) p[4] - line.dataUsed)),
                    "voice", String.valueOf(Math.max(0, (Integer) p[5] - line.voiceUsed)), "sms", String.valueOf(Math.max(0, (Integer) p[6] - line.smsUsed)),
                    "data_unlimited", unlimited, "start_date", line.periodStart, "end_date", line.periodEnd);
        });
        backend.authed("GET", "mvno/user/invite", call -> {
            Line line = line(call.user);
            return Backend.map("invite_code", call.user.inviteCode, "amount", line.invited.size() * 5000L, "invitee_this_month", line.invited, "invitee", line.invited);
        });
        backend.authed("POST", "mvno/invite", call -> {
            String phone = call.str("phone");
            if (phone == null || phone.trim().isEmpty()) throw Backend.violation("phone", "message.validation.phone.invalid");
            line(call.user).invited.add(Backend.map("name", null, "phone", phone, "signup_dt", null, "month3", false, "month6", false));
            return Backend.map("phone", phone);
        });

        backend.open("GET", "mvno/plan", call -> {
            List<Object> list = new ArrayList<>();
            for (Object[] plan : PLANS) if (call.query("type") == null || call.query("type").isEmpty() || call.query("type").equals(plan[1])) list.add(planMap((Long) plan[0]));
            return list;
        });
        backend.open("GET", "mvno/device", call -> {
            String keyword = call.query("keyword") == null ? "" : call.query("keyword").toLowerCase();
            List<Object> list = new ArrayList<>();
            Object[][] phones = {{1L, "Samsung", "Galaxy S24", "SM-S921N", "NANO"}, {2L, "Apple", "iPhone 15", "A3090", "NANO"}, {3L, "Samsung", "Galaxy A15", "SM-A155N", "NANO"}};
            for (Object[] p : phones) {
                if (keyword.isEmpty() || ((String) p[2]).toLowerCase().contains(keyword) || ((String) p[1]).toLowerCase().contains(keyword)) {
                    list.add(Backend.map("seq", p[0], "manufacturer", p[1], "name", p[2], "modal", p[3], "usim_type", p[4]));
                }
            }
            return list;
        });
        backend.open("GET", "mvno/device/purchase", call -> Backend.map("used_list", List.of(device(11L, "Galaxy S21 (used)", "250,000")),
                "new_list", List.of(device(21L, "Galaxy A15", "310,000"))));
        backend.open("GET", "mvno/device/purchase/detail", call -> {
            // The plans a device can be joined with: every plan on offer.
            List<Object> plans = new ArrayList<>();
            for (Object[] plan : PLANS) plans.add(planMap((Long) plan[0]));
            return Backend.map("seq", call.queryInt("seq", 0), "name", "Galaxy A15", "price_format", "310,000", "best", false, "hot", false, "plan_list", plans);
        });
        backend.open("GET", "mvno/franchisee", call -> {
            List<Object> list = new ArrayList<>();
            String[][] shops = {{"F001", "Ansan Mobile", "PICKUP", "GYEONGGI"}, {"F002", "Itaewon Phone", "PICKUP", "SEOUL"}, {"F003", "Hyehwa Mart", "FRANCHISEE", "SEOUL"}};
            for (String[] s : shops) {
                if ((call.query("type") == null || call.query("type").isEmpty() || call.query("type").equals(s[2]))
                        && (call.query("region") == null || call.query("region").isEmpty() || call.query("region").equals(s[3]))) {
                    list.add(Backend.map("code", s[0], "name", s[1], "type", s[2], "region", s[3], "address", s[3] + " 1-2", "phone", "0212345678",
                            "latitude", 37.5, "longtitude", 127.0, "tag_list", List.of(), "language_list", List.of("en"), "open_time", "10:00", "close_time", "20:00"));
                }
            }
            return list;
        });
    }

    /** Staff approved the documents of a READY sign-up: it moves on to payment. */
    public void approve(Account user) {
        synchronized (backend) {
            if ("READY".equals(line(user).step)) line(user).step = "PAY";
        }
    }

    /** The carrier opened the line of an AWAITING sign-up. */
    public void open(Account user) {
        synchronized (backend) {
            Line line = line(user);
            if (!"AWAITING".equals(line.step)) return;
            line.step = "OPEN";
            line.number = line.primary != null ? line.primary : "010" + (30000000 + user.seq);
            line.status = "OPEN";
            line.periodStart = Backend.today();
            line.periodEnd = java.time.LocalDate.now().plusMonths(1).minusDays(1).toString();
        }
    }

    public Line line(Account user) { return lines.computeIfAbsent(user.seq, s -> new Line()); }

    private Line at(Account user, String step) {
        Line line = line(user);
        if (!step.equals(line.step)) throw Backend.violation("step", "mvno.message.step.invalid", "mvno.message.step.invalid: " + line.step);
        return line;
    }

    private Object next(Account user, String step) {
        line(user).step = step;
        return signup(user);
    }

    private Object upload(Call call, boolean front) {
        if (call.fileCount() == 0) throw Backend.violation("file", "message.upload.noFile");
        if (front) line(call.user).idFront = true;
        else line(call.user).idBack = true;
        return idcardDone(call.user);
    }

    /** At IDCARD, the sign-up moves on to PROMOTION once the card's number and both photos are in. */
    private Object idcardDone(Account user) {
        Line line = line(user);
        if ("IDCARD".equals(line.step) && line.idcard != null && line.idFront && line.idBack) return next(user, "PROMOTION");
        return signup(user);
    }

    private static Object[] plan(long seq) {
        for (Object[] plan : PLANS) if ((Long) plan[0] == seq) return plan;
        throw Backend.violation("plan", "mvno.message.plan.notFound");
    }

    static Map<String, Object> planMap(Long seq) {
        if (seq == null) return null;
        Object[] p = plan(seq);
        return Backend.map("seq", p[0], "type", p[1], "name", p[2], "base", p[3], "best", seq == 2L, "periodic", "FIXED".equals(p[1]),
                "description", p[2] + " a month", "voice_msg", "Unlimited calls", "sms_msg", "Unlimited SMS", "data_msg", p[2], "hotspot", true);
    }

    private static Map<String, Object> device(long seq, String name, String price) {
        return Backend.map("seq", seq, "name", name, "link", "https://service.example/device/" + seq, "price_format", price, "hot", false, "best", false, "soldout", false);
    }

    private double price(Line line) {
        Map<String, Object> plan = planMap(line.planSeq);
        return plan == null ? 0 : (Double) plan.get("base");
    }

    /**
     * The wallet part of a payment: capped at the balance, then at the amount due (the plan_seq
     * plan's price for a plan change, else the amount to charge, else the line's plan price).
     */
    private double complex(Call call, Line line) {
        double due = call.has("plan_seq") ? (Double) plan(call.lng("plan_seq"))[3] : call.has("amount") && call.lng("amount") > 0 ? call.lng("amount") : price(line);
        double wallet = Math.min(call.num("complex_payment_amount"), backend.wallet.balance(call.user));
        line.walletPart = Math.max(0, Math.min(wallet, due));
        return due;
    }

    private Map<String, Object> payment(Account user, Line line, double due) {
        List<Object> summary = new ArrayList<>();
        summary.add(Backend.map("content", "mvno.payment.plan", "amount", (long) due, "type", "PLAN"));
        if (line.walletPart > 0) summary.add(Backend.map("content", "mvno.payment.wallet", "amount", (long) -line.walletPart, "type", "WALLET"));
        Map<String, Object> va = line.virtualAccount;
        return Backend.map("method", line.walletPart >= due && due > 0 ? "WALLET" : va != null ? "VIRTUAL_ACCOUNT" : "AUTO_DEBIT", "periodic", line.periodic,
                "name", "COINSHOT MOBILE", "amount", (long) (due - line.walletPart),
                "bank_code", va == null ? null : va.get("bank_code"), "account_number", va == null ? null : va.get("account_number"),
                "expire_time", va == null ? null : va.get("expire_time"), "balance", backend.wallet.balance(user), "summary_list", summary);
    }

    /**
     * PUT signup/pay {method, method_seq, password, periodic, amount, complex_payment_amount}: the
     * wallet part comes from the wallet; the rest from the auto-debit account (then AWAITING), or a
     * virtual account is issued to pay into.
     */
    private Object pay(Call call) {
        Account user = call.user;
        Line line = at(user, "PAY");
        double due = price(line);
        if (call.has("complex_payment_amount")) {
            line.walletPart = Math.max(0, Math.min(Math.min(call.num("complex_payment_amount"), backend.wallet.balance(user)), due));
        }
        String method = call.str("method");
        if (!"VIRTUAL_ACCOUNT".equals(method)) Backend.checkPin(call, call.str("password"));
        if ("AUTO_DEBIT".equals(method)) backend.wallet.autoDebit(user, Long.parseLong(call.str("method_seq")));
        line.periodic = call.bool("periodic");
        if ("VIRTUAL_ACCOUNT".equals(method) && line.walletPart < due) {
            line.virtualAccount = Backend.map("bank_code", "081", "account_number", "6660" + (400000 + user.seq), "expire_time", Backend.later(24L * 3600 * 1000));
            return signup(user);
        }
        collect(call, due, line.walletPart, "MVNO_SIGNUP");
        line.payments.add(Backend.map("create_dt", Backend.now(), "start_date", Backend.today(), "status", "PAID", "amount", (long) due,
                "plan_type", planMap(line.planSeq).get("type"), "plan_name", planMap(line.planSeq).get("name"), "payment_type", method));
        line.walletPart = 0;
        return next(user, "AWAITING");
    }

    /** The rest of due after the wallet part from the auto-debit account (AUTO_DEBIT), then the wallet part from the wallet. */
    private void collect(Call call, double due, double wallet, String content) {
        if ("AUTO_DEBIT".equals(call.str("method")) && due - wallet > 0) {
            backend.wallet.withdrawFromBankOrRefuse(call.user, Long.parseLong(call.str("method_seq")), (long) (due - wallet));
        }
        if (wallet > 0) backend.wallet.debit(call.user, (long) wallet, "MVNO", content);
    }

    private Line opened(Account user) {
        Line line = line(user);
        if (line.number == null) throw Backend.violation("mvno", "mvno.message.line.notOpened");
        return line;
    }

    private Map<String, Object> charge(Account user) {
        Map<String, Object> answer = signup(user);
        Line line = line(user);
        List<Object> plans = new ArrayList<>();
        for (Object[] p : PLANS) plans.add(Backend.map("code", String.valueOf(p[0]), "name", p[2]));
        answer.put("charge", line.number != null);
        answer.put("change", line.number != null);
        answer.put("plans", plans);
        answer.put("plan_change_status", line.number == null ? "UNAVAILABLE" : "AVAILABLE");
        answer.put("plan_change_text", "");
        return answer;
    }

    /**
     * POST mvno/charge: tops up the line's balance by amount (a fixed plan's charge sends none: its
     * plan price); the answer's payment is the one just made.
     */
    private Object recharge(Call call) {
        Account user = call.user;
        Line line = opened(user);
        long amount = call.has("amount") ? call.lng("amount") : (long) price(line);
        if (amount <= 0) throw Backend.violation("amount", "mvno.message.charge.amount.required");
        Map<String, Object> paid = take(call, amount, "MVNO_CHARGE");
        line.balance += amount;
        line.payments.add(Backend.map("create_dt", Backend.now(), "status", "PAID", "amount", amount, "plan_type", "CHARGE", "payment_type", call.str("method")));
        Map<String, Object> answer = charge(user);
        answer.put("payment", paid);
        return answer;
    }

    private Object changePlan(Call call) {
        Account user = call.user;
        Line line = opened(user);
        Object[] plan = plan(call.lng("plan_seq"));
        double price = (Double) plan[3];
        Map<String, Object> paid = take(call, (long) price, "MVNO_PLAN_CHANGE");
        line.planSeq = (Long) plan[0];
        line.payments.add(Backend.map("create_dt", Backend.now(), "status", "PAID", "amount", (long) price, "plan_type", plan[1], "plan_name", plan[2], "payment_type", call.str("method")));
        Map<String, Object> answer = charge(user);
        answer.put("payment", paid);
        return answer;
    }

    /**
     * Takes a charge or plan-change payment of due after the PIN: the wallet part (all of it for
     * WALLET) from the wallet, the rest from the auto-debit account. Gives the payment made.
     */
    private Map<String, Object> take(Call call, long due, String content) {
        Account user = call.user;
        String method = call.str("method");
        Backend.checkPin(call, call.str("password"));
        double wallet = "WALLET".equals(method) ? due : Math.min(Math.min(call.num("complex_payment_amount"), backend.wallet.balance(user)), due);
        if ("AUTO_DEBIT".equals(method)) backend.wallet.autoDebit(user, Long.parseLong(call.str("method_seq")));
        collect(call, due, wallet, content);
        line(user).walletPart = 0;
        List<Object> summary = new ArrayList<>();
        summary.add(Backend.map("content", "mvno.payment.plan", "amount", due, "type", "PLAN"));
        if (wallet > 0) summary.add(Backend.map("content", "mvno.payment.wallet", "amount", (long) -wallet, "type", "WALLET"));
        return Backend.map("method", method, "periodic", call.bool("periodic"), "name", "COINSHOT MOBILE", "amount", due,
                "balance", backend.wallet.balance(user), "summary_list", summary);
    }

    private Object userPlan(Call call) {
        Line line = opened(call.user);
        Map<String, Object> plan = planMap(line.planSeq);
        Map<String, Object> current = Backend.map("create_dt", Backend.now(), "start_date", line.periodStart, "end_date", line.periodEnd, "status", "USE", "amount", ((Double) plan.get("base")).longValue(),
                "plan_type", plan.get("type"), "plan_name", plan.get("name"), "payment_type", line.periodic ? "PERIODIC" : "ONCE");
        return Backend.map("current", current, "phone", Backend.map("phone", line.number, "active", true, "status", "CLOSE".equals(line.status) ? "CLOSE" : "USE", "invite_code", call.user.inviteCode,
                "create_dt", Backend.now(), "amount", line.balance), "list", line.payments, "list_more", false);
    }

    Map<String, Object> signup(Account user) {
        Line line = line(user);
        double due = price(line);
        return Backend.map("create_dt", Backend.now(), "update_dt", Backend.now(), "plan_seq", line.planSeq == null ? null : line.planSeq.intValue(),
                "name", user.name(), "nationality", user.nationality, "birthday", user.birthDate, "gender", user.gender,
                "contact_email", line.email, "contact_phone", line.phone, "method", line.method, "step", line.step, "type", line.type,
                "phone_primary", line.primary, "phone_secondary", line.secondary, "promotion", line.promotion,
                "idcard_available_type", List.of("ALIEN", "PASSPORT"),
                "phone_provider", List.of(Backend.map("code", "SKT", "name", "SK Telecom"), Backend.map("code", "KT", "name", "KT"), Backend.map("code", "LGU", "name", "LG U+")),
                "coinshot", backend.accounts.profile(user), "idcard", line.idcard, "pickup", line.pickup, "plan", planMap(line.planSeq),
                "payment", line.planSeq == null ? null : payment(user, line, due), "plan_change_text", "");
    }

    private Object mvno(Account user) {
        Line line = line(user);
        Map<String, Object> signup = signup(user);
        return Backend.map("plan_periodic", line.periodic, "create_dt", Backend.now(), "phone", line.number, "status", line.status != null ? line.status
                        : "READY".equals(line.step) ? "SIGNUP_READY" : "AWAITING".equals(line.step) ? "SIGNUP_AWAITING" : "UNOPEN",
                "balance", line.balance, "name", user.name(), "nationality", user.nationality, "birthday", user.birthDate, "email", line.email,
                "gender", user.gender, "promotion", line.promotion, "invite_code", user.inviteCode, "signup", signup,
                "idcard_available_type", signup.get("idcard_available_type"), "phone_provider", signup.get("phone_provider"),
                "coinshot", signup.get("coinshot"), "idcard", line.idcard, "pickup", line.pickup, "plan", planMap(line.planSeq),
                "payment", signup.get("payment"), "is_changeable_plan", line.number != null,
                "periodic_payment_date", line.periodic ? Backend.later(30L * 24 * 3600 * 1000).substring(0, 10) : null,
                "cancel_periodic_payment_message", "Auto-pay stops; pay each month yourself from then on.", "verified_bank_account", !user.verifiedAccounts.isEmpty(),
                "exist_coinshot_pin", user.pin != null);
    }
}
