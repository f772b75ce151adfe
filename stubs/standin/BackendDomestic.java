// Stand-in for the backend's domestic transfer: domestic terms, domestic/transactions (key, amount, source, receiver and holder check, memo, PIN confirm, history), receivers, favourites, and the Korean bank directory it checks holders against.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.Backend.Call;
import standin.BackendAccounts.Account;

/**
 * Imitates the backend's domestic-transfer endpoints by registering authenticated routes on the
 * given Backend and keeping all state in in-memory maps, so it shows nothing about how the real
 * service stores or checks transfers. A transfer is opened by POST with status CREATED and then
 * filled in by PUT: the amount is checked against DAY_LIMIT, a source is set, and the receiver is
 * looked up in the small holders directory, or among user accounts for wallet transfers. PUT
 * confirm then checks the PIN, moves money through backend.wallet and sets the status to COMPLETE.
 * Fees come from a per-user count of completed non-wallet transfers measured against
 * FREE_PER_MONTH, and nothing shown ever resets that count. The PDF route returns only a short
 * fixed text body.
 */
public final class BackendDomestic {
    /** Free domestic transfers a month; after them each bank transfer costs FEE. */
    public static final int FREE_PER_MONTH = 5;
    public static final int FEE = 500;
    public static final long DAY_LIMIT = 2000000;

    static final Map<String, String> BANKS = new LinkedHashMap<>();
    static {
        BANKS.put("004", "KB Kookmin Bank");
        BANKS.put("011", "NH Bank");
        BANKS.put("020", "Woori Bank");
        BANKS.put("081", "KEB Hana Bank");
        BANKS.put("088", "Shinhan Bank");
        BANKS.put("090", "Kakao Bank");
    }

    static String bankName(String code) { return BANKS.getOrDefault(code, "Bank " + code); }

    private final Backend backend;
    /** The bank directory: "bankCode:number" to the holder's name. */
    private final Map<String, String> holders = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> transfers = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> favorites = new LinkedHashMap<>();
    private final Map<Integer, Boolean> agreed = new LinkedHashMap<>();
    private final Map<Integer, Integer> usedFree = new LinkedHashMap<>();
    private long nextSeq = 1;

    BackendDomestic(Backend backend) {
        this.backend = backend;
        addBankAccount("004", "12345678901234", "KIM MINSU");
        addBankAccount("088", "110123456789", "LEE JIEUN");
        addBankAccount("081", "35791012345678", "PARK JUNHO");

        backend.authed("GET", "domestic", call -> {
            checkAgreed(call.user);
            return Backend.empty();
        });
        backend.authed("PUT", "domestic", call -> {
            if (!call.bool("agree_to_terms_of_domestic_transfer")) throw Backend.violation("agree_domestic", "message.domestic.agree.required");
            agreed.put(call.user.seq, true);
            return Backend.empty();
        });
        backend.authed("GET", "domestic/transactions", "free", call -> freeLeft(call.user));
        backend.authed("GET", "domestic/transactions", "account", call -> Backend.page(receivers(call.user), call.queryInt("page", 1)));
        backend.authed("GET", "domestic/transactions", "ACCOUNT", call -> Backend.page(receivers(call.user), call.queryInt("page", 1)));
        backend.authed("GET", "domestic/transactions", call -> Backend.page(history(call.user), call.queryInt("page", 1)));
        backend.authed("POST", "domestic/transactions", this::open);
        backend.authed("GET", "domestic/transactions/{key}", call -> detail(call.user, transfer(call.user, call.param("key"))));
        backend.authed("GET", "domestic/transactions/{key}/pdf", call -> new Backend.Raw(200, "%PDF-1.4 stand-in receipt " + call.param("key")));
        backend.authed("PUT", "domestic/transactions/{key}", "confirm", this::confirm);
        backend.authed("PUT", "domestic/transactions/{key}", this::update);
        backend.authed("POST", "account/inquiry_receive", call -> {
            String number = call.str("account_number") == null ? "" : call.str("account_number").replace("-", "");
            String holder = holder(call.str("code"), number);
            if (holder == null) throw Backend.violation("account_number", "message.domestic.account.notFound");
            return Backend.map("seq", 0, "status", "FOUND", "code", call.str("code"), "bank_name", bankName(call.str("code")), "account_number", number, "holder_name", holder);
        });
        backend.authed("GET", "domestic/favorites", call -> favorites(call.user, call.type()));
        backend.authed("POST", "domestic/favorites", this::addFavorite);
        backend.authed("DELETE", "domestic/favorites/{seq}", call -> {
            favorites.computeIfAbsent(call.user.seq, s -> new ArrayList<>()).removeIf(f -> String.valueOf(f.get("seq")).equals(call.param("seq")));
            return Backend.empty();
        });
    }

    /** Adds an account to the stand-in bank directory (a receiver the holder check finds). */
    public void addBankAccount(String bankCode, String number, String holder) { synchronized (backend) { holders.put(bankCode + ":" + number, holder); } }

    List<Object> bankSpinner() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> bank : BANKS.entrySet()) list.add(Backend.map("code", bank.getKey(), "name", bank.getValue()));
        return list;
    }

    /** The holder of a bank account: the directory, else a verified account of a user. */
    String holder(String bankCode, String number) {
        String holder = holders.get(bankCode + ":" + number);
        if (holder != null) return holder;
        return null;
    }

    private void checkAgreed(Account user) {
        if (!agreed.getOrDefault(user.seq, false)) throw Backend.violation("agree_domestic", "message.domestic.agree.required");
    }

    private int freeLeft(Account user) { return Math.max(0, FREE_PER_MONTH - usedFree.getOrDefault(user.seq, 0)); }

    private Map<String, Object> transfer(Account user, String key) {
        if (key.matches("[0-9]+")) {
            for (Map<String, Object> t : transfers.values()) if (t.get("user_seq").equals((long) user.seq) && String.valueOf(t.get("seq")).equals(key)) return t;
        }
        Map<String, Object> t = transfers.get(key);
        if (t == null || !t.get("user_seq").equals((long) user.seq)) throw Backend.notFound("domestic transaction " + key);
        return t;
    }

    /** The transfer with its source account (withdraw: the auto-debit account, else the wallet) and its receiver (deposit), as the history detail reads it. */
    private Map<String, Object> detail(Account user, Map<String, Object> t) {
        Map<String, Object> d = new LinkedHashMap<>(t);
        long withdrawSeq = ((Number) t.get("withdraw_seq")).longValue();
        Map<String, Object> source = withdrawSeq == 0 || "WALLET".equals(t.get("type_method")) ? Backend.map("bank_code", "WALLET", "bank_name", "Coinshot Wallet",
                "account_number", "5550" + (100000 + user.seq)) : backend.wallet.autoDebit(user, withdrawSeq);
        d.put("withdraw", Backend.map("bank_code", source.get("bank_code"), "bank_name", source.get("bank_name"), "account_number", source.get("account_number")));
        d.put("deposit", Backend.map("bank_code", t.get("bank_code"), "bank_name", t.get("bank_name"), "account_number", t.get("account_number"),
                "account_name", t.get("account_holder_name")));
        return d;
    }

    /** POST: opens a transfer of the given type (ACCOUNT to a bank account, WALLET to another user's wallet). */
    private Object open(Call call) {
        checkAgreed(call.user);
        String type = call.str("type") == null ? "ACCOUNT" : call.str("type").toUpperCase(Locale.ROOT);
        String key = "D" + System.currentTimeMillis() + "-" + nextSeq;
        Map<String, Object> t = new LinkedHashMap<>(Backend.map("seq", nextSeq++, "user_seq", (long) call.user.seq, "type", type, "withdraw_seq", 0L,
                "key", key, "status", "CREATED", "amount", 0, "fee", 0, "deposit_amount", 0, "point_use", 0,
                "create_dt", Backend.now(), "update_dt", Backend.now(), "bank_list", bankSpinner()));
        transfers.put(key, t);
        return t;
    }

    /** PUT: amount, source (withdraw_seq / type_method) or receiver (bank and number, or a wallet number). */
    private Object update(Call call) {
        Account user = call.user;
        Map<String, Object> t = transfer(user, call.param("key"));
        if (!"CREATED".equals(t.get("status"))) throw Backend.violation("status", "message.domestic.alreadyDone");
        if (call.has("alias")) t.put("alias", call.str("alias"));
        if (call.has("amount")) {
            long amount = call.lng("amount");
            if (amount <= 0) throw Backend.violation("amount", "message.domestic.amount.required");
            if (user.domesticSpentToday + amount > DAY_LIMIT) throw Backend.violation("amount", "message.domestic.limit.exceeded");
            t.put("amount", (int) amount);
        }
        if (call.has("type_method")) {
            String source = call.str("type_method").toUpperCase(Locale.ROOT);
            t.put("type_method", source);
            long amount = ((Number) t.get("amount")).longValue();
            if ("WALLET".equals(source) && !backend.wallet.wallet(user).autoCharge && amount + fee(user, t) > backend.wallet.balance(user)) {
                throw Backend.violation("amount", "message.wallet.balance.lack");
            }
        }
        if (call.has("withdraw_seq")) {
            long seq = call.lng("withdraw_seq");
            if (seq != 0) backend.wallet.autoDebit(user, seq);
            t.put("withdraw_seq", seq);
            if (seq != 0 && !t.containsKey("type_method")) t.put("type_method", "ACCOUNT");
        }
        if (call.has("account_number")) {
            String number = call.str("account_number").replace("-", "").replace(" ", "");
            if ("WALLET".equals(t.get("type"))) {
                Account receiver = null;
                for (int seq = 1; seq < 100000 && receiver == null; seq++) {
                    Account a = backend.accounts.bySeq(seq);
                    if (a == null) break;
                    if (a != user && (number.equals(a.phone) || number.equals("5550" + (100000 + a.seq)))) receiver = a;
                }
                if (receiver == null) throw Backend.violation("account_number", "message.domestic.wallet.notFound");
                t.put("receiver", receiver);
                t.put("bank_code", "WALLET");
                t.put("bank_name", "Coinshot Wallet");
                t.put("account_number", number);
                t.put("account_holder_name", receiver.name().toUpperCase(Locale.ROOT));
            } else {
                String bank = call.str("bank_code");
                if (bank == null || bank.isEmpty()) throw Backend.violation("bank_code", "message.domestic.bank.required");
                String holder = holder(bank, number);
                if (holder == null) throw Backend.violation("account_number", "message.domestic.account.notFound");
                t.put("bank_code", bank);
                t.put("bank_name", call.str("bank_name") != null ? call.str("bank_name") : bankName(bank));
                t.put("account_number", number);
                t.put("account_holder_name", holder);
            }
        }
        int fee = fee(user, t);
        t.put("fee", fee);
        t.put("fee_message", fee == 0 ? "domestic.fee.free" : null);
        t.put("deposit_amount", ((Number) t.get("amount")).intValue() + fee);
        t.put("update_dt", Backend.now());
        return t;
    }

    private int fee(Account user, Map<String, Object> t) {
        return "WALLET".equals(t.get("type")) || freeLeft(user) > 0 ? 0 : FEE;
    }

    /** PUT type confirm {password}: checks the PIN and moves the money. */
    private Object confirm(Call call) {
        Account user = call.user;
        Map<String, Object> t = transfer(user, call.param("key"));
        if (!"CREATED".equals(t.get("status"))) throw Backend.violation("status", "message.domestic.alreadyDone");
        if (t.get("account_number") == null) throw Backend.violation("account_number", "message.domestic.receiver.required");
        long amount = ((Number) t.get("amount")).longValue();
        if (amount <= 0) throw Backend.violation("amount", "message.domestic.amount.required");
        Backend.checkPin(call, call.str("password"));
        long total = amount + fee(user, t);
        String content = (String) t.get("account_holder_name");
        if ("WALLET".equals(t.get("type_method")) || !t.containsKey("type_method") && ((Number) t.get("withdraw_seq")).longValue() == 0) {
            BackendWallet.Wallet wallet = backend.wallet.wallet(user);
            if (total > wallet.balance && wallet.autoCharge && wallet.autoChargeAccount != null) {
                backend.wallet.credit(user, total - wallet.balance, "AUTO_CHARGE", "AUTO_DEBIT");
            }
            backend.wallet.debit(user, total, "WALLET".equals(t.get("type")) ? "REMITTANCE_WALLET" : "REMITTANCE_DOMESTIC", content);
        } else {
            backend.wallet.withdrawFromBankOrRefuse(user, ((Number) t.get("withdraw_seq")).longValue(), total);
        }
        if (t.get("receiver") instanceof Account) {
            backend.wallet.credit((Account) t.get("receiver"), amount, "REMITTANCE_WALLET", user.name().toUpperCase(Locale.ROOT));
        }
        if (!"WALLET".equals(t.get("type"))) usedFree.merge(user.seq, 1, Integer::sum);
        user.domesticSpentToday += amount;
        t.put("status", "COMPLETE");
        t.put("update_dt", Backend.now());
        return t;
    }

    private List<Map<String, Object>> history(Account user) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(transfers.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).get("user_seq").equals((long) user.seq) && "COMPLETE".equals(all.get(i).get("status"))) list.add(all.get(i));
        }
        return list;
    }

    /** Recent receivers (bank accounts sent to), newest first, each once. */
    private List<Object> receivers(Account user) {
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> t : history(user)) {
            String id = t.get("bank_code") + ":" + t.get("account_number");
            if (seen.contains(id)) continue;
            seen.add(id);
            list.add(Backend.map("seq", t.get("seq"), "bank_code", t.get("bank_code"), "bank_name", t.get("bank_name"),
                    "account_number", t.get("account_number"), "account_holder_name", t.get("account_holder_name")));
        }
        return list;
    }

    private List<Map<String, Object>> favorites(Account user, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : favorites.computeIfAbsent(user.seq, s -> new ArrayList<>())) {
            if (type == null || type.equalsIgnoreCase(String.valueOf(f.get("type")))) list.add(f);
        }
        return list;
    }

    private Object addFavorite(Call call) {
        String type = (call.str("type") != null ? call.str("type") : call.type()).toUpperCase(Locale.ROOT);
        String number = call.str("account_number");
        if (number == null || number.isEmpty()) throw Backend.violation("account_number", "message.domestic.receiver.required");
        for (Map<String, Object> f : favorites(call.user, type)) {
            if (number.equals(f.get("account_number")) && String.valueOf(call.str("bank_code")).equals(String.valueOf(f.get("bank_code")))) return f;
        }
        Map<String, Object> f = Backend.map("seq", nextSeq++, "user_seq", (long) call.user.seq, "type", type, "alias", call.str("alias"),
                "bank_code", call.str("bank_code"), "bank_name", call.str("bank_name"), "account_number", number,
                "account_holder_name", call.str("account_holder_name"), "withdraw_seq", call.has("withdraw_seq") ? call.lng("withdraw_seq") : null);
        favorites.computeIfAbsent(call.user.seq, s -> new ArrayList<>()).add(f);
        return f;
    }
}
