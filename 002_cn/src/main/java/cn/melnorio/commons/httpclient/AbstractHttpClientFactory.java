/*
 * Fetches HTTP GET or POST responses as byte arrays over one pooled Apache HttpClient per
 * instance, with headers, cookies and the proxy held by that instance. A request starts at
 * getHttpClientBytes, which dispatches on the method to the GET or POST handler. Each handler
 * builds the request and passes it to execute. execute applies headers and timeouts, checks the
 * status, follows redirects by re-entering getHttpClientBytes, and reads the body. Default
 * headers, custom headers and the cookie store are shared by every request made through the same
 * instance.
 */
package cn.melnorio.commons.httpclient;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.enums.HttpMethodEnum;
import cn.melnorio.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;

/**
 * 描述: httpClient
 */
public abstract class AbstractHttpClientFactory {

    /**
     * Holds the shared defaults copied in at construction plus the User-Agent. Custom headers are
     * laid over a copy of this map on every request, so a custom header replaces a default of the
     * same name.
     */
    private final Map<String, Header> DEFAULT_HEADERS = new ConcurrentHashMap<>();
    /**
     * Headers set through addHeader and removed only by cleanHeaders. They are kept apart from the
     * defaults so that clearing them leaves the defaults in place.
     */
    private final Map<String, Header> CUSTOM_HEADERS = new ConcurrentHashMap<>();
    /**
     * Registered as the client's default cookie store, so cookies set by responses are stored here
     * and sent on later requests from this instance.
     */
    private final CookieStore cookieStore = new BasicCookieStore();
    private final HttpClient httpClient;

    /**
     * Charset the subclass uses to turn response bytes into strings; it has no effect on the
     * request.
     */
    protected Charset encoding = StandardCharsets.UTF_8;

    public AbstractHttpClientFactory(HttpHost proxy) {
        // Field initializers have already run at this point, so DEFAULT_HEADERS exists when
        // getHttpClientInstance fills it.
        this.httpClient = getHttpClientInstance(proxy);
    }

    public AbstractHttpClientFactory() {
        this(null);
    }

    private HttpClient getHttpClientInstance(HttpHost proxy) {
        // Copies the shared default entries as they are at construction. Later edits to the shared
        // map do not reach a factory that already exists.
        DEFAULT_HEADERS.putAll(HttpClientHeaders.getHeaders());
        SSLConnectionSocketFactory sslsf;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // default trust managers: certificates are verified against the platform trust store
            sslContext.init(null, null, null);
            sslsf = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // The checked SSL setup exceptions are rethrown as an unchecked exception, so the
            // constructor fails without declaring them.
            throw new RuntimeException("httpclient sslcontext fail");
        }

        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.setSSLSocketFactory(sslsf);
        // The pool allows at most 40 open connections to one host and 400 in total.
        httpClientBuilder.setMaxConnPerRoute(40);
        httpClientBuilder.setMaxConnTotal(400);
        httpClientBuilder.setDefaultCookieStore(cookieStore);

        if (proxy != null) {
            httpClientBuilder.setProxy(proxy);
        }

        return httpClientBuilder.build();
    }

    /**
     * Each call writes a freshly picked User-Agent into DEFAULT_HEADERS, so it can differ from one
     * request to the next. A User-Agent added through addHeader still wins, because the custom map
     * is laid over the defaults afterwards.
     */
    private Header[] getHeaders() {
        // use random userAgent
        addDefaultHeader("User-Agent", HttpClientHeaders.getUserAgent());
        Map<String, Header> headers = new HashMap<>(DEFAULT_HEADERS);
        headers.putAll(CUSTOM_HEADERS);
        return headers.values().toArray(new Header[0]);
    }

    private void addDefaultHeader(String name, String value) {
        DEFAULT_HEADERS.put(name, new BasicHeader(name, value));
    }

    public void addHeader(String name, String value) {
        CUSTOM_HEADERS.put(name, new BasicHeader(name, value));
    }

    /**
     * Returns null when the method is neither GET nor POST, which includes a null method.
     */
    protected byte[] getHttpClientBytes(HttpClientMethod clientMethod) throws Exception {
        if (clientMethod.isGet()) {
            return handleHttpMethodGet(clientMethod);
        }
        if (clientMethod.isPost()) {
            return handleHttpMethodPost(clientMethod);
        }
        return null;
    }

    private byte[] handleHttpMethodGet(HttpClientMethod clientMethod) throws Exception {
        HttpGet httpGet = new HttpGet(clientMethod.getAddress());
        try {
            httpGet.setHeaders(getHeaders());
            return execute(clientMethod, httpGet);
        } finally {
            if (httpGet != null) {
                // Returns the connection to the pool whether the read succeeded or threw.
                httpGet.releaseConnection();
            }
        }
    }

    /**
     * The entity is attached only when present, so a POST without one goes out with an empty body.
     */
    private byte[] handleHttpMethodPost(HttpClientMethod clientMethod) throws Exception {
        HttpPost httpPost = new HttpPost(clientMethod.getAddress());
        try {
            HttpEntity httpEntity = clientMethod.getHttpEntity();
            if (null != httpEntity) {
                httpPost.setEntity(httpEntity);
            }
            return execute(clientMethod, httpPost);
        } finally {
            httpPost.releaseConnection();
        }
    }

    /**
     * Headers and timeouts are applied per request, so a change made through addHeader affects the
     * next call.
     */
    private byte[] execute(HttpClientMethod clientMethod, HttpRequestBase request) throws Exception {
        request.setHeaders(getHeaders());

        Integer socketTimeout = clientMethod.getSocketTimeout();
        Integer connectTimeout = clientMethod.getConnectTimeout();
        // Timeouts are in milliseconds. A null Integer fails on unboxing into getCustomConfig's
        // int parameters.
        request.setConfig(getCustomConfig(socketTimeout, connectTimeout));

        HttpResponse response = this.httpClient.execute(request);
        int code = response.getStatusLine().getStatusCode();
        // Only 200 counts as success. For example, 201 or 204 throws, even though those are 2xx
        // codes.
        if (code != 200 && !HttpClientHeaders.isRedirect(code)) {
            throw new RuntimeException("Http Request Access Fail , Return Code(" + code + ")");
        }
        // redirect
        if (HttpClientHeaders.isRedirect(code)) {
            // The follow-up is always a GET to the Location value, resolved against the request's
            // address. It rewrites the caller's clientMethod, which afterwards holds the last
            // address and GET. A redirect without a Location fails like any other code.
            Header location = response.getFirstHeader("location");
            if (location == null) {
                throw new RuntimeException("Http Request Access Fail , Return Code(" + code + ")");
            }
            String redirectAddress = request.getURI().resolve(location.getValue()).toString();
            clientMethod.setHttpMethod(HttpMethodEnum.GET);
            clientMethod.setAddress(redirectAddress);
            // The follow-up runs through the GET handler, which attaches no entity, so a POST body
            // is not resent. It keeps the clientMethod's timeouts.
            return getHttpClientBytes(clientMethod);
        }

        InputStream inputStream = null;
        try {
            HttpEntity httpEntity = response.getEntity();
            if (httpEntity == null || httpEntity.getContent() == null) {
                throw new RuntimeException("Response Entity Is null");
            }
            inputStream = httpEntity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is copied in 1 KB chunks and held wholly in memory.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            // Closing the content stream also lets releaseConnection in the caller reuse the
            // connection.
            IOUtils.closeQuietly(inputStream);
        }
    }

    private RequestConfig getCustomConfig(int socketTimeout, int connectionTimeout) {
        RequestConfig.Builder builder = RequestConfig.custom();
        builder.setSocketTimeout(socketTimeout).setConnectTimeout(connectionTimeout);
        return builder.build();
    }

    /**
     * Returns the live store: changes made through it affect the cookies sent on later requests.
     */
    public CookieStore getCookieStore() {
        return this.cookieStore;
    }

    public void addCookie(final Cookie cookie) {
        this.cookieStore.addCookie(cookie);
    }

    public void addCookies(final Set<? extends Cookie> cookies) {
        // A null or empty set is a no-op.
        if (CollectionUtils.isEmpty(cookies)) {
            return;
        }
        for (Cookie cookie : cookies) {
            this.addCookie(cookie);
        }
    }

    public void setEncoding(final Charset encoding) {
        this.encoding = encoding;
    }

    public void cleanCookies() {
        this.cookieStore.clear();
    }

    /**
     * Only custom headers are cleared; the defaults and the rotating User-Agent remain.
     */
    public void cleanHeaders() {
        this.CUSTOM_HEADERS.clear();
    }

}
