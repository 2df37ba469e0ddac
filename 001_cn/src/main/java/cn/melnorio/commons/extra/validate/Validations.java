/*
 * Static helpers that run Bean Validation on an object or on one of its properties and turn each
 * violation into an entry of a ValidationResult keyed by property path. Each call builds a fresh
 * validator factory, using either Hibernate Validator with fail-fast or the default provider. Only
 * the Default group is validated, so constraints declared just for other groups, such as
 * ValidateGroup.Only.V1, are not checked here.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.collection.CollectionUtils;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import javax.validation.groups.Default;

import org.hibernate.validator.HibernateValidator;

/**
 * 验证工具类
 */
public class Validations {

    private Validations() {

    }

    /**
     * With failFast the Hibernate provider stops at the first violation, so the result holds at
     * most one message; otherwise every violation is collected.
     */
    private static Validator getValidator(final boolean failFast) {
        ValidatorFactory validatorFactory;
        if (failFast) {
            validatorFactory = Validation.byProvider(HibernateValidator.class)
                    .configure()
                    //快速验证
                    .failFast(true)
                    .buildValidatorFactory();
        } else {
            validatorFactory = Validation.buildDefaultValidatorFactory();
        }
        return validatorFactory.getValidator();
    }

    /**
     * 使用hibernate的注解来进行验证
     * 验证整体对象
     */
    public static <T> ValidationResult validate(T obj) {
        // Defaults to fail-fast, so at most one message is reported.
        return validate(obj, true);
    }

    /**
     * 使用hibernate的注解来进行验证
     * 验证整体对象
     */
    public static <T> ValidationResult validate(T obj, boolean failFast) {
        ValidationResult result = new ValidationResult();

        Set<ConstraintViolation<T>> set = getValidator(failFast).validate(obj, Default.class);
        if (CollectionUtils.isEmpty(set)) {
            return result;
        }

        result.setHasErrors(true);
        for (ConstraintViolation<T> cv : set) {
            result.addErrorMsg(cv.getPropertyPath().toString(), cv.getMessage());
        }
        return result;
    }

    /**
     * 验证对象属性
     */
    public static <T> ValidationResult validate(T obj, String propertyName) {
        ValidationResult result = new ValidationResult();

        // Property validation is always fail-fast and checks only constraints on propertyName
        // itself.
        Set<ConstraintViolation<T>> set = getValidator(true).validateProperty(obj, propertyName, Default.class);
        if (CollectionUtils.isEmpty(set)) {
            return result;
        }
        result.setHasErrors(true);
        for (ConstraintViolation<T> cv : set) {
            result.addErrorMsg(cv.getPropertyPath().toString(), cv.getMessage());
        }
        return result;
    }
}
