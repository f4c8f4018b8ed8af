package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an operator's web site (the sample provider assets/providers/sample.xml): a
 * login form with a hidden token, a POST that checks the password and sets a session cookie, a
 * balance page, a JSON endpoint and an HTML usage table. Accounts come from a data file, one a
 * line: login;password;balance;bonus;plan;internet MB;minutes;sms. Requests for host vpn.bn.by
 * get the VPN provider's site (KOI8-R form login, account page). setDown(true) makes every
 * page answer 503. Requests for hosts main.example and alt.example (the provider repository's
 * servers) get files from the repository folder given (repo2/catalog.xml, repo2/ID.xml,
 * repo2/ID/providers, repo2/ID/icons). Clients reach it as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so the app's own URLs stay as written.
 */
public class OperatorSite {
    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final String token = UUID.randomUUID().toString();
    private volatile boolean down;
    private final String repository;
    /** The URLs asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public OperatorSite(String dataFile, String repository) throws IOException {
        this.repository = repository;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split(";");
            if (f.length >= 8 && !line.startsWith("#")) accounts.put(f[0], f);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] account = sessions.get(cookie(ex, "SID"));
        String host = ex.getRequestURI().getHost();
        requests.add(host + path);
        if (down) {
            send(ex, 503, "text/html", "<h1>Service unavailable</h1>");
        } else if ("main.example".equals(host) || "alt.example".equals(host)) {
            Path file = Paths.get(repository, path);
            if (Files.isRegularFile(file)) {
                byte[] bytes = Files.readAllBytes(file);
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                send(ex, 404, "text/html", "<h1>Not found</h1>");
            }
        } else if ("vpn.bn.by".equals(host)) {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), "KOI8-R"));
            String[] a = accounts.get(form.get("login"));
            boolean ok = a != null && a[1].equals(form.get("passwd"));
            send(ex, 200, "text/html; charset=koi8-r", !ok ? "<form>Вход</form>" : "<a href=?mode=logout>Выход</a>"
                    + "<label>Тарифный план</label><span>" + a[4] + "+НДС</span>"
                    + "<label>Бюджет</label><span>" + Math.round(Double.parseDouble(a[2].replace(',', '.')) * 100)
                    + "</span><label>Остаток трафика</label><span>" + a[5] + "500</span>");
        } else if (path.equals("/login") && ex.getRequestMethod().equals("GET")) {
            send(ex, 200, "text/html; charset=utf-8", "<form method=post action=/login>"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"/>"
                    + "<input type=text name=login><input type=password name=pass></form>");
        } else if (path.equals("/login")) {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] a = accounts.get(form.get("login"));
            if (a == null || !a[1].equals(form.get("pass")) || !token.equals(form.get("token"))) {
                send(ex, 200, "text/html; charset=utf-8", "<div class=error>Wrong login or password</div>");
                return;
            }
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, a);
            ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
            send(ex, 200, "text/html; charset=utf-8", "<a href=/logout>Exit</a> Welcome, " + a[0]);
        } else if (account == null) {
            send(ex, 403, "text/html", "<h1>Forbidden</h1>");
        } else if (path.equals("/balance")) {
            send(ex, 200, "text/html; charset=windows-1251", "<div id=plan>" + account[4]
                    + "</div><p>Balance: <b id=\"balance\">" + account[2] + " BYN</b></p>"
                    + "<input id=\"contract\" name=\"contract\" value=\"C-" + account[0] + "\"/>");
        } else if (path.equals("/api/bonus")) {
            send(ex, 200, "application/json", "{\"bonus\":{\"points\":" + account[3]
                    + "},\"packages\":[{\"name\":\"Internet\",\"left\":" + account[5] + "}]}");
        } else if (path.equals("/usage")) {
            send(ex, 200, "text/html; charset=utf-8", "<table><tr><th>Service</th><th>Left</th></tr>"
                    + "<tr><td>Minutes</td><td>" + account[6] + "</td></tr>"
                    + "<tr><td>Roaming</td><td>-</td></tr>"
                    + "<tr><td>SMS</td><td> " + account[7] + " </td></tr></table>");
        } else {
            send(ex, 404, "text/html", "<h1>Not found</h1>");
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String c : header.split(";\\s*")) {
                if (c.startsWith(name + "=")) return c.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "UTF-8");
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
