/*
 * Client view of a directory; root is true for a user's top directory and false below it.
 */
package com.bradavan.volga.storage.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@AllArgsConstructor
@Data
public class DirDTO {
    private Long id;
    private String name;
    private boolean root;
}
