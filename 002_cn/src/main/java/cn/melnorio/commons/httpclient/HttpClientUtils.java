/*
 * Static shortcuts that send GET and POST requests through one HttpClientFactory created when the
 * class loads. Because the factory is shared, every caller shares its cookie store and custom
 * headers.
 */
package cn.melnorio.commons.httpclient;

import org.apache.http.HttpEntity;

/**
 * 描述: HttpClient
 */
public final class HttpClientUtils {
    /**
     * Headers added through getClient() stay in place for every later caller until cleanHeaders is
     * called.
     */
    private static final HttpClientFactory FACTORY = HttpClientFactory.newInstance();

    private HttpClientUtils() {

    }

    public static HttpClientFactory getClient() {
        return FACTORY;
    }

    public static String getGetContent(String address) throws Exception {
        return FACTORY.getContent(address);
    }

    public static String getPostContent(String address, HttpEntity paramEntity) throws Exception {
        return FACTORY.postContent(address, paramEntity);
    }

    public static byte[] getGetBytes(String address) throws Exception {
        return FACTORY.getBytes(address);
    }

    public static byte[] getPostBytes(String address, HttpEntity paramEntity) throws Exception {
        return FACTORY.postBytes(address, paramEntity);
    }
}
