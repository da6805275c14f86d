package com.bradavan.volga.storage.services;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.storage.dto.DirDTO;
import com.bradavan.volga.storage.dto.UpsertDirDTO;

import java.util.List;

/**
 * User-scoped directory operations. Every method takes the acting user, unlike AdminDirService,
 * which works from ids alone. The user is passed even where the directory is already named by
 * dirId. Results come back as DirDTO, and delete reports through a MessageDTO.
 */
public interface DirectoryService {
    /**
     * Возвращает корневой каталог пользователя
     *
     * @param user - пользователь
     *
     * @return {@link DirDTO}
     * */
    DirDTO getRoot(User user);

    /**
     * Возвращает вложенный каталог по id
     *
     * @param user  - пользователь
     * @param dirId - id каталога
     *
     * @return {@link DirDTO}
     * */
    DirDTO getById(User user, Long dirId);

    /**
     * Возвращает список вложенных каталогов относительно конкретного каталога
     *
     * @param user  - пользователь
     * @param dirId - id вложенного каталога
     *
     * @return список {@link DirDTO}
     * */
    List<DirDTO> getSubsidiaryDirs(User user, Long dirId);

    /**
     * Создание директории
     *
     * @param user           - пользователь
     * @param upsertDirectoryDTO     - объект создания/редактирования директории
     *
     * @return {@link DirDTO}
     * */
    DirDTO create(User user, UpsertDirDTO upsertDirectoryDTO);

    /**
     * Обновление директории
     *
     * @param user           - пользователь
     * @param upsertDirectoryDTO     - объект создания/редактирования директории
     * @param dirId          - id каталога
     *
     * @return {@link DirDTO}
     * */
    DirDTO update(User user, UpsertDirDTO upsertDirectoryDTO, Long dirId);

    /**
     * Удаление директории
     *
     * @param user  - пользователь
     * @param dirId - id каталога
     *
     * @return сообщение {@link MessageDTO}
     * */
    MessageDTO delete(User user, Long dirId);
}
