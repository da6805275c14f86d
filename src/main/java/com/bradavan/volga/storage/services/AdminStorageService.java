package com.bradavan.volga.storage.services;

import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;
import com.bradavan.volga.shared.handler.exceptions.ValidationException;
import com.bradavan.volga.shared.repositories.UserRepository;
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
 * Admin variant of StorageService that finds the user or file by id instead of using the caller.
 */
@Service
@AllArgsConstructor
public class AdminStorageService {
    private final FileRepository fileRepository;
    private final FileUtils fileUtils;
    private final UserRepository userRepository;

    /**
     * @param userId - идентификатор пользователя
     * */
    public StorageDTO info(Long userId) {
        var user = userRepository.findById(userId).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        // The total is the same fixed 1073741824 (1024^3) for every user. Busy is the total less
        // the space the user has left.
        return StorageDTO.builder()
                .total(1073741824L)
                .busy(1073741824L - user.getDiskSize())
                .build();
    }

    /**
     * @param fileId     - идентификатор файла
     * @param fileUpload - данные в файле
     * */
    public FileDTO upload(Long fileId, MultipartFile fileUpload) throws IOException {
        var file = fileRepository.findById(fileId).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        // The quota checked and charged is the file owner's, not the caller's. Content uploaded
        // before is replaced, so its size counts as free. An upload equal to the remaining
        // diskSize passes and leaves 0. For example, 100 left with 100 uploaded gives 0, while
        // 101 is rejected.
        Resource oldContent = fileUtils.findFileByName(file.getUrl());
        long oldSize = oldContent == null ? 0 : oldContent.contentLength();
        if (file.getUser().getDiskSize() + oldSize < fileUpload.getSize()) {
            throw new ValidationException("Not enough disk space");
        }
        // The content is stored before any record changes, so a failing saveFile leaves both the
        // url and diskSize untouched.
        var urlFile = fileUtils.saveFile(fileUpload);
        var user = file.getUser();
        file.setUrl(urlFile);
        user.setDiskSize(user.getDiskSize() + oldSize - fileUpload.getSize());
        // The owner is saved first, then the file with its new url, and then the replaced content
        // is removed.
        userRepository.save(user);
        var saved = fileRepository.save(file).toDTO();
        if (oldContent != null) Files.delete(oldContent.getFile().toPath());
        return saved;
    }

    /**
     * @param fileId - идентификатор файла
     * */
    public Resource downloadFile(Long fileId) throws IOException {
        var file = fileRepository.findById(fileId).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        return fileUtils.getFileByName(file.getUrl());
    }
}
