/*
 * Unchecked, so services throw it without declaring it; ExceptionsHandler answers 404 with its
 * message.
 */
package com.bradavan.volga.shared.handler.exceptions;

public class ObjectNotFoundException extends RuntimeException {
    public ObjectNotFoundException(String message) {
        super(message);
    }
}
