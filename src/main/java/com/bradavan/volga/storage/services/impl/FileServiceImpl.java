/*
 * Manages a user's stored file records. Most lookups scan the files and directories attached to
 * the User, but getFileId falls back to the repository, so a file owned by someone else can be
 * read when it is shared and the request carries its password. Creating or moving a file needs a
 * target directory from the caller's own directories, and create assigns a random ten-letter url.
 */
package com.bradavan.volga.storage.services.impl;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;
import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.dto.files.GetFileDTO;
import com.bradavan.volga.storage.dto.files.UpsertFileDTO;
import com.bradavan.volga.storage.models.Directory;
import com.bradavan.volga.storage.models.File;
import com.bradavan.volga.storage.repositories.DirectoryRepository;
import com.bradavan.volga.storage.repositories.FileRepository;
import com.bradavan.volga.storage.services.FileService;

import java.security.SecureRandom;
import java.util.List;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class FileServiceImpl implements FileService {
    /**
     * Shared by all calls; create draws each file's random url from it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private final DirectoryRepository directoryRepository;
    private final FileRepository fileRepository;

    @Override
    public FileDTO getFileId(User user, GetFileDTO data, Long id) {
        // When the id is not one of the caller's files, access depends on the file itself: it must
        // be shared and the supplied password must equal the stored one, otherwise
        // PermissionException is thrown.
        if(user.getUserFiles()
                .stream()
                .filter(item -> item.getId().equals(id))
                .findFirst()
                .isEmpty()){
            File file = fileRepository.findById(id).orElseThrow(() -> new ObjectNotFoundException("Not found"));
            if (!file.isShared()){
                throw new PermissionException("Access denied");
            }
            if (data == null || !file.getPassword().equals(data.getPassword())){
                throw new PermissionException("Access denied");
            }
            return file.toDTO();
        }
        // Files the caller owns are returned without any password check.
        return user.getUserFiles()
                .stream()
                .filter(item -> item.getId().equals(id))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"))
                .toDTO();
    }

    @Override
    public List<FileDTO> getFromDir(User user, Long idDir) {
        // Lists only the files held directly in one of the user's directories; files in its
        // subdirectories are not included.
        return user.getDirsUser()
                .stream()
                .filter(item -> item.getId().equals(idDir))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"))
                .getFilesInDir()
                .stream()
                .map(File::toDTO)
                .toList();
    }

    @Override
    public FileDTO create(User user, UpsertFileDTO data) {
        // The target directory must belong to the user, so files can only be placed in the
        // caller's own tree.
        Directory directory = user.getDirsUser()
                .stream()
                .filter(item -> item.getId().equals(data.getDirectoryId()))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"));
        File file = File.builder()
                .name(data.getName())
                .url(RandomStringUtils.random(10, 0, 0, true, false, null, RANDOM))
                .password(data.getPassword())
                .shared(data.getShared())
                .directory(directory)
                .user(user)
                .build();
        return fileRepository.save(file).toDTO();
    }

    @Override
    public FileDTO update(User user, UpsertFileDTO data, Long id) {
        Directory directory = user.getDirsUser()
                .stream()
                .filter(item -> item.getId().equals(data.getDirectoryId()))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"));
        File foundFile = fileRepository.findById(id).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        // A foreign file is reported as not found, matching a missing id, so callers cannot tell
        // the two cases apart.
        if (!foundFile.getUser().equals(user)){
            throw new ObjectNotFoundException("Not found");
        }
        foundFile.setName(data.getName());
        foundFile.setPassword(data.getPassword());
        foundFile.setShared(data.getShared());
        foundFile.setDirectory(directory);
        return fileRepository.save(foundFile).toDTO();
    }

    @Override
    public MessageDTO delete(User user, Long id) {
        File file = user.getUserFiles()
                .stream()
                .filter(item -> item.getId().equals(id))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"));
        // Removes the file from its directory's loaded filesInDir before deleting, so that
        // collection no longer refers to it.
        file.getDirectory().getFilesInDir().remove(file);
        fileRepository.delete(file);
        return new MessageDTO("File deleted");
    }
}
