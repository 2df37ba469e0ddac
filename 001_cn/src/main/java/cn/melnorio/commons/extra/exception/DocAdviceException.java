package cn.melnorio.commons.extra.exception;

/**
 * Extends BootException, so handlers catching BootException catch this too.
 */
public class DocAdviceException extends BootException {
    private static final long serialVersionUID = 1265899140579939012L;

    /**
     * 构造异常
     *
     * @param errorDesc 错误描述
     */
    public DocAdviceException(String errorDesc) {
        // Error code and cause are both null.
        this(null, errorDesc, null);
    }

    /**
     * 构造异常
     *
     * @param errorDesc 错误描述
     * @param t         原始异常
     */
    public DocAdviceException(String errorDesc, Throwable t) {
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
    public DocAdviceException(Integer errorCode, String errorDesc, Throwable e) {
        super(errorCode, errorDesc, e);
    }
}
