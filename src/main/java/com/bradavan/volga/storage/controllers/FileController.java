/*
 * Serves file records under /Files: read one, list a directory's files, create, replace and
 * delete. Each handler first turns the authorization header into a User, so an unknown token gets
 * 403 before FileService is called. It then passes that user to the service with the request data.
 * Only metadata crosses here as FileDTO; content moves through StorageController.
 */
package com.bradavan.volga.storage.controllers;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.shared.services.UserService;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.dto.files.GetFileDTO;
import com.bradavan.volga.storage.dto.files.UpsertFileDTO;
import com.bradavan.volga.storage.services.FileService;

import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * File endpoints of the calling user. Another user's file is read only when it is shared and
 * the GetFileDTO body carries its password.
 */
@RestController
@RequestMapping("/Files")
public class FileController {
    private final FileService fileService;

    private final UserService userService;

    @SecurityRequirement(name = "bearerAuth")
    @GetMapping("/{id}")
    public ResponseEntity<FileDTO> getById(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody(required = false) GetFileDTO data,
            @PathVariable Long id
    ){
        // data is null when the request has no body. In the tests the owner reads without one, and
        // another user reads a shared file by sending {"password":"pw"}. That other user gets 403
        // with no body, with a wrong password, or for an unshared file.
        User user = userService.getUserByToken(tokenRequest);
        return ResponseEntity.ok(fileService.getFileId(user, data, id));
    }

    @SecurityRequirement(name = "bearerAuth")
    @GetMapping("/GetByDirectory/{dirId}")
    public ResponseEntity<List<FileDTO>> getFromDir(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long dirId
    ){
        User user = userService.getUserByToken(tokenRequest);
        // A directory holding one file gives a one-element list in the tests.
        return ResponseEntity.ok(fileService.getFromDir(user, dirId));
    }

    @SecurityRequirement(name = "bearerAuth")
    @PostMapping
    public ResponseEntity<FileDTO> create(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody UpsertFileDTO data
    ){
        // There is no @Valid here and UpsertFileDTO has no constraints, so absent JSON fields
        // reach FileService as nulls.
        User user = userService.getUserByToken(tokenRequest);
        return ResponseEntity.status(201).body(
                fileService.create(user, data)
        );
    }

    @SecurityRequirement(name = "bearerAuth")
    @PutMapping(value = "/{id}")
    public ResponseEntity<FileDTO> update(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody UpsertFileDTO data,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        // PUT takes the same UpsertFileDTO as create; the tests send all four fields and read back
        // the new name and shared false.
        return ResponseEntity.ok(fileService.update(user, data, id));
    }

    @SecurityRequirement(name = "bearerAuth")
    @DeleteMapping(value = "/{id}")
    public ResponseEntity<MessageDTO> delete(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        // Answers 200 with "File deleted"; a later read of the id gives 404.
        return ResponseEntity.ok(fileService.delete(user, id));
    }

    public FileController(final FileService fileService, final UserService userService) {
        this.fileService = fileService;
        this.userService = userService;
    }
}
