/*
 * Holds the process-wide defaults that every factory draws on: the redirect status codes, the
 * browser-like request headers, and a pool of User-Agent strings. A single eagerly built instance
 * owns the collections, and static accessors expose them. Factories copy the header map when they
 * are constructed, but they query the redirect set and User-Agent pool on every request.
 */
package cn.melnorio.commons.httpclient;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 描述: httpClient headers 内容
 */
public final class HttpClientHeaders {
    /**
     * Built when the class loads; every static accessor reads this one instance.
     */
    private static final HttpClientHeaders INSTANCE = new HttpClientHeaders();
    /**
     * The statuses that execute treats as redirects: 301, 302, 303 and 307.
     */
    private final Set<Integer> DEFAULT_REDIRECTS = new CopyOnWriteArraySet<>();
    private final Map<String, Header> DEFAULT_HEADERS = new ConcurrentHashMap<>();
    private final Set<String> DEFAULT_AGENTS = new CopyOnWriteArraySet<>();

    private HttpClientHeaders() {
        DEFAULT_REDIRECTS.add(302);
        DEFAULT_REDIRECTS.add(301);
        DEFAULT_REDIRECTS.add(303);
        DEFAULT_REDIRECTS.add(307);

        String accept = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8";
        this.addHeader("Accept", accept);
        this.addHeader("Accept-Language", "zh-cn,en-us,zh-tw,en-gb,en;");
        this.addHeader("Accept-Charset", "zh-CN,zh;q=0.8");
        this.addHeader("Connection", "keep-alive");
        this.addHeader("Cache-Control", "max-age=0");
        // only the encodings that HttpClient decodes
        this.addHeader("Accept-Encoding", "gzip, deflate");
        this.addHeader("Pragma", "no-cache");

        DEFAULT_AGENTS.clear();
        DEFAULT_AGENTS.add("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.131 Safari/537.36");
        DEFAULT_AGENTS.add("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:72.0) Gecko/20100101 Firefox/72.0");
        DEFAULT_AGENTS.add("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Safari/537.36 Core/1.70.3741.400 QQBrowser/10.5.3863.400");
    }

    private void addHeader(String name, String value) {
        DEFAULT_HEADERS.put(name, new BasicHeader(name, value));
    }

    public static String getUserAgent() {
        Set<String> agents = INSTANCE.DEFAULT_AGENTS;
        // Picks uniformly from the pool; with three agents, nextInt(3) yields 0, 1 or 2. A new
        // Random is created on each call.
        int index = new Random().nextInt(agents.size());
        // CopyOnWriteArraySet iterates in insertion order, so an index maps to the same agent
        // while the pool is unchanged.
        return new ArrayList<>(agents).get(index);
    }

    public static Set<Integer> getRedirectCodes() {
        // Returns the live set, so adding a code changes redirect handling for every factory
        // immediately.
        return INSTANCE.DEFAULT_REDIRECTS;
    }

    public static Map<String, Header> getHeaders() {
        // Returns the live map. Changes affect only factories constructed afterwards, because each
        // factory copies the map when it is built.
        return INSTANCE.DEFAULT_HEADERS;
    }

    public static boolean isRedirect(Integer code) {
        return INSTANCE.DEFAULT_REDIRECTS.contains(code);
    }

}
