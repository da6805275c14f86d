/*
 * Unchecked, so services throw it without declaring it; ExceptionsHandler answers 400 with its
 * message.
 */
package com.bradavan.volga.shared.handler.exceptions;

public class ValidationException extends RuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
