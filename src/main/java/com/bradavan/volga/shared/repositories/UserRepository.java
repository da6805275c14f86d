/*
 * Spring Data builds both queries from the method names; an empty Optional means no user has that
 * email or token.
 */
package com.bradavan.volga.shared.repositories;

import com.bradavan.volga.shared.models.User;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<User, Long> {
    Optional<User> findUserByEmail(String email);

    Optional<User> findUserByToken(String token);
}
