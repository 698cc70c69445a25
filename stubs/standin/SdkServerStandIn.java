// Stand-in for the SDK's server (the game's sign-in and order-report server, which can't be had here).
// A plain HTTP server on 127.0.0.1: it answers {"code":1} to a report whose sign is right and
// {"code":0} otherwise, and keeps every report it got so that a run can read it. While set down it
// answers 503 to every report, as a server that can't be reached, and keeps those with code -1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServerStandIn {
    /** One report as the server got it, with the code it answered. */
    public static class Report {
        public final String path;
        public final Map<String, String> params;
        public final int code;

        Report(String path, Map<String, String> params, int code) {
            this.path = path;
            this.params = params;
            this.code = code;
        }
    }

    /** The third signed value of each report path; the others are appid, openid, payToken, timestamp, appKey. */
    private static final Map<String, String> SIGNED_VALUE = new HashMap<String, String>();

    static {
        SIGNED_VALUE.put("/super/tx_user_api.php", "pf_key");
        SIGNED_VALUE.put("/super/tx_order_report.php", "niuorderid");
        SIGNED_VALUE.put("/super/tx_statistics.php", "event");
    }

    private static SdkServerStandIn running;
    private final List<Report> reports = new CopyOnWriteArrayList<Report>();
    private volatile String appKey;
    private volatile boolean down;

    /**
     * Starts the server on the port of url (once a process) and sets the app key that signs are checked
     * with; a server already running forgets the reports it had and is up again.
     */
    public static synchronized SdkServerStandIn start(String url, String appKey) throws IOException {
        if (running == null) {
            running = new SdkServerStandIn(URI.create(url).getPort());
        }
        running.appKey = appKey;
        running.down = false;
        running.reports.clear();
        return running;
    }

    private SdkServerStandIn(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public List<Report> getReports() {
        return reports;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (down) {
            reports.add(new Report(path, params, -1));
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        int code = 0;
        if ("POST".equals(exchange.getRequestMethod()) && SIGNED_VALUE.containsKey(path)) {
            String signed = value(params, "appid") + value(params, "openid") + value(params, "payToken")
                    + value(params, SIGNED_VALUE.get(path)) + value(params, "timestamp") + appKey;
            code = md5(signed).equals(params.get("sign")) ? 1 : 0;
        }
        reports.add(new Report(path, params, code));
        byte[] reply = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
