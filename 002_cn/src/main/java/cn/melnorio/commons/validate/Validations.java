/*
 * Runs Bean Validation against the Default group on a whole object or on one named property. Each
 * violation is copied into a new ValidationResult as a property path mapped to its message, and
 * the error flag is raised only when violations exist. The failFast flag picks between a Hibernate
 * Validator factory configured to stop at the first failing constraint and the default provider
 * factory. A new factory is built on every call.
 */
package cn.melnorio.commons.validate;

import cn.melnorio.commons.collection.CollectionUtils;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;
import javax.validation.groups.Default;

import org.hibernate.validator.HibernateValidator;

public class Validations {

    private Validations() {
    }

    private static Validator getValidator(boolean failFast) {
        ValidatorFactory validatorFactory;
        if (failFast) {
            validatorFactory = Validation.byProvider(HibernateValidator.class).configure().failFast(true)
                    .buildValidatorFactory();
        } else {
            validatorFactory = Validation.buildDefaultValidatorFactory();
        }

        return validatorFactory.getValidator();
    }

    public static <T> ValidationResult validate(T obj) {
        // Fail-fast is the default, so the result reflects only the first violation found.
        return validate(obj, true);
    }

    public static <T> ValidationResult validate(T obj, boolean failFast) {
        ValidationResult result = new ValidationResult();

        Set<ConstraintViolation<T>> set = getValidator(failFast).validate(obj, Default.class);
        if (CollectionUtils.isEmpty(set)) {
            return result;
        }

        result.setHasErrors(true);
        for (ConstraintViolation<T> cv : set) {
            // Violations that share a property path collapse into one entry, and the last one
            // iterated wins.
            result.addErrorMsg(cv.getPropertyPath().toString(), cv.getMessage());
        }

        return result;
    }

    public static <T> ValidationResult validate(T obj, String propertyName) {
        ValidationResult result = new ValidationResult();

        // Only constraints declared on that property are checked, and always in fail-fast mode.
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
