/*
 * Checks a String field's byte length against the bounds of its VBytes annotation. initialize
 * copies min, max and message once. isValid then passes each value to StringUtils.bytesLength, and
 * on failure replaces the default violation with one built from the annotation's message.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 校验字符串byte长度
 */
public class VBytesValidator implements ConstraintValidator<VBytes, String> {

    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 最小长度
     */
    private Integer minLength;

    /**
     * 最长长度
     */
    private Integer maxLength;

    @Override
    public void initialize(VBytes constraintAnnotation) {
        this.minLength = constraintAnnotation.min();
        this.maxLength = constraintAnnotation.max();
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // The annotation has no optional flag, so null and blank values are judged entirely by
        // StringUtils.bytesLength against minLength and maxLength.
        if (StringUtils.bytesLength(value, minLength, maxLength)) {
            return true;
        } else {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return false;
        }
    }
}
