/*
 * Runs an in-process JDK HttpServer on loopback, with one handler per behaviour, and drives the
 * HTTP client helpers against it: plain GET and POST, headers, cookies, redirects, response
 * charsets and an error status. The server is started once before all tests and stopped after
 * them, and every handler answers through reply. Most handlers echo some part of the request, such
 * as the body, a header or the cookies, so assertions read what the client actually sent.
 */
package cn.melnorio.commons.httpclient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.entity.StringEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpClientTest {

    /**
     * Shared by all tests; created in start and stopped in stop.
     */
    private static HttpServer server;
    /**
     * Set only after the server starts, because port 0 lets the system pick the port; the /moved
     * handler reads it at request time.
     */
    private static String base;

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body, which the 302 replies use; any other
        // value sets a fixed length equal to the byte count.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @BeforeAll
    static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // No Content-Type is sent, so the decoded text depends on the charset the client assumes:
        // UTF-8 here, and GBK for the /gbk factory below.
        server.createContext("/text", ex -> reply(ex, 200, "你好".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/gbk", ex -> reply(ex, 200, "你好".getBytes(Charset.forName("GBK"))));
        server.createContext("/echo", ex -> reply(ex, 200, ex.getRequestBody().readAllBytes()));
        // String.valueOf turns a missing header into the text "null", which the test checks after
        // cleanHeaders.
        server.createContext("/header", ex -> reply(ex, 200, String.valueOf(ex.getRequestHeaders().getFirst("X-Token")).getBytes()));
        server.createContext("/login", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            reply(ex, 200, "ok".getBytes());
        });
        server.createContext("/cookie", ex -> reply(ex, 200, String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).getBytes()));
        server.createContext("/moved", ex -> {
            // An absolute Location, unlike the relative one /form sends.
            ex.getResponseHeaders().add("Location", base + "/text");
            reply(ex, 302, new byte[0]);
        });
        server.createContext("/form", ex -> {
            ex.getResponseHeaders().add("Location", "/text");
            reply(ex, 302, new byte[0]);
        });
        server.createContext("/encoding", ex -> reply(ex, 200, String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).getBytes()));
        server.createContext("/missing", ex -> reply(ex, 404, "no".getBytes()));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        // Zero means no wait for exchanges still in progress.
        server.stop(0);
    }

    @Test
    void getPostHeadersCookiesAndRedirect() throws Exception {
        assertEquals("你好", HttpClientUtils.getGetContent(base + "/text"));
        assertArrayEquals("你好".getBytes(StandardCharsets.UTF_8), HttpClientUtils.getGetBytes(base + "/text"));
        assertEquals("body", HttpClientUtils.getPostContent(base + "/echo", new StringEntity("body")));

        // One factory instance keeps headers and cookies across the calls below, so their order
        // matters: the header is set and then cleared, and /login must run before /cookie.
        HttpClientFactory client = HttpClientFactory.newInstance();
        client.addHeader("X-Token", "t1");
        assertEquals("t1", client.getContent(base + "/header"));
        client.cleanHeaders();
        assertEquals("null", client.getContent(base + "/header"));
        client.getContent(base + "/login");
        // The cookie set by /login is sent back on the next request from the same client.
        assertTrue(client.getContent(base + "/cookie").contains("sid=abc"));
        // The client follows the 302 and returns the body of /text.
        assertEquals("你好", client.getContent(base + "/moved"));

        HttpClientMethod method = HttpClientMethodBuilder.newInstance().withAddress(base + "/echo")
                .withHttpMethod(cn.melnorio.commons.enums.HttpMethodEnum.POST).withHttpEntity(new StringEntity("x")).build();
        assertEquals("x", client.executeContent(method));
        // a POST redirected to a relative address
        method = HttpClientMethodBuilder.newInstance().withAddress(base + "/form")
                .withHttpMethod(cn.melnorio.commons.enums.HttpMethodEnum.POST).withHttpEntity(new StringEntity("x")).build();
        assertEquals("你好", client.executeContent(method));
        // brotli is not offered: the client could not decode it
        String offered = client.getContent(base + "/encoding");
        assertFalse(offered.contains("br"), offered);
    }

    @Test
    void charsetAndFailedStatus() throws Exception {
        // A 404 must raise an exception rather than return the body "no".
        assertThrows(RuntimeException.class, () -> HttpClientUtils.getGetContent(base + "/missing"));
        // A factory built with GBK decodes the GBK bytes from /gbk into the same two characters.
        assertEquals("你好", HttpClientFactory.newInstance(Charset.forName("GBK")).getContent(base + "/gbk"));
    }
}
