// Stand-in for the backend's international remittance: calculate (rate and fee table), remittance countries/methods/banks, recipients, transactions (amount, purpose, deposit method, PIN, history, refund, AML, name change), bookmarks, Paynet.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend.Call;
import standin.BackendAccounts.Account;

public final class BackendTransfers {
    /** KRW for one US dollar (the limits are kept in USD). */
    public static final double USD_RATE = 1350.0;
    public static final double SEND_MIN = 10000;
    public static final double SEND_MAX = 5000000;
    /** The most an account without a verified bank account may send at once. */
    public static final double UNVERIFIED_MAX = 1000000;
    public static final double POINT_RATE = 0.005;

    /** One receiving country: its currency and the KRW price of one unit (the rate shown as "1 CUR=x KRW"). */
    static final class Corridor {
        final String country;
        final String name;
        final String currency;
        final double rate;
        final int seq;

        Corridor(int seq, String country, String name, String currency, double rate) {
            this.seq = seq;
            this.country = country;
            this.name = name;
            this.currency = currency;
            this.rate = rate;
        }
    }

    static final List<Corridor> CORRIDORS = List.of(
            new Corridor(1, "PH", "Philippines", "PHP", 23.5),
            new Corridor(2, "VN", "Vietnam", "VND", 0.0545),
            new Corridor(3, "UZ", "Uzbekistan", "UZS", 0.1082),
            new Corridor(4, "NP", "Nepal", "NPR", 10.1),
            new Corridor(5, "ID", "Indonesia", "IDR", 0.0862),
            new Corridor(6, "US", "United States", "USD", USD_RATE));

    static final String[] METHODS = {"BANK", "CASH_PICKUP"};
    /** The Paynet (kupay) company: seq, name, code, country. */
    static final Object[] KUPAY = {301L, "Paynet", "PAYNET", "UZ"};

    /** The service fee for a sending amount in KRW: 5,000 up to 500,000; 7,000 up to 1,000,000; then 10,000. */
    public static double fee(double sending) {
        if (sending <= 500000) return 5000;
        if (sending <= 1000000) return 7000;
        return 10000;
    }

    private final Backend backend;
    private final Map<Integer, List<Map<String, Object>>> recipients = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> transactions = new LinkedHashMap<>();
    private final Map<Integer, List<String>> bookmarks = new LinkedHashMap<>();
    private int nextRecipient = 1;
    private int nextTransaction = 1;

    BackendTransfers(Backend backend) {
        this.backend = backend;
        backend.open("GET", "calculate", call -> currencies());
        backend.open("POST", "calculate", this::calculateForHome);

        backend.open("GET", "remittance/countries", call -> { List<String> l = new ArrayList<>(); for (Corridor c : CORRIDORS) l.add(c.country); return l; });
        backend.open("GET", "remittance/country", this::countries);
        backend.open("GET", "remittance/countries/{country}/methods", call -> { corridor(call.param("country")); return List.of(METHODS); });
        backend.open("GET", "remittance/country/{country}/methods", call -> {
            corridor(call.param("country"));
            List<Object> list = new ArrayList<>();
            for (String m : METHODS) list.add(Backend.map("name", m, "icons", Backend.map("primary", "", "black", "", "gray", "", "white", "")));
            return list;
        });
        backend.open("GET", "remittance/countries/{country}/methods/{method}/banks", call -> banks(corridor(call.param("country")), call.param("method")));
        backend.open("GET", "remittance/banks/{seq}/formats", call -> List.of(
                format("first_name", "^[A-Za-z ]{1,40}$", true), format("last_name", "^[A-Za-z ]{1,40}$", true),
                format("account_number", "^[0-9]{6,20}$", true), format("phone", "^[0-9+]{7,15}$", false)));
        backend.open("GET", "remittance/banks/{seq}/notices", call -> List.of());
        backend.open("HEAD", "remittance/banks/{seq}/relationship", call -> new Backend.Raw(404, ""));
        backend.open("HEAD", "remittance/banks/{seq}/branches", call -> new Backend.Raw(404, ""));
        backend.open("GET", "remittance/banks/{seq}/relationship", call -> List.of());
        backend.open("GET", "remittance/banks/{seq}/branches", call -> List.of());
        backend.open("GET", "support/transfer_times", call -> List.of(Backend.map("country", "PH", "time", "10 minutes")));

        backend.authed("GET", "recipients", this::recipientList);
        backend.authed("GET", "recipients/kupay", call -> Backend.page(filter(call.user, "KUPAY"), call.queryInt("page", 1)));
        backend.authed("GET", "recipients/{seq}", call -> recipient(call.user, Integer.parseInt(call.param("seq"))));
        backend.authed("POST", "recipients", this::addRecipient);
        backend.authed("PUT", "recipients/{seq}", call -> {
            Map<String, Object> r = recipient(call.user, Integer.parseInt(call.param("seq")));
            for (String key : call.json().keySet()) if (!key.equals("seq") && !key.equals("user_seq")) r.put(key, Backend.GSON.fromJson(call.json().get(key), Object.class));
            r.put("updated_at", Backend.now());
            return r;
        });
        backend.authed("DELETE", "recipients/{seq}", call -> {
            recipients(call.user).remove(recipient(call.user, Integer.parseInt(call.param("seq"))));
            return Backend.empty();
        });
        backend.authed("DELETE", "recipients", call -> {
            for (String seq : call.query("seqs").split(",")) recipients(call.user).removeIf(r -> String.valueOf(r.get("seq")).equals(seq.trim()));
            return recipients(call.user);
        });

        backend.authed("POST", "transactions", this::newTransaction);
        backend.authed("GET", "transactions", call -> Backend.page(historyList(call.user, false), call.queryInt("page", 1)));
        backend.authed("GET", "transactions/kupay", call -> Backend.page(historyList(call.user, true), call.queryInt("page", 1)));
        backend.authed("GET", "transactions/{tid}", "change", call -> List.of(
                Backend.map("name", "first_name", "label_code", "recipient.first_name", "regex", "^[A-Za-z ]{1,40}$", "error_msg_code", "message.validation.name", "placeholder", ""),
                Backend.map("name", "last_name", "label_code", "recipient.last_name", "regex", "^[A-Za-z ]{1,40}$", "error_msg_code", "message.validation.name", "placeholder", "")));
        backend.authed("GET", "transactions/{tid}", this::transactionOrHistory);
        backend.authed("GET", "transactions/{tid}/methods", call -> {
            transaction(call.user, call.param("tid"));
            return List.of("VIRTUAL_ACCOUNT", "AUTO_DEBIT", "WALLET");
        });
        backend.authed("PUT", "transactions/{tid}", "calculate", this::calculateForTransaction);
        backend.authed("PUT", "transactions/{tid}", "complex", this::complexWallet);
        backend.authed("PUT", "transactions/{tid}", "purpose", call -> {
            if (call.str("purpose") == null || call.str("purpose").isEmpty()) throw Backend.violation("purpose", "message.validation.purpose.required");
            Map<String, Object> t = transaction(call.user, call.param("tid"));
            t.put("purpose", call.str("purpose"));
            return transactionView(t);
        });
        backend.authed("PUT", "transactions/{tid}", "deposit", this::deposit);
        backend.authed("PUT", "transactions/{tid}", "bank_account", call -> transactionView(transaction(call.user, call.param("tid"))));
        backend.authed("PUT", "transactions/{tid}", this::changeName);
        backend.authed("DELETE", "transactions/{tid}", this::cancel);
        // the app names the sent transfer by its seq here (InternationalHistoryDetailAmlActivity's "seq")
        backend.authed("POST", "transactions/{tid}/aml", call -> {
            Map<String, Object> t = transactionBySeq(call.user, Integer.parseInt(call.param("tid")));
            for (String field : new String[]{"purpose", "job"}) {
                if (call.part(field) == null || call.part(field).trim().isEmpty()) throw Backend.violation(field, "message.validation.aml.required");
            }
            t.put("aml", Backend.map("purpose", call.part("purpose"), "job", call.part("job"), "source_of_funding", call.part("sourceOfFunding"),
                    "home_address", call.part("homeAddress"), "office_address", call.part("officeAddress"), "memo", call.part("memo"), "files", call.fileCount()));
            return transactionView(t);
        });
        backend.authed("GET", "transactions/{tid}/pdf", call -> new Backend.Raw(200, "%PDF-1.4 stand-in receipt " + call.param("tid")));
        backend.authed("POST", "qnas/refund", call -> {
            Map<String, Object> t = transactionBySeq(call.user, (int) call.lng("transaction_seq"));
            // a refund to a bank account names the account; a wallet refund ("wallet") carries only the seq
            if (!"wallet".equals(call.str("type")) && call.str("account_number") == null) throw Backend.violation("account_number", "message.validation.account.required");
            t.put("refund", Backend.map("type", call.str("type"), "bank_name", call.str("bank_name"), "account_number", call.str("account_number"),
                    "account_holder_name", call.str("account_holder_name"), "transaction_seq", t.get("seq"),
                    "content", call.str("content") != null ? call.str("content") : "Your refund request has been received."));
            return t.get("refund");
        });
        backend.authed("GET", "qnas/get/recipient/{seq}", call -> transactionBySeq(call.user, Integer.parseInt(call.param("seq"))).get("recipient"));
        backend.authed("POST", "qnas/beneficiary", call -> {
            Map<String, Object> t = transactionBySeq(call.user, (int) call.lng("transaction_seq"));
            t.put("beneficiary_request", call.json().toString());
            return Backend.GSON.fromJson(call.json(), Map.class);
        });
        backend.authed("GET", "inbound/transaction", call -> List.of());
        backend.authed("GET", "inbound/transaction/pdf", call -> new Backend.Raw(200, "%PDF-1.4 stand-in receipt " + call.query("tid")));

        backend.authed("GET", "user/bookmark/country", call -> bookmarked(call.user));
        backend.authed("POST", "user/bookmark/country", call -> {
            String country = call.str("country") != null ? call.str("country") : call.str("code");
            corridor(country);
            if (!bookmarks(call.user).contains(country)) bookmarks(call.user).add(country);
            return bookmarked(call.user);
        });
        backend.authed("DELETE", "user/bookmark/country/{country}", call -> {
            bookmarks(call.user).remove(call.param("country"));
            return bookmarked(call.user);
        });

        backend.open("GET", "remittance/kupay/countries", call -> List.of(Backend.map("code", "UZ", "name", "Uzbekistan")));
        backend.open("GET", "remittance/kupay/countries/{country}/methods/{method}/banks", call -> List.of(
                Backend.map("seq", KUPAY[0], "name", KUPAY[1], "code", KUPAY[2])));
        // the company's info: the recipient screen sends its country (the company's corridor) with the recipient
        backend.authed("GET", "remittance/kupay/{seq}", call -> {
            if (Long.parseLong(call.param("seq")) != (Long) KUPAY[0]) throw Backend.notFound("kupay " + call.param("seq"));
            Corridor c = corridor((String) KUPAY[3]);
            return Backend.map("seq", KUPAY[0], "code", KUPAY[2], "name", KUPAY[1], "active", true, "country", c.country, "currency", c.currency,
                    "type", "MOBILE", "url", "https://service.example/kupay/" + KUPAY[2] + ".png");
        });
    }

    boolean hasTransfers(Account user) { return sentCount(user) > 0; }

    /** How many transfers the user has sent (paid or waiting for the deposit). */
    int sentCount(Account user) {
        int count = 0;
        for (Map<String, Object> t : transactions.values()) if (t.get("user_seq").equals(user.seq) && t.get("seq") != null) count++;
        return count;
    }

    // ---- rates ----

    static Corridor corridor(String country) {
        for (Corridor c : CORRIDORS) if (c.country.equalsIgnoreCase(country) || c.currency.equalsIgnoreCase(country)) return c;
        throw Backend.violation("country", "message.remittance.country.unsupported");
    }

    private Object currencies() {
        List<Object> receiving = new ArrayList<>();
        for (Corridor c : CORRIDORS) receiving.add(Backend.map("code", c.currency, "name", c.name, "url", "https://service.example/flags/" + c.country.toLowerCase() + ".png"));
        return Backend.map("sending", List.of(Backend.map("code", "KRW", "name", "Korea", "url", "https://service.example/flags/kr.png")),
                "receiving", receiving, "select", Backend.map("receiving", "PHP", "amount", 1000000.0, "sending", "KRW", "type", "sending"));
    }

    /**
     * The amounts of a transfer: from the sending amount (KRW) when it is given, else from the
     * receiving amount. receiving = sending / rate (two decimals); deposit = sending + fee.
     */
    static Map<String, Object> calculate(Corridor corridor, double sending, double receiving, Account user) {
        if (sending > 0) receiving = Math.floor(sending / corridor.rate * 100) / 100;
        else sending = Math.ceil(receiving * corridor.rate);
        double fee = fee(sending);
        boolean verified = user != null && !user.verifiedAccounts.isEmpty();
        return Backend.map("sending_amount", sending, "receiving_amount", receiving, "sending_currency", "KRW",
                "receiving_currency", corridor.currency, "sending_country_url", "https://service.example/flags/kr.png",
                "receiving_country_url", "https://service.example/flags/" + corridor.country.toLowerCase() + ".png",
                "point", (int) (sending * POINT_RATE), "deposit_amount", sending + fee, "rate", corridor.rate,
                "from_fee", fee, "from_fee_origin", fee, "from_fee_discount", 0.0, "fee_included", false, "event_active", false,
                "is_account_verification_complete", verified, "krw_max", UNVERIFIED_MAX, "currency_max", Math.floor(SEND_MAX / corridor.rate));
    }

    /** POST calculate (the home screen's calculator): one side carries the amount, the other 0. */
    private Object calculateForHome(Call call) {
        Corridor corridor = corridor(call.str("receiving_currency"));
        double sending = call.num("sending_amount");
        double receiving = call.num("receiving_amount");
        if (sending < 0 || receiving < 0) throw Backend.violation("sending_amount", "message.calculate.invalid");
        return calculate(corridor, sending, receiving, call.user);
    }

    // ---- countries, banks ----

    private Object countries(Call call) {
        List<Object> list = new ArrayList<>();
        List<String> marked = call.user == null ? List.of() : bookmarks(call.user);
        for (Corridor c : CORRIDORS) {
            list.add(Backend.map("code", c.country, "name", c.name, "url", "https://service.example/flags/" + c.country.toLowerCase() + ".png",
                    "continents", List.of("US".equals(c.country) ? "AMERICA" : "ASIA"), "is_bookmark", marked.contains(c.country)));
        }
        return list;
    }

    private List<Object> bookmarked(Account user) {
        List<Object> list = new ArrayList<>();
        for (String country : bookmarks(user)) {
            Corridor c = corridor(country);
            list.add(Backend.map("code", c.country, "name", c.name, "url", "https://service.example/flags/" + c.country.toLowerCase() + ".png",
                    "continents", List.of("ASIA"), "is_bookmark", true));
        }
        return list;
    }

    private List<String> bookmarks(Account user) { return bookmarks.computeIfAbsent(user.seq, s -> new ArrayList<>()); }

    private static Object banks(Corridor corridor, String method) {
        int base = corridor.seq * 100 + ("CASH_PICKUP".equals(method) ? 50 : 0);
        return List.of(Backend.map("seq", base + 1, "name", corridor.name + " National Bank", "code", corridor.country + "NB"),
                Backend.map("seq", base + 2, "name", corridor.name + " Savings Bank", "code", corridor.country + "SB"));
    }

    private static Map<String, Object> format(String name, String regex, boolean required) {
        return Backend.map("name", name, "label_code", "recipient." + name, "regex", regex, "error_msg_code", "message.validation." + name,
                "placeholder", "", "required", required, "values", List.of());
    }

    static Map<String, Object> method(Corridor corridor, String type) {
        int seq = corridor.seq * 10 + ("CASH_PICKUP".equals(type) ? 2 : 1);
        return Backend.map("seq", seq, "create_dt", "2026-01-01 00:00:00", "code", corridor.country + "_" + type, "name", type, "active", true,
                "country", corridor.country, "partner_code", 1, "currency", corridor.currency, "type", type,
                "min", SEND_MIN, "max", SEND_MAX, "processor_seq", 1, "fee_included", false);
    }

    // ---- recipients ----

    private List<Map<String, Object>> recipients(Account user) { return recipients.computeIfAbsent(user.seq, s -> new ArrayList<>()); }

    private List<Map<String, Object>> filter(Account user, String transferType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : recipients(user)) if (transferType.equals(r.get("transfer_type"))) list.add(r);
        return list;
    }

    private Map<String, Object> recipient(Account user, int seq) {
        for (Map<String, Object> r : recipients(user)) if (((Number) r.get("seq")).intValue() == seq) return r;
        throw Backend.notFound("recipient " + seq);
    }

    private Object recipientList(Call call) {
        String country = call.query("country");
        String methodType = call.query("methodType");
        String name = call.query("name");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : recipients(call.user)) {
            if (country != null && !country.isEmpty() && !country.equalsIgnoreCase(String.valueOf(r.get("country")))) continue;
            if (methodType != null && !methodType.isEmpty() && !methodType.equalsIgnoreCase(String.valueOf(r.get("transfer_type")))) continue;
            if (name != null && !name.isEmpty() && !String.valueOf(r.get("name")).toLowerCase().contains(name.toLowerCase())) continue;
            list.add(r);
        }
        return Backend.page(list, call.queryInt("page", 1));
    }

    /** POST recipients: a bank/cash recipient (Recipient) or a Paynet one (PaynetRecipientPost); kept as sent, with a seq. */
    @SuppressWarnings("unchecked")
    private Object addRecipient(Call call) {
        Map<String, Object> r = Backend.GSON.fromJson(call.json(), LinkedHashMap.class);
        String first = call.str("first_name");
        String last = call.str("last_name");
        // Paynet: PaynetRecipientPost sends the name as last_name (remittance_method_seq, last_name, phone, country)
        boolean paynet = !call.has("first_name") && (call.has("name") || call.has("last_name"));
        if (paynet) {
            String name = call.has("name") ? call.str("name") : last;
            if (name.trim().isEmpty() || call.str("phone") == null || call.str("phone").trim().isEmpty()) throw Backend.violation("name", "message.validation.recipient.required");
            r.put("name", name);
            r.put("transfer_type", "KUPAY");
        } else {
            if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) throw Backend.violation("first_name", "message.validation.recipient.name");
            corridor(call.str("country"));
            r.put("name", (first + " " + (call.str("middle_name") == null ? "" : call.str("middle_name") + " ") + last).replace("  ", " ").trim());
            r.put("name_last_first", last + " " + first);
            if (!r.containsKey("transfer_type") || "".equals(r.get("transfer_type"))) r.put("transfer_type", "BANK");
            if (((Number) r.getOrDefault("remittance_method_seq", 0)).intValue() == 0) {
                r.put("remittance_method_seq", method(corridor(call.str("country")), (String) r.get("transfer_type")).get("seq"));
            }
        }
        r.put("seq", nextRecipient++);
        r.put("user_seq", call.user.seq);
        r.put("created_at", Backend.now());
        r.put("updated_at", Backend.now());
        recipients(call.user).add(r);
        return r;
    }

    // ---- transactions ----

    private Map<String, Object> transaction(Account user, String tid) {
        Map<String, Object> t = transactions.get(tid);
        if (t == null || !t.get("user_seq").equals(user.seq)) throw Backend.notFound("transaction " + tid);
        return t;
    }

    private Map<String, Object> transactionBySeq(Account user, int seq) {
        for (Map<String, Object> t : transactions.values()) {
            if (t.get("user_seq").equals(user.seq) && t.get("seq") != null && ((Number) t.get("seq")).intValue() == seq) return t;
        }
        throw Backend.notFound("transaction " + seq);
    }

    /** POST transactions {recipient_seq}: opens a transfer to that recipient (its tid keys the next steps). */
    private Object newTransaction(Call call) {
        Map<String, Object> recipient = recipient(call.user, (int) call.lng("recipient_seq"));
        Corridor corridor = corridor(String.valueOf(recipient.get("country")));
        String type = "CASH_PICKUP".equals(recipient.get("transfer_type")) ? "CASH_PICKUP" : "BANK";
        String tid = "T" + System.currentTimeMillis() + "-" + (nextTransaction++);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("tid", tid);
        t.put("user_seq", call.user.seq);
        t.put("account", call.user);
        t.put("corridor", corridor);
        t.put("recipient", recipient);
        t.put("method_type", type);
        t.put("amounts", calculate(corridor, 0, 0, call.user));
        t.put("progress_id", "CREATED");
        t.put("create_dt", Backend.now());
        transactions.put(tid, t);
        return transactionView(t);
    }

    /** The Transaction shape (the amount screen's data). */
    private Map<String, Object> transactionView(Map<String, Object> t) {
        Corridor c = (Corridor) t.get("corridor");
        @SuppressWarnings("unchecked") Map<String, Object> amounts = (Map<String, Object>) t.get("amounts");
        @SuppressWarnings("unchecked") Map<String, Object> recipient = (Map<String, Object>) t.get("recipient");
        Map<String, Object> method = method(c, (String) t.get("method_type"));
        return Backend.map("recipient_seq", recipient.get("seq"), "remittance_method_seq", method.get("seq"), "category", 1,
                "sending_amount", amounts.get("sending_amount"), "receiving_amount", amounts.get("receiving_amount"),
                "sending_country", "KR", "receiving_country", c.country, "sending_country_url", amounts.get("sending_country_url"),
                "receiving_country_url", amounts.get("receiving_country_url"), "create_dt", t.get("create_dt"), "purpose", t.get("purpose"),
                "deposit_amount", amounts.get("deposit_amount"), "sending_currency", "KRW", "receiving_currency", c.currency,
                "from_fee", amounts.get("from_fee"), "tid", t.get("tid"), "progress_id", t.get("progress_id"), "recipient", recipient,
                "remittance_method", method,
                "receiving_amount_limit", Backend.map("currency", c.currency, "min", Math.ceil(SEND_MIN / c.rate), "max", Math.floor(SEND_MAX / c.rate),
                        "min_formatted", String.valueOf(Math.ceil(SEND_MIN / c.rate)), "max_formatted", String.valueOf(Math.floor(SEND_MAX / c.rate))),
                "sending_amount_limit", Backend.map("currency", "KRW", "min", SEND_MIN, "max", SEND_MAX, "daily_limit", SEND_MAX,
                        "min_formatted", "10,000", "max_formatted", "5,000,000", "daily_limit_formatted", "5,000,000"),
                "reward_point", Backend.map("point", backend.support.pointBalance(userOf(t)), "min", 0, "max", 10000, "saving_rate", POINT_RATE),
                "prefered_payment_method", t.get("method"), "transfer_time_desc", "remittance.time.minutes",
                "bank_code_list", List.of(Backend.map("code", "081", "name", "KEB Hana Bank"), Backend.map("code", "004", "name", "KB Kookmin Bank")),
                "purpose_list", List.of(Backend.map("code", "FAMILY", "name", "Family support"), Backend.map("code", "LIVING", "name", "Living expenses")),
                "wallet_amount", amounts.getOrDefault("wallet_amount", 0.0), "complex_amount", amounts.getOrDefault("complex_amount", amounts.get("deposit_amount")), "ineditable_receiving_amount", false,
                "bank_account", t.get("bank_account"));
    }

    private static Account userOf(Map<String, Object> t) { return (Account) t.get("account"); }

    /** PUT type calculate: the amount screen; limits min..max inclusive, and krw_max for an unverified account. */
    private Object calculateForTransaction(Call call) {
        Map<String, Object> t = transaction(call.user, call.param("tid"));
        Corridor c = (Corridor) t.get("corridor");
        double sending = call.num("sending_amount");
        double receiving = call.num("receiving_amount");
        Map<String, Object> amounts = calculate(c, sending, receiving, call.user);
        double s = (Double) amounts.get("sending_amount");
        if (s < SEND_MIN || s > SEND_MAX) {
            throw Backend.violation(sending > 0 ? "sending_amount" : "receiving_amount", s < SEND_MIN ? "message.remittance.amount.min" : "message.remittance.amount.max");
        }
        t.put("amounts", amounts);
        t.put("progress_id", "AMOUNT");
        return amounts;
    }

    /** PUT type complex {wallet_amount}: the part paid from the wallet, capped by balance and deposit. */
    private Object complexWallet(Call call) {
        Map<String, Object> t = transaction(call.user, call.param("tid"));
        @SuppressWarnings("unchecked") Map<String, Object> amounts = (Map<String, Object>) t.get("amounts");
        double deposit = (Double) amounts.get("deposit_amount");
        double wallet = call.num("wallet_amount");
        if (wallet < 0 || wallet > backend.wallet.balance(call.user)) throw Backend.violation("wallet_amount", "message.wallet.balance.lack");
        if (wallet > deposit) throw Backend.violation("wallet_amount", "message.wallet.amount.exceeded");
        amounts.put("wallet_amount", wallet);
        amounts.put("complex_amount", deposit - wallet);
        return amounts;
    }

    /**
     * PUT type deposit {method, withdraw_seq, password}. Without a password it chooses the method
     * (WALLET answers whether the wallet covers the wallet part; VIRTUAL_ACCOUNT issues an account
     * to pay into). With the PIN it pays: the wallet part is taken from the wallet and the rest from
     * the auto-debit account, and the transfer is sent.
     */
    private Object deposit(Call call) {
        Account user = call.user;
        Map<String, Object> t = transaction(user, call.param("tid"));
        @SuppressWarnings("unchecked") Map<String, Object> amounts = (Map<String, Object>) t.get("amounts");
        String method = call.str("method");
        double deposit = (Double) amounts.get("deposit_amount");
        double wallet = amounts.get("wallet_amount") == null ? 0 : (Double) amounts.get("wallet_amount");
        if ("WALLET".equals(method) && wallet == 0) wallet = deposit;
        t.put("method", method);
        if (call.str("password") == null) {
            if ("WALLET".equals(method)) {
                Map<String, Object> answer = depositResponse(t, null);
                answer.put("wallet_transferable", wallet <= backend.wallet.balance(user));
                return answer;
            }
            if ("VIRTUAL_ACCOUNT".equals(method)) {
                if (wallet > 0) backend.wallet.debit(user, (long) wallet, "REMITTANCE_OVERSEAS", recipientName(t));
                finish(t, user, "WAITING_DEPOSIT");
                t.put("deposit", Backend.map("amount", (int) (deposit - wallet), "bank_name", "KEB Hana Bank", "account_number", "2770" + (300000 + (Integer) t.get("seq")),
                        "account_name", "COINSHOT", "expire_dt", Backend.later(24L * 3600 * 1000), "recipient_name", recipientName(t)));
            }
            return depositResponse(t, null);
        }
        Backend.checkPin(call, call.str("password"));
        if ("AUTO_DEBIT".equals(method)) {
            // the bank refuses the withdrawal: the app shows openplatform.code.message.<code>
            String failed = backend.wallet.withdrawFromBank(user, call.lng("withdraw_seq"), (long) (deposit - wallet));
            if (failed != null) return depositResponse(t, failed);
        } else if (!"WALLET".equals(method) && !"VIRTUAL_ACCOUNT".equals(method)) {
            throw Backend.violation("method", "message.remittance.method.invalid");
        }
        if (wallet > 0) backend.wallet.debit(user, (long) wallet, "REMITTANCE_OVERSEAS", recipientName(t));
        double sending = (Double) amounts.get("sending_amount");
        user.spentToday += sending;
        user.spentThisYear += sending;
        finish(t, user, "VIRTUAL_ACCOUNT".equals(method) ? "WAITING_DEPOSIT" : "COMPLETE");
        backend.support.addPoints(user, (int) (sending * POINT_RATE), "REMITTANCE");
        return depositResponse(t, null);
    }

    private void finish(Map<String, Object> t, Account user, String progress) {
        if (t.get("seq") == null) t.put("seq", nextTransaction++);
        t.put("cs_id", "CS" + t.get("seq"));
        t.put("progress_id", progress);
        t.put("expire_dt", Backend.later(24L * 3600 * 1000));
    }

    private static String recipientName(Map<String, Object> t) {
        @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) t.get("recipient");
        return String.valueOf(r.get("name"));
    }

    private Map<String, Object> depositResponse(Map<String, Object> t, String withdrawResult) {
        Corridor c = (Corridor) t.get("corridor");
        @SuppressWarnings("unchecked") Map<String, Object> amounts = (Map<String, Object>) t.get("amounts");
        @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) t.get("recipient");
        return Backend.map("seq", t.get("seq"), "recipient_seq", r.get("seq"), "cs_id", t.get("cs_id"),
                "sending_amount", amounts.get("sending_amount"), "receiving_amount", amounts.get("receiving_amount"),
                "sending_country", "KR", "receiving_country", c.country, "create_dt", t.get("create_dt"), "expire_dt", t.get("expire_dt"),
                "recipient_name", r.get("name"), "deposit_amount", amounts.get("deposit_amount"), "sending_currency", "KRW",
                "receiving_currency", c.currency, "coinshot_fee", amounts.get("from_fee"), "from_fee", amounts.get("from_fee"),
                "tid", t.get("tid"), "progress_id", t.get("progress_id"), "fee_included", false, "withdraw_result", withdrawResult,
                "wallet_amount", amounts.getOrDefault("wallet_amount", 0.0), "complex_amount", amounts.getOrDefault("complex_amount", amounts.get("deposit_amount")));
    }

    /** GET transactions/{x}: a tid gives the Transaction; a number gives the InternationalHistory of a sent transfer. */
    private Object transactionOrHistory(Call call) {
        String key = call.param("tid");
        if (!key.matches("[0-9]+")) return transactionView(transaction(call.user, key));
        return history(transactionBySeq(call.user, Integer.parseInt(key)));
    }

    private Map<String, Object> history(Map<String, Object> t) {
        Corridor c = (Corridor) t.get("corridor");
        @SuppressWarnings("unchecked") Map<String, Object> amounts = (Map<String, Object>) t.get("amounts");
        @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) t.get("recipient");
        double fee = (Double) amounts.get("from_fee");
        return Backend.map("seq", t.get("seq"), "recipient_seq", r.get("seq"), "cs_id", t.get("cs_id"), "category", 1,
                "sending_amount", amounts.get("sending_amount"), "receiving_amount", amounts.get("receiving_amount"),
                "sending_country", "KR", "receiving_country", c.country, "create_dt", t.get("create_dt"), "expire_dt", t.get("expire_dt"),
                "purpose", t.get("purpose") == null ? "" : t.get("purpose"), "deposit_amount", amounts.get("deposit_amount"),
                "sending_currency", "KRW", "receiving_currency", c.currency, "from_fee", (int) fee, "from_fee_origin", (int) fee,
                "from_fee_discount", 0, "tid", t.get("tid"), "remittance_method", t.get("method_type"), "progress_id", t.get("progress_id"),
                "fee_included", false, "deposit", t.get("deposit"),
                "payment", Backend.map("method", t.get("method"), "amount", amounts.get("deposit_amount"), "currency", "KRW", "deposit_dt", t.get("create_dt")),
                "tracking_number_list", List.of(), "recipient_name", r.get("name"), "change_name_available", true,
                "phone", r.get("phone"), "exist_refund_request", t.containsKey("refund"), "exist_beneficiery_request", t.containsKey("beneficiary_request"),
                "western_union_transfer", false,
                "transfer_type", t.get("method_type"), "country", c.country, "bank_name", r.get("bank_name"), "account_number", r.get("account_number"),
                "invoice", invoice(t, r, c, amounts));
    }

    /** The transfer's invoice (InternationalHistory.Invoice): the recipient's fields as the app sent them, the amount paid out and the sender. */
    private Map<String, Object> invoice(Map<String, Object> t, Map<String, Object> r, Corridor c, Map<String, Object> amounts) {
        Map<String, Object> invoice = new LinkedHashMap<>(r);
        Account sender = backend.accounts.bySeq((Integer) t.get("user_seq"));
        invoice.putAll(Backend.map("seq", t.get("seq"), "amount", amounts.get("receiving_amount"), "currency", c.currency, "country", c.country,
                "sender_first_name", sender.firstName, "sender_last_name", sender.lastName, "sender_country", "KR", "sender_email", sender.email,
                "sender_phone", sender.phone, "sender_birthdate", sender.birthDate, "created_at", t.get("create_dt"),
                "reason_for_transfer", t.get("purpose") == null ? "" : t.get("purpose"), "transfer_type_enum", r.get("transfer_type")));
        return invoice;
    }

    private List<Object> historyList(Account user, boolean paynet) {
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(transactions.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> t = all.get(i);
            if (!t.get("user_seq").equals(user.seq) || t.get("seq") == null) continue;
            @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) t.get("recipient");
            if (paynet != "KUPAY".equals(r.get("transfer_type"))) continue;
            list.add(history(t));
        }
        return list;
    }

    /** PUT transactions/{seq} with a Name: the recipient's name is changed on a sent transfer. */
    private Object changeName(Call call) {
        Map<String, Object> t = transactionBySeq(call.user, Integer.parseInt(call.param("tid")));
        String first = call.str("first_name");
        String last = call.str("last_name");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) throw Backend.violation("first_name", "message.validation.recipient.name");
        @SuppressWarnings("unchecked") Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) t.get("recipient"));
        r.put("first_name", first);
        r.put("last_name", last);
        r.put("middle_name", call.str("middle_name"));
        r.put("name", (first + " " + last).trim());
        t.put("recipient", r);
        return history(t);
    }

    /** DELETE transactions/{seq}: a transfer still waiting for its deposit is cancelled; the wallet part comes back. */
    private Object cancel(Call call) {
        Map<String, Object> t = transactionBySeq(call.user, Integer.parseInt(call.param("tid")));
        if (!"WAITING_DEPOSIT".equals(t.get("progress_id"))) throw Backend.violation("transaction", "message.remittance.cancel.unavailable");
        @SuppressWarnings("unchecked") Map<String, Object> amounts = (Map<String, Object>) t.get("amounts");
        if (amounts.get("wallet_amount") != null && (Double) amounts.get("wallet_amount") > 0) {
            backend.wallet.credit(call.user, ((Double) amounts.get("wallet_amount")).longValue(), "REMITTANCE_OVERSEAS", "CANCEL");
        }
        t.put("progress_id", "CANCELED");
        return depositResponse(t, null);
    }

    /** What the user asked after sending transfer seq: "aml" (the AML form) or "refund"; null when not asked. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> afterSale(Account user, int seq, String request) {
        synchronized (backend) {
            return (Map<String, Object>) transactionBySeq(user, seq).get(request);
        }
    }

    /** The user paid the transfer's virtual account: it is sent. */
    public void payDeposit(Account user, int seq) {
        synchronized (backend) {
            transactionBySeq(user, seq).put("progress_id", "COMPLETE");
        }
    }
}
