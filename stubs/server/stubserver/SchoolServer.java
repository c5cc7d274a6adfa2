// Stands in for the school backend (api_default.php on every *.example host, its /Public images and upgrade package, its SMS gateway): an in-memory HTTP server on 127.0.0.1:80 and HTTPS on :443.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend the app talks to, for tests and the start command. stubs/hosts points every host at 127.0.0.1.
 * <ul>
 * <li>{@code /api_default.php/<module>/<action>}: form posts (or query strings), module and action in any case,
 * replies {@code {"status":1|0,"info":"…","data":…}} (see {@link Api}; seed accounts in {@link Seed}).</li>
 * <li>{@code /Public<path>}: a small generated PNG for every image path the state holds, the upgrade package at
 * {@code /Public<version_path>}.</li>
 * <li>The same on HTTPS (port 443), with the key the build makes for every host ({@code -Djavax.net.ssl.trustStore}, which
 * the tests' JVM trusts); {@link #cleartext()} lists the calls that came over plain HTTP.</li>
 * </ul>
 * Several class loaders of one JVM (Robolectric sandboxes, plain JUnit) may call {@link #start()}: the first owns the
 * port and the state, the others forward their calls to it over {@code /__stub}.
 */
public final class SchoolServer {
    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String PID = ManagementFactory.getRuntimeMXBean().getName();
    /** The loopback address it listens on ({@code -Dstub.host}, 127.0.0.1 unless a separate hosts file points elsewhere). */
    private static final String HOST = System.getProperty("stub.host", "127.0.0.1");

    private static HttpServer server;
    private static Seed state;
    private static boolean remote;
    private static final List<String> plain = new ArrayList<>();
    private static boolean failing;

    private SchoolServer() {
    }

    /** Starts the server on 127.0.0.1:80 and :443 with the seed state; does nothing when it already runs in this JVM. */
    public static void start() {
        synchronized (LOCK) {
            if (server != null || remote) return;
            try {
                final HttpServer s = HttpServer.create(new InetSocketAddress(HOST, 80), 50);
                final HttpsServer tls = HttpsServer.create(new InetSocketAddress(HOST, 443), 50);
                tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
                for (HttpServer each : new HttpServer[]{s, tls}) {
                    each.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "school-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    each.createContext("/", SchoolServer::serve);
                }
                state = Seed.build();
                Thread starter = new Thread(() -> { // a daemon starter makes the dispatcher threads daemons too
                    s.start();
                    tls.start();
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            } catch (BindException e) {
                String owner;
                try {
                    owner = (String) forward("pid");
                } catch (RuntimeException notOurs) {
                    owner = null;
                }
                if (!PID.equals(owner)) throw new IllegalStateException(HOST + ":80 is taken by another process", e);
                remote = true;
            } catch (IOException | InterruptedException | GeneralSecurityException e) {
                throw new IllegalStateException("cannot start the stand-in server", e);
            }
        }
    }

    /** The key and certificate the build made for every host (the store the tests' JVM trusts). */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Puts the state back to the seed (and the version back to "2.0"). */
    public static void reset() {
        call("reset");
    }

    /** The calls ("module/action", lower case) and package downloads (their path) that came over plain HTTP since the last reset. */
    @SuppressWarnings("unchecked")
    public static List<String> cleartext() {
        return (List<String>) call("cleartext");
    }

    /** While on (until the next reset), every api_default.php call answers a server error (HTTP 500). */
    public static void setFailing(boolean on) {
        call("setFailing", String.valueOf(on));
    }

    /** The last SMS code user/idcode sent to this phone, or null. */
    public static String lastCode(String phone) {
        return (String) call("lastCode", phone);
    }

    /** Sets the version setting/getset reports (the app's own is "1.0"; equal means no upgrade prompt). */
    public static void setVersion(String version) {
        call("setVersion", version);
    }

    /** Feedback stored by setting/usersuggest, oldest first, each "<uid>:<content>". */
    @SuppressWarnings("unchecked")
    public static List<String> suggestions() {
        return (List<String>) call("suggestions");
    }

    /** Ids of the children bound to a parent, in binding order. */
    @SuppressWarnings("unchecked")
    public static List<String> children(String uid) {
        return (List<String>) call("children", uid);
    }

    /** The default child's id of a parent, or null. */
    public static String defaultChild(String uid) {
        return (String) call("defaultChild", uid);
    }

    /** The relation as uid sees it: 1 friends, 3 uid asked fid, 2 fid asked uid, 0 none. */
    public static int friendState(String uid, String fid) {
        return ((Number) call("friendState", uid, fid)).intValue();
    }

    /** The remark uid gave fid (comm/commnickname), or null. */
    public static String remark(String uid, String fid) {
        return (String) call("remark", uid, fid);
    }

    /** Whether the parent has read that notice (kind "notice") or homework (kind "homework"). */
    public static boolean isRead(String uid, String kind, String id) {
        return (Boolean) call("isRead", uid, kind, id);
    }

    /** Ids of the images a parent has liked. */
    @SuppressWarnings("unchecked")
    public static List<String> likedImages(String uid) {
        return (List<String>) call("likedImages", uid);
    }

    private static Object call(String op, String... args) {
        synchronized (LOCK) {
            if (remote) return forward(op, args);
            if (server == null) throw new IllegalStateException("SchoolServer.start() first");
            return local(op, args);
        }
    }

    private static Object local(String op, String[] a) {
        Seed s = state;
        switch (op) {
            case "pid": return PID;
            case "reset": state = Seed.build(); plain.clear(); failing = false; return null;
            case "setFailing": failing = Boolean.parseBoolean(a[0]); return null;
            case "cleartext": return new ArrayList<>(plain);
            case "lastCode": return s.outbox.get(a[0]);
            case "setVersion": s.version = a[0]; return null;
            case "suggestions": return new ArrayList<>(s.suggestions);
            case "children": {
                List<String> ids = new ArrayList<>();
                Seed.Parent p = s.parents.get(a[0]);
                if (p != null) for (Seed.Binding b : p.bindings) ids.add(b.child);
                return ids;
            }
            case "defaultChild": return s.parents.containsKey(a[0]) ? s.parents.get(a[0]).defaultChild : null;
            case "friendState": return s.friendState(a[0], a[1]);
            case "remark": return s.remarks.get(a[0] + ":" + a[1]);
            case "isRead": return (a[1].equals("homework") ? s.homeworkRead : s.noticeRead).contains(a[0] + ":" + a[2]);
            case "likedImages": {
                List<String> ids = new ArrayList<>();
                for (Seed.Liked l : s.liked) if (l.parent.equals(a[0])) ids.add(l.id);
                return ids;
            }
            default: throw new IllegalArgumentException(op);
        }
    }

    /** Runs an operation on the server that another class loader of this JVM started. */
    private static Object forward(String op, String... args) {
        try {
            StringBuilder q = new StringBuilder("http://" + HOST + "/__stub?op=").append(op);
            for (String arg : args) q.append("&a=").append(URLEncoder.encode(arg == null ? "" : arg, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() != 200) throw new IllegalStateException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return GSON.fromJson(new String(readAll(in), StandardCharsets.UTF_8), Object.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server does not answer", e);
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String[] parts = path.split("/");
            if (parts.length >= 4 && parts[1].equals("api_default.php")) {
                Map<String, String> params = new HashMap<>();
                parseForm(x.getRequestURI().getRawQuery(), params);
                parseForm(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8), params);
                Map<String, Object> reply;
                synchronized (LOCK) {
                    if (!(x instanceof HttpsExchange)) plain.add((parts[2] + "/" + parts[3]).toLowerCase(Locale.ROOT));
                    reply = failing ? Api.fail("服务器错误") : Api.handle(state, parts[2], parts[3], params);
                }
                if (failing) send(x, 500, "application/json; charset=utf-8", json(reply));
                else if (reply == null) send(x, 404, "application/json; charset=utf-8", json(Api.fail("接口不存在")));
                else send(x, 200, "application/json; charset=utf-8", json(reply));
            } else if (path.toLowerCase(Locale.ROOT).startsWith("/public/")) {
                String file = path.substring("/public".length());
                boolean image, apk;
                synchronized (LOCK) {
                    image = state.images.contains(file);
                    apk = file.equals(state.versionPath);
                    if (apk && !(x instanceof HttpsExchange)) plain.add(path);
                }
                if (apk) send(x, 200, "application/vnd.android.package-archive", apk());
                else if (image) send(x, 200, "image/png", png(file.hashCode()));
                else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/__stub")) {
                Map<String, String> params = new HashMap<>();
                List<String> args = new ArrayList<>();
                for (String pair : raw(x.getRequestURI().getRawQuery()).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) continue;
                    String key = pair.substring(0, eq), value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (key.equals("a")) args.add(value);
                    else params.put(key, value);
                }
                Object result;
                synchronized (LOCK) {
                    result = local(params.get("op"), args.toArray(new String[0]));
                }
                send(x, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "application/json; charset=utf-8", json(Api.fail("服务器错误")));
        } finally {
            x.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : raw(raw).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String raw(String s) {
        return s == null ? "" : s;
    }

    /** JSON with every non-ASCII character escaped, so the app reads it right whatever its default charset. */
    private static byte[] json(Object reply) {
        String text = GSON.toJson(reply);
        StringBuilder out = new StringBuilder(text.length() + 64);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) out.append(c);
            else out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
        }
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- files ----

    /** A 64x64 PNG of one colour picked from the seed. */
    private static byte[] png(int seed) throws IOException {
        int size = 64;
        byte r = (byte) (80 + (seed & 0x7f)), g = (byte) (80 + ((seed >> 8) & 0x7f)), b = (byte) (80 + ((seed >> 16) & 0x7f));
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int px = 0; px < size; px++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The upgrade package: a small zip standing in for the new APK. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Stand-in upgrade package of the parent app.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
