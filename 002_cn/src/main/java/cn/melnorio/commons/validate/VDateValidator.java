/*
 * Checks a date String against the VDate settings copied in initialize. A blank value passes when
 * optional is set; otherwise the value must parse with the configured format, and a null from
 * DateUtils.parse counts as invalid. The parsed date must then fall inside the min and max range.
 * Both bounds are parsed again with the same format on every call. A bound that does not parse
 * goes to Asserts.isTrue with the FAILURE_400 code and a message about the range. Any failed check
 * replaces the default violation with the annotation's message.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.lang.DateUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.Date;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * VDate校验实现
 *
 */

public class VDateValidator implements ConstraintValidator<VDate, String> {

    private String message;
    private boolean allowBlank;
    private String format;
    private String min;
    private String max;
    private boolean includeMin;
    private boolean includeMax;

    @Override
    public void initialize(VDate constraintAnnotation) {
        allowBlank = constraintAnnotation.optional();
        message = constraintAnnotation.message();
        format = constraintAnnotation.format();
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        includeMin = constraintAnnotation.includeMin();
        includeMax = constraintAnnotation.includeMax();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        }
        if (validate(value)) {
            return true;
        }
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }

    private boolean validate(String value) {
        if (allowBlank && StringUtils.isBlank(value)) {
            return true;
        }

        Date paramDate = DateUtils.parse(value, format);
        if (paramDate == null) {
            return false;
        }

        return checkRange(paramDate);
    }

    private boolean checkRange(Date paramDate) {
        if (StringUtils.isNotBlank(min)) {
            Date minDate = DateUtils.parse(min, format);
            Asserts.isTrue(minDate != null, ApiStatusEnum.FAILURE_400.getCode(), "日期区间验证最小值或格式不正确");
            // With min "2020-01-01" and includeMin true, 2020-01-01 passes and 2019-12-31 fails;
            // with includeMin false, the equal date 2020-01-01 fails as well.
            if ((includeMin && paramDate.compareTo(minDate) < 0) || (!includeMin && paramDate.compareTo(minDate) <= 0)) {
                return false;
            }
        }

        if (StringUtils.isNotBlank(max)) {
            Date maxDate = DateUtils.parse(max, format);
            Asserts.isTrue(maxDate != null, ApiStatusEnum.FAILURE_400.getCode(), "日期区间验证最大值或格式不正确");
            // When max is set, this comparison alone decides the result. With the default
            // includeMax false and max "2020-04-03", 2020-04-02 passes but 2020-04-03 itself
            // fails.
            return (includeMax && paramDate.compareTo(maxDate) <= 0) || (!includeMax && paramDate.compareTo(maxDate) < 0);
        }

        // Reached when no bound is set, or when only min is set and the date met it.
        return true;
    }

}
