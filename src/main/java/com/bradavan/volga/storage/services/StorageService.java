package com.bradavan.volga.storage.services;

import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;
import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.handler.exceptions.ValidationException;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.storage.dto.StorageDTO;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.repositories.FileRepository;
import com.bradavan.volga.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Files;

import lombok.AllArgsConstructor;

import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Works for the calling user. Upload reaches only the caller's own files, while download also
 * serves other users' files if they are shared.
 */
@Service
@AllArgsConstructor
public class StorageService {
    private final FileRepository fileRepository;
    private final FileUtils fileUtils;

    /**
     * Возвращает информацию о диске пользователя
     *
     * @param user - пользователь
     *
     * @return {@link StorageDTO}
     * */
    public StorageDTO info(User user) {
        // The total is fixed at 1073741824 (1024^3) for every user. Busy is the total less the
        // space the user has left.
        return StorageDTO.builder()
                .total(1073741824L)
                .busy(1073741824L - user.getDiskSize())
                .build();
    }

    /**
     * Добавляет файл
     *
     * @param user       - пользователь
     * @param fileId     - идентификатор файла
     * @param fileUpload - данные в файле
     *
     * @return {@link FileDTO}
     * */
    public FileDTO upload(User user, Long fileId, MultipartFile fileUpload) throws IOException {
        // Only files in the caller's own list are found. Another user's file id gives "Not found",
        // not a permission error.
        var file = user.getUserFiles().stream()
                .filter(item -> item.getId().equals(fileId))
                .findFirst()
                .orElseThrow(() -> new ObjectNotFoundException("Not found"));
        // Content uploaded before is replaced, so its size counts as free. An upload equal to the
        // remaining diskSize passes and leaves 0, while one byte more is rejected.
        Resource oldContent = fileUtils.findFileByName(file.getUrl());
        long oldSize = oldContent == null ? 0 : oldContent.contentLength();
        if (user.getDiskSize() + oldSize < fileUpload.getSize()) {
            throw new ValidationException("Not enough disk space");
        }
        // The content is saved before url and diskSize change, so if saveFile throws, neither is
        // modified.
        var urlFile = fileUtils.saveFile(fileUpload);
        file.setUrl(urlFile);
        user.setDiskSize(user.getDiskSize() + oldSize - fileUpload.getSize());
        var saved = fileRepository.save(file).toDTO();
        if (oldContent != null) Files.delete(oldContent.getFile().toPath());
        return saved;
    }

    /**
     * Возвращает файл для скачивания
     *
     * @param user     - пользователь
     * @param password - пароль общего файла
     * @param fileId   - идентификатор файла
     */

    public Resource downloadFile(User user, String password, Long fileId) throws IOException {
        // When the file is not the caller's own, it is looked up globally and must be shared with
        // a matching password. Owners skip both checks.
        if (user.getUserFiles().stream()
                .filter(item -> item.getId().equals(fileId))
                .findFirst()
                .isEmpty()) {

            var file = fileRepository.findById(fileId).orElseThrow(() -> new ObjectNotFoundException("Not found"));

            // Not shared and wrong password throw the same "Access denied", so the caller cannot
            // tell which check failed.
            if (!file.isShared()) {
                throw new PermissionException("Access denied");
            }

            if (!file.getPassword().equals(password)) {
                throw new PermissionException("Access denied");
            }

            return fileUtils.getFileByName(file.getUrl());
        } else {
            var file = user.getUserFiles().stream()
                    .filter(item -> item.getId().equals(fileId))
                    .findFirst()
                    .orElseThrow(() -> new ObjectNotFoundException("Not found"));
            return fileUtils.getFileByName(file.getUrl());
        }
    }
}
