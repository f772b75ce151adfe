// Stand-in for the backend's wallet: user/wallet (balance, auto-charge, history, charge by auto-debit/virtual account/cash, refund, cancel) and the auto-debit accounts of user/withdraw.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Backend.Call;
import standin.BackendAccounts.Account;

public final class BackendWallet {
    /** Smallest charge or refund, in KRW. */
    public static final long MIN = 10000;
    /** Largest balance of an account with no verified bank account, and of a verified one. */
    public static final long MAX_UNVERIFIED = 1000000;
    public static final long MAX_VERIFIED = 2000000;
    /** Cash top-up limits per transaction / day and the fee, by method (CVS, ATM). */
    public static final long CASH_MAX = 500000;
    public static final long CASH_DAILY_MAX = 1000000;
    public static final long CVS_FEE = 1000;
    public static final long ATM_FEE = 500;

    /** One user's wallet. */
    public static final class Wallet {
        public long balance;
        public boolean autoCharge;
        public Long autoChargeAccount;
        public final List<Map<String, Object>> history = new ArrayList<>();
        public final List<Map<String, Object>> autoDebits = new ArrayList<>();
        /** A virtual-account charge waiting for the user's bank transfer. */
        public Map<String, Object> pendingVirtual;
        /** A cash code waiting to be paid at a store or ATM. */
        public Map<String, Object> pendingCash;
        public long cashToday;
    }

    private final Backend backend;
    private final Map<Integer, Wallet> wallets = new LinkedHashMap<>();
    /** What each auto-debit account holds at its bank (by account seq); 10,000,000 unless set. */
    private final Map<Long, Long> bankBalances = new LinkedHashMap<>();
    public static final long DEFAULT_BANK_BALANCE = 10000000;
    private long nextSeq = 1;

    BackendWallet(Backend backend) {
        this.backend = backend;
        backend.authed("GET", "user/wallet", call -> info(call.user));
        backend.authed("PUT", "user/wallet", "auto_charge_active", call -> {
            wallet(call.user).autoCharge = call.bool("auto_withdraw");
            return info(call.user);
        });
        backend.authed("PUT", "user/wallet", "auto_charge_account", call -> {
            autoDebit(call.user, call.lng("withdraw_seq"));
            wallet(call.user).autoChargeAccount = call.lng("withdraw_seq");
            return info(call.user);
        });
        backend.authed("GET", "user/wallet/histories", this::history);
        backend.authed("GET", "user/wallet/histories/methods", call -> new ArrayList<>(List.of("ALL", "CHARGE", "AUTO_CHARGE", "CHARGE_CASH", "REFUND",
                "REMITTANCE_OVERSEAS", "REMITTANCE_DOMESTIC", "REMITTANCE_WALLET", "STORE", "MVNO")));
        backend.authed("GET", "user/wallet/histories/{seq}", this::historyDetail);
        backend.authed("POST", "user/wallet/histories", "charge", this::charge);
        backend.authed("POST", "user/wallet/histories", "refund", this::refund);
        backend.authed("POST", "user/wallet/histories", "refundable", call -> {
            long usable = wallet(call.user).balance;
            return Backend.map("success", usable >= MIN, "code", usable >= MIN ? "OK" : "message.wallet.refund.unavailable",
                    "message", usable >= MIN ? null : "message.wallet.refund.unavailable", "data", String.valueOf(usable));
        });
        backend.authed("POST", "user/wallet/histories/cancel", call -> {
            Wallet wallet = wallet(call.user);
            if (wallet.pendingVirtual == null) throw Backend.violation("charge", "message.wallet.charge.notFound");
            cancelVirtual(wallet);
            return Backend.empty();
        });
        backend.authed("GET", "user/wallet/charge", call -> chargeInfo(call.user));
        backend.authed("DELETE", "user/wallet/charge", call -> {
            cancelVirtual(wallet(call.user));
            return chargeInfo(call.user);
        });
        backend.authed("GET", "user/wallet/charge/cash", call -> cashInfo(call.user));
        backend.authed("POST", "user/wallet/charge/cash/calculate", call -> {
            String method = call.str("method") == null ? "CVS" : call.str("method");
            long amount = call.lng("amount");
            checkCashAmount(call.user, amount);
            long fee = "ATM".equals(method) ? ATM_FEE : CVS_FEE;
            return Backend.map("amount", amount, "fee", fee, "wallet_load", amount - fee, "method", method);
        });
        backend.authed("POST", "user/wallet/charge/cash", this::cashCode);
        backend.authed("GET", "user/wallet/charge/cash/{barcode}", call -> {
            Map<String, Object> cash = wallet(call.user).pendingCash;
            if (cash == null || !call.param("barcode").equals(cash.get("barcode"))) throw Backend.notFound("barcode");
            Backend.Raw image = new Backend.Raw(200, "BARCODE " + cash.get("barcode"));
            image.headers.put("Content-Type", "image/jpeg");
            return image;
        });
        backend.authed("PUT", "user/wallet/charge/cash/{barcode}", call -> {
            Wallet wallet = wallet(call.user);
            Map<String, Object> cash = wallet.pendingCash;
            if (cash == null || !call.param("barcode").equals(cash.get("barcode"))) throw Backend.notFound("barcode");
            wallet.pendingCash = null;
            wallet.cashToday -= (Long) cash.get("amount");
            return cash;
        });

        backend.authed("GET", "user/withdraw", call -> wallet(call.user).autoDebits);
        backend.authed("GET", "user/withdraw/formats", call -> Backend.map("languages", List.of(Backend.map("code", "en", "name", "English")),
                "verified_account_list", call.user.verifiedAccounts));
        backend.authed("POST", "user/withdraw", call -> Backend.map("verified_account_list", call.user.verifiedAccounts, "redirect", "https://service.example/ars"));
        backend.authed("POST", "user/withdraw/renew", call -> Backend.map("verified_account_list", call.user.verifiedAccounts, "redirect", "https://service.example/ars/renew"));
        backend.authed("GET", "account", call -> wallet(call.user).autoDebits);
        backend.authed("GET", "account/webview", call -> Backend.map("url", "https://service.example/account/register"));
        backend.authed("POST", "account/cancel", call -> {
            wallet(call.user).autoDebits.removeIf(a -> String.valueOf(a.get("account_number")).equals(call.str("account_number")));
            return true;
        });
    }

    // ---- for the other features and the tests ----

    Wallet wallet(Account user) { return wallets.computeIfAbsent(user.seq, seq -> new Wallet()); }

    public long balance(Account user) { synchronized (backend) { return wallet(user).balance; } }

    /** Takes amount from the wallet for a payment (a violation when the balance lacks it). */
    void debit(Account user, long amount, String method, String content) {
        synchronized (backend) {
            Wallet wallet = wallet(user);
            if (amount <= 0) return;
            if (amount > wallet.balance) throw Backend.violation("wallet_amount", "message.wallet.balance.lack");
            wallet.balance -= amount;
            record(wallet, method, -amount, content, null);
        }
    }

    /** Puts amount into the wallet (a charge, a received transfer, a refund of a payment). */
    public Map<String, Object> credit(Account user, long amount, String method, String content) {
        synchronized (backend) {
            Wallet wallet = wallet(user);
            wallet.balance += amount;
            return record(wallet, method, amount, content, null);
        }
    }

    /** The user transferred money to the pending virtual account: the charge lands in the wallet. */
    public void payVirtualAccount(Account user) {
        synchronized (backend) {
            Wallet wallet = wallet(user);
            Map<String, Object> pending = wallet.pendingVirtual;
            if (pending == null) return;
            wallet.pendingVirtual = null;
            wallet.history.removeIf(h -> h.get("seq").equals(pending.get("history_seq")));
            credit(user, (Long) pending.get("amount"), "CHARGE", "VIRTUAL_ACCOUNT");
        }
    }

    /** The user paid the pending cash code at the store or ATM: amount less fee lands in the wallet. */
    public void payCash(Account user) {
        synchronized (backend) {
            Wallet wallet = wallet(user);
            Map<String, Object> cash = wallet.pendingCash;
            if (cash == null) return;
            wallet.pendingCash = null;
            credit(user, (Long) cash.get("wallet_load"), "CHARGE_CASH", (String) cash.get("method")).put("fee", (Long) cash.get("amount") - (Long) cash.get("wallet_load"));
        }
    }

    /** Registers an auto-debit (withdrawal) account; issueDate "yyyy-MM-dd" (an account can pay 3 days after). */
    public Map<String, Object> addAutoDebit(Account user, String bankCode, String bankName, String number, String issueDate) {
        synchronized (backend) {
            Wallet wallet = wallet(user);
            Map<String, Object> account = Backend.map("seq", nextSeq++, "verification_seq", wallet.autoDebits.size() + 1,
                    "alias", bankName, "bank_name", bankName, "bank_code", bankCode, "account_number", number, "status", "AVAILABLE", "status_code", "AVAILABLE",
                    "expire_date", "2099-12-31", "issue_date", issueDate);
            wallet.autoDebits.add(account);
            return account;
        }
    }

    Map<String, Object> addAutoDebit(Account user, String bankCode, String bankName, String number) {
        synchronized (backend) {
            return addAutoDebit(user, bankCode, bankName, number, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000)));
        }
    }

    /** Sets what an auto-debit account holds at its bank (a withdrawal above it fails with openplatform code A0002). */
    public void setBankBalance(long accountSeq, long amount) { synchronized (backend) { bankBalances.put(accountSeq, amount); } }

    /** Withdraws from the user's auto-debit account at its bank: null when done, else the open-platform result code. */
    String withdrawFromBank(Account user, long accountSeq, long amount) {
        autoDebit(user, accountSeq);
        long held = bankBalances.getOrDefault(accountSeq, DEFAULT_BANK_BALANCE);
        if (amount > held) return "A0002";
        bankBalances.put(accountSeq, held - amount);
        return null;
    }

    /** withdrawFromBank, refused with the open-platform code's violation when the bank declines. */
    void withdrawFromBankOrRefuse(Account user, long accountSeq, long amount) {
        String failed = withdrawFromBank(user, accountSeq, amount);
        if (failed != null) throw Backend.violation("withdraw", "openplatform.code." + failed, "openplatform.code.message." + failed);
    }

    /** The user's auto-debit account by seq (a violation "autodebit" when there is none). */
    Map<String, Object> autoDebit(Account user, long seq) {
        for (Map<String, Object> account : wallet(user).autoDebits) if (((Number) account.get("seq")).longValue() == seq) return account;
        throw Backend.violation("autodebit", "message.autodebit.notFound");
    }

    long max(Account user) { return user.verifiedAccounts.isEmpty() ? MAX_UNVERIFIED : MAX_VERIFIED; }

    // ---- answers ----

    Map<String, Object> info(Account user) {
        Wallet wallet = wallet(user);
        Map<String, Object> va = wallet.pendingVirtual;
        Map<String, Object> autoAccount = null;
        for (Map<String, Object> a : wallet.autoDebits) if (wallet.autoChargeAccount != null && ((Number) a.get("seq")).longValue() == wallet.autoChargeAccount) autoAccount = a;
        return Backend.map("seq", (long) user.seq, "uid", "W" + user.seq, "phone", user.phone, "balance", wallet.balance,
                "usable_amount", wallet.balance, "payback", 0L, "created_at", Backend.now(), "updated_at", Backend.now(),
                "auto_withdraw", wallet.autoCharge,
                "auto_withdraw_account_num", autoAccount == null ? null : autoAccount.get("account_number"),
                "auto_withdraw_bank", autoAccount == null ? null : autoAccount.get("bank_name"),
                "agreement", true, "wallet_account_num", "5550" + (100000 + user.seq), "virtual_account", "5550" + (100000 + user.seq),
                "min", MIN, "max", max(user),
                "va_number", va == null ? null : va.get("account_number"), "va_amount", va == null ? null : va.get("amount"),
                "va_holder_name", va == null ? null : va.get("account_name"), "va_bank_name", va == null ? null : "KEB Hana Bank",
                "bank_name", "KEB Hana Bank", "expire_dt", va == null ? null : va.get("expire"),
                "wait_balance", va == null ? 0L : va.get("amount"), "verify", !user.verifiedAccounts.isEmpty());
    }

    private Object history(Call call) {
        String method = call.query("method");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> all = wallet(call.user).history;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (method == null || method.isEmpty() || "ALL".equals(method) || method.equals(all.get(i).get("method"))) rows.add(all.get(i));
        }
        return Backend.page(rows, call.queryInt("page", 1));
    }

    private Object historyDetail(Call call) {
        for (Map<String, Object> row : wallet(call.user).history) {
            if (String.valueOf(row.get("seq")).equals(call.param("seq"))) {
                long amount = (Long) row.get("amount");
                long fee = row.containsKey("fee") ? (Long) row.get("fee") : 0L;
                return Backend.map("seq", row.get("seq"), "amount", amount + fee, "wallet_load", amount, "fee", fee, "method", row.get("method"),
                        "status", row.containsKey("va_number") ? "WAITING" : "COMPLETE", "approve_dt", row.get("created_at"));
            }
        }
        throw Backend.notFound("wallet history " + call.param("seq"));
    }

    /** POST histories type charge: auto-debit (OPENPLATFORM, with the PIN) at once, otherwise a virtual account to pay into. */
    private Object charge(Call call) {
        Account user = call.user;
        Wallet wallet = wallet(user);
        long amount = call.lng("amount");
        if (amount < MIN || amount > max(user) - wallet.balance) throw Backend.violation("amount", "message.wallet.charge.exceeded");
        if ("OPENPLATFORM".equals(call.str("payment_method"))) {
            autoDebit(user, call.lng("withdraw_seq"));
            Backend.checkPin(call, call.str("password"));
            withdrawFromBankOrRefuse(user, call.lng("withdraw_seq"), amount);
            credit(user, amount, "CHARGE", "AUTO_DEBIT");
            return info(user);
        }
        if (wallet.pendingVirtual != null) throw Backend.violation("charge", "message.wallet.charge.pending");
        Map<String, Object> row = record(wallet, "CHARGE", amount, "VIRTUAL_ACCOUNT", "7770" + (200000 + user.seq));
        wallet.pendingVirtual = Backend.map("history_seq", row.get("seq"), "available", true, "issued", true, "welcome_account", "7770" + (200000 + user.seq),
                "bank_code", "081", "account_number", "7770" + (200000 + user.seq), "account_name", "COINSHOT " + user.name().toUpperCase(),
                "amount", amount, "expire", Backend.later(24L * 3600 * 1000), "provider", call.str("payment_method"));
        row.put("expire_dt", wallet.pendingVirtual.get("expire"));
        row.put("va_bank_name", "KEB Hana Bank");
        return info(user);
    }

    private void cancelVirtual(Wallet wallet) {
        if (wallet.pendingVirtual == null) return;
        Object seq = wallet.pendingVirtual.get("history_seq");
        wallet.history.removeIf(h -> h.get("seq").equals(seq));
        wallet.pendingVirtual = null;
    }

    private Object chargeInfo(Account user) {
        Wallet wallet = wallet(user);
        Map<String, Object> virtual = wallet.pendingVirtual != null ? wallet.pendingVirtual
                : Backend.map("available", true, "issued", false);
        return Backend.map("welcome", Backend.map("available", true, "issued", false), "virtual", virtual);
    }

    /** POST histories type refund: min ≤ amount ≤ usable balance, paid out to an auto-debit account. */
    private Object refund(Call call) {
        Account user = call.user;
        Wallet wallet = wallet(user);
        long amount = call.lng("amount");
        autoDebit(user, call.lng("withdraw_seq"));
        if (amount < MIN || amount > wallet.balance) throw Backend.violation("amount", "message.wallet.refund.exceeded");
        debit(user, amount, "REFUND", "REFUND");
        return info(user);
    }

    private Object cashInfo(Account user) {
        Wallet wallet = wallet(user);
        Map<String, Object> cash = wallet.pendingCash;
        return Backend.map("available", !wallet.autoDebits.isEmpty(), "atm", true, "cvs", true,
                "message", wallet.autoDebits.isEmpty() ? "message.wallet.cash.noAutoDebit" : null,
                "cvslimit", Backend.map("method", "CVS", "min", MIN, "max", CASH_MAX, "daily_max", CASH_DAILY_MAX, "fee", CVS_FEE),
                "atmlimit", Backend.map("method", "ATM", "min", MIN, "max", CASH_MAX, "daily_max", CASH_DAILY_MAX, "fee", ATM_FEE),
                "issued", cash != null, "method", cash == null ? null : cash.get("method"), "barcode", cash == null ? null : cash.get("barcode"),
                "expire_dt", cash == null ? null : cash.get("expire_dt"), "amount", cash == null ? null : cash.get("amount"));
    }

    private void checkCashAmount(Account user, long amount) {
        Wallet wallet = wallet(user);
        if (amount < MIN || amount > CASH_MAX) throw Backend.violation("amount", "message.wallet.cash.limit");
        if (wallet.cashToday + amount > CASH_DAILY_MAX) throw Backend.violation("amount", "message.wallet.cash.dailyLimit");
        if (amount > max(user) - wallet.balance) throw Backend.violation("amount", "message.wallet.charge.exceeded");
    }

    private Object cashCode(Call call) {
        Account user = call.user;
        Wallet wallet = wallet(user);
        long amount = call.lng("amount");
        Backend.checkPin(call, call.str("password"));
        checkCashAmount(user, amount);
        String method = "ATM".equalsIgnoreCase(call.str("galaxia_payment_method")) ? "ATM" : "CVS";
        long fee = "ATM".equals(method) ? ATM_FEE : CVS_FEE;
        String barcode = String.format("%016d", 4000000000000000L + nextSeq++ * 7919 + user.seq);
        wallet.pendingCash = Backend.map("barcode", barcode, "expire_dt", Backend.later(24L * 3600 * 1000), "amount", amount,
                "wallet_load", amount - fee, "method", method);
        wallet.cashToday += amount;
        return Backend.map("barcode", barcode, "expire_dt", wallet.pendingCash.get("expire_dt"), "amount", amount);
    }

    private Map<String, Object> record(Wallet wallet, String method, long amount, String content, String vaNumber) {
        Map<String, Object> row = Backend.map("seq", nextSeq++, "user_seq", 0L, "wallet_seq", 0L, "method", method, "amount", amount,
                "balance", wallet.balance, "created_at", Backend.now(), "content", content, "va_number", vaNumber);
        wallet.history.add(row);
        return row;
    }
}
