/*
 * Fluent builder that collects request settings and copies them into a new HttpClientMethod in
 * build. Each call to build returns a fresh object, so one builder can produce several methods.
 * Fields left null fall back to the HttpClientMethod defaults.
 */
package cn.melnorio.commons.httpclient;

import cn.melnorio.commons.enums.HttpMethodEnum;
import cn.melnorio.commons.lang.StringUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;

/**
 * 描述: httpClient请求建造者
 */
public class HttpClientMethodBuilder {
    private String address;
    private HttpEntity httpEntity;
    private HttpMethodEnum httpMethod;
    private Charset encoding = StandardCharsets.UTF_8;
    private Integer connectTimeout = 30 * 1000;
    private Integer socketTimeout = 60 * 1000;

    /**
     * Instances are made only through newInstance.
     */
    private HttpClientMethodBuilder() {

    }

    public static HttpClientMethodBuilder newInstance() {
        return new HttpClientMethodBuilder();
    }

    public HttpClientMethodBuilder withAddress(final String address) {
        this.address = address;
        return this;
    }

    public HttpClientMethodBuilder withHttpEntity(final HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
        return this;
    }

    public HttpClientMethodBuilder withHttpMethod(final HttpMethodEnum httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public HttpClientMethodBuilder withConnectTimeout(final Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpClientMethodBuilder withSocketTimeout(final Integer socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public HttpClientMethod build() {
        HttpClientMethod method = new HttpClientMethod();
        // A blank address is not copied, so the built method's address stays null.
        if (StringUtils.isNotBlank(this.address)) {
            method.setAddress(this.address);
        }
        if (this.httpEntity != null) {
            method.setHttpEntity(this.httpEntity);
        }
        if (this.httpMethod != null) {
            method.setHttpMethod(this.httpMethod);
        }
        // The builder has no setter for encoding, so every built method starts at UTF-8. Callers
        // change it afterwards through HttpClientMethod.setEncoding.
        method.setEncoding(this.encoding == null ? StandardCharsets.UTF_8 : this.encoding);
        // A null timeout keeps the method's own default rather than overriding it with null.
        if (this.socketTimeout != null) {
            method.setSocketTimeout(this.socketTimeout);
        }
        if (connectTimeout != null) {
            method.setConnectTimeout(this.connectTimeout);
        }

        return method;
    }
}
