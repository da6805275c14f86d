/*
 * Bean Validation constraint checked by UsernameNonExistValidator; the tests expect one violation
 * for an email already in use and none for a new one.
 */
package com.bradavan.volga.utils.validators;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The email must not belong to a user yet.
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = UsernameNonExistValidator.class)
public @interface UsernameNotExist {
    String message() default "Username already exists";

    // Bean Validation requires groups and payload on every constraint.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
