package cn.melnorio.commons.extra.exception;

import cn.melnorio.commons.exception.BusinessException;

/**
 * Extends BusinessException directly, so handlers for BootException do not catch it.
 */
public class TokenAdviceException extends BusinessException {
    private static final long serialVersionUID = 1265899140579939012L;

    /**
     * 构造异常
     *
     * @param errorDesc 错误描述
     */
    public TokenAdviceException(String errorDesc) {
        // Error code and cause are both null.
        this(null, errorDesc, null);
    }

    /**
     * 构造异常
     *
     * @param errorDesc 错误描述
     * @param t         原始异常
     */
    public TokenAdviceException(String errorDesc, Throwable t) {
        // The error code stays null.
        this(null, errorDesc, t);
    }

    /**
     * 构造异常
     *
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     * @param e         原始异常
     */
    public TokenAdviceException(Integer errorCode, String errorDesc, Throwable e) {
        super(errorCode, errorDesc, e);
    }
}
