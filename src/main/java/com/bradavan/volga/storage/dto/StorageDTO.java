/*
 * Carries two storage figures, total and busy, with Lombok-generated builder and accessors.
 */
package com.bradavan.volga.storage.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@AllArgsConstructor
@Data
public class StorageDTO {
    private Long total;
    private Long busy;
}
