/*
 * Unchecked, so services throw it without declaring it; ExceptionsHandler answers 403 with its
 * message.
 */
package com.bradavan.volga.shared.handler.exceptions;

public class PermissionException extends RuntimeException {
    public PermissionException(String message) {
        super(message);
    }
}
