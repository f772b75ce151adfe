// Stand-in for the backend's accounts: oauth/token (all grants), sign-up, GET/PUT user (status, profile, verification, limits), phone/e-mail/password, PIN, face, recheck.
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Backend.Call;

public final class BackendAccounts {
    /** How long an access token lives, in seconds (sent as expires_in; the token is refused after it). */
    public int expiresIn = 3600;

    /**
     * Whether a face image given at login matches the registered one (registered, given). The
     * stand-in has no face recognition: any non-empty image matches unless a test sets another rule.
     */
    public java.util.function.BiPredicate<String, String> faceMatches = (registered, given) -> !given.isEmpty();

    /** One user of the backend, with what the app has sent about it. */
    public static final class Account {
        public final int seq;
        public String email;
        public String password;
        public String idNumber;
        public String idType;
        public String provider;
        public String firstName = "";
        public String lastName = "";
        public String middleName;
        public String gender;
        public String birthDate;
        public String nationality;
        public String favCountry = "PH";
        public String phone;
        public String language = "en";
        public String fcmToken;
        /** The invite code given at sign-up (whose invitee this account is). */
        public String invitedBy;
        /** Sign-up step the app routes by (RegisterCheck): 1 personal info, 2 ID, 3 selfie, 4 done. */
        public int step = 1;
        /** "awaiting_identification_email", "awaiting_approval", or null when nothing is pending. */
        public String signupStatus;
        public boolean coinshotTerms = true;
        public boolean faceLoginGuide;
        public String pin;
        /** How a forgotten PIN is reset: SELFIE (upload), PROGRESSING (upload awaiting review) or ARS. */
        public String pinResetMethod = "SELFIE";
        public String faceImage;
        public boolean allowMvno = true;
        /** Whether the home shows this account the VIP dialog. */
        public boolean vip;
        /** The drawer's admin web buttons (code ADMIN/ADMIN2, name) this account sees. */
        public final List<Map<String, Object>> adminButtons = new ArrayList<>();
        public boolean idcardUploaded;
        public boolean selfieUploaded;
        public String recheckStatus;
        public final String inviteCode;
        public final List<Map<String, Object>> verifiedAccounts = new ArrayList<>();
        /** The pending 1-won verification: seq, bank, number and the code in the deposit memo. */
        public Map<String, Object> verification;
        public String verificationCode;
        public double spentToday;
        public double spentThisYear;
        public double domesticSpentToday;

        Account(int seq) {
            this.seq = seq;
            this.inviteCode = "CS" + (1000 + seq);
        }

        public String name() { return (firstName + " " + lastName).trim(); }
    }

    private final Backend backend;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> accessTokens = new LinkedHashMap<>();
    private final Map<String, Long> accessExpiry = new LinkedHashMap<>();
    private final Map<String, Account> refreshTokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private int nextSeq = 1;
    private int nextVerification = 1;
    private int smsCounter = 0;

    BackendAccounts(Backend backend) {
        this.backend = backend;
        backend.open("POST", "oauth/token", this::token);
        backend.open("DELETE", "token/revoke", this::revoke);
        backend.open("POST", "signup/email", this::signUpWithEmail);
        backend.open("POST", "signup/idcard", this::signUpWithIdcard);
        backend.open("GET", "signup/idcard", call -> List.of(
                Backend.map("code", "ALIEN", "name", "Alien registration card", "url", ""),
                Backend.map("code", "PASSPORT", "name", "Passport", "url", "")));
        backend.open("POST", "support/findAccount", this::findAccount);
        backend.open("POST", "user/email/password", this::emailResetPassword);

        // RegisterCheck.checkPinReset routes by SELFIE / PROGRESSING / ARS
        backend.authed("GET", "user", "pin_reset_check", call -> Backend.map("code", call.user.pinResetMethod, "name", call.user.pinResetMethod));
        backend.authed("GET", "user", "account_verification", call -> verification(call.user));
        backend.authed("GET", "user", "account_list", call -> call.user.verifiedAccounts);
        backend.authed("GET", "user", "limit", call -> limit(call.user));
        backend.authed("GET", "user", call -> profile(call.user));
        backend.authed("PUT", "user", "signup", this::putSignupInfo);
        backend.authed("PUT", "user", "idcard", this::putIdInfo);
        backend.authed("PUT", "user", "account_verification", this::putAccountVerifyCode);
        backend.authed("PUT", "user", "autodebit_verification", this::putAccountVerifyCode);
        backend.authed("PUT", "user", this::putUser);
        backend.authed("POST", "user", "pin_reset", call -> {
            call.user.pin = null;
            call.user.pinResetMethod = "PROGRESSING";
            return true;
        });
        backend.authed("GET", "user/formats", call -> {
            // the registration form's fields, named as RegisterFirstPresenterImpl matches them; e-mail only for an account without one
            List<Object> fields = new ArrayList<>();
            for (String name : new String[] {"lastName", "firstName", "middleName", "gender", "birthDate", "phone", "favCountry", "inviteCode", "email"}) {
                if (!"email".equals(name) || call.user.email == null) fields.add(Backend.map("name", name, "type", "text", "required", !"middleName".equals(name) && !"inviteCode".equals(name)));
            }
            return fields;
        });
        backend.authed("POST", "user/phone", this::sendSmsCode);
        backend.authed("PUT", "user/phone", this::checkSmsCode);
        backend.authed("PUT", "user/password", this::changePassword);
        backend.authed("GET", "user/email/identification", call -> {
            call.user.signupStatus = "awaiting_identification_email";
            return Backend.map("sent", true, "email", call.user.email);
        });
        backend.authed("POST", "user/upload/step1", call -> upload(call, "idcard"));
        backend.authed("POST", "user/upload/idcard", call -> upload(call, "idcard"));
        backend.authed("POST", "user/upload/step2", call -> upload(call, "selfie"));
        backend.authed("DELETE", "user/verification", call -> {
            call.user.verification = null;
            call.user.verificationCode = null;
            return true;
        });

        backend.authed("GET", "user/withdraw", "wallet_pin", call -> call.user.pin != null);
        backend.authed("PUT", "user/withdraw", this::setPin);
        backend.authed("DELETE", "user/withdraw", call -> {
            call.user.pin = null;
            return Backend.empty();
        });

        backend.authed("GET", "user/face", call -> faceInfo(call.user));
        backend.authed("POST", "user/face", "password", this::checkFacePassword);
        backend.authed("POST", "user/face", call -> {
            if (!call.has("image") || call.str("image").isEmpty()) throw Backend.violation("image", "face.message.noImage");
            call.user.faceImage = call.str("image");
            return faceInfo(call.user);
        });
        backend.authed("POST", "user/face/verify", call -> {
            if (call.user.faceImage == null || !call.user.faceImage.equals(call.str("image"))) throw Backend.violation("image", "face.message.notMatched");
            return Backend.empty();
        });
        backend.authed("DELETE", "user/face", call -> {
            call.user.faceImage = null;
            return Backend.empty();
        });

        backend.authed("GET", "recheck", call -> recheck(call.user));
        backend.authed("PUT", "recheck", call -> {
            if (call.user.recheckStatus == null) call.user.recheckStatus = "IDCARD";
            return true;
        });
        backend.authed("POST", "recheck/idcard", call -> {
            if (call.fileCount() == 0) throw Backend.violation("file", "message.upload.noFile");
            call.user.recheckStatus = "SELFIE";
            return true;
        });
        backend.authed("PUT", "recheck/phone", call -> {
            call.user.phone = call.str("phone");
            return recheck(call.user);
        });
        backend.authed("POST", "recheck/selfie", call -> {
            if (call.fileCount() == 0) throw Backend.violation("file", "message.upload.noFile");
            call.user.recheckStatus = "UPLOADED";
            return true;
        });
        backend.authed("PUT", "recheck/step2", call -> {
            call.user.idType = call.str("type");
            call.user.recheckStatus = "UPLOADED";
            return recheck(call.user);
        });
        backend.authed("POST", "user/webview", call -> Backend.map("seq", 1, "user_seq", call.user.seq, "create_dt", Backend.now(),
                "access_token", issueWebToken(call.user), "redirect_url", "https://service.example/admin/" + call.str("type")));
    }

    // ---- accounts the tests and the start command use ----

    /** Adds a signed-up, approved account (sign-up finished, step 4) and returns it. */
    public Account addUser(String email, String password, String firstName, String lastName) {
        synchronized (backend) {
            Account account = create();
            account.email = email;
            account.password = password;
            account.firstName = firstName;
            account.lastName = lastName;
            account.step = 4;
            account.signupStatus = null;
            account.phone = "01012345678";
            account.birthDate = "1990-01-01";
            account.gender = "M";
            account.nationality = "PH";
            return account;
        }
    }

    public Account byEmail(String email) {
        synchronized (backend) {
            for (Account account : accounts) if (email != null && email.equalsIgnoreCase(account.email)) return account;
            return null;
        }
    }

    /** The e-mail link was followed: the account leaves "awaiting_identification_email". */
    public void confirmEmail(String email) {
        synchronized (backend) {
            Account account = byEmail(email);
            if (account != null && "awaiting_identification_email".equals(account.signupStatus)) account.signupStatus = null;
        }
    }

    /** The staff approved the identity documents: sign-up ends (step 4). */
    public void approve(String email) {
        synchronized (backend) {
            Account account = byEmail(email);
            if (account != null) {
                account.signupStatus = null;
                account.step = 4;
            }
        }
    }

    /** The last SMS code sent to the phone (as the user would read it). */
    public String smsCodeFor(String phone) { synchronized (backend) { return smsCodes.get(phone); } }

    /** The code printed in the 1-won deposit's memo for the account's pending verification. */
    public String depositCodeFor(String email) {
        synchronized (backend) {
            Account account = byEmail(email);
            return account == null ? null : account.verificationCode;
        }
    }

    /** Makes every access token of the account invalid (as if expired on the server). */
    public void expireAccessTokens(String email) { synchronized (backend) { accessTokens.values().removeIf(a -> a == byEmail(email)); } }

    /** Makes every refresh token of the account invalid, so a refresh is refused. */
    public void revokeRefreshTokens(String email) { synchronized (backend) { refreshTokens.values().removeIf(a -> a == byEmail(email)); } }

    public Account bySeq(int seq) {
        synchronized (backend) {
            for (Account account : accounts) if (account.seq == seq) return account;
            return null;
        }
    }

    /** The account of a valid access token: known, and not older than its expires_in. */
    Account byAccessToken(String token) {
        synchronized (backend) {
            Long expiry = accessExpiry.get(token);
            if (expiry != null && System.currentTimeMillis() >= expiry) {
                accessTokens.remove(token);
                accessExpiry.remove(token);
            }
            return accessTokens.get(token);
        }
    }

    private Account create() {
        Account account = new Account(nextSeq++);
        accounts.add(account);
        return account;
    }

    // ---- oauth/token ----

    private Object token(Call call) {
        String grant = call.form("grant_type");
        Account account;
        if ("refresh_token".equals(grant)) {
            account = refreshTokens.remove(call.form("refresh_token"));
            if (account == null) throw new Backend.Failure(400, Backend.error("invalid_grant", "Invalid refresh token: " + call.form("refresh_token")));
            return issue(account);
        }
        if ("email".equals(grant) || ("password".equals(grant) && call.form("username") != null)) {
            account = byEmail(call.form("username"));
            checkPassword(account, call.form("password"));
        } else if ("idcard_password".equals(grant) || call.form("birth_date") != null) {
            account = byIdNumber(call.form("id_number"));
            if (account == null || call.form("birth_date") == null || !eq(account.birthDate, call.form("birth_date").replace('/', '-')) || !eqIgnoreCase(account.lastName, call.form("last_name"))
                    || !eqIgnoreCase(account.firstName, call.form("first_name"))) {
                throw new Backend.Failure(400, Backend.error("invalid_grant", "login.message.notFound"));
            }
            // the ID check passed: the code for the phone step (FindPwdPhoneActivity) goes to the account's phone
            if (account.phone != null) sendCode(account.phone);
        } else if ("idcard".equals(grant)) {
            account = byIdNumber(call.form("id_number"));
            checkPassword(account, call.form("password"));
        } else if ("firebase".equals(grant) || "facebook".equals(grant)) {
            account = socialAccount(call.form("provider") == null ? "facebook" : call.form("provider"), call.form("open_token"));
        } else if ("face".equals(grant) || call.form("image") != null) {
            // FaceLoginPresenterImpl reads a violation; the account is named by username
            account = byEmail(call.form("username"));
            if (account == null) account = byIdNumber(call.form("username"));
            if (account == null || account.faceImage == null) throw Backend.violation("face", "face.message.notRegistered");
            String image = call.form("image");
            if (image == null || image.isEmpty() || !faceMatches.test(account.faceImage, image)) throw Backend.violation("face", "face.message.notMatched");
        } else {
            throw new Backend.Failure(400, Backend.error("unsupported_grant_type", "Unsupported grant type: " + grant));
        }
        return issue(account);
    }

    private static void checkPassword(Account account, String password) {
        if (account == null) throw new Backend.Failure(400, Backend.error("invalid_grant", "login.message.notFound"));
        if (account.password == null || !account.password.equals(password)) {
            throw new Backend.Failure(400, Backend.error("invalid_grant", "login.message.attemptFailed"));
        }
    }

    /** A Google/Facebook sign-in: the open token is a (stand-in, unsigned) JWT or a Facebook token. */
    private Account socialAccount(String provider, String openToken) {
        if (openToken == null || openToken.isEmpty()) throw new Backend.Failure(400, Backend.error("invalid_grant", "login.message.invalidToken"));
        String email = null;
        String[] parts = openToken.split("\\.");
        if (parts.length >= 2) {
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]))).getAsJsonObject();
                if (claims.has("email") && !claims.get("email").isJsonNull()) email = claims.get("email").getAsString();
                else if (claims.has("sub")) email = claims.get("sub").getAsString() + "@" + provider + ".example";
            } catch (RuntimeException e) {
                email = null;
            }
        }
        if (email == null) email = Integer.toHexString(openToken.hashCode()) + "@" + provider + ".example";
        Account account = byEmail(email);
        if (account == null) {
            account = create();
            account.email = email;
            account.provider = provider;
        }
        return account;
    }

    private Object issue(Account account) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, account);
        accessExpiry.put(access, System.currentTimeMillis() + expiresIn * 1000L);
        refreshTokens.put(refresh, account);
        return Backend.map("access_token", access, "token_type", "bearer", "refresh_token", refresh, "expires_in", expiresIn, "scope", "coinshot");
    }

    private String issueWebToken(Account account) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, account);
        accessExpiry.put(access, System.currentTimeMillis() + expiresIn * 1000L);
        return access;
    }

    private Object revoke(Call call) {
        accessTokens.remove(call.query("access_token"));
        return Backend.empty();
    }

    // ---- sign-up ----

    private Object signUpWithEmail(Call call) {
        String email = call.str("email");
        String password = call.str("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Backend.violation("email", "message.validation.email.invalid");
        if (password == null || password.length() < 6) throw Backend.violation("password", "message.validation.password.invalid");
        if (byEmail(email) != null) throw Backend.violation("email", "signup.message.duplicatedEmail");
        Account account = create();
        account.email = email;
        account.password = password;
        if (call.str("language") != null) account.language = call.str("language");
        account.signupStatus = "awaiting_identification_email";
        return created(Backend.map("seq", account.seq, "email", email));
    }

    /** 201 Created with the new account (SignUpPresenters go on only on 201). */
    private static Backend.Raw created(Object body) {
        Backend.Raw raw = new Backend.Raw(201, Backend.GSON.toJson(body));
        raw.headers.put("Content-Type", "application/json");
        return raw;
    }

    private Object signUpWithIdcard(Call call) {
        String idNumber = call.str("id_number");
        if (idNumber == null || idNumber.isEmpty()) throw Backend.violation("id_number", "message.validation.idNumber.invalid");
        if (call.str("password") == null || call.str("password").length() < 6) throw Backend.violation("password", "message.validation.password.invalid");
        if (byIdNumber(idNumber) != null) throw Backend.violation("id_number", "signup.message.duplicatedId");
        Account account = create();
        account.provider = "idcard";
        account.idNumber = idNumber;
        account.idType = call.str("type");
        account.password = call.str("password");
        account.firstName = call.str("first_name");
        account.lastName = call.str("last_name");
        account.middleName = call.str("middle_name");
        if (call.str("language") != null) account.language = call.str("language");
        return created(Backend.map("seq", account.seq, "id_number", idNumber));
    }

    private Object findAccount(Call call) {
        List<Object> found = new ArrayList<>();
        for (Account account : accounts) {
            boolean byPhone = call.str("phone") != null && call.str("phone").equals(account.phone);
            boolean byName = call.str("first_name") != null && eqIgnoreCase(call.str("first_name"), account.firstName)
                    && eqIgnoreCase(call.str("last_name"), account.lastName);
            // FindAccountPresenterImpl sends the birth date (year, month, day) and the ID number, and reads name/join_dt
            boolean byBirthAndId = call.has("id_number") && call.has("year") && account.idNumber != null
                    && call.str("id_number").replace("-", "").equals(account.idNumber.replace("-", ""))
                    && String.format("%04d-%02d-%02d", (int) call.num("year"), (int) call.num("month"), (int) call.num("day")).equals(account.birthDate);
            if (byPhone || byName || byBirthAndId) found.add(Backend.map("email", mask(account.email), "id_number", mask(account.idNumber), "create_dt", Backend.today(),
                    "name", account.provider != null ? account.provider : "email", "join_dt", Backend.today()));
        }
        if (found.isEmpty()) throw Backend.violation("account", "login.message.notFound");
        return found;
    }

    private Object emailResetPassword(Call call) {
        Account account = byEmail(call.str("email"));
        if (account == null) throw Backend.violation("email", "login.message.notFound");
        return Backend.map("email", account.email, "result", true);
    }

    private Account byIdNumber(String idNumber) {
        for (Account account : accounts) if (idNumber != null && idNumber.replace("-", "").equals(account.idNumber == null ? null : account.idNumber.replace("-", ""))) return account;
        return null;
    }

    // ---- GET / PUT user ----

    /** GET user with no type: the UserStatus fields and the UserProfile fields in one object. */
    Map<String, Object> profile(Account user) {
        List<Object> adminButtons = new ArrayList<>(user.adminButtons);
        return Backend.map(
                "seq", user.seq, "step", user.step, "signup_status", user.signupStatus,
                "name", user.name(), "last_name", user.lastName, "first_name", user.firstName, "middle_name", user.middleName,
                "simple_name", user.firstName, "gender", user.gender, "birth_date", user.birthDate, "email", user.email,
                "phone", user.phone, "nationality", user.nationality, "fav_country", user.favCountry,
                "fav_country_info", Backend.map("code", user.favCountry, "name", user.favCountry),
                "language", user.language, "country", "KR", "invite_code", user.inviteCode,
                "point", backend.support.pointBalance(user), "alarm", 0, "transfer", backend.transfers.hasTransfers(user),
                "create_dt", Backend.now(), "coinshot_terms", user.coinshotTerms, "user_type", "USER", "vip", user.vip,
                "th_wallet_event_target", false, "face_login_guide", user.faceLoginGuide,
                "id", user.idNumber == null ? null : Backend.map("id_number", user.idNumber, "id_type", user.idType),
                "admin_button_list", adminButtons, "allow_mvno_access", user.allowMvno,
                "verification_type", user.verifiedAccounts.isEmpty() ? null : "BANK", "card_issued", false,
                // the gift store's query (MainActivity builds "user/giftting" + store_param + "&language=...")
                "store_param", "?user=" + user.seq);
    }

    private Object putSignupInfo(Call call) {
        Account user = call.user;
        if (call.str("last_name") == null || call.str("first_name") == null) throw Backend.violation("name", "message.validation.name.required");
        user.lastName = call.str("last_name");
        user.firstName = call.str("first_name");
        user.middleName = call.str("middle_name");
        user.gender = call.str("gender");
        user.birthDate = call.str("birth_date");
        if (call.str("fav_country") != null) user.favCountry = call.str("fav_country");
        if (call.str("email") != null && !call.str("email").isEmpty()) user.email = call.str("email");
        if (call.str("phone") != null && !call.str("phone").isEmpty()) user.phone = call.str("phone");
        if (call.str("fcm_token") != null) user.fcmToken = call.str("fcm_token");
        if (call.str("language") != null) user.language = call.str("language");
        if (call.str("invite_code") != null && !call.str("invite_code").isEmpty()) user.invitedBy = call.str("invite_code");
        if (user.step < 2) user.step = 2;
        return profile(user);
    }

    private Object putIdInfo(Call call) {
        Account user = call.user;
        if (call.str("id_number") == null || call.str("id_number").isEmpty()) throw Backend.violation("id_number", "message.validation.idNumber.invalid");
        Account other = byIdNumber(call.str("id_number"));
        if (other != null && other != user) throw Backend.violation("id_number", "signup.message.duplicatedId");
        user.idType = call.str("type");
        user.idNumber = call.str("id_number");
        user.nationality = call.str("nationality");
        if (user.step < 3) user.step = 3;
        return profile(user);
    }

    /** Plain PUT user: language, FCM token, terms, face-login guide or e-mail/phone, by the body's fields. */
    private Object putUser(Call call) {
        Account user = call.user;
        if (call.has("fcm_token")) user.fcmToken = call.str("fcm_token");
        if (call.has("language")) user.language = call.str("language");
        if (call.has("coinshot_terms")) user.coinshotTerms = call.bool("coinshot_terms");
        if (call.has("key")) user.faceLoginGuide = true;
        if (call.json().has("email") || call.json().has("phone")) {
            if (call.has("email")) {
                if (call.str("email").trim().isEmpty()) throw Backend.violation("email", "message.validation.email.invalid");
                Account other = byEmail(call.str("email"));
                if (other != null && other != user) throw Backend.violation("email", "signup.message.duplicatedEmail");
                user.email = call.str("email");
            }
            if (call.has("phone")) {
                // EditPhone verifies "010..." but saves it without the leading 0: the same number.
                // Only a user who was sent a code (the Chinese screen's code step) must have verified the number.
                String given = call.str("phone").replaceFirst("^0", "");
                if (codeSent.contains(user) && !given.equals(String.valueOf(user.phone).replaceFirst("^0", "")) && !given.equals(String.valueOf(verifiedPhones.get(user)).replaceFirst("^0", ""))) throw Backend.violation("phone", "message.phone.notVerified");
                user.phone = call.str("phone");
                codeSent.remove(user);
            }
        }
        if (call.has("fcm_token") && !call.has("last_name")) return Backend.empty();
        return profile(user);
    }

    private final Map<Account, String> verifiedPhones = new LinkedHashMap<>();
    private final java.util.Set<Account> codeSent = new java.util.HashSet<>();

    private Object sendSmsCode(Call call) {
        String phone = call.str("phone");
        if (phone == null || !phone.matches("[0-9]{9,12}")) throw Backend.violation("phone", "message.validation.phone.invalid");
        sendCode(phone);
        codeSent.add(call.user);
        return Backend.empty();
    }

    private void sendCode(String phone) {
        smsCounter++;
        String code = String.format("%06d", (phone.hashCode() & 0x7fffffff) % 900000 + 100000 + smsCounter);
        smsCodes.put(phone, code.substring(code.length() - 6));
    }

    private Object checkSmsCode(Call call) {
        String phone = call.str("phone");
        String sent = smsCodes.get(phone);
        if (sent == null) throw Backend.violation("code", "message.phone.codeNotSent");
        if (!sent.equals(call.str("code"))) throw Backend.violation("code", "message.phone.codeNotMatched");
        smsCodes.remove(phone);
        verifiedPhones.put(call.user, phone);
        if (call.user.step >= 2 || call.user.phone == null) call.user.phone = phone;
        return Backend.empty();
    }

    private Object changePassword(Call call) {
        Account user = call.user;
        String next = call.str("new_password");
        if (call.has("old_password") && !eq(user.password, call.str("old_password"))) throw Backend.violation("old_password", "message.validation.password.wrong");
        if (next == null || next.length() < 6) throw Backend.violation("new_password", "message.validation.password.invalid");
        user.password = next;
        return Backend.empty();
    }

    private Object upload(Call call, String what) {
        if (call.fileCount() == 0) throw Backend.violation("file", "message.upload.noFile");
        if ("idcard".equals(what)) call.user.idcardUploaded = true;
        else {
            call.user.selfieUploaded = true;
            call.user.signupStatus = "awaiting_approval";
            // RegisterThirdUploadPresenterImpl goes on to RegisterComplete only on 201
            return new Backend.Raw(201, "");
        }
        return Backend.empty();
    }

    // ---- PIN, face ----

    private Object setPin(Call call) {
        String pin = call.str("password");
        if (pin == null || !pin.matches("[0-9]{6}")) throw Backend.violation("password", "message.pin.invalid");
        call.user.pin = pin;
        return Backend.map("redirect", "");
    }

    private Object checkFacePassword(Call call) {
        // FacePinActivity and FacePasswordActivity both send type "password": either secret passes
        Account user = call.user;
        String given = call.str("password");
        if (!eq(user.pin, given) && !eq(user.password, given)) throw Backend.violation("password", "message.validation.password.wrong");
        return Backend.empty();
    }

    private static Map<String, Object> faceInfo(Account user) {
        return Backend.map("register", user.faceImage != null, "password_type", user.pin != null ? "PIN" : "PASSWORD",
                "step", user.faceImage != null ? 3 : 1, "final_step", 3);
    }

    // ---- verification, limits, recheck ----

    /** GET user type account_verification: the pending or last 1-won verification. */
    private Object verification(Account user) {
        if (user.verification != null) return user.verification;
        // the statuses VerifyBankPresenterImpl and RecheckNavigator route by: COMPLETED (verified), PENDING (none yet)
        if (!user.verifiedAccounts.isEmpty()) return Backend.map("seq", 0, "status", "COMPLETED", "bank_list", backend.domestic.bankSpinner());
        return Backend.map("seq", 0, "status", "PENDING", "bank_list", backend.domestic.bankSpinner());
    }

    /**
     * PUT user (account_verification): with an account number, a 1-won deposit is sent to it and the
     * status becomes DEPOSITED; with a seq, the code from the deposit memo is checked.
     */
    private Object putAccountVerifyCode(Call call) {
        Account user = call.user;
        if (call.has("account_number")) {
            String bank = call.str("code");
            String number = call.str("account_number").replace("-", "");
            if (bank == null || bank.isEmpty() || number.isEmpty()) throw Backend.violation("account_number", "message.validation.account.required");
            user.verificationCode = String.valueOf(1000 + (Math.abs(number.hashCode()) % 9000));
            user.verification = Backend.map("seq", nextVerification++, "status", "DEPOSITED", "code", bank,
                    "bank_name", BackendDomestic.bankName(bank), "account_number", number, "holder_name", user.name().toUpperCase(),
                    "amount", "1", "expire_dt", Backend.later(10 * 60 * 1000));
            return user.verification;
        }
        if (user.verification == null) throw Backend.violation("code", "message.verify.notStarted");
        if (!eq(user.verificationCode, call.str("code"))) throw Backend.violation("code", "message.verify.code.notMatched");
        Map<String, Object> done = user.verification;
        user.verifiedAccounts.add(Backend.map("bank_code_std", done.get("code"), "bank_name", done.get("bank_name"),
                "account_num", done.get("account_number"), "account_holder_name", done.get("holder_name"),
                "account_holder_name_user_input", done.get("holder_name"), "created_at", Backend.now(),
                "masked_account_number", mask((String) done.get("account_number"))));
        backend.wallet.addAutoDebit(user, (String) done.get("code"), (String) done.get("bank_name"), (String) done.get("account_number"));
        user.verification = null;
        user.verificationCode = null;
        done.put("status", "COMPLETED");
        return done;
    }

    /** Yearly and daily limits in USD, the KRW rate, and what was spent. */
    private static Object limit(Account user) {
        return Backend.map("spend_day", user.spentToday / BackendTransfers.USD_RATE, "spend_annual", user.spentThisYear / BackendTransfers.USD_RATE,
                "day", 5000.0, "annual", 50000.0, "rate", BackendTransfers.USD_RATE,
                "domestic_spend_day", user.domesticSpentToday, "domestic_day", 2000000.0);
    }

    private static Object recheck(Account user) {
        return Backend.map("service_available", user.recheckStatus == null, "popup", user.recheckStatus != null,
                "status", user.recheckStatus, "id_type", user.idType, "content", user.recheckStatus == null ? null : "recheck.message." + user.recheckStatus.toLowerCase());
    }

    // ---- helpers ----

    private static boolean eq(String a, String b) { return a != null && a.equals(b); }

    private static boolean eqIgnoreCase(String a, String b) { return a != null && a.equalsIgnoreCase(b); }

    static String mask(String text) {
        if (text == null || text.length() < 4) return text;
        return text.substring(0, 2) + "*".repeat(text.length() - 4) + text.substring(text.length() - 2);
    }
}
