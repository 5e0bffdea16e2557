/*
 * Stand-in for the app's server on this machine: the endpoints the app calls, routed by path
 * (case-insensitive, on every host except wanip.info) and answered from the data store, the
 * accounts and what earlier requests left in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Api {
    // ResponseStatus values as in the app's Enums/ResponseController.kt
    static final int SUCCESS = 0, INVALID = 2, DISABLED = 3, BLOCKED = 4, NOT_FOUND = 6, INTERNAL = 7, UNAUTHORIZE = 8;

    /** One request: method, host, path, parameters from the query and the body, headers. */
    static final class Req {
        String method;
        String host;
        String path;
        String rawTarget;
        String remoteIp;
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> body = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        /** A parameter from the query, else from the body; null when absent. */
        String param(String name) {
            String v = query.get(name);
            return v != null ? v : body.get(name);
        }

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }
    }

    static final class Resp {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] bytes = new byte[0];
        Path file;             // when set, the reply streams this file
        long fileLength;
    }

    final Store store;
    final Accounts accounts = new Accounts();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, String> offerDelivery = new HashMap<>();     // uKey|oKey -> delivery id
    private final Map<String, String> deliveryOffer = new HashMap<>();     // delivery id -> oKey
    private final Map<String, Integer> notifDelivery = new HashMap<>();    // uKey|nKey -> delivery id
    private final Set<String> notifClicked = new HashSet<>();              // uKey|nKey
    private int nextDelivery = 1;

    Api(Store store) {
        this.store = store;
    }

    // ---------------------------------------------------------------- memory for tests

    synchronized void remember(String kind, Map<String, String> entry) {
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new LinkedHashMap<>(entry)));
    }

    synchronized List<Map<String, String>> received(String kind) {
        List<Map<String, String>> l = received.get(kind);
        return l == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(l));
    }

    // ---------------------------------------------------------------- reply helpers

    static Resp json(int http, JsonElement body) {
        Resp r = new Resp();
        r.status = http;
        r.bytes = body.toString().getBytes(StandardCharsets.UTF_8);   // toString keeps nulls, writes UTF-8 as is
        return r;
    }

    static JsonObject envelope(int status, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseStatus", status);
        o.addProperty("Message", message);
        o.add("Result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    /** An envelope reply, always HTTP 200 so that the app reads its ResponseStatus. */
    static Resp env(int status, String message, JsonElement result) {
        return json(200, envelope(status, message, result));
    }

    static Resp ok(JsonElement result) {
        return env(SUCCESS, "", result);
    }

    /** An error for callers that read plain JSON: an HTTP error with an envelope body. */
    static Resp plainError(int http, int status, String message) {
        return json(http, envelope(status, message, null));
    }

    static Resp html(int http, String page) {
        Resp r = new Resp();
        r.status = http;
        r.contentType = "text/html; charset=utf-8";
        r.bytes = page.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static String missing(String what) {
        return "پارامتر " + what + " لازم است / " + what + " is required";
    }

    /** Null when the app key is right, else the refusal. A missing aKey counts as wrong. */
    private Resp badAKey(Req q, boolean plain) {
        String a = q.param("aKey");
        if (store.aKey.equals(a)) return null;
        String msg = a == null ? missing("aKey") : "کلید برنامه نامعتبر است / Unknown app key";
        return plain ? plainError(400, INVALID, msg) : env(INVALID, msg, null);
    }

    /** The caller's user key: from a valid Token, else the UKey header, else a uKey parameter. */
    private String userKey(Req q) {
        Accounts.User u = accounts.byToken(q.header("Token"));
        if (u != null) return u.uKey;
        if (!q.header("UKey").isEmpty()) return q.header("UKey");
        String p = q.param("uKey");
        return p == null ? "" : p;
    }

    /** A Token header that was never issued here (an empty one means "not signed in"). */
    private boolean staleToken(Req q) {
        return !q.header("Token").isEmpty() && accounts.byToken(q.header("Token")) == null;
    }

    private static Integer intParam(String v) {
        try {
            return v == null ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- routing

    Resp handle(Req q) throws IOException {
        if (q.host.equalsIgnoreCase("wanip.info")) return wanIp(q);
        String p = q.path.toLowerCase(Locale.ROOT);
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith("/media/")) return media(q);
        String method;
        switch (p) {
            case "/bookapi/pullbooks": method = "GET"; break;
            case "/bookapi/pullbook": method = "GET"; break;
            case "/textapi/pulltexts": method = "GET"; break;
            case "/textapi/pulltext": method = "GET"; break;
            case "/testapi/pulltests": method = "GET"; break;
            case "/glossaryapi/pullglossary": method = "GET"; break;
            case "/packageapi/pullpackages": method = "GET"; break;
            case "/appapi/pullsetting": method = "GET"; break;
            case "/appapi/checkupdate": method = "GET"; break;
            case "/offerapi/pulloffer": method = "GET"; break;
            case "/priorityofferapi/pullpriorityoffer": method = "GET"; break;
            case "/notificationapi/getnotification": method = "GET"; break;
            case "/prioritynotificationapi/getprioritynotification": method = "GET"; break;
            case "/leitnerapi/pullleitners": method = "GET"; break;
            case "/leitnerapi/pullwords": method = "GET"; break;
            case "/activate/user": method = "GET"; break;
            case "/initializeapi/postapplicationstart":
            case "/accountapi/requestlogincode":
            case "/accountapi/confirmlogincode":
            case "/userapi/loginuser":
            case "/adminapi/login":
            case "/activeapi/activate":
            case "/priorityofferapi/click":
            case "/notificationapi/click":
            case "/reportapi/postreport":
            case "/rateapi/postrate":
            case "/crash":
                method = "POST";
                break;
            default:
                return plainError(404, NOT_FOUND, "چنین آدرسی نیست / No such endpoint: " + q.path);
        }
        if (!method.equals(q.method)) {
            Resp r = plainError(405, INVALID, "روش " + q.method + " پذیرفته نیست / Use " + method + " for " + q.path);
            return r;
        }
        switch (p) {
            case "/bookapi/pullbooks": return pullBooks(q);
            case "/bookapi/pullbook": return pullBook(q);
            case "/textapi/pulltexts": return pullTexts(q);
            case "/textapi/pulltext": return pullText(q);
            case "/testapi/pulltests": return pullTests(q);
            case "/glossaryapi/pullglossary": return pullGlossary(q);
            case "/packageapi/pullpackages": return pullPackages(q);
            case "/appapi/pullsetting": return pullSetting(q);
            case "/appapi/checkupdate": return checkUpdate(q);
            case "/offerapi/pulloffer": return pullOffer(q);
            case "/priorityofferapi/pullpriorityoffer": return pullPriorityOffer(q);
            case "/notificationapi/getnotification": return getNotification(q, false);
            case "/prioritynotificationapi/getprioritynotification": return getNotification(q, true);
            case "/leitnerapi/pullleitners": return pullLeitners(q);
            case "/leitnerapi/pullwords": return pullWords(q);
            case "/activate/user": return invitePage(q);
            case "/initializeapi/postapplicationstart": return applicationStart(q);
            case "/accountapi/requestlogincode": return requestLoginCode(q);
            case "/accountapi/confirmlogincode": return confirmLoginCode(q);
            case "/userapi/loginuser": return loginUser(q);
            case "/adminapi/login": return adminLogin(q);
            case "/activeapi/activate": return activate(q);
            case "/priorityofferapi/click": return priorityOfferClick(q);
            case "/notificationapi/click": return notificationClick(q);
            case "/reportapi/postreport": return postReport(q);
            case "/rateapi/postrate": return postRate(q);
            default: return postCrash(q);
        }
    }

    // ---------------------------------------------------------------- catalogue

    private Resp pullBooks(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        Integer type = intParam(q.param("type"));
        if (type == null) return env(INVALID, missing("type (0 Book, 1 Grammar, 2 Music, 3 Video)"), null);
        if (type < 0 || type > 3) return env(INVALID, "نوع نامعتبر است / type must be 0, 1, 2 or 3", null);
        JsonArray a = new JsonArray();
        for (Store.Book b : store.books) if (Store.num(b.data, "BookType", 0) == type) a.add(store.bookJson(b));
        return ok(a);
    }

    private Store.Book book(Req q) {
        String k = q.param("bKey");
        return k == null ? null : store.bookByKey.get(k);
    }

    private Resp noBook(Req q) {
        return q.param("bKey") == null || q.param("bKey").isEmpty()
                ? env(INVALID, missing("bKey"), null)
                : env(NOT_FOUND, "کتاب پیدا نشد / No book has this key", null);
    }

    private Resp pullBook(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        Store.Book b = book(q);
        if (b == null) return noBook(q);
        JsonObject o = store.bookJson(b);
        o.add("BookTexts", store.chaptersJson(b));
        return ok(o);
    }

    private Resp pullTexts(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        Store.Book b = book(q);
        return b == null ? noBook(q) : ok(store.chaptersJson(b));
    }

    private Store.Chapter chapter(Req q) {
        String k = q.param("tKey");
        return k == null ? null : store.chapterByTKey.get(k);
    }

    private Resp noChapter(Req q) {
        return q.param("tKey") == null || q.param("tKey").isEmpty() || q.param("tKey").equals("null")
                ? env(INVALID, missing("tKey"), null)
                : env(NOT_FOUND, "متن پیدا نشد / No text has this key", null);
    }

    /** Timing of one chapter; refused while the chapter is locked. */
    private Resp pullText(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        Store.Chapter c = chapter(q);
        if (c == null) return noChapter(q);
        if (store.locked(c)) return env(DISABLED, "این فصل نیاز به فعالسازی اشتراک دارد / This chapter needs a package", null);
        JsonObject ch = store.chapterJson(c), o = new JsonObject();
        o.addProperty("Id", c.id);
        o.addProperty("TKey", c.tKey);
        o.addProperty("Title", Store.str(c.data, "Title"));
        o.add("BreakTimes", ch.get("BreakTimes"));
        o.add("Images", ch.get("Images"));
        o.add("Tips", ch.get("Tips"));
        return ok(o);
    }

    private Resp pullTests(Req q) {
        Store.Chapter c = chapter(q);
        if (c == null) return noChapter(q);
        if (c.textType != 2) return env(NOT_FOUND, "این فصل آزمون ندارد / This text is not a test", null);
        return ok(store.testsJson(c));
    }

    private Resp pullGlossary(Req q) {
        Store.Book b = book(q);
        return b == null ? noBook(q) : ok(store.glossaryJson(b));
    }

    private Resp pullPackages(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        if (staleToken(q)) return env(UNAUTHORIZE, "نشست منقضی شده؛ دوباره وارد شوید / Token expired, sign in again", null);
        return ok(store.packagesJson());
    }

    private Resp pullSetting(Req q) {
        Resp bad = badAKey(q, false);
        return bad != null ? bad : ok(store.settingJson());
    }

    /** Latest version of the caller's platform; ForceUpdate when the caller is below MinVersion. */
    private Resp checkUpdate(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        float have;
        try {
            have = Float.parseFloat(q.param("version") == null ? "" : q.param("version").trim());
        } catch (NumberFormatException e) {
            return env(INVALID, missing("version"), null);
        }
        Integer type = intParam(q.param("type"));
        JsonObject v = store.version(type == null ? 1 : type);
        if (v == null) return env(NOT_FOUND, "نسخه‌ای برای این نوع نیست / No version for this type", null);
        float latest = Float.parseFloat(Store.str(v, "Version"));
        float min = Float.parseFloat(Store.str(v, "MinVersion"));
        JsonObject o = new JsonObject();
        o.addProperty("Title", Store.str(v, "Title"));
        o.addProperty("Version", Store.str(v, "Version"));
        o.addProperty("UpdateUrl", store.url(Store.str(v, "UpdateUrl")));
        o.addProperty("ForceUpdate", latest > have && have < min);
        return env(SUCCESS, latest > have ? "نسخه‌ی تازه آماده است / An update is available"
                : "برنامه به‌روز است / The app is up to date", o);
    }

    // ---------------------------------------------------------------- offers and notifications

    private Resp pullOffer(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        for (JsonObject of : store.list(store.offers, "Offers")) {
            JsonObject p = store.pkg(Store.str(of, "PKey"));
            if (p != null && store.active(p)) continue;     // nothing to offer for an open package
            JsonObject o = new JsonObject();
            o.addProperty("OKey", Store.str(of, "OKey"));
            o.addProperty("Id", Store.num(of, "Id", 0));
            o.addProperty("Title", Store.str(of, "Title"));
            o.addProperty("Link", Store.str(of, "Link"));
            o.addProperty("Comments", Store.str(of, "Comments"));
            o.addProperty("Theme", Store.num(of, "Theme", 0));
            o.addProperty("pKey", Store.str(of, "PKey"));
            o.addProperty("startTime", System.currentTimeMillis());
            o.addProperty("Content", "");
            return ok(o);
        }
        return env(NOT_FOUND, "پیشنهادی نیست / No offer", null);
    }

    private Resp pullPriorityOffer(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        String uKey = userKey(q);
        for (JsonObject of : store.list(store.offers, "PriorityOffers")) {
            JsonObject p = store.pkg(Store.str(of, "PKey"));
            if (p != null && store.active(p)) continue;
            String oKey = Store.str(of, "OKey");
            String id;
            synchronized (this) {
                id = offerDelivery.get(uKey + "|" + oKey);
                if (id == null) {
                    id = String.valueOf(nextDelivery++);
                    offerDelivery.put(uKey + "|" + oKey, id);
                    deliveryOffer.put(id, oKey);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("OKey", oKey);
            o.addProperty("Id", id);
            o.addProperty("OfferId", Store.num(of, "OfferId", 0));
            o.addProperty("OfferTitle", Store.str(of, "OfferTitle"));
            o.addProperty("OfferLink", Store.str(of, "OfferLink"));
            if (p != null) o.addProperty("PackageId", Store.num(p, "Id", 0));
            else o.add("PackageId", JsonNull.INSTANCE);
            for (String k : new String[]{"ButtonTextId", "ColorId", "ImageId", "TextId"}) o.addProperty(k, Store.num(of, k, 0));
            o.addProperty("ButtonTextBody", Store.str(of, "ButtonTextBody"));
            o.addProperty("ColorBody", Store.str(of, "ColorBody"));
            o.addProperty("ImageUrl", store.url(Store.str(of, "Image")));
            o.addProperty("TextBody", Store.str(of, "TextBody"));
            return ok(o);
        }
        return env(NOT_FOUND, "پیشنهادی نیست / No offer", null);
    }

    private Resp priorityOfferClick(Req q) {
        String oKey = q.param("oKey"), id = q.param("id");
        if (oKey == null || oKey.isEmpty() || id == null || id.isEmpty()) return env(INVALID, missing("oKey, id"), null);
        synchronized (this) {
            if (!oKey.equals(deliveryOffer.get(id))) return env(NOT_FOUND, "این پیشنهاد فرستاده نشده است / No such offer was sent", null);
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", "priorityOffer");
        m.put("key", oKey);
        m.put("id", id);
        m.put("uKey", userKey(q));
        remember("click", m);
        JsonObject o = new JsonObject();
        o.addProperty("OKey", oKey);
        o.addProperty("Id", id);
        return env(SUCCESS, "ثبت شد / Recorded", o);
    }

    /** The first notification this user has not clicked yet, plain or priority. */
    private Resp getNotification(Req q, boolean priority) throws IOException {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        String uKey = userKey(q);
        for (JsonObject n : store.list(store.notifications, priority ? "PriorityNotifications" : "Notifications")) {
            String nKey = Store.str(n, "NotificationKey");
            int delivery;
            synchronized (this) {
                if (notifClicked.contains(uKey + "|" + nKey)) continue;
                Integer d = notifDelivery.get(uKey + "|" + nKey);
                if (d == null) {
                    d = nextDelivery++;
                    notifDelivery.put(uKey + "|" + nKey, d);
                }
                delivery = d;
            }
            JsonObject o = new JsonObject();
            if (priority) {
                o.addProperty("Id", String.valueOf(delivery));
                o.addProperty("UserPriorityNotificationId", delivery);
                o.addProperty("PriorityNotificationId", Store.num(n, "PriorityNotificationId", 0));
                o.addProperty("NotificationKey", nKey);
                for (String k : new String[]{"TitleId", "CommentId", "ImageId", "IconId", "ColorId"}) o.addProperty(k, Store.num(n, k, 0));
                o.addProperty("Title", Store.str(n, "Title"));
                o.addProperty("Comment", Store.str(n, "Comment"));
                o.addProperty("ImageUrl", store.dataUri(Store.str(n, "Image")));
                o.addProperty("IconUrl", store.dataUri(Store.str(n, "Icon")));
                o.addProperty("ColorBody", Store.str(n, "ColorBody"));
                o.addProperty("NotificationStyle", Store.num(n, "NotificationStyle", 0));
                o.addProperty("NotificationAction", Store.num(n, "NotificationAction", 0));
            } else {
                o.addProperty("Id", Store.num(n, "Id", 0));
                o.addProperty("NotificationKey", nKey);
                o.addProperty("Style", Store.num(n, "Style", 0));
                o.addProperty("ImageUrl", store.dataUri(Store.str(n, "Image")));
                o.addProperty("IconUrl", store.dataUri(Store.str(n, "Icon")));
                o.addProperty("Title", Store.str(n, "Title"));
                o.addProperty("Comment", Store.str(n, "Comment"));
                o.addProperty("Action", Store.num(n, "Action", 0));
            }
            o.addProperty("ActivityOrTextToSearch", Store.str(n, "ActivityOrTextToSearch"));
            return ok(o);
        }
        return env(NOT_FOUND, "اعلان تازه‌ای نیست / No new notification", null);
    }

    private Resp notificationClick(Req q) {
        String nKey = q.param("nKey");
        if (nKey == null || nKey.isEmpty()) return env(INVALID, missing("nKey"), null);
        boolean known = false;
        for (String list : new String[]{"Notifications", "PriorityNotifications"}) {
            for (JsonObject n : store.list(store.notifications, list)) known |= Store.str(n, "NotificationKey").equals(nKey);
        }
        if (!known) return env(NOT_FOUND, "اعلان پیدا نشد / No notification has this key", null);
        String uKey = userKey(q);
        synchronized (this) {
            if (!uKey.isEmpty()) notifClicked.add(uKey + "|" + nKey);
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", "notification");
        m.put("key", nKey);
        m.put("uKey", uKey);
        remember("click", m);
        JsonObject o = new JsonObject();
        o.addProperty("NotificationKey", nKey);
        return env(SUCCESS, "ثبت شد / Recorded", o);
    }

    // ---------------------------------------------------------------- word banks (plain JSON arrays)

    private Resp pullLeitners(Req q) {
        Resp bad = badAKey(q, true);
        if (bad != null) return bad;
        JsonArray a = new JsonArray();
        for (JsonObject b : store.banks) a.add(store.bankJson(b));
        return json(200, a);
    }

    private Resp pullWords(Req q) {
        Resp bad = badAKey(q, true);
        if (bad != null) return bad;
        String lbKey = q.param("lbKey");
        if (lbKey == null || lbKey.isEmpty()) return plainError(400, INVALID, missing("lbKey"));
        JsonObject bank = store.bank(lbKey);
        if (bank == null) return plainError(404, NOT_FOUND, "بانک واژه پیدا نشد / No word bank has this key");
        if (!Store.bool(bank, "IsActive")) return plainError(403, DISABLED, "این بانک واژه فعال نیست / This word bank is not active");
        long after = 0;
        if (q.param("wId") != null) {
            try {
                after = Long.parseLong(q.param("wId").trim());
            } catch (NumberFormatException e) {
                return plainError(400, INVALID, "wId باید عدد باشد / wId must be a number");
            }
        }
        return json(200, store.wordsJson(bank, after));
    }

    // ---------------------------------------------------------------- users

    private Resp applicationStart(Req q) {
        Resp bad = badAKey(q, false);
        if (bad != null) return bad;
        try {
            Float.parseFloat(q.param("version") == null ? "" : q.param("version"));
        } catch (NumberFormatException e) {
            return env(INVALID, missing("version"), null);
        }
        Accounts.User u = accounts.guest();
        JsonObject user = new JsonObject();
        user.addProperty("Id", u.id);
        user.addProperty("UKey", u.uKey);
        JsonObject o = new JsonObject();
        o.add("User", user);
        JsonObject p = store.defaultPackage();
        JsonArray books = new JsonArray();
        if (p != null) {
            JsonObject pj = store.packageJson(p);
            o.add("Package", pj);
            books = pj.getAsJsonArray("Books").deepCopy();
        } else {
            o.add("Package", JsonNull.INSTANCE);
        }
        o.add("Books", books);
        JsonObject act = new JsonObject();
        act.addProperty("Result", false);
        act.addProperty("Message", "هنوز بسته‌ای فعال نشده است / No package has been activated yet");
        act.addProperty("ResultCode", -890);
        o.add("ActivationResult", act);
        return env(SUCCESS, "", o);
    }

    private static final String[] PHONE_KEYS = {"PhoneNumber", "Phone", "Mobile", "MobileNumber", "edtMobile"};
    private static final String[] CODE_KEYS = {"Code", "VerifyCode", "VerificationCode", "ConfirmCode", "LoginCode", "edtVerifyCode"};

    private static String first(Req q, String[] keys) {
        for (String k : keys) {
            String v = q.param(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private Resp badPhone(String raw) {
        return env(INVALID, raw == null ? missing("PhoneNumber")
                : "شماره موبایل نامعتبر است / The mobile number is not valid", null);
    }

    private Resp requestLoginCode(Req q) {
        String ak = q.param("AKey");
        if (ak != null && !ak.equals(store.aKey)) return env(INVALID, "کلید برنامه نامعتبر است / Unknown app key", null);
        String raw = first(q, PHONE_KEYS);
        String phone = Accounts.normalizePhone(raw);
        if (phone == null) return badPhone(raw);
        String code = accounts.requestCode(phone);
        // The code is only printed to this server's console and no SMS goes out, whereas the app's
        // real server sends it to the phone by text message; a test reads it from this output or
        // through Accounts.lastCode.
        System.out.println("stub-server: SMS to " + phone + ": code " + code);
        return env(SUCCESS, "کد تایید ارسال شد / The code has been sent", new JsonPrimitive(true));
    }

    private Resp confirmLoginCode(Req q) {
        String raw = first(q, PHONE_KEYS);
        String phone = Accounts.normalizePhone(raw);
        if (phone == null) return badPhone(raw);
        String code = first(q, CODE_KEYS);
        if (code == null) return env(INVALID, missing("Code"), null);
        Accounts.Outcome o = accounts.confirm(phone, code, q.param("SerialNo"), q.param("Ip"));
        return o.user == null ? env(o.status, o.message, null) : env(SUCCESS, o.message, Accounts.loginJson(o));
    }

    private Resp loginUser(Req q) {
        String raw = first(q, PHONE_KEYS);
        String phone = Accounts.normalizePhone(raw);
        if (phone == null) return badPhone(raw);
        String password = q.param("Password");
        if (password == null || password.isEmpty()) return env(INVALID, missing("Password"), null);
        Accounts.Outcome o = accounts.login(store.accounts, phone, password);
        return o.user == null ? env(o.status, o.message, null) : env(SUCCESS, o.message, Accounts.loginJson(o));
    }

    /** Manager sign-in: plain {Id, UserName, Password}; a wrong login is an HTTP 401. */
    private Resp adminLogin(Req q) {
        String user = q.param("username"), pass = q.param("password");
        if (user == null || user.isEmpty() || pass == null || pass.isEmpty())
            return plainError(400, INVALID, missing("username, password"));
        for (JsonElement e : store.accounts.getAsJsonArray("Admins")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "UserName").equals(user) && Store.str(a, "Password").equals(pass)) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", Store.num(a, "Id", 0));
                o.addProperty("UserName", user);
                o.addProperty("Password", pass);
                return json(200, o);
            }
        }
        return plainError(401, UNAUTHORIZE, "نام کاربری یا رمز صحیح نیست / Wrong user name or password");
    }

    /**
     * The licence server: always refuses. key = invitedKey-userKey-tKey-pKey (user keys here have
     * no dashes, so the first part is the invitation, the last two are tKey and pKey).
     */
    private Resp activate(Req q) {
        String key = q.param("key");
        String[] parts = key == null ? new String[0] : key.split("-");
        int code;
        String msg;
        if (parts.length < 4) {
            code = -890;
            msg = "درخواست فعالسازی نامعتبر است / The activation request is not valid";
        } else {
            String userKey = String.join("-", java.util.Arrays.copyOfRange(parts, 1, parts.length - 2));
            String pKey = parts[parts.length - 1];
            Accounts.User u = accounts.byToken(q.header("Token"));
            JsonObject p = store.pkg(pKey);
            if (u == null || u.phone == null || !u.uKey.equals(userKey)) {
                code = -870;
                msg = "ابتدا با شماره موبایل وارد شوید / Sign in with your mobile number first";
            } else if (p == null) {
                code = -890;
                msg = "بسته پیدا نشد / No package has this key";
            } else if (store.active(p)) {
                code = -900;
                msg = "این بسته از قبل فعال است / This package is already active";
            } else if (Store.num(p, "Price", 0) == -10) {
                code = -900;
                msg = "کد معرف پذیرفته نشد / The invitation was not accepted";
            } else {
                code = -900;
                msg = "فعالسازی و پرداخت روی این سرور ممکن نیست / Activation and payment are not available on this server";
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("Result", false);
        r.addProperty("Message", msg);
        r.addProperty("ResultCode", code);
        return env(SUCCESS, msg, r);
    }

    /** The page the profile's invitation link opens in a browser. */
    private Resp invitePage(Req q) {
        String key = q.param("key") == null ? "" : q.param("key");
        Accounts.User u = accounts.byKey(key);
        String state = u == null ? "This key is not known here. / این کلید شناخته نشد."
                : "Share this key with a friend: " + escape(key) + " / این کلید را با دوستت به اشتراک بگذار.";
        return html(u == null ? 404 : 200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Invite</title></head><body><h1>Invite a friend</h1><p>"
                + state + "</p></body></html>");
    }

    // ---------------------------------------------------------------- reports

    private Resp postReport(Req q) {
        Integer chapterId = intParam(q.param("BookTextId"));
        Store.Chapter c = chapterId == null ? null : store.chapterById.get(chapterId);
        if (c == null) return env(NOT_FOUND, "فصل گزارش پیدا نشد / The reported text is not known", null);
        Integer group = intParam(q.param("GroupId"));
        if (group != null && group != 0 && group != c.book.id)
            return env(INVALID, "کتاب و فصل با هم نمی‌خوانند / GroupId does not hold BookTextId", null);
        String comments = q.param("Comments");
        if (comments == null || comments.trim().isEmpty()) return env(INVALID, missing("Comments"), null);
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"GroupId", "BookTextId", "Comments", "EnglishText", "PersionText"}) {
            m.put(k, q.param(k) == null ? "" : q.param(k));
        }
        m.put("uKey", userKey(q));
        remember("report", m);
        JsonObject o = new JsonObject();
        o.addProperty("Id", received("report").size());
        return env(SUCCESS, "ثبت شد. با تشکر از گزارش شما / Thank you for the report", o);
    }

    /** Plain {Link}: the page a rating leads to. */
    private Resp postRate(Req q) {
        Resp bad = badAKey(q, true);
        if (bad != null) return bad;
        Integer stars = intParam(q.param("stars"));
        if (stars == null || stars < 1 || stars > 5) return plainError(400, INVALID, "امتیاز باید از ۱ تا ۵ باشد / stars must be 1 to 5");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uKey", q.param("uKey") == null ? userKey(q) : q.param("uKey"));
        m.put("stars", String.valueOf(stars));
        m.put("comment", q.param("comment") == null ? "" : q.param("comment"));
        remember("rate", m);
        JsonObject o = new JsonObject();
        o.addProperty("Link", store.url(Store.str(store.app, "RateLink")));
        return json(200, o);
    }

    private Resp postCrash(Req q) {
        String crash = q.param("crash"), message = q.param("crashMessage");
        if ((crash == null || crash.isEmpty()) && (message == null || message.isEmpty()))
            return env(INVALID, missing("crash or crashMessage"), null);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user", q.param("user") == null ? "" : q.param("user"));
        m.put("crashMessage", message == null ? "" : message);
        m.put("crash", crash == null ? "" : crash);
        remember("crash", m);
        return env(SUCCESS, "ثبت شد / Recorded", new JsonObject());
    }

    // ---------------------------------------------------------------- plain pages and files

    /** The address lookup page: the caller's own address in the first table cell. */
    private Resp wanIp(Req q) {
        if (!q.method.equals("GET") && !q.method.equals("HEAD")) return html(405, "<html><body>GET only</body></html>");
        return html(200, "<!DOCTYPE html><html><head><title>Your IP address</title></head><body><table><tr><td>Your IP - "
                + escape(q.remoteIp) + "</td></tr></table></body></html>");
    }

    private Resp media(Req q) throws IOException {
        if (!q.method.equals("GET") && !q.method.equals("HEAD")) return plainError(405, INVALID, "Use GET for files");
        Path f = store.media(q.path.substring("/media/".length()));   // q.path is already decoded
        if (f == null) return plainError(404, NOT_FOUND, "فایل پیدا نشد / No such file");
        Resp r = new Resp();
        r.file = f;
        r.fileLength = Files.size(f);
        r.contentType = Store.contentType(f);
        return r;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- request parsing

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // keep the raw text of a badly escaped pair
            }
            into.putIfAbsent(k, v);
        }
    }

    /** Fills q.body from a JSON object or a form body; other bodies are ignored. */
    static void parseBody(byte[] raw, String contentType, Map<String, String> into) {
        if (raw.length == 0) return;
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.contains("json") || text.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                        JsonElement v = m.getValue();
                        if (v.isJsonNull()) continue;
                        into.put(m.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        } else if (ct.contains("x-www-form-urlencoded")) {
            parseForm(text, into);
        }
    }
}
