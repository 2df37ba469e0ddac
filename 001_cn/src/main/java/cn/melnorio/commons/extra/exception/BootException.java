/*
 * Business exception that carries an integer code and a message. The ICodeEnum constructors copy
 * both from the enum, and every constructor ends in the three-argument form, passing a null cause
 * when none is given.
 */
package cn.melnorio.commons.extra.exception;

import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.exception.ICodeEnum;

/**
 * 业务异常
 */
public class BootException extends BusinessException {
    private static final long serialVersionUID = -7606413661663538311L;


    public BootException(ICodeEnum codeEnum) {
        this(codeEnum.getCode(), codeEnum.getMessage(), null);
    }

    public BootException(ICodeEnum codeEnum, Throwable t) {
        this(codeEnum.getCode(), codeEnum.getMessage(), t);
    }

    public BootException(Integer errorCode, String errorDesc, Throwable e) {
        super(errorCode, errorDesc, e);
    }
}
