package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the loyalty API and the app-version gateway: a small HTTPS server on this machine
 * (the JDK's own HttpsServer) that keeps its state in memory ({@link State}, seeded from
 * stubs/data/*.json) and computes each answer from the request and that state.
 *
 * The app reaches it through settings only: the loyalty API's host, path and version come from the
 * app's settings file (src/main/res/raw/loyalty_config.json); host names are pointed at the loopback
 * address this server binds by the JVM hosts file (-Djdk.net.hosts.file, written here at start);
 * its certificate (target/stub-tls.p12, made by keytool at build time) is trusted through
 * -Djavax.net.ssl.trustStore. Both are set in surefire's argLine.
 *
 * Routes are registered per area (AuthRoutes, RewardRoutes, ...), keyed by method and the path
 * relative to the API base ("GET tokens/validate", "GET rewards/{id}"); gateway routes take the
 * path relative to the gateway host ("GET v2/gateway").
 */
public final class StubServer {
    /** Host names fixed in the code that this server plays; the settings file adds the API host. */
    public static final List<String> HOSTS = new ArrayList<>(List.of("app-version.posvendor.example"));
    static final String PASS = "stubpass";
    static final Gson GSON = new Gson();

    public final State state = new State();
    public final String apiHost;
    public final String apiBase;
    public String address;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpsServer server;

    /** A route's handler: computes the reply from the call and the server's state. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /**
     * Starts the stand-in once per JVM, for tests: in a child JVM of its own (Robolectric puts
     * Conscrypt first among the security providers, where the JDK's own TLS server can't start),
     * on the same class path and settings. It stops when this JVM ends; its log is copied to
     * target/stub-server.log. Returns the loopback address it serves on.
     */
    public static synchronized String start() {
        String addr = System.getProperty("stub.server");
        if (addr != null) return addr;
        try {
            List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path")));
            for (String p : new String[] {"jdk.net.hosts.file", "stub.port", "stub.settings", "stub.data", "stub.keystore"}) {
                if (System.getProperty(p) != null) cmd.add("-D" + p + "=" + System.getProperty(p));
            }
            cmd.add(StubServer.class.getName());
            Process child = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.PIPE).start();
            Runtime.getRuntime().addShutdownHook(new Thread(child::destroy));
            java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(child.getInputStream(), StandardCharsets.UTF_8));
            OutputStream log = Files.newOutputStream(Paths.get("target", "stub-server.log"));
            for (String line; (line = out.readLine()) != null; ) {
                log.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                if (line.startsWith("stub server on ")) {
                    addr = line.substring("stub server on ".length()).split(":")[0];
                    break;
                }
            }
            log.flush();
            if (addr == null) throw new IllegalStateException("stub server did not start; see target/stub-server.log");
            Thread pump = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        log.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                        log.flush();
                    }
                } catch (IOException ignored) {
                }
            }, "stub-server-log");
            pump.setDaemon(true);
            pump.start();
            System.setProperty("stub.server", addr);
            return addr;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /**
     * The start command (and the child JVM that tests start): serves until the process is stopped
     * or, when started by a test, until that test JVM ends and closes this one's input.
     */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        s.listen();
        System.out.println("stub server on " + s.address + ":" + s.port() + " for " + HOSTS);
        System.out.flush();
        if (args.length == 0) {
            while (System.in.read() >= 0) {
                // runs until its input closes
            }
            System.exit(0);
        }
    }

    StubServer() throws IOException {
        JsonObject cfg;
        try (Reader r = new FileReader(System.getProperty("stub.settings", "src/main/res/raw/loyalty_config.json"))) {
            cfg = JsonParser.parseReader(r).getAsJsonObject();
        }
        String host = cfg.get("__lc.component.host").getAsString();
        apiHost = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
        apiBase = "/" + cfg.get("__lc.component.path").getAsString() + "/v" + cfg.get("__lc.component.version").getAsString() + "/";
        HOSTS.add(apiHost);
        CoreRoutes.register(this);
        AuthRoutes.register(this);
        RewardRoutes.register(this);
        PointsRoutes.register(this);
        StoreRoutes.register(this);
        NewsRoutes.register(this);
        SalesRoutes.register(this);
        ShellRoutes.register(this);
    }

    /** Registers a handler: method ("GET", "POST", ...) and a path that may hold {name} segments. */
    public void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void listen() throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS.toCharArray());
        tls.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("stub.port", 443);
        // A loopback address of its own, so that builds running side by side on one machine
        // each reach their own server on the same port.
        Random random = new Random();
        for (int tries = 0; server == null; tries++) {
            address = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (1 + random.nextInt(250));
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(toBytes(address)), port), 50);
            } catch (BindException e) {
                if (tries > 20) throw e;
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null) {
            StringBuilder sb = new StringBuilder("127.0.0.1 localhost\n");
            for (String h : HOSTS) sb.append(address).append(' ').append(h).append('\n');
            Files.write(Paths.get(hostsFile), sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] toBytes(String ip) {
        String[] p = ip.split("\\.");
        return new byte[] {(byte) Integer.parseInt(p[0]), (byte) Integer.parseInt(p[1]), (byte) Integer.parseInt(p[2]), (byte) Integer.parseInt(p[3])};
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            if (host.startsWith(apiHost) && path.startsWith(apiBase)) path = path.substring(apiBase.length());
            else path = path.substring(1);
            Call call = new Call(ex, decode(path));
            reply = dispatch(ex.getRequestMethod(), call);
            System.out.println("[stub] " + ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> " + reply.code);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "Internal server error");
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(String method, Call call) throws Exception {
        String[] segs = call.path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            if (!key[0].equalsIgnoreCase(method)) continue;
            String[] pat = key[1].split("/");
            if (pat.length != segs.length) continue;
            Map<String, String> vars = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < pat.length && match; i++) {
                if (pat[i].startsWith("{") && pat[i].endsWith("}")) vars.put(pat[i].substring(1, pat[i].length() - 1), segs[i]);
                else match = pat[i].equalsIgnoreCase(segs[i]);
            }
            if (match) {
                call.vars.putAll(vars);
                return e.getValue().handle(call);
            }
        }
        return Reply.error(404, "No such endpoint: " + method + " " + call.path);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** One request: its path relative to the API base, path variables, query, headers and body. */
    public static final class Call {
        public final String path;
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        private final HttpExchange ex;

        Call(HttpExchange ex, String path) throws IOException {
            this.ex = ex;
            this.path = path;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i < 0) query.put(decode(kv), "");
                    else query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }
    }

    /** An answer: the status code and a JSON body. */
    public static final class Reply {
        public final int code;
        public final String body;

        public Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public static Reply ok(Object value) {
            return new Reply(200, value instanceof String ? (String) value : GSON.toJson(value));
        }

        public static Reply empty() {
            return new Reply(200, null);
        }

        /** The loyalty API's error body, read by api3.ErrorHandler (errorCode, errorMessage). */
        public static Reply error(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", "E" + code);
            o.addProperty("errorMessage", message);
            return new Reply(code, o.toString());
        }
    }
}
