/*
 * Reads file records by file id or by folder id and maps them to FileDTOs. A missing file or
 * folder raises ObjectNotFoundException.
 */
package com.bradavan.volga.storage.services;

import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.models.File;
import com.bradavan.volga.storage.repositories.DirectoryRepository;
import com.bradavan.volga.storage.repositories.FileRepository;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class AdminFileService {
    private final FileRepository fileRepository;
    /**
     * Used only by getFromDir, which reaches files through their folder.
     */
    private final DirectoryRepository directoryRepository;

    /**
     * @param id - идентификатор файла
     * */
    public FileDTO getFileId(Long id) {
        var file = fileRepository.findById(id).orElseThrow(() -> new ObjectNotFoundException("Not found"));
        return file.toDTO();
    }

    /**
     * @param idDir - идентификатор запрашиваемой директории
     * */
    public List<FileDTO> getFromDir(Long idDir) {
        // Returns the folder's eagerly loaded filesInDir as an unmodifiable list from
        // Stream.toList, so a folder with no files gives an empty list.
        return directoryRepository.findById(idDir).orElseThrow(() -> new ObjectNotFoundException("Not found"))
                .getFilesInDir()
                .stream()
                .map(File::toDTO)
                .toList();
    }
}
