/*
 * Looks up folders by user id or by folder id and returns them as DirDTOs. A missing user or
 * folder raises ObjectNotFoundException.
 */
package com.bradavan.volga.storage.services;

import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;
import com.bradavan.volga.shared.repositories.UserRepository;
import com.bradavan.volga.storage.dto.DirDTO;
import com.bradavan.volga.storage.models.Directory;
import com.bradavan.volga.storage.repositories.DirectoryRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class AdminDirService {
    private final UserRepository userRepository;
    private final DirectoryRepository directoryRepository;

    /**
     * @param userId - идентификатор пользователя
     * */
    public DirDTO getRoot(Long userId) {
        var user = userRepository.findById(userId).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        // Takes the first of the user's folders flagged root, in the order getDirsUser returns
        // them. A user with no root folder makes get() throw NoSuchElementException rather than
        // ObjectNotFoundException.
        return user.getDirsUser()
                .stream()
                .filter(Directory::isRoot)
                .map(Directory::toDTO)
                .findFirst().get();
    }

    /**
     * @param id - идентификатор запрашиваемой директории
     * */
    public DirDTO getById(Long id) {
        // Maps any folder found, root or nested, with no filter on its owner.
        var dir = directoryRepository.findById(id).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        return dir.toDTO();
    }
}
