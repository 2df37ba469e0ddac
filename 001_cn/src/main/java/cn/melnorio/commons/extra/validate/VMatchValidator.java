/*
 * Checks that two properties of the annotated object, read by reflection through ReflectUtils, are
 * equal. Any read failure is logged and treated as a mismatch. The single violation uses the
 * annotation's message.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.lang.ReflectUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验两个字段相等
 */
public class VMatchValidator implements ConstraintValidator<VMatch, Object> {

    private static final Logger log = LoggerFactory.getLogger(VMatchValidator.class);

    /**
     * 待对比的字段
     **/
    private String field;

    /**
     * 对比字段
     **/
    private String compareField;

    /**
     * 错误提示信息
     **/
    private String message;

    @Override
    public void initialize(VMatch vMatch) {
        this.field = vMatch.field();
        this.compareField = vMatch.compareField();
        this.message = vMatch.message();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        try {
            Object fieldValue = ReflectUtils.getProperty(value, field);
            Object fieldCompareValue = ReflectUtils.getProperty(value, compareField);
            // Both values null counts as a mismatch. Equality uses the field value's equals, so
            // the String "1" and the Integer 1 do not match.
            if (fieldValue != null && fieldValue.equals(fieldCompareValue)) {
                return true;
            }
        } catch (Exception e) {
            // The exception is only logged. Control then falls through to the failing branch, so
            // an unreadable property gives a violation rather than an error.
            log.error("vmatch check fail", e);
        }

        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
