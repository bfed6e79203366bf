// Stand-in for the game's servers (provision, sign-in, store, promotion, push, social, analytics …): one plain HTTP server on 127.0.0.1.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every address is {@code <baseUrl>/<service>/<name>}: the service (UrlManager's group, in lower case) picks the codec
 * and the answer's envelope, the name (UrlManager's member) picks the answer ({@link Answers}). Header names go out in
 * the exact case the client reads.
 */
public final class GameServer {

    /** Builds the answer's fields from the request; the family's success envelope fills in what it leaves out. */
    public interface Answer {
        Map<String, Object> answer(Received request) throws Exception;
    }

    /** A request as the server saw it. */
    public static final class Received {
        public final String method;
        public final String path;
        /** UrlManager group in lower case, and member name: the two segments of the path. */
        public final String service;
        public final String name;
        /** Header names are matched without regard to case. */
        public final Map<String, String> headers;
        /** The decoded (decrypted) body as text, and as a JSON object (empty when it is not one). */
        public String text = "";
        public Map<String, Object> body = new LinkedHashMap<>();
        /** True when the server dropped the connection instead of answering (see failNext). */
        public boolean dropped;
        /** Headers the answer adds to its reply (the sign-in token, for one). */
        public final Map<String, String> replyHeaders = new LinkedHashMap<>();
        final String baseUrl;
        final String address;
        final GameServer server;

        Received(GameServer server, String method, String path, Map<String, String> headers, String address) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.address = address;
            this.baseUrl = server.baseUrl();
            String[] parts = path.replaceFirst("^/", "").split("/");
            this.service = parts[0].toLowerCase(Locale.ROOT);
            this.name = parts.length > 1 ? parts[1] : "";
        }

        public String route() {
            return service + "/" + name;
        }

        /** A body value as text; null when absent, JSON null or blank. */
        public String get(String key) {
            Object v = body.get(key);
            return v == null || v.toString().isBlank() ? null : v.toString();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + text;
        }
    }

    private final Map<String, Answer> answers = new ConcurrentHashMap<>(Answers.ALL);
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger failures = new AtomicInteger();
    final Map<String, String> dids = new ConcurrentHashMap<>();
    /** The sign-in service's players and provider accounts. */
    public final Players players = new Players();
    /** Sign-in v1: each device's guest vid (each Hive uid's account vid is in vids). */
    final Map<String, String> v1Guests = new ConcurrentHashMap<>();
    /** The push agreement each user last sent with its token. */
    final Map<String, Object> agreements = new ConcurrentHashMap<>();
    /** The coupon codes redeemed so far. */
    final java.util.Set<String> coupons = ConcurrentHashMap.newKeySet();
    /** Each Lebi user's balance (uid to coins); a test credits it to pay. */
    public final Map<String, Integer> lebiBalances = new ConcurrentHashMap<>();
    /** Social: each user's record (name, comment, friends, requests, messages, save data) by uid; each uid's vid. */
    final Map<String, Map<String, Object>> socialUsers = new ConcurrentHashMap<>();
    final Map<String, String> vids = new ConcurrentHashMap<>();
    final List<String> appIds = Collections.synchronizedList(new ArrayList<>());
    final List<String> companies = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket socket;
    private ExecutorService pool;

    public GameServer start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::accept);
        return this;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The next count requests to a known service are read and recorded, then their connection is closed unanswered. */
    public void failNext(int count) {
        failures.set(count);
    }

    /** Adds or replaces the answer for "service/name". */
    public GameServer answer(String route, Answer answer) {
        answers.put(route, answer);
        return this;
    }

    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The latest request to "service/name", or null. */
    public Received last(String route) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).route().equals(route)) return received.get(i);
        }
        return null;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String[] requestLine = line(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            Received r = new Received(this, requestLine[0], requestLine[1].split("\\?")[0], headers,
                    s.getInetAddress().getHostAddress());
            respond(s.getOutputStream(), r, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void respond(OutputStream out, Received r, byte[] body) throws Exception {
        Map<String, String> headers = new LinkedHashMap<>();
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Date", rfc1123.format(new Date()));
        Answers.Family family = Answers.FAMILIES.get(r.service);
        Answer answer = answers.get(r.route());
        if (family == null) {
            received.add(r);
            write(out, 404, "Not Found", headers, new byte[0]);
            return;
        }
        Codec codec = Answers.CODECS.getOrDefault(r.route(), family.codec);
        try {
            r.text = codec.decode(body, r.headers);
            if (r.text.startsWith("{")) r.body = Json.object(r.text);
        } catch (Exception e) {
            received.add(r);
            write(out, 400, "Bad Request", headers, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // a request is listed once its body is read, so a test that finds it can read its body
        received.add(r);
        if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            r.dropped = true;
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>(family.envelope);
        try {
            reply.putAll(answer != null ? answer.answer(r) : Answers.echo(r));
        } catch (Exception e) {
            write(out, 500, "Internal Server Error", headers, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        headers.putAll(r.replyHeaders);
        write(out, 200, "OK", headers, codec.encode(Json.write(reply), headers));
    }

    private static void write(OutputStream out, int status, String reason, Map<String, String> headers, byte[] body)
            throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason + "\r\n");
        headers.put("Content-Length", String.valueOf(body.length));
        headers.put("Connection", "close");
        headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }
}
