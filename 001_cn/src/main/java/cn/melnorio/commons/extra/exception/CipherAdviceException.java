/*
 * Business exception for interface encryption and decryption errors. Every constructor ends in the
 * three-argument form, and the message-only one leaves both the error code and the cause null.
 */
package cn.melnorio.commons.extra.exception;

import cn.melnorio.commons.exception.BusinessException;

/**
 * 接口加解密业务异常
 */
public class CipherAdviceException extends BusinessException {
    private static final long serialVersionUID = 2483933564232542683L;

    public CipherAdviceException(String errorDesc) {
        this(null, errorDesc, null);
    }

    public CipherAdviceException(Integer errorCode, String errorDesc) {
        this(errorCode, errorDesc, null);
    }

    public CipherAdviceException(Integer errorCode, String errorDesc, Throwable t) {
        super(errorCode, errorDesc, t);
    }
}
