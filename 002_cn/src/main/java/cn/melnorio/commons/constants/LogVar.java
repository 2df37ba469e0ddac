/*
 * Holds fixed string keys and values for log output: request and response bodies, business logs,
 * trace and service metadata, level, message and exception fields, and the DEFAULT and API_LOGS
 * markers. It has no behavior, and callers match these exact strings.
 */
package cn.melnorio.commons.constants;

/**
 * 日志常量
 *
 */
public class LogVar {

    public static final String LOG_REQUEST_BODY = "LogRequestBody";

    public static final String LOG_RESPONSE_BODY = "LogResponseBody";

    public static final String LOG_BUSINESS = "LogBusiness";

    public static final String LOG_X_HEADER = "XHeader";

    public static final String MARKER_DEFAULT = "DEFAULT";

    public static final String MARKER_API_LOGS = "API_LOGS";

    public static final String TRACE_ID = "TraceId";

    public static final String BIZ_TRACE_ID = "BizTraceId";

    public static final String VERSION = "Version";

    public static final String SERVICE_GROUP = "ServiceGroup";

    public static final String SERVICE_NAME = "ServiceName";

    public static final String TIMESTAMP = "Timestamp";

    public static final String ENV = "Env";

    public static final String LOGGER = "Logger";

    public static final String LEVEL = "Level";

    public static final String MESSAGE = "Message";

    public static final String EXCEPTION = "Exception";

    /**
     * Unlike the other keys, this value is lower case, so anything that looks it up by name must
     * use "status" exactly.
     */
    public static final String BIZ_STATUS = "status";

    /**
     * The constructor is private so the class only holds constants and is never instantiated.
     */
    private LogVar() {

    }
}
