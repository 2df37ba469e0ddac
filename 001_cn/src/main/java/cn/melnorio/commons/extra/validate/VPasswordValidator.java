/*
 * Matches a password string against the VPassword annotation's regular expression through
 * RegExpUtils. A mismatch replaces the default violation with the annotation message. No blank
 * check comes first.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.lang.RegExpUtils;
import cn.melnorio.commons.lang.StringUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class VPasswordValidator implements ConstraintValidator<VPassword, String> {

    /**
     * 错误提示信息
     **/
    private String message;

    /**
     * 校验正则表达式
     */
    private String pattern;


    @Override
    public void initialize(VPassword constraintAnnotation) {
        this.message = constraintAnnotation.message();
        this.pattern = constraintAnnotation.pattern();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A blank pattern counts as a configuration error and is raised through Asserts on every
        // call.
        Asserts.isTrue(StringUtils.isNotBlank(pattern), "@WJeePassword Validation Pattern is needed");

        // Null and blank values go straight to RegExpUtils.matches, so their outcome depends on
        // that method and on the pattern.
        if (RegExpUtils.matches(pattern, value)) {
            return true;
        }

        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
