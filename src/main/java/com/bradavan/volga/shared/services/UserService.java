/*
 * Turns the raw authorization header into a User. Controllers call it before anything else, so an
 * unknown token ends the request with 403 "Access denied" before any storage work.
 */
package com.bradavan.volga.shared.services;

import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.shared.repositories.UserRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class UserService {
    private final UserRepository userRepository;

    /**
     * Возвращает пользователя по токену из заголовка authorization
     *
     * @param tokenRequest - значение заголовка, "Bearer &lt;token&gt;"
     *
     * @return {@link User}
     * */
    public User getUserByToken(String tokenRequest) {
        // Only a leading "Bearer " with one space is removed: "Bearer abc" gives "abc", while a
        // header without the prefix is looked up as it is.
        String token = tokenRequest.replaceFirst("^Bearer ", "");
        return userRepository.findUserByToken(token).orElseThrow(() -> new PermissionException("Access denied"));
    }
}
