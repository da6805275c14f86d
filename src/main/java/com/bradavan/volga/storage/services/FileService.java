package com.bradavan.volga.storage.services;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.dto.files.GetFileDTO;
import com.bradavan.volga.storage.dto.files.UpsertFileDTO;

import java.util.List;

/**
 * User-scoped file operations. Every method takes the acting user. getFileId also takes a
 * GetFileDTO request object besides the file id, and delete reports through a MessageDTO.
 * AdminFileService offers the id-only counterparts of getFileId and getFromDir.
 */
public interface FileService {
    /**
     * Получение файла по ID
     *
     * @param user       - наш пользователь
     * @param getFileDTO - объект запроса для получения файла
     * @param fileId     - id файла
     *
     * @return {@link FileDTO}
     * */
    FileDTO getFileId(User user, GetFileDTO getFileDTO, Long fileId);

    /**
     * Возвращает список файлов для определенного каталога
     *
     * @param user  - пользователь
     * @param idDir - id вложенного каталога
     *
     * @return список {@link FileDTO}
     * */
    List<FileDTO> getFromDir(User user, Long idDir);

    /**
     * Создание нового файла
     *
     * @param user       - пользователь
     * @param upsertFileDTO - объект создания/редактирования файла
     *
     * @return {@link FileDTO}
     * */
    FileDTO create(User user, UpsertFileDTO upsertFileDTO);

    /**
     * Редактирование существующего файла
     *
     * @param user       - пользователь
     * @param upsertFileDTO - объект создания/редактирования файла
     * @param idFile     - id файла
     *
     * @return {@link FileDTO}
     * */
    FileDTO update(User user, UpsertFileDTO upsertFileDTO, Long idFile);

    /**
     * Удаление существующего файла
     *
     * @param user   - пользователь
     * @param fileId - id файла
     *
     * @return сообщение {@link MessageDTO}
     * */
    MessageDTO delete(User user, Long fileId);
}
