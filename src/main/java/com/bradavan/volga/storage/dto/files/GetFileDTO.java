/*
 * The owner reads a file without it; another user must send the shared file's password.
 */
package com.bradavan.volga.storage.dto.files;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Объект запроса для получения файла: пароль общего файла
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class GetFileDTO {
    private String password;
}
