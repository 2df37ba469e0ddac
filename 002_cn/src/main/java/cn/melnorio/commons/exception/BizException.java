/*
 * Business exception built from a message and an optional cause; both constructors pass through to
 * BusinessException without a code, so getCode() returns null.
 */
package cn.melnorio.commons.exception;

/**
 * 业务异常
 */
public class BizException extends BusinessException {
    /**
     * Serialization version id for this exception class.
     */
    private static final long serialVersionUID = -2160587427563327466L;

    public BizException(String message) {
        super(message);
    }

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }
}
