package cn.melnorio.commons.extra.exception;

import cn.melnorio.commons.exception.BusinessException;

/**
 * Thrown by DbUtils for any failure while running a query.
 */
public class CodeGenException extends BusinessException {
    private static final long serialVersionUID = -3295942976633181131L;

    /**
     * 构造异常
     *
     * @param errorDesc 错误描述
     */
    public CodeGenException(String errorDesc) {
        // Leaves both the error code and the cause null.
        this(errorDesc, null);
    }

    /**
     * 构造异常
     *
     * @param errorDesc 错误描述
     * @param t         原始异常
     */
    public CodeGenException(String errorDesc, Throwable t) {
        // The error code stays null and only the cause is kept.
        this(null, errorDesc, t);
    }

    /**
     * 构造异常
     *
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     * @param e         原始异常
     */
    public CodeGenException(Integer errorCode, String errorDesc, Throwable e) {
        super(errorCode, errorDesc, e);
    }
}
