/*
 * Contract for enums that supply an error code and message, as read by Asserts.isTrue.
 */
package cn.melnorio.commons.exception;

/**
 * 错误码枚举
 */
public interface ICodeEnum {

    Integer getCode();

    String getMessage();
}
