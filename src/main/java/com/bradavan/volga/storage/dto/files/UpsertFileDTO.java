/*
 * No constraints and a boxed shared flag, so any field may arrive null from the JSON.
 */
package com.bradavan.volga.storage.dto.files;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Объект создания/редактирования файла
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class UpsertFileDTO {
    private String name;
    private String password;
    private Boolean shared;
    private Long directoryId;
}
