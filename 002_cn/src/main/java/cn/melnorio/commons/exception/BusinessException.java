/*
 * Unchecked exception carrying an optional Integer code next to the message. Every constructor
 * funnels into the three-argument one, so the code is null unless given.
 */
package cn.melnorio.commons.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = 5226310254212361458L;

    private final Integer code;

    public BusinessException(String message) {
        this(null, message, null);
    }

    public BusinessException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public BusinessException(Integer code, String message) {
        this(code, message, null);
    }

    public BusinessException(Integer code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
