/*
 * Builds and sends one HTTP request for a provider script and exposes the decoded response text as
 * this element's data. execute first runs the FormField and SetVariable children, which fill
 * params and headers. performRequest then builds the request from the type attribute, sends it
 * with SSL retries, turns error codes into login or unavailable exceptions, and decodes the body.
 * The other children then run on that result. The provider variables __lastUrl, __host and
 * __charset carry the referer, host and charset from one request to the next.
 */
package balance;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import com.zalnodor.balance.core.exception.LoginException;
import com.zalnodor.balance.core.exception.UnavailableException;

import form.FormValue;
import app.accounts.backup.ErrorLog;
import app.catalog.ProviderBase;
import form.FormEncoder;
import encoding.MultipartFormBuilder;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.UnknownServiceException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

public class HttpRequestElement extends BaseElement {

    /**
     * Form params in insertion order. For POST_DATA and PUT, the entry named data is removed and
     * sent as the raw body.
     */
    private final Map<String, FormValue> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Installed only when the auth attribute is set, and called by OkHttp on an authentication
     * challenge. It retries with a Basic Authorization header. When auth is auto and no user can
     * be taken from it, the account login and password tokens are used.
     */
    private final Authenticator authenticator = new Authenticator() {
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            String user = getAuthUser();
            String password = getAuthPassword();
            if (TextUtils.isEmpty(user) && "auto".equalsIgnoreCase(getRawAttribute("auth"))) {
                user = getContext().resolveToken(null, "account.login");
                password = getContext().resolveToken(null, "account.password");
            }
            String credential = Credentials.basic(user, password);
            ErrorLog.add("Basic authentication: " + user);
            return response.request().newBuilder().header("Authorization", credential).build();
        }
    };
    private String body;
    /**
     * SSL retry state for executeWithSslFallback, reset before each request.
     */
    Exception lastException;
    int sslAttempts = 0;

    public HttpRequestElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
        // Defaults: GET, an empty charset so it is detected, a 120 s timeout, repeat 1 and no
        // ignored status codes.
        setAttribute("type", "GET");
        setAttribute("charset", "");
        setAttribute("timeout", "120");
        setAttribute("repeat", "1");
        setAttribute("ignore", "");
    }

    /**
     * Checks every Content-Type value; a later value overrides an earlier one. Only names
     * containing utf, 1251 or koi are recognised. For example, text/html; charset=windows-1251
     * gives CP1251, while iso-8859-1 leaves the default.
     */
    private static String detectCharset(Iterable<String> contentType, String defaultCharset)
            throws IOException {
        String detected = null;
        for (String content : contentType) {
            Pattern pattern = Pattern.compile("charset=\\W?([\\w-]*)");
            Matcher m = pattern.matcher(content.toLowerCase());
            if (m.find()) {
                if (!TextUtils.isEmpty(m.group(1))) {
                    String name = m.group(1).toLowerCase();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.contains("utf")) {
                            detected = "UTF-8";
                        } else if (name.contains("1251")) {
                            detected = "CP1251";
                        } else if (name.contains("koi")) {
                            detected = "KOI8-R";
                        }
                        ErrorLog.add("auto-charset >> " + name + " >> " + detected);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(detected)) {
            detected = defaultCharset;
        }

        return detected;
    }

    /**
     * Runs only the children that add params and headers, before the request is built.
     * executeChildren skips the same types.
     */
    private void runFormChildren() throws Exception {
        if (children != null) {
            for (BaseElement child : children) {
                if (child instanceof FormFieldElement || child instanceof SetVariableElement) {
                    child.execute();
                }
            }
        }
    }

    /**
     * The auth attribute must split into exactly two parts on the colon. For example, a:b:c or a
     * plain name gives null. Each part may contain placeholders.
     */
    private String getAuthUser() {
        if (TextUtils.isEmpty(getRawAttribute("auth"))) {
            return null;
        }
        String[] values = getRawAttribute("auth").split(":");
        if (values == null || values.length != 2) {
            return null;
        }
        return getContext().substitutePlaceholders(this, values[0]);
    }

    private String getAuthPassword() {
        if (TextUtils.isEmpty(getRawAttribute("auth"))) {
            return null;
        }
        String[] values = getRawAttribute("auth").split(":");
        if (values == null || values.length != 2) {
            return null;
        }
        return getContext().substitutePlaceholders(this, values[1]);
    }

    /**
     * Returns the provider's __charset variable, or UTF-8 when it is empty.
     */
    public static String getDefaultCharset(ProviderBase provider) {
        String charset = provider.getRequiredVariable("__charset");
        return TextUtils.isEmpty(charset) ? "UTF-8" : charset;
    }

    /**
     * On an SSL or unknown-service error, calls reinitSsl with the new attempt number and retries
     * recursively. The first failure is kept and rethrown once attempts exceed getRetryCount. For
     * example, with a retry count of 2, the third failure throws the original exception.
     */
    private Response executeWithSslFallback(final ProviderBase provider,
                                                  Request request)
            throws Exception {
        try {
            return provider.getOkHttpClient().newCall(request).execute();
        } catch (SSLException | UnknownServiceException e) {
            Log.e("HttpRequestXmlElement", "getResponse error! sslDownGradeLevel:"
                    + sslAttempts + " " + e.getMessage());
            if (sslAttempts == 0) {
                lastException = e;
            }
            if ((++sslAttempts) > provider.getRetryCount()) {
                throw lastException;
            }
            provider.reinitSsl(sslAttempts);
            return executeWithSslFallback(provider, request);
        }
    }

    /**
     * Sets a fixed desktop browser User-Agent and Accept header. Because header() replaces,
     * element headers added later can override them.
     */
    public static void addBrowserHeaders(Request.Builder request) {
        request.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1) "
                + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.111 Safari/537.36");
        request.header("Accept",
                "text/html,application/xhtml+xml,application/xml;"
                        + "q=0.9,image/webp,*/*;q=0.8");
    }

    private void performRequest() throws Exception {
        String charset = getAttribute("charset");
        String requestType = getAttribute("type");

        StringBuilder log = new StringBuilder();
        log.append("HTTP ").append(getAttribute("type"))
                .append(" (").append(charset).append("): ").append(getUrl()).append("\n");

        ProviderBase provider = getContext();
        // Placeholders in the URL are resolved for each request.
        String url = provider.substitutePlaceholders(this, getUrl());
        Request.Builder requestBuilder = new Request.Builder().url(url);

        if (!headers.isEmpty()) {
            log.append("HEADERS:").append("\n");
        }
        addBrowserHeaders(requestBuilder);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBuilder.header(header.getKey(), header.getValue());
            log.append("  ").append(header.getKey()).append(" > ").append(header.getValue()).append("\n");
        }
        // The request body depends on the type attribute. An unrecognised type adds no method, so
        // the builder's default GET is sent.
        if ("GET".equalsIgnoreCase(requestType)) {
            requestBuilder = requestBuilder.get();
        } else if ("POST".equalsIgnoreCase(requestType)) {
            if (!params.isEmpty()) {
                log.append("PARAMS:").append("\n");
            }
            FormEncoder requestBodyBuilder = new FormEncoder(charset);
            for (Map.Entry<String, FormValue> param : this.params.entrySet()) {
                FormValue value;
                String key = param.getKey();
                // A param with a null value is sent as an empty string.
                if (param.getValue() != null && param.getValue().getValue() != null) {
                    value = param.getValue();
                } else {
                    value = new FormValue("");
                }
                requestBodyBuilder.add(key, value);
                log.append("  ").append(param.getKey()).append(" > ")
                        .append(param.getValue().getValue())
                        .append("\n");
            }
            requestBuilder = requestBuilder.post(requestBodyBuilder.build());
        } else if ("POST_MULTIPART".equalsIgnoreCase(requestType)) {
            if (!params.isEmpty()) {
                log.append("PARAMS:").append("\n");
            }
            MultipartFormBuilder formBuilder = new MultipartFormBuilder(charset);
            for (Map.Entry<String, FormValue> param : params.entrySet()) {
                formBuilder.add(param.getKey(), param.getValue());
                log.append(param.getKey()).append(" > ").append(param.getValue().getValue())
                        .append("\n");
            }
            requestBuilder = requestBuilder.post(formBuilder.build());
        } else if ("POST_DATA".equalsIgnoreCase(requestType)) {
            // POST_DATA and PUT need an explicit Content-Type header. The body is the value of the
            // data param, which is removed from params.
            if (!headers.containsKey("Content-Type")) {
                throw new IOException("Header 'Content-Type' is not set.");
            }
            MediaType contentType = MediaType.parse(headers.get("Content-Type"));
            FormValue val = params.remove("data");
            RequestBody postData = RequestBody.create(contentType, val.getValue());
            log.append("DATA: ").append(val.getValue()).append("\n");
            requestBuilder = requestBuilder.post(postData);
        } else if ("PUT".equalsIgnoreCase(requestType)) {
            if (!headers.containsKey("Content-Type")) {
                throw new IOException("Header 'Content-Type' is not set.");
            }
            MediaType contentType = MediaType.parse(headers.get("Content-Type"));
            FormValue val = params.remove("data");
            RequestBody putData = RequestBody.create(contentType, val.getValue());
            requestBuilder = requestBuilder.put(putData);
        } else if ("DELETE".equalsIgnoreCase(requestType)) {
            requestBuilder = requestBuilder.delete();
        }
        // The previous URL becomes the Referer unless a Referer header is set; otherwise __lastUrl
        // is set to this URL. Either way, it is overwritten with the final URL once the response
        // arrives.
        String lastUrl = getLastUrl(provider);
        if (!TextUtils.isEmpty(lastUrl)
                && !headers.containsKey("Referer")) {
            requestBuilder.header("Referer", lastUrl);
            provider.setStringVariable("__lastUrl", lastUrl);
        } else {
            provider.setStringVariable("__lastUrl", url);
        }
        Request request = requestBuilder.build();

        ErrorLog.add(log.toString());

        // A non-positive timeout leaves the builder's timeouts unchanged.
        int timeout = getIntAttribute("timeout");
        OkHttpClient.Builder clientBuilder = provider.getClientBuilder();
        if (timeout > 0) {
            clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
        }
        if (!TextUtils.isEmpty(getRawAttribute("auth"))) {
            clientBuilder.authenticator(authenticator);
        }

        long start = System.currentTimeMillis();
        // The Cookie header of this request, captured for the interceptor below.
        final String cookie = request.header("Cookie");

        // Keep the original cookies when the request is rebuilt with new ones
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain)
                    throws IOException {
                Request request = chain.request();
                String currentCookie = request.header("Cookie");
                // If the Cookie header reaching the chain does not contain the captured one, the
                // captured cookies are appended after a semicolon. For example, a=1 with captured
                // b=2 becomes a=1;b=2.
                if (cookie != null && currentCookie != null && !currentCookie.contains(cookie)) {
                    return chain.proceed(request.newBuilder().removeHeader("Cookie")
                            .addHeader("Cookie", currentCookie + ";" + cookie).build());
                } else {
                    return chain.proceed(chain.request());
                }
            }
        });
        // Gives each request a fresh SSL retry budget.
        sslAttempts = 0;
        lastException = null;
        Response response = executeWithSslFallback(getContext(), request);

        // error checks
        if (!response.isSuccessful()
                && !getAttribute("ignore").contains("" + response.code())) {
            // A failed status is accepted when its code appears as a substring of the ignore
            // attribute; for example, ignore=404,500 accepts both. Otherwise 401 becomes
            // LoginException, 5xx an UnavailableException with the code, and any other code one
            // that also carries the body text.
            if (response.code() == 401) {
                throw new LoginException(new IOException(response.toString()));
            } else if (response.code() >= 500) {
                throw new UnavailableException(response.code());
            } else {
                throw new UnavailableException(response.code(), response.body().string());
            }
        }

        // The URL after redirects is stored as __lastUrl and its host as __host for later
        // requests.
        URI uri = response.request().url().uri();

        String finalUrl = uri.toString();
        provider.setStringVariable("__lastUrl", finalUrl);
        provider.setStringVariable("__host", uri.getHost());
        // detect charset
        charset = detectCharset(response.headers("Content-Type"), charset);
        if (TextUtils.isEmpty(charset)) {
            charset = provider.getRequiredVariable("__charset");
            if (TextUtils.isEmpty(charset)) {
                charset = "UTF-8";
            }
        } else {
            provider.setStringVariable("__charset", charset);
        }

        // The whole body is read into memory and decoded. It becomes this element's raw data for
        // the children.
        body = new String(response.body().bytes(), charset);
        log = new StringBuilder();
        log.append(finalUrl).append(" (").append(System.currentTimeMillis() - start)
                .append(" ms)\n");

        List<HttpCookie> cookies = provider.getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            log.append("COOKIES:").append("\n");
            for (HttpCookie c : cookies) {
                log.append("  ").append(c.getName()).append(" > ").append(c.getValue())
                        .append("\n");
            }
        }
        ErrorLog.add(log.append("\n").append(body).toString());
    }

    @Override
    protected String getDefaultErrorKey() {
        return "exception.unavailable";
    }

    /**
     * Login failures dispatch exception.login, and unavailable and I/O failures dispatch
     * exception.unavailable; an UnavailableException with a positive code also logs its
     * description. Any other exception dispatches its message, and processSuccess runs in all
     * cases.
     */
    @Override
    public void execute() throws Exception {
        try {
            runFormChildren();
            performRequest();
            executeChildren();
        } catch (LoginException e) {
            dispatch("exception.login");
        } catch (UnavailableException e) {
            if (e.getResponseCode() > 0) {
                ErrorLog.add(e.getDescription());
            }
            dispatch("exception.unavailable");
        } catch (IOException e) {
            dispatch("exception.unavailable");
        } catch (Exception e) {
            dispatch(e.getMessage());
        }

        processSuccess();
    }

    /**
     * Skips the param and header children, which already ran, and stops once this element's state
     * becomes non-zero.
     */
    @Override
    public void executeChildren() throws Exception {
        if (children != null) {
            for (BaseElement child : children) {
                if (child instanceof FormFieldElement || child instanceof SetVariableElement) {
                    continue;
                }
                child.execute();
                if (getState() != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Without searchName, replaces an exact key's value in place or appends a new entry. With
     * searchName, replaces the first key that contains tag, and adds nothing when none does. For
     * example, tag pass with key user_password replaces that entry's value.
     */
    public void putParamOrReplace(String tag, FormValue value, boolean searchName) {
        if (params.containsKey(tag) || searchName) {
            for (Map.Entry<String, FormValue> entry : params.entrySet()) {
                if (!searchName) {
                    if (entry.getKey().equals(tag)) {
                        entry.setValue(value);
                        break;
                    }
                } else {
                    if (entry.getKey().contains(tag)) {
                        entry.setValue(value);
                        break;
                    }
                }
            }
        } else {
            params.put(tag, value);
        }
    }

    private static String getLastUrl(ProviderBase provider) {
        return provider.findVariable("__lastUrl", false);
    }

    @Override
    public Object getRawData() {
        return body;
    }

    public void addRequestHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, FormValue value) {
        putParamOrReplace(name, value, false);
    }
}
