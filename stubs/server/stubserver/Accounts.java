/*
 * Stand-in for the app's server on this machine: users, sign-in codes and tokens, all in memory.
 * A phone number always gets the same UKey (derived from the number); tokens are random and stay
 * valid while the server runs.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    static final int CODE_ATTEMPTS = 5;

    static final class User {
        long id;
        String uKey;
        String phone;   // null for a guest made at app start
        String serial = "";
        String ip = "";
    }

    private static final class Pending {
        String code;
        long expires;
        int attemptsLeft;
    }

    /** Outcome of a sign-in step: a user and token, or a ResponseStatus with its message. */
    static final class Outcome {
        User user;
        String token;
        String tokenExpire;
        boolean created;
        int status;
        String message;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byKey = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private long nextId = 1001;

    /** 09xxxxxxxxx from the usual ways of writing an Iranian mobile number, or null. */
    static String normalizePhone(String raw) {
        if (raw == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char ch : raw.toCharArray()) {
            if (ch >= '\u06F0' && ch <= '\u06F9') sb.append((char) ('0' + ch - '\u06F0'));      // Persian digits
            else if (ch >= '\u0660' && ch <= '\u0669') sb.append((char) ('0' + ch - '\u0660')); // Arabic-Indic digits
            else if (ch >= '0' && ch <= '9' || ch == '+') sb.append(ch);
            else if (ch == ' ' || ch == '-' || ch == '(' || ch == ')') continue;
            else return null;
        }
        String p = sb.toString();
        if (p.startsWith("+98")) p = "0" + p.substring(3);
        else if (p.startsWith("0098")) p = "0" + p.substring(4);
        else if (p.startsWith("98") && p.length() == 12) p = "0" + p.substring(2);
        else if (p.startsWith("9") && p.length() == 10) p = "0" + p;
        return p.matches("09\\d{9}") ? p : null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A guest, as the app gets one at its first start. */
    synchronized User guest() {
        User u = new User();
        u.id = nextId++;
        u.uKey = UUID.randomUUID().toString().replace("-", "");
        byKey.put(u.uKey, u);
        return u;
    }

    private User phoneUser(String phone, Outcome out) {
        User u = byPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.phone = phone;
            u.uKey = UUID.nameUUIDFromBytes(("phone:" + phone).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            byPhone.put(phone, u);
            byKey.put(u.uKey, u);
            out.created = true;
        }
        return u;
    }

    private void issueToken(Outcome out) {
        out.token = hex(20);
        out.tokenExpire = LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).substring(0, 19);
        byToken.put(out.token, out.user);
    }

    /** Issues a new 4-digit code for the number (the app reads four digits from the SMS); the caller "sends" it. */
    synchronized String requestCode(String phone) {
        Pending p = new Pending();
        p.code = String.valueOf(1000 + random.nextInt(9000));
        p.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        p.attemptsLeft = CODE_ATTEMPTS;
        pending.put(phone, p);
        lastCode.put(phone, p.code);
        return p.code;
    }

    synchronized String lastCode(String phone) {
        String p = normalizePhone(phone);
        return p == null ? null : lastCode.get(p);
    }

    synchronized Outcome confirm(String phone, String code, String serial, String ip) {
        Outcome out = new Outcome();
        Pending p = pending.get(phone);
        if (p == null) {
            out.status = 6;
            out.message = "ابتدا کد تایید را درخواست کنید / Request a code first";
            return out;
        }
        if (System.currentTimeMillis() > p.expires) {
            pending.remove(phone);
            out.status = 2;
            out.message = "کد تایید منقضی شده است / The code has expired";
            return out;
        }
        if (code == null || !p.code.equals(code.trim())) {
            if (--p.attemptsLeft <= 0) {
                pending.remove(phone);
                out.status = 4;
                out.message = "تعداد تلاش بیش از حد مجاز؛ کد تازه بگیرید / Too many wrong codes; request a new one";
            } else {
                out.status = 2;
                out.message = "کد تایید اشتباه است / The code is wrong";
            }
            return out;
        }
        pending.remove(phone);
        out.user = phoneUser(phone, out);
        if (serial != null && !serial.isEmpty()) out.user.serial = serial;
        if (ip != null && !ip.isEmpty()) out.user.ip = ip;
        issueToken(out);
        out.status = 0;
        out.message = out.created ? "خوش آمدید / Welcome" : "ورود انجام شد / Signed in";
        return out;
    }

    /** Phone + password sign-in against the accounts file. */
    synchronized Outcome login(JsonObject accounts, String phone, String password) {
        Outcome out = new Outcome();
        JsonObject account = null;
        for (JsonElement e : accounts.getAsJsonArray("Users")) {
            JsonObject a = e.getAsJsonObject();
            if (phone.equals(normalizePhone(Store.str(a, "PhoneNumber")))) account = a;
        }
        if (account == null) {
            out.status = 6;
            out.message = "حسابی با این شماره نیست / No account has this number";
            return out;
        }
        if (password == null || !Store.str(account, "Password").equals(password)) {
            out.status = 2;
            out.message = "رمز عبور اشتباه است / The password is wrong";
            return out;
        }
        out.user = phoneUser(phone, out);
        issueToken(out);
        out.status = 0;
        out.message = "ورود انجام شد / Signed in";
        return out;
    }

    synchronized User byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    synchronized User byKey(String uKey) {
        return uKey == null || uKey.isEmpty() ? null : byKey.get(uKey);
    }

    static JsonObject loginJson(Outcome o) {
        JsonObject r = new JsonObject();
        r.addProperty("Id", o.user.id);
        r.addProperty("UKey", o.user.uKey);
        r.addProperty("Token", o.token);
        r.addProperty("TokenExpire", o.tokenExpire);
        return r;
    }
}
