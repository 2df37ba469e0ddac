package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.lang.RegExpUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * XSS校验
 */
public class VXssValidator implements ConstraintValidator<VXss, String> {
    private String message;

    @Override
    public void initialize(VXss constraintAnnotation) {
        this.message = constraintAnnotation.message();
    }


    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A match counts as markup, and the default violation is replaced by the annotation's
        // message. Non-matching values pass.
        if (!RegExpUtils.matches(VXss.HTML_TAG, value)) {
            return true;
        }

        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(this.message).addConstraintViolation();

        return false;
    }
}
