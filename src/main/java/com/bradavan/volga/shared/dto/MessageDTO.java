/*
 * The body of delete answers and of every error ExceptionsHandler writes.
 */
package com.bradavan.volga.shared.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Ответ с текстовым сообщением
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MessageDTO {
    private String message;
}
