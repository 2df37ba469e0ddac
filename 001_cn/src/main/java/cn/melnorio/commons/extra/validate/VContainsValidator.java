/*
 * Accepts a value only when its toString() form equals one of the annotation's src strings. When
 * the optional flag is set, null values and blank strings pass without a lookup. Any other result
 * replaces the default violation with the annotation's message.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.lang.StringUtils;

import java.util.Arrays;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 校验字符串是否在指定字符串内
 */
public class VContainsValidator implements ConstraintValidator<VContains, Object> {

    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 是否允许为空
     **/
    private boolean allowBlank;

    /**
     * 需要匹配的字符串数组
     */
    private String[] src;

    @Override
    public void initialize(VContains constraintAnnotation) {
        this.src = constraintAnnotation.src();
        this.message = constraintAnnotation.message();
        this.allowBlank = constraintAnnotation.optional();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // Only a String can count as blank, so a non-String value always goes on to the src
        // lookup. With allowBlank false, a null value falls through to the failing branch below.
        if ((value == null || (value instanceof String && StringUtils.isBlank((String) value))) && allowBlank) {
            return true;
        }

        // The match is exact and case-sensitive on toString(): an Integer 1 matches the src entry
        // "1" but not "01" or " 1".
        if (value != null && Arrays.asList(src).contains(value.toString())) {
            return true;
        } else {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
            return false;
        }
    }
}
