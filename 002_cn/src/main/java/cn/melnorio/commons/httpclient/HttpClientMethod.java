/*
 * Mutable description of a single request: address, method, optional body, response charset and
 * timeouts. The factory reads it to build and configure the request. On a redirect, the factory
 * rewrites its address and method in place, so an instance should not be shared between concurrent
 * calls.
 */
package cn.melnorio.commons.httpclient;

import cn.melnorio.commons.enums.HttpMethodEnum;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;

/**
 * 描述: httpClient请求实体
 */
public class HttpClientMethod {
    private String address;
    private HttpEntity httpEntity;
    private HttpMethodEnum httpMethod;
    /**
     * Used only by executeContent to decode the response.
     */
    private Charset encoding = StandardCharsets.UTF_8;
    /**
     * Timeouts are in milliseconds: 30 seconds to connect and 60 seconds between socket reads.
     */
    private Integer connectTimeout = 30 * 1000;
    private Integer socketTimeout = 60 * 1000;

    /**
     * Compares enum names, and returns false when no method is set.
     */
    public boolean isGet() {
        if (this.httpMethod == null) {
            return false;
        }
        return HttpMethodEnum.GET.name().equals(this.httpMethod.name());
    }

    public boolean isPost() {
        if (this.httpMethod == null) {
            return false;
        }
        return HttpMethodEnum.POST.name().equals(this.httpMethod.name());
    }

    public String getAddress() {
        return address;
    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }

    public HttpMethodEnum getHttpMethod() {
        return httpMethod;
    }

    public Charset getEncoding() {
        return encoding;
    }

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public Integer getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * Also called by the factory when following a redirect.
     */
    public void setAddress(final String address) {
        this.address = address;
    }

    public void setHttpEntity(final HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
    }

    public void setHttpMethod(final HttpMethodEnum httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setEncoding(final Charset encoding) {
        this.encoding = encoding;
    }

    public void setConnectTimeout(final Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(final Integer socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
}
