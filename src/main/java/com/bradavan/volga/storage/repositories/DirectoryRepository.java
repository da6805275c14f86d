/*
 * Spring Data JPA repository giving CRUD for Directory entities keyed by Long id.
 */
package com.bradavan.volga.storage.repositories;

import com.bradavan.volga.storage.models.Directory;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DirectoryRepository extends JpaRepository<Directory, Long> {
}
