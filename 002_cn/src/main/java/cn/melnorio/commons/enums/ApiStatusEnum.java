/*
 * Status codes with messages for API responses, exposed through ICodeEnum so they can be passed to
 * Asserts. The signature error reuses HTTP 401 as its code.
 */
package cn.melnorio.commons.enums;

import cn.melnorio.commons.exception.ICodeEnum;

/**
 * 接口状态码
 */
public enum ApiStatusEnum implements ICodeEnum {
    FAILURE_400(400, "请求参数错误"),
    FAILURE_500(500, "服务器内部错误"),
    FAILURE_SIGN(401, "签名错误");

    private final Integer code;
    private final String message;

    ApiStatusEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
