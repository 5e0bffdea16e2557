/*
 * Stand-in for the app's server on this machine (the real one cannot be reached here).
 *
 * Serves https on 127.0.0.1:443 and http on 127.0.0.1:80 with the same handlers, for the hosts the
 * app names (stubs/hosts maps them to 127.0.0.1; the JVM reads it through -Djdk.net.hosts.file).
 * Replies are computed from the data under <stubs.dir>/data/ (default stubs/data) and from what
 * earlier requests left in memory; see Api for the endpoints and Store for the data.
 *
 * System properties: stubs.dir (default "stubs"); stubs.keystore (default
 * "target/stubs/server.p12", PKCS12, password "changeit", alias "stub").
 *
 * Sign-in: AccountApi/RequestLoginCode issues a random 4-digit code per phone number and prints
 * "stub-server: SMS to <phone>: code <code>" instead of sending an SMS; AccountApi/ConfirmLoginCode
 * with that code returns {Id, UKey, Token, TokenExpire}. Body keys accepted (any letter case):
 * phone PhoneNumber | Phone | Mobile | MobileNumber | edtMobile; code Code | VerifyCode |
 * VerificationCode | ConfirmCode | LoginCode | edtVerifyCode. A phone number always gets the same
 * UKey. Codes last 10 minutes and allow 5 wrong tries.
 *
 * Licence: activeapi/Activate always refuses. A package with Price > 0 is unpaid unless a test
 * calls setPackagePaid; nothing else changes that.
 *
 * Every request is logged as "stub-server: <METHOD> <host><path?query> -> <status>".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static volatile Api api;

    private StubServer() {
    }

    /** Starts both listeners once; later calls while running do nothing. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            api();
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            AtomicInteger n = new AtomicInteger();
            ExecutorService p = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            HttpsServer s;
            HttpServer h;
            // Another run on this machine may hold the ports: wait for them (up to 15 minutes).
            for (int waited = 0; ; waited++) {
                try {
                    s = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
                } catch (BindException e) {
                    if (waited == 0) System.out.println("stub-server: ports 80/443 busy, waiting for them");
                    if (waited > 900) throw e;
                    Thread.sleep(1000);
                    continue;
                }
                try {
                    h = HttpServer.create(new InetSocketAddress(lo, 80), 64);
                    break;
                } catch (IOException e) {
                    s.stop(0);
                    if (!(e instanceof BindException) || waited > 900) throw e;
                    Thread.sleep(1000);
                }
            }
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            HttpHandler handler = ex -> serve(api(), ex);
            s.createContext("/", handler);
            h.createContext("/", handler);
            s.setExecutor(p);
            h.setExecutor(p);
            s.start();
            h.start();
            https = s;
            http = h;
            pool = p;
        } catch (Exception e) {
            throw new IllegalStateException("stub-server: cannot start: " + e, e);
        }
    }

    /** Stops both listeners. What the server keeps in memory stays until reset(). */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
    }

    /** The code last "sent" by SMS to this number (any usual spelling of it), or null. */
    public static String lastCode(String phone) {
        return api().accounts.lastCode(phone);
    }

    /** Marks a package with Price > 0 as paid or unpaid; the only way to change that. */
    public static void setPackagePaid(String pKey, boolean paid) {
        Store s = api().store;
        com.google.gson.JsonObject p = s.pkg(pKey);
        if (p == null) throw new IllegalArgumentException("no package " + pKey);
        if (Store.num(p, "Price", 0) <= 0) throw new IllegalArgumentException("package " + pKey + " costs nothing");
        if (paid) s.paid.add(pKey);
        else s.paid.remove(pKey);
    }

    /** What the app has sent of one kind: "report", "rate", "crash" or "click". */
    public static List<Map<String, String>> received(String kind) {
        return api().received(kind);
    }

    /** Forgets users, codes, tokens, payments, clicks and received reports, and reloads the data. */
    public static synchronized void reset() {
        api = null;
        api();
    }

    private static Api api() {
        Api a = api;
        if (a != null) return a;
        synchronized (StubServer.class) {
            if (api == null) {
                try {
                    api = new Api(new Store(Paths.get(System.getProperty("stubs.dir", "stubs"))));
                } catch (IOException e) {
                    throw new IllegalStateException("stub-server: cannot read data: " + e, e);
                }
            }
            return api;
        }
    }

    private static SSLContext sslContext() throws Exception {
        Path file = Paths.get(System.getProperty("stubs.keystore", "target/stubs/server.p12"));
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, pass);
        }
        if (!ks.containsAlias("stub")) throw new IllegalStateException(file + " has no key 'stub'");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(Api a, HttpExchange ex) throws IOException {
        Api.Req q = new Api.Req();
        q.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = ex.getLocalAddress().getHostString();
        int colon = host.lastIndexOf(':');
        if (colon > 0 && !host.endsWith("]")) host = host.substring(0, colon);
        q.host = host.toLowerCase(Locale.ROOT);
        q.path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        q.rawTarget = ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery);
        q.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) q.headers.put(h.getKey(), h.getValue().get(0));
        }
        Api.parseForm(rawQuery, q.query);
        Api.Resp r;
        try (InputStream in = ex.getRequestBody()) {
            Api.parseBody(in.readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"), q.body);
            r = a.handle(q);
        } catch (Exception e) {
            e.printStackTrace();
            r = Api.plainError(500, Api.INTERNAL, "خطای سرور / Server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.contentType);
            boolean head = q.method.equals("HEAD");
            long length = r.file != null ? r.fileLength : r.bytes.length;
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
                ex.sendResponseHeaders(r.status, -1);
            } else {
                ex.sendResponseHeaders(r.status, length == 0 ? -1 : length);
                try (OutputStream out = ex.getResponseBody()) {
                    if (r.file != null) Files.copy(r.file, out);
                    else out.write(r.bytes);
                }
            }
        } finally {
            System.out.println("stub-server: " + q.method + " " + q.host + q.rawTarget + " -> " + r.status);
            ex.close();
        }
    }
}
