package cn.melnorio.commons.extra.validate;

import java.util.regex.Pattern;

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
        // A tag anywhere in the value counts as markup, and the default violation is replaced by
        // the annotation's message. Values without a tag pass.
        if (value == null || !Pattern.compile(VXss.HTML_TAG).matcher(value).find()) {
            return true;
        }

        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(this.message).addConstraintViolation();

        return false;
    }
}
