/*
 * Bean Validation check that passes only when no user is registered with the given value as an
 * email; a null value counts as valid.
 */
package com.bradavan.volga.utils.validators;

import com.bradavan.volga.shared.repositories.UserRepository;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class UsernameNonExistValidator implements ConstraintValidator<UsernameNotExist, Object> {

    private UserRepository userRepository;

    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
        if (value == null) {
            return true;
        }
        return userRepository.findUserByEmail((String) value).isEmpty();
    }

    @Override
    public void initialize(UsernameNotExist constraintAnnotation) {
        // The repository is fetched from the injected context once per validator instance, before
        // any isValid call uses it.
        this.userRepository = applicationContext.getBean(UserRepository.class);
    }
}
