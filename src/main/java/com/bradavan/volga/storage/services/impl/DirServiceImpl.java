/*
 * Serves a user's directory tree. Reads go through the directories already attached to the given
 * User, so a foreign or unknown id yields ObjectNotFoundException. Create, update and delete
 * instead load entities from DirectoryRepository and compare their owner with the caller before
 * saving. Create and update both take the parent id from UpsertDirDTO, so a new or moved directory
 * always hangs under an existing directory owned by the same user.
 */
package com.bradavan.volga.storage.services.impl;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;
import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.handler.exceptions.ValidationException;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.storage.dto.DirDTO;
import com.bradavan.volga.storage.dto.UpsertDirDTO;
import com.bradavan.volga.storage.models.Directory;
import com.bradavan.volga.storage.repositories.DirectoryRepository;
import com.bradavan.volga.storage.services.DirectoryService;

import java.util.List;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class DirServiceImpl implements DirectoryService {
    private final DirectoryRepository directoryRepository;

    @Override
    public DirDTO getRoot(User user) {
        return user.getDirsUser()
                .stream()
                .filter(Directory::isRoot)
                .map(Directory::toDTO)
                .findFirst()
                .get();
    }

    @Override
    public DirDTO getById(User user, Long id) {
        return user.getDirsUser()
                .stream()
                .filter(item -> item.getId().equals(id))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"))
                .toDTO();
    }

    @Override
    public List<DirDTO> getSubsidiaryDirs(User user, Long parentId) {
        return user.getDirsUser()
                .stream()
                .filter(item -> item.getId().equals(parentId))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"))
                .getInnerDirs()
                .stream()
                .map(Directory::toDTO)
                .toList();
    }

    @Override
    public DirDTO create(User user, UpsertDirDTO data) {
        // The parent comes from the repository, not from the user's collection, so the owner check
        // below is what stops a user from creating inside another user's tree.
        Directory parDir = directoryRepository.findById(data.getParentId()).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        if (!parDir.getUser().equals(user)) {
            throw new PermissionException("Access den");
        }
        // Directories made here are always non-root children of parDir.
        Directory directory = Directory.builder()
                .name(data.getName())
                .root(false)
                .user(user)
                .directory(parDir)
                .build();
        return directoryRepository.save(directory).toDTO();
    }

    @Override
    public DirDTO update(User user, UpsertDirDTO data, Long dirId) {
        Directory parDir = directoryRepository.findById(data.getParentId()).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        if (!parDir.getUser().equals(user)) {
            throw new PermissionException("Access den");
        }
        Directory updateDir = directoryRepository.findById(dirId).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        if (!updateDir.getUser().equals(user)) {
            throw new PermissionException("Access den");
        }
        // The new parent must not be the directory itself or one inside it
        for (Directory dir = parDir; dir != null; dir = dir.getDirectory()) {
            if (dir.getId().equals(dirId)) throw new ValidationException("Invalid parent");
        }
        updateDir.setName(data.getName());
        updateDir.setDirectory(parDir);
        return directoryRepository.save(updateDir).toDTO();
    }

    @Override
    public MessageDTO delete(User user, Long dirId) {
        Directory delDir = directoryRepository.findById(dirId).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        // Another user's directory is reported as not found, the same as a missing id, rather than
        // as a permission error.
        if (!delDir.getUser().equals(user)){
            throw new ObjectNotFoundException("Not found");
        }
        // Detaches the directory from its loaded parent's innerDirs before deleting, so that
        // collection no longer holds it; a directory without a parent skips this step.
        if (delDir.getDirectory() != null) delDir.getDirectory().getInnerDirs().remove(delDir);
        directoryRepository.delete(delDir);
        return new MessageDTO("Dir deleted");
    }
}
