/*
 * Both fields are required on create and update alike, so a rename still sends parentId.
 */
package com.bradavan.volga.storage.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Объект создания/редактирования директории
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class UpsertDirDTO {
    /**
     * Rejects null, empty and whitespace-only names such as " ".
     */
    @NotBlank
    private String name;
    @NotNull
    private Long parentId;
}
