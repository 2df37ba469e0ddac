/*
 * Concrete, non-subclassable factory with static constructors for a plain or proxied client,
 * optionally with a charset. Its GET and POST helpers build an HttpClientMethod through
 * HttpClientMethodBuilder and pass it to the inherited getHttpClientBytes. The *Content variants
 * decode the bytes with a charset. getContent and postContent use the factory's charset, and
 * executeContent uses the method's own charset.
 */
package cn.melnorio.commons.httpclient;

import cn.melnorio.commons.crypto.EncodeUtils;
import cn.melnorio.commons.enums.HttpMethodEnum;
import cn.melnorio.commons.extra.lang.JacksonUtils;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;

public final class HttpClientFactory extends AbstractHttpClientFactory {

    /**
     * Constructors are private, so instances are only made through the newInstance overloads.
     */
    private HttpClientFactory() {
        this(null);
    }

    private HttpClientFactory(HttpHost proxy) {
        super(proxy);
    }

    public static HttpClientFactory newInstance() {
        return new HttpClientFactory();
    }

    public static HttpClientFactory newInstance(Charset encoding) {
        HttpClientFactory client = newInstance();
        client.setEncoding(encoding);
        return client;
    }

    public static HttpClientFactory newInstance(String proxyIp, Integer proxyPort) {
        // The proxy port is unboxed here, so a null port throws.
        HttpHost httpHost = new HttpHost(proxyIp, proxyPort);
        return new HttpClientFactory(httpHost);
    }

    public static HttpClientFactory newInstance(String proxyIp, Integer proxyPort, Charset encoding) {
        HttpClientFactory client = newInstance(proxyIp, proxyPort);
        client.setEncoding(encoding);
        return client;
    }

    public String getContent(String address) throws Exception {
        // Decoded with the factory's encoding, which is UTF-8 unless it was set through
        // newInstance or setEncoding.
        return EncodeUtils.getString(this.getBytes(address), this.encoding);
    }

    public String postContent(String address, HttpEntity paramEntity) throws Exception {
        return EncodeUtils.getString(this.postBytes(address, paramEntity), this.encoding);
    }

    public byte[] getBytes(String address) throws Exception {
        HttpClientMethodBuilder builder = HttpClientMethodBuilder.newInstance();
        builder.withAddress(address);
        builder.withHttpMethod(HttpMethodEnum.GET);
        HttpClientMethod clientMethod = builder.build();
        return getHttpClientBytes(clientMethod);
    }

    public byte[] postBytes(String address, HttpEntity httpEntity) throws Exception {
        HttpClientMethod clientMethod = HttpClientMethodBuilder.newInstance()
                .withAddress(address)
                .withHttpMethod(HttpMethodEnum.POST)
                .withHttpEntity(httpEntity).build();
        return getHttpClientBytes(clientMethod);
    }

    /**
     * A redirect rewrites the passed clientMethod's address and method in place.
     */
    public byte[] executeBytes(HttpClientMethod clientMethod) throws Exception {
        return getHttpClientBytes(clientMethod);
    }

    public String executeContent(HttpClientMethod clientMethod) throws Exception {
        // Uses the method's charset rather than the factory's, so the two can disagree.
        return EncodeUtils.getString(getHttpClientBytes(clientMethod), clientMethod.getEncoding());
    }

    public void traceCookie() {
        // Dumps every stored cookie as JSON to standard error.
        System.err.println("[Cookie]==========>" + JacksonUtils.toJson(this.getCookieStore().getCookies()));
    }
}
