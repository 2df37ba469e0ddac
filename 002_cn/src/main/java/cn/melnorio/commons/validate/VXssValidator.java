package cn.melnorio.commons.validate;

import cn.melnorio.commons.lang.RegExpUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * XSS基本的验证，匹配到HTML标签则代表是不安全的
 *
 */

public class VXssValidator implements ConstraintValidator<VXss, String> {

    private String message;

    @Override
    public void initialize(VXss constraintAnnotation) {
        message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Values that match this tag pattern, such as "<b>x</b>", fail. Everything else passes.
        if (!RegExpUtils.matches("<(\\S*?)[^>]*>.*?|<.*? />", value)) return true;
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
