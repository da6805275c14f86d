/*
 * Spring Data JPA repository for File entities keyed by Long id.
 */
package com.bradavan.volga.storage.repositories;

import com.bradavan.volga.storage.models.File;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileRepository extends JpaRepository<File, Long> {
}
