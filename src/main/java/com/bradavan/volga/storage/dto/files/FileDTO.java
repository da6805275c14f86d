/*
 * Client view of a file, never carrying its password, url or owner.
 */
package com.bradavan.volga.storage.dto.files;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@AllArgsConstructor
@Data
public class FileDTO {
    private Long id;
    private String name;
    private boolean shared;
}
