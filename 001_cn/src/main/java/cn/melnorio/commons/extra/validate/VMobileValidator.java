/*
 * Matches a mobile-number string against the VMobile annotation's regular expression through
 * RegExpUtils. Blank values pass when optional is set; any other mismatch replaces the default
 * violation with the annotation message.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.lang.RegExpUtils;
import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class VMobileValidator implements ConstraintValidator<VMobile, String> {

    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 是否允许为空
     **/
    private boolean allowBlank = false;

    /**
     * 校验正则表达式
     */
    private String pattern;


    @Override
    public void initialize(VMobile constraintAnnotation) {
        this.message = constraintAnnotation.message();
        this.allowBlank = constraintAnnotation.optional();
        this.pattern = constraintAnnotation.pattern();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A blank pattern counts as a configuration error and is raised through Asserts on every
        // call, before the value is examined.
        Asserts.isTrue(StringUtils.isNotBlank(pattern), "@WJeeMobile Validation Pattern is needed");

        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        }

        // With optional false, a blank value fails here, even if the configured pattern would
        // accept an empty string.
        if (StringUtils.isNotBlank(value) && RegExpUtils.matches(pattern, value)) {
            return true;
        }

        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
