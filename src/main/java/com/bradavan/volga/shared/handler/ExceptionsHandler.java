/*
 * Applies to every REST controller. Each handler copies the exception's message into a MessageDTO,
 * so clients read the reason at $.message under a status chosen by exception type. Other
 * exceptions skip these handlers and get Spring's default response, for example Spring's own
 * failures for a missing header, a missing query parameter or a failed @Valid check.
 */
package com.bradavan.volga.shared.handler;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;
import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.handler.exceptions.ValidationException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Переводит исключения сервисов в ответы 403, 404 и 400 с сообщением
 */
@RestControllerAdvice
public class ExceptionsHandler {
    @ExceptionHandler(PermissionException.class)
    public ResponseEntity<MessageDTO> permission(PermissionException e) {
        return ResponseEntity.status(403).body(new MessageDTO(e.getMessage()));
    }

    @ExceptionHandler(ObjectNotFoundException.class)
    public ResponseEntity<MessageDTO> notFound(ObjectNotFoundException e) {
        return ResponseEntity.status(404).body(new MessageDTO(e.getMessage()));
    }

    @ExceptionHandler(ValidationException.class)
    public ResponseEntity<MessageDTO> validation(ValidationException e) {
        return ResponseEntity.status(400).body(new MessageDTO(e.getMessage()));
    }
}
