package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Stand-in for the login-parameters server and the SDK's sign-in and billing server, on loopback.
 * The app keeps its host names; the JVM reaches this server through http.proxyHost/http.proxyPort,
 * so each request arrives with an absolute URI and is answered by its path. HTTPS goes through
 * https.proxyHost/https.proxyPort to a tunnel that hands it on to this server's TLS side, whose
 * certificate (made by keytool for the app's hosts) is this JVM's trust store. It keeps accounts,
 * codes and orders in memory and computes its answers from what it gets. Orders stay unpaid
 * unless a test's own call marks them paid.
 */
public class StubServer {
    /** Answers one form posted to a path. */
    public interface Route {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    /** The one game registered here, as the app's manifest names it. */
    public static final String GAME_ID = "1001";
    public static final String GAME_KEY = "yzdkl93-login-key";

    public static class Account {
        public String uid;
        public String name;
        public String md5Password;
        public String phone = "";
        public String token = "";
        public boolean realName;
    }

    public static class Order {
        public String id;
        public String uid;
        public int money;
        public boolean paid;
    }

    static final Map<String, Route> routes = new HashMap<>();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code "sent" to each phone: no SMS can go out, so tests and the start script read it here. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Every form received, with "_host", "_path" and "_scheme" added. */
    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    /** Hosts that answer 502, as if unreachable. */
    public static final Set<String> downHosts = Collections.synchronizedSet(new HashSet<>());
    /** The code the login-parameters server answers with. */
    public static volatile int loginParamsCode = 0;
    private static int nextId = 10000;

    static {
        LoginRoutes.register();
        PayRoutes.register();
        ReportRoutes.register();
        InitRoutes.register();
        FloatRoutes.register();
    }

    /** The hosts the app reaches over HTTPS. */
    static final String TLS_HOSTS = "dns:sdk.user.gamesdk.example,dns:cdn.gamesdk.example,dns:login.host-b.example";

    /** Starts on free loopback ports and points this JVM's HTTP and HTTPS at them (proxy and trust store). */
    public static void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(null);
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", StubServer::handle);
        tls.start();
        ServerSocket tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = tunnels.accept();
                    daemon(() -> tunnel(client, tls.getAddress().getPort()));
                } catch (IOException e) {
                    return;
                }
            }
        });
        System.setProperty("https.proxyHost", server.getAddress().getHostString());
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
    }

    /** A new key and certificate for the app's hosts, made by the JDK's keytool; the JVM trusts it. */
    private static SSLContext tlsContext() throws Exception {
        File store = File.createTempFile("stubserver", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = "stubserver";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", password, "-alias", "stubserver",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=stubserver", "-ext", "SAN=" + TLS_HOSTS)
                .redirectErrorStream(true).start();
        String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        // OkHttp reads the trust store settings; HttpsURLConnection's default may be set already (Maven's, under exec:java)
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return context;
    }

    /** Answers a client's CONNECT, then passes the bytes between it and the TLS side, both ways. */
    private static void tunnel(Socket client, int tlsPort) {
        try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = from.getInputStream();
            // the CONNECT request ends at its first empty line
            for (int ends = 0; ends < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : (b == '\r' ? 1 : 0);
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> copy(to, from));
            copy(from, to);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    public static void reset() {
        accounts.clear();
        codes.clear();
        orders.clear();
        received.clear();
        downHosts.clear();
        loginParamsCode = 0;
        PayRoutes.payImmediately = false;
        PayRoutes.coupons.clear();
        FloatRoutes.floatOpen = true;
        ReportRoutes.interval = 60;
    }

    /** The account with this uid, or null. */
    public static Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    public static synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The forms received at a path, oldest first. */
    public static List<Map<String, String>> receivedAt(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (received) {
            for (Map<String, String> form : received) {
                if (path.equals(form.get("_path"))) {
                    found.add(form);
                }
            }
        }
        return found;
    }

    public static JSONObject answer(int code, JSONObject message) throws Exception {
        return new JSONObject().put("code", code).put("message", message == null ? new JSONObject() : message);
    }

    public static JSONObject fail(int code, String msgCn) throws Exception {
        return new JSONObject().put("code", code).put("msg_cn", msgCn)
                .put("message", new JSONObject().put("msg_cn", msgCn));
    }

    /** The SDK's sign: sorted non-empty fields but the sign itself as k=v&..., then the key, MD5. */
    public static String sign(Map<String, String> form, String... skip) {
        StringBuilder sb = new StringBuilder();
        Set<String> skipped = new HashSet<>(java.util.Arrays.asList(skip));
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().startsWith("_") && !skipped.contains(e.getKey()) && e.getValue() != null && !e.getValue().trim().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb + GAME_KEY);
    }

    /** The request's ticket, signed before the client adds imei. */
    public static boolean ticketOk(Map<String, String> form) {
        return sign(form, "ticket", "sign", "imei").equals(form.get("ticket"));
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        Map<String, String> form = new HashMap<>();
        parse(uri.getRawQuery(), form);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
        form.put("_host", host);
        form.put("_path", uri.getPath());
        form.put("_scheme", exchange instanceof HttpsExchange ? "https" : "http");
        received.add(form);
        int status = 200;
        String body;
        Route route = routes.get(uri.getPath());
        if (downHosts.contains(host)) {
            status = 502;
            body = "";
        } else if (route == null) {
            status = 404;
            body = "";
        } else {
            try {
                body = route.answer(form).toString();
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
