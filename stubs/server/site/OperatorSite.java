package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for an operator's web site (the sample provider assets/providers/sample.xml): a
 * login form with a hidden token, a POST that checks the password and sets a session cookie, a
 * balance page, a JSON endpoint and an HTML usage table. Accounts come from a data file, one a
 * line: login;password;balance;bonus;plan;internet MB;minutes;sms. Requests for host vpn.bn.by
 * get the VPN provider's site (KOI8-R form login, account page); host contract.solo.by, over HTTPS
 * once startTls is called, gets the Solo provider's site (ASP.NET login form with view state, a
 * role that must match the account's 9th field, 1 if none; the balance page for roles 1 and 2, for
 * role 3 the plan page: internet MB as the package, minutes and sms as KB in and out). Passwords
 * are checked there without their dashes. Host ip-api.com (the IP-country service) answers
 * country BY. setDown(true) makes every
 * page answer 503. Requests for hosts main.example and alt.example (the provider repository's
 * servers) get files from the repository folder given (repo2/catalog.xml, repo2/ID.xml,
 * repo2/ID/providers, repo2/ID/icons). Clients reach it as an HTTP proxy
 * (http.proxyHost/http.proxyPort) and, for HTTPS, as a tunnelling proxy (https.proxyHost and the
 * port startTls returns), so the app's own URLs stay as written.
 */
public class OperatorSite {
    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final String token = UUID.randomUUID().toString();
    private volatile boolean down;
    private final String repository;
    private HttpsServer https;
    private ServerSocket tunnel;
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
        if (https != null) {
            https.stop(0);
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Serves the same sites over HTTPS with the key pair in keyStore (PKCS12) and returns the port
     * of the tunnel to it: clients give that as https.proxyPort and CONNECT through it.
     */
    public int startTls(String keyStore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(keyStore))) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = tunnel.accept();
                    daemon(() -> relay(client));
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        return tunnel.getLocalPort();
    }

    /** Answers a CONNECT, then passes the bytes both ways between the client and the HTTPS server. */
    private void relay(Socket client) {
        try (Socket c = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b < 0) return;
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(to.getOutputStream());
                    to.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            to.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] account = sessions.get(cookie(ex, "SID"));
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : ex.getRequestHeaders().getFirst("Host");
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
        } else if ("contract.solo.by".equals(host)) {
            solo(ex, path, account);
        } else if ("ip-api.com".equals(host)) {
            // Always the same two fields, whatever the caller, whereas the real ip-api.com answers
            // with the caller's own country and further fields such as country, region and query.
            send(ex, 200, "application/json", "{\"status\":\"success\",\"countryCode\":\"BY\"}");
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
            logIn(ex, a);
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

    private void logIn(HttpExchange ex, String[] a) throws IOException {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, a);
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
        send(ex, 200, "text/html; charset=utf-8", "<a href=/logout>Exit</a> Welcome, " + a[0]);
    }

    private void solo(HttpExchange ex, String path, String[] account) throws IOException {
        if (path.equals("/main.aspx") && ex.getRequestMethod().equals("GET")) {
            // Both hidden fields carry the same token, whereas ASP.NET fills __VIEWSTATE and
            // __EVENTVALIDATION with different encoded values.
            send(ex, 200, "text/html; charset=utf-8", "<form method=post action=main.aspx>"
                    + "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"" + token + "\" />"
                    + "<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"" + token + "\" />"
                    + "<input name=ebLogin><input type=password name=ebPasswd><select name=ddlRole></select></form>");
        } else if (path.equals("/main.aspx")) {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] a = accounts.get(form.get("ebLogin"));
            if (a == null || !a[1].replace("-", "").equals(form.get("ebPasswd")) || !token.equals(form.get("__VIEWSTATE"))
                    || !token.equals(form.get("__EVENTVALIDATION")) || !(a.length > 8 ? a[8] : "1").equals(form.get("ddlRole"))) {
                send(ex, 200, "text/html; charset=utf-8", "<span class=error>Доступ запрещен</span>");
            } else {
                logIn(ex, a);
            }
        } else if (account == null) {
            send(ex, 403, "text/html", "<h1>Forbidden</h1>");
        } else if (path.equals("/control/account.aspx")) {
            send(ex, 200, "text/html; charset=utf-8", "<span id=\"ctl00_contents_state_lblSaldo\">" + account[2] + "</span>");
        } else if (path.equals("/control/planstat.aspx")) {
            send(ex, 200, "text/html; charset=utf-8", "<table><tr><td>Объем пакета:</td><td align=\"right\">" + account[5]
                    + "</td></tr><tr><th>Итого</th><th align=\"right\">" + account[6] + "</th><th align=\"right\">"
                    + account[7] + "</th></tr></table>");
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
