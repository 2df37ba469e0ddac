/*
 * Chainable data holder for one API call's log record, with top-level trace, timing and version
 * fields plus nested business, request and response sections. @Accessors(chain = true) makes
 * setters return the object, so calls like setTraceId(...).setCostTime(...) can chain.
 */
package cn.melnorio.commons.domain;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ApiLogBody {
    private String traceId;
    private String serviceGroup;
    private String serviceName;
    private Long costTime;
    private String version;

    /**
     * The sections are created eagerly, so getRequest().setUrl(...) works on a new record without
     * a null check.
     */
    private Business business = new Business();
    private Request request = new Request();
    private Response response = new Response();

    @Getter
    @Setter
    @Accessors(chain = true)
    public static class Business {
        private String module;
        private String operation;
        private String remarks;
        private String username;
        private Long userId;
    }

    @Getter
    @Setter
    @Accessors(chain = true)
    public static class Request {
        private Long timestamp;
        private String headers;
        private String clientIp;
        private String url;
        private String method;
        private String contentType;
        private String encoding;
        private String body;
        private String userInfo;
    }

    @Getter
    @Setter
    @Accessors(chain = true)
    public static class Response {
        private Integer status;
        private Integer bizCode;
        private Long timestamp;
        private String headers;
        private String contentType;
        private String encoding;
        private String body;
    }

}
